package com.privotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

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
		String out = run(s, "Inline1");
		assertEquals("print->print->yes \nprint->print->否 \nprint->print->后 \n", out.replace("\r", ""));
		assertEquals(1, EngineSupport.messages.size());
		assertTrue(EngineSupport.messages.get(0).startsWith("命令未实现：nosuchcmd"));
	}

	@Test
	public void commandArgumentsSplitOnRunsOfSpaces() throws Exception {
		TScript s = load("[@inline2]\r\n#act\r\nprint  x   yy");
		assertEquals("print->print->x yy \n", run(s, "inline2").replace("\r", ""));
	}

	@Test
	public void defineValueWithDollarIsReplacedLiterally() throws Exception {
		TScript s = load("#define mymacro <$str(s1)>\r\n[@inline3]\r\n#act\r\nmov s2 mymacro");
		TTrigger t = s.getTrigger("inline3");
		t.handleDefine();
		assertEquals("mov s2 <$str(s1)>", t.getLines()[2]);
	}

	@Test
	public void loadTextDetectsGbkAndUtf8WithBom() throws Exception {
		File root = new File(EngineSupport.engine().rootPath);
		EngineSupport.write("gbk.txt", "[@测试]\nPRINT 收到 ;注释\n", "GBK");
		EngineSupport.write("bom.txt", "[@测试]\nPRINT 收到 ;注释\n", "UTF-8-BOM");
		for (String name : new String[] { "gbk.txt", "bom.txt" }) {
			String[] lines = TUtils.loadText(new File(root, name));
			assertEquals(2, lines.length);
			assertEquals("[@测试]", lines[0]);
			assertEquals("print 收到 ", lines[1]);
		}
	}
}
