/*
 * Hand-run entry point that starts the engine on a script directory with an error handler that
 * prints to stdout. It then builds a small script in memory, loads it and executes one of its
 * labels.
 */
package com.privotec.test;

import com.privotec.TEngine;
import com.privotec.TExceptionHandler;
import com.privotec.TScript;
import com.privotec.TTrigger;

public class TTest {
	/**
	 * Starts the engine on a script directory (init registers the built-in API group), then runs
	 * one label from an inline script.
	 */
	public static void main(String[] args) throws Exception {
		String basePath = "..//Mir200//Envir//Market_Def//";
		TEngine.getInstance().init(basePath, new TExceptionHandler() {
			@Override
			public void handleTException(TTrigger trigger, Throwable error) {
				// The trigger may be null, in which case only the error is printed, with no
				// trigger info in front of it.
				System.out.println((trigger == null ? "" : trigger.getInfo()) + error);
			}

			@Override
			public void handleTException(TTrigger trigger, String message) {
				System.out.println(message);
			}
		});
		try {
			String ss = "[@终极BOSS触发]\r\n"+
						"#if\r\n"+
						"#act\r\n"+
						"print 收到发嘎嘎\r\n"+
						"mov g10 0\r\n"+
						"\r\n"+
						"\r\n"+
						"#if\r\n"+
						"checkitem 雷公锤\r\n"+
						"#act\r\n"+
						"GOTOLABEL 2 @是否刷BOSS\r\n"+
						"#elseact\r\n"+
						"goto @被雷击中";
			// Splitting on CRLF gives one array element per script line, and the blank lines
			// become empty strings.
			String[] lines = ss.split("\r\n");
			TScript s = TEngine.getInstance().loadString(lines);
			// The label is passed as its bare name, without the "[@" and "]" that surround it in
			// the script text.
			s.execute("终极BOSS触发", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
