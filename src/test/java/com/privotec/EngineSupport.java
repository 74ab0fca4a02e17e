package com.privotec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The engine is a singleton whose init may run once per JVM: the tests share one script root and
 * one handler that records what it is given.
 */
public class EngineSupport {

	public static final List<String> messages = new ArrayList<String>();
	private static File root;

	public static synchronized TEngine engine() throws Exception {
		if (root == null) {
			root = Files.createTempDirectory("scripts").toFile();
			TEngine.getInstance().init(root.getPath(), new TExceptionHandler() {
				public void handleTException(TTrigger trigger, Throwable error) {
					messages.add(String.valueOf(error));
				}

				public void handleTException(TTrigger trigger, String message) {
					messages.add(message);
				}
			});
		}
		return TEngine.getInstance();
	}

	public static File root() throws Exception {
		engine();
		return root;
	}

	/**
	 * Runs r and returns what it printed to System.out.
	 */
	public static String stdout(Runnable r) {
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			r.run();
		} finally {
			System.setOut(old);
		}
		return bytes.toString();
	}
}
