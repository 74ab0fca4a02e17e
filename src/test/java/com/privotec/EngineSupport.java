package com.privotec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stub.GameServerStub;

/**
 * The engine is a singleton whose init may run once per JVM: the tests share one script root,
 * hosted by the stand-in game server, and one handler that records what it is given.
 */
public class EngineSupport {

	public static final List<String> messages = new ArrayList<String>();
	private static File root;

	public static synchronized TEngine engine() throws Exception {
		if (root == null) {
			root = Files.createTempDirectory("scripts").toFile();
			write("Market_def/QFunction-0.txt", "[@buy3]\n#act\ninc p10 1\n[@qtest]\n#act\ninc p11 1\n", "UTF-8");
			GameServerStub.start(root.getPath(), new TExceptionHandler() {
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

	/**
	 * Writes a script under the root, in the given charset; "UTF-8-BOM" adds a byte-order mark.
	 */
	public static void write(String path, String text, String charset) throws Exception {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		byte[] data = text.replace("\n", "\r\n").getBytes(charset.replace("-BOM", ""));
		FileOutputStream out = new FileOutputStream(f);
		if (charset.endsWith("-BOM")) {
			out.write(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF });
		}
		out.write(data);
		out.close();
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
