/*
 * Runs a script built from CRLF lines with no agent, then checks both its printed output and the
 * reports sent to the shared exception handler.
 */
package com.privotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The path TTest takes: init, loadString, execute, with no agent.
 */
public class InlineScriptTest {

	private static TScript load(String script) throws Exception {
		return EngineSupport.engine().loadString(script.split("\r\n"));
	}

	private static String run(final TScript s, final String trigger) {
		return EngineSupport.stdout(new Runnable() {
			public void run() {
				try {
					s.execute(trigger, null);
				} catch (TException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	@Test
	public void ifActElseActAndUnknownCommand() throws Exception {
		TScript s = load("[@inline1]\r\n#if\r\nequal 1 1\r\n#act\r\nprint yes\r\n#elseact\r\nprint no\r\n"
				+ "#if\r\nequal 1 2\r\n#act\r\nprint wrong\r\n#elseact\r\nprint 否\r\n"
				+ "#if\r\nNoSuchCmd 1\r\n#act\r\nprint 后");
		EngineSupport.messages.clear();
		// The block is [@inline1] but the trigger is Inline1, so the lookup is expected to ignore
		// case.
		String out = run(s, "Inline1");
		assertEquals("print->print->yes \nprint->print->否 \nprint->print->后 \n", out.replace("\r", ""));
		// The unknown command is reported once, and the third print still appears after it.
		assertEquals(1, EngineSupport.messages.size());
		assertTrue(EngineSupport.messages.get(0).startsWith("命令未实现：nosuchcmd"));
	}
}
