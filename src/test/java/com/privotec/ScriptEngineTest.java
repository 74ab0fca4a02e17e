/*
 * Tests the shared TEngine end to end: scripts loaded from files under the script root or from
 * strings run against a StubAgent. Each is judged by the variables it leaves, what it prints to
 * System.out and the messages the shared handler collects. The engine, root and messages outlive
 * each test, so tests use their own file names and variable numbers.
 */
package com.privotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.privotec.op.TOperator;

import stub.StubAgent;

/**
 * The engine as the stand-in game server drives it, with the stand-in agent.
 */
public class ScriptEngineTest {

	TEngine engine;
	/**
	 * JUnit makes a new instance per test method, so every test gets a fresh agent but the same
	 * engine.
	 */
	StubAgent agent = new StubAgent(7);

	@Before
	public void setUp() throws Exception {
		engine = EngineSupport.engine();
		// Cleared so that index 0 holds the current test's first report.
		EngineSupport.messages.clear();
	}

	/**
	 * Runs a script file by name through the engine and returns its printed text. Checked failures
	 * are rethrown unchecked because Runnable.run cannot throw them.
	 */
	private String call(final String script, final String trigger) {
		return EngineSupport.stdout(new Runnable() {
			public void run() {
				try {
					engine.call(agent, script, trigger);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	/**
	 * Same as call, except that the script comes from LF-split lines and one trigger runs on this
	 * agent.
	 */
	private String run(String trigger, String script) throws Exception {
		final TScript s = engine.loadString(script.split("\n"));
		final String name = trigger;
		return EngineSupport.stdout(new Runnable() {
			public void run() {
				try {
					s.execute(name, agent);
				} catch (TException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	@Test
	public void fileScriptWithIncludeCallGotoAndSay() throws Exception {
		// The three files are GBK, BOM-prefixed UTF-8 and GBK, so each of these encodings must
		// load.
		EngineSupport.write("Defines/flowdefs.txt", "; 定义\n#define maxgold 42\n", "GBK");
		EngineSupport.write("QuestDiary/quest.txt", "[@reward]\n#act\nmov p5 <$str(s$para1)>\nmov p6 <$str(s$para2)>\n", "UTF-8-BOM");
		EngineSupport.write("flow.txt", "; 注释行\n#include flowdefs.txt\n[@start]\n欢迎光临\n#if\nsmall p1 10\n#act\n"
				+ "mov p2 1 ; 行尾注释\nmov p7 maxgold\n#call [\\quest.txt] @reward(7,8)\ngoto @next\nbreak\n#act\nmov p3 1\n\n"
				+ "[@next]\n#or\nequal p1 5\nequal p1 0\n#act\nmov p4 1\n#if\nequal p1 9\n#say\n说是\n#elsesay\n说否\n", "GBK");
		// In [@start], p1 is unset, so small p1 10 holds. The actions set p2, read 42 from the
		// included define, pass 7 and 8 to quest.txt as s$para1 and s$para2, then goto @next.
		// There, equal p1 0 satisfies the #or, and the failing equal p1 9 picks #elsesay. break
		// ends the block before the second #act, so p3 stays unset.
		String out = call("flow", "start");
		assertEquals(Long.valueOf(1), agent.pVars.get("p2"));
		assertEquals(Long.valueOf(42), agent.pVars.get("p7"));
		assertEquals(Long.valueOf(7), agent.pVars.get("p5"));
		assertEquals(Long.valueOf(8), agent.pVars.get("p6"));
		assertEquals(Long.valueOf(1), agent.pVars.get("p4"));
		assertNull(agent.pVars.get("p3"));
		assertTrue(out, out.contains("say->说否\n"));
		assertFalse(out, out.contains("说是"));
		assertTrue(out, out.contains("say->欢迎光临"));
		assertTrue(EngineSupport.messages.toString(), EngineSupport.messages.isEmpty());
		// the script that call loaded is found under its own name
		assertTrue(engine.haveTrigger("./flow.txt", "next"));
		assertNotNull(engine.getByPath("./flow.txt"));
	}

	@Test
	public void sayTextAndTheLastTriggerAreNotRunAsCommands() throws Exception {
		EngineSupport.write("slips.txt", "[@orsay2]\n#or\nequal p1 1\nequal p1 2\n#say\n欢迎贵宾\n#elsesay\n普通客人\n"
				+ "[@saytail]\n#say\n再会\n; 结尾注释\n[@one]\n#act\nprint 一号\n[@two]\n#act\nprint 二号 tail_bonus\n#define tail_bonus 9\n", "GBK");
		// p1 is unset, so orsay2 takes #elsesay. saytail says only 再会, not the comment after it.
		// two prints tail_bonus as 9 even though it is defined after the last block, and that
		// #define line does not run as a command.
		String out = call("slips", "orsay2") + call("slips", "saytail") + call("slips", "two");
		assertEquals("say->普通客人\n\nsay->再会\n\nprint->print->二号 9 \n", out.replace("\r", ""));
		assertTrue(EngineSupport.messages.toString(), EngineSupport.messages.isEmpty());
	}

	@Test
	public void engineWideCallSetsArgumentsAndAutoCallRunsRobots() throws Exception {
		EngineSupport.write("wide.txt", "[@onlevel]\n#act\ninc p8 1\n", "UTF-8");
		EngineSupport.write("RobotManage/robot.txt", "[@onlevel]\n#act\ninc p9 1\n", "UTF-8");
		engine.loadFile(new File(EngineSupport.engine().rootPath, "wide.txt").getPath());
		engine.loadFile(new File(EngineSupport.engine().rootPath, "RobotManage/robot.txt").getPath());
		// A name with an argument list and different case is expected to match [@onlevel].
		assertTrue(engine.haveTrigger("OnLevel(1)"));
		// call passes 3 and 4 as s$para1 and s$para2 and runs only wide.txt. The later autoCall
		// also reaches the RobotManage script, so p8 and p9 each rise by one.
		engine.call(agent, "OnLevel(3,4)");
		assertEquals("3", agent.getSDollarVar("s$para1"));
		assertEquals("4", agent.getSDollarVar("s$para2"));
		assertEquals(1, agent.getPVar("p8"));
		assertEquals(0, agent.getPVar("p9"));
		engine.autoCall(agent, "onlevel");
		assertEquals(2, agent.getPVar("p8"));
		assertEquals(1, agent.getPVar("p9"));
	}

	@Test
	public void qFunctionRunsOnceTheHostHasLoadedIt() throws Exception {
		// The Market_def file was written during EngineSupport's first setup. callQFunctionX with
		// buy and 3 runs [@buy3], and callQFunction reports whether the named block exists.
		engine.callQFunctionX(agent, "buy", 3);
		assertTrue(engine.callQFunction(agent, "qtest"));
		assertFalse(engine.callQFunction(agent, "nosuch"));
		assertEquals(1, agent.getPVar("p10"));
		assertEquals(1, agent.getPVar("p11"));
	}

	@Test
	public void builtInCommands() throws Exception {
		// Expected values: p1 is 6 plus 2, and sum leaves it at 8. inc appends to s1, mul gives
		// 24, div truncates 24/5 to 4, percent of 4 in 24 truncates to 16, and movr gives 3 and 0.
		// All five conditions of the first #if hold. large p1 8 fails, so #elseact sets p8 to 2
		// and print2 prints true.
		String out = run("builtins", "[@builtins]\n#act\nmov p1 6\ninc p1 2\ninc s1 xy\ninc s1 zw\nmul p2 p1 3\ndiv p3 p2 5\n"
				+ "percent p4 p3 p2\nmovr p5 3 4\nmovr p6 1\nsum p1 p2\n"
				+ "#if\nsmall p1 9\nlarge p1 7\nequal p1 8\nnot equal p1 9\nrandom 1\n#act\nmov p7 1\n"
				+ "#if\nlarge p1 8\n#act\nmov p8 1\n#elseact\nmov p8 2\nprint2 equal p1 8\n");
		assertEquals(8, agent.getPVar("p1"));
		assertEquals("xyzw", agent.getSVar("s1"));
		assertEquals(24, agent.getPVar("p2"));
		assertEquals(4, agent.getPVar("p3"));
		assertEquals(16, agent.getPVar("p4"));
		assertEquals(3, agent.getPVar("p5"));
		assertEquals(0, agent.getPVar("p6"));
		assertEquals(1, agent.getPVar("p7"));
		assertEquals(2, agent.getPVar("p8"));
		assertTrue(out, out.contains("print2->true"));
	}

	@Test
	public void variableStoresPickedByPrefix() throws Exception {
		// Prefixes m, n, u, d, t, n$ and s$ go to the agent's stores, and i, g and a go to the
		// engine's. handleValue then reads the agent values back.
		run("stores", "[@stores]\n#act\nmov m1 3\nmov n1 4\nmov u1 5\nmov d1 6\nmov t1 文本\nmov n$1 7\nmov s$1 八\n"
				+ "mov i902 9\nmov g902 10\nmov a902 十一\n");
		assertEquals(3, agent.getMVar("m1"));
		assertEquals(4, agent.getNVar("n1"));
		assertEquals(5, agent.getUVar("u1"));
		assertEquals(6, agent.getDVar("d1"));
		assertEquals("文本", agent.getTVar("t1"));
		assertEquals(7, agent.getNDollarVar("n$1"));
		assertEquals("八", agent.getSDollarVar("s$1"));
		assertEquals(9, engine.getIVar("i902"));
		assertEquals(10, engine.getGVar("g902"));
		assertEquals("十一", engine.getAVar("a902"));
		assertEquals("3 4 5 6 文本 7 八", TUtils.handleValue(agent, "<$str(m1)> <$str(n1)> <$str(u1)> <$str(d1)> <$str(t1)> <$str(n$1)> <$str(s$1)>", 0));
	}

	@Test
	public void failingConditionsSkipTheirActions() throws Exception {
		// a host whose unset text variables read as null
		agent = new StubAgent(7) {
			public String getSVar(String name) {
				return sVars.get(name);
			}
		};
		agent.setSVar("s44", "abc");
		// Expected outcomes: 0 is not smaller than 0, not random 1 fails, equal on the lone unset
		// s40 holds, and abc against the null s45 fails.
		run("falses", "[@falses]\n#if\nsmall p40 0\n#act\nmov p41 1\n#if\nnot random 1\n#act\nmov p42 1\n#if\nequal s40\n#act\nmov p43 1\n"
				+ "#if\nequal s44 s45\n#act\nmov p44 1\n");
		assertEquals(0, agent.getPVar("p41"));
		assertEquals(0, agent.getPVar("p42"));
		assertEquals(1, agent.getPVar("p43"));
		assertEquals(0, agent.getPVar("p44"));
	}

	@Test
	public void orConditionOnAnotherAgentLeavesTheActionsToThisOne() throws Exception {
		// The #or passes on its second line, and the action still writes to this test's agent.
		run("oragent", "[@oragent]\n#or\nother.equal 1 2\nequal 1 1\n#act\nmov p46 1\n");
		assertEquals(1, agent.getPVar("p46"));
	}

	@Test
	public void handleValueTemplates() throws Exception {
		agent.setSVar("s1", "abc");
		agent.systemVars.put("username", "tom");
		agent.systemVars.put("x", "10");
		agent.systemVars.put("level", "5");
		engine.setGlobalVar("abc", "G");
		// %s and %x come from the username and x system variables, and <$level> comes from level.
		assertEquals("hi abc tom at 10 5", TUtils.handleValue(agent, "hi <$str(s1)> %s at %x <$level>", 0));
		// <$global(s1)> reads the global named by s1's value, abc, and the unknown <other> is left
		// as written.
		assertEquals("[G]<other>", TUtils.handleValue(agent, "[<$global(s1)>]<other>", 0));
		// Mode 2 replaces a bare variable name with its value, and empty input stays empty.
		assertEquals("abc", TUtils.handleValue(agent, "s1", 2));
		assertEquals("", TUtils.handleValue(agent, "", 2));
	}

	/**
	 * RUNTIME retention keeps apiType readable through reflection at run time.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	public @interface HostCmd {
		HostAPI apiType();
	}

	public enum HostAPI implements APITypeInterface {
		hostcheck, hostgive;

		/**
		 * Only hostgive has an alias, so scripts may also call it as hostgift.
		 */
		public String getAlias() {
			return this == hostgive ? "hostgift" : null;
		}
	}

	public static class HostGroup extends TSysAPIGroup {
		@HostCmd(apiType = HostAPI.hostcheck)
		public boolean hostcheck(TAgent agent, TTrigger trigger, String arg) throws TException {
			return arg.equals("yes");
		}

		@HostCmd(apiType = HostAPI.hostgive)
		public void hostgive(TAgent agent, TTrigger trigger, String arg) throws TException {
			agent.setPVar("p20", agent.getPVar("p20") + Long.parseLong(arg));
		}
	}

	@Test
	public void hostCommandsRegisteredByGroupAndByName() throws Exception {
		engine.registerSysAPI(HostGroup.class);
		engine.registerSysAPI("hostnote", new TSysAPIHandler() {
			public boolean _callApiCond(String apiName, TAgent agent, TTrigger trigger, String arg) {
				return false;
			}

			public void _callApiAction(String apiName, TAgent agent, TTrigger trigger, String arg) {
				agent.setTVar("t20", arg);
			}
		});
		// Names are expected to ignore case: HostNote collides with the hostnote just registered.
		try {
			engine.registerSysAPI("HostNote", null);
			fail();
		} catch (TException e) {
			assertTrue(e.getMessage().contains("hostnote"));
		}
		// p20 gets 5, then 2 more through the alias. The second #if fails, so 100 is never added.
		run("host", "[@host]\n#if\nhostcheck yes\n#act\nhostgive 5\nhostgift 2\nhostnote 记下\n#if\nhostcheck no\n#act\nhostgive 100\n");
		assertEquals(7, agent.getPVar("p20"));
		assertEquals("记下", agent.getTVar("t20"));
	}

	@Test
	public void specialTriggersRunTheirHostAction() throws Exception {
		final StringBuilder ran = new StringBuilder();
		TSysAPIHandler after = new TSysAPIHandler() {
			public boolean _callApiCond(String apiName, TAgent agent, TTrigger trigger, String arg) {
				return false;
			}

			public void _callApiAction(String apiName, TAgent agent, TTrigger trigger, String arg) {
				ran.append(apiName).append(' ');
			}
		};
		engine.registerSysAPI("__spbuy", after);
		engine.registerSysAPI("__spsell", after);
		// The (@spbuy @spsell) line marks those triggers as special. One shared handler,
		// registered under the __ names, must see the spsell run and then the spbuy run, once
		// each.
		run("spsell", "(@spbuy @spsell)\n[@spbuy]\n#act\ninc p50 1\n[@spsell]\n#act\ninc p50 1\n");
		run("spbuy", "(@spbuy @spsell)\n[@spbuy]\n#act\ninc p50 1\n");
		assertEquals("__spsell __spbuy ", ran.toString());
	}

	@Test
	public void missingScriptAndMissingTrigger() throws Exception {
		// A missing script both throws and reports to the handler first.
		try {
			engine.call(agent, "nosuchscript", "main");
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(EngineSupport.messages.get(0).startsWith("脚本不存在："));
		}
		EngineSupport.write("small.txt", "[@one]\n#act\ninc p60 1\n", "UTF-8");
		// small.txt is written after the failed call and loaded on demand. A missing block there
		// only reports, naming the path and trigger, whereas execute on the loaded script throws.
		engine.call(agent, "small", "two");
		assertEquals("@块不存在：./small.txt->two", EngineSupport.messages.get(1));
		try {
			engine.getByPath("./small.txt").execute("three", agent);
			fail();
		} catch (TException e) {
			assertEquals("Trigger not exist name: three", e.getMessage());
		}
	}

	@Test
	public void messageBoxButtonsRunTheirTriggerThenClose() throws Exception {
		// Each button runs its own trigger (button 1 the first, button 2 the second) and then
		// closes the box.
		TScript s = engine.loadString("[@yes1]\n#act\ninc p70 1\n[@no1]\n#act\ninc p71 1".split("\n"));
		TMessageBox box = agent.openMessageBox("ok?", s.getTrigger("yes1"), s.getTrigger("no1"));
		box.excuteButton1();
		assertNull(agent.getCurrentMessageBox());
		agent.openMessageBox("ok?", s.getTrigger("yes1"), s.getTrigger("no1")).excuteButton2();
		assertNull(agent.getCurrentMessageBox());
		assertEquals(1, agent.getPVar("p70"));
		assertEquals(1, agent.getPVar("p71"));
	}

	@Test
	public void variableStoresForTheDatabase() throws Exception {
		HashMap<String, Integer> g = new HashMap<String, Integer>();
		g.put("g950", 7);
		// Seeds the numeric and text global stores, then checks their database forms: key=value
		// for numbers and quoted pairs for text. Setting g950 to 0 queues it for deletion.
		engine.initGVars(g);
		HashMap<String, String> a = new HashMap<String, String>();
		a.put("a950", "x");
		engine.initGAars(a);
		assertTrue(engine.getGVarsForDB().contains("g950=7"));
		assertTrue(engine.getAVarsForDB().contains("\"a950\":\"x\""));
		engine.setGVar("g950", 0);
		assertTrue(engine.getDelGVarsPending().containsKey("g950"));

		File f = File.createTempFile("info", ".txt");
		// clearInfo writes the given lines, and without lines it truncates the file.
		TEngine.clearInfo(f.getPath(), Arrays.asList("l1", "l2"));
		assertEquals(Arrays.asList("l1", "l2"), Files.readAllLines(f.toPath()));
		TEngine.clearInfo(f.getPath());
		assertEquals(0, f.length());
	}

	@Test
	public void operatorsAndOpCodes() {
		assertSame(Operator.MULT, Operator.getOP("×"));
		assertEquals(5, Operator.getOP("+").calculate(2, 3));
		assertEquals(-1, Operator.getOP("-").signed(1));
		// Division truncates toward zero, as Java int division does: 7 / -2 is -3.
		assertEquals(-3, Operator.getOP("/").calculate(7, -2));
		assertTrue(Operator.getOP(">").compare(2, 1));
		assertTrue(Operator.getOP("==").compare(2, 2));
		assertTrue(Operator.getOP(">=").compare(2, 2));
		// Each case must throw IllegalArgumentException, division by zero included.
		for (Runnable bad : Arrays.<Runnable> asList(new Runnable() {
			public void run() {
				Operator.DIV.calculate(1, 0);
			}
		}, new Runnable() {
			public void run() {
				Operator.MULT.signed(1);
			}
		}, new Runnable() {
			public void run() {
				Operator.getOP("%");
			}
		}, new Runnable() {
			public void run() {
				TOperator.getOpCode("nosuchop");
			}
		})) {
			try {
				bad.run();
				fail();
			} catch (IllegalArgumentException e) {
			}
		}
		assertEquals(22, TOperator.getOpCode("percent"));
		assertEquals(TOperator.op_elseact, TOperator.getOpCode("#elseact"));
	}
}
