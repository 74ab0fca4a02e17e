/*
 * Runs whole programs from outside: java() launches a child JVM whose merged output a daemon
 * thread copies into a queue, expect() consumes that queue until a line matches, and send() writes
 * lines to the child's standard input. Lines passed over while waiting are gone for good, so the
 * expectations in a test must follow the order in which the program prints.
 */
package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import stub.AccountServerStub;

/**
 * The two programs run as their users run them, each in a JVM of its own, since the engine and
 * the console can start only once per JVM.
 */
public class ProgramsTest {

	/**
	 * Starts mainClass on the test classpath with the -D properties and then the other words as its
	 * arguments; its stdout and stderr lines go to the queue.
	 */
	static Process java(String mainClass, final BlockingQueue<String> lines, String... words) throws Exception {
		List<String> command = new ArrayList<String>();
		List<String> args = new ArrayList<String>();
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		// Caller -D words come later on the command line, so the -Dfile.encoding=GBK of the BOM
		// test overrides this default.
		command.add("-Dfile.encoding=UTF-8");
		// Words starting with -D become JVM options placed before -cp; all other words become
		// program arguments after the main class.
		for (String word : words) {
			(word.startsWith("-D") ? command : args).add(word);
		}
		command.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), mainClass));
		command.addAll(args);
		// Merging stderr into stdout lets one reader drain both, so neither pipe can fill up and
		// stall the child.
		final Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		Thread reader = new Thread() {
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
					for (String line; (line = in.readLine()) != null;) {
						lines.add(line);
					}
				} catch (Exception e) {
				}
			}
		};
		// Daemon, so a child that never closes its output cannot keep the test JVM alive.
		reader.setDaemon(true);
		reader.start();
		return p;
	}

	/** Waits up to ten seconds for a line that holds text. */
	static void expect(BlockingQueue<String> lines, String text) throws Exception {
		// The ten seconds restart with each line read, so a stream of non-matching output can
		// stretch the total wait.
		for (String line; (line = lines.poll(10, TimeUnit.SECONDS)) != null;) {
			if (line.contains(text)) {
				return;
			}
		}
		fail("no line with: " + text);
	}

	static void send(OutputStream in, String line) throws Exception {
		in.write((line + "\n").getBytes("UTF-8"));
		// Without the flush the line may stay buffered and never reach the child.
		in.flush();
	}

	@Test
	public void tTestRunsItsLabelAndReportsTheMissingHostCommands() throws Exception {
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Process p = java("com.privotec.test.TTest", lines);
		expect(lines, "print->print->收到发嘎嘎");
		expect(lines, "命令未实现：checkitem");
		expect(lines, "命令未实现：gotolabel");
		// The program must exit on its own within ten seconds of the last expected line.
		assertTrue(p.waitFor(10, TimeUnit.SECONDS));
	}

	@Test
	public void gameServerStubReadsAUtf8ScriptWithABomOnAGbkPlatform() throws Exception {
		File root = Files.createTempDirectory("scripts").toFile();
		Files.write(new File(root, "bom.txt").toPath(), "\uFEFF[@main]\r\n#act\r\nprint bom\r\n".getBytes("UTF-8"));
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Process p = java("stub.GameServerStub", lines, "-Dfile.encoding=GBK", root.getPath(), "bom@main");
		expect(lines, "print->print->bom");
		assertTrue(p.waitFor(10, TimeUnit.SECONDS));
	}

	@Test
	public void accountTestAnswersEachCommandLine() throws Exception {
		// Binding port 0 and closing the socket yields a free port number for AccountServerStub to
		// bind.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		new AccountServerStub("sanguo2_test", "sanguo2").start(port);
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Process p = java("test.AccountTest", lines, "-Daccount.host=127.0.0.1", "-Daccount.port=" + port);
		try {
			OutputStream in = p.getOutputStream();
			expect(lines, "login account server ok");
			send(in, "register tom pw");
			expect(lines, "register succ");
			send(in, "login tom pw");
			expect(lines, "login succ");
			send(in, "add 5");
			expect(lines, "add balance succ");
			// AccountServerStub sends the add reply before the balance-change notify, and expect
			// must see them in that order.
			expect(lines, "balance change");
			// Neither bad nor pw2 is the password pw given at register, so the change is refused.
			send(in, "password bad pw2");
			expect(lines, "modify password fail");
			send(in, "hello");
			expect(lines, "unknown command");
			send(in, "exit");
			assertTrue(p.waitFor(10, TimeUnit.SECONDS));
			assertEquals(0, p.exitValue());
		} finally {
			// Destroy in finally so a failed expectation does not leave the child process running.
			p.destroy();
		}
	}
}
