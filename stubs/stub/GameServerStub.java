package stub;

import com.privotec.TAgent;
import com.privotec.TEngine;
import com.privotec.TExceptionHandler;
import com.privotec.TSysAPIHandler;
import com.privotec.TTrigger;

import java.io.File;

/**
 * STAND-IN for the game server that hosts the script engine; not the real one. It inits the
 * engine on a script folder with a handler that prints what it is given, registers the host's say
 * command (it prints the text), loads the QFunction script as a host does, and runs triggers for
 * one {@link StubAgent}.
 * Start: GameServerStub ROOT [SCRIPT@TRIGGER | NAME(ARGS)]...
 */
public class GameServerStub {

	/** Prints what the engine reports. */
	public static class PrintingHandler implements TExceptionHandler {
		public void handleTException(TTrigger trigger, Throwable error) {
			System.out.println("[script error] " + (trigger == null ? "" : trigger.getInfo()) + error);
		}

		public void handleTException(TTrigger trigger, String message) {
			System.out.println("[script error] " + message);
		}
	}

	/** The host's say command: prints the text. */
	public static class Say implements TSysAPIHandler {
		public boolean _callApiCond(String apiName, TAgent agent, TTrigger trigger, String arg) {
			return false;
		}

		public void _callApiAction(String apiName, TAgent agent, TTrigger trigger, String arg) {
			System.out.println("say->" + arg);
		}
	}

	public static void start(String root, TExceptionHandler handler) throws Exception {
		TEngine engine = TEngine.getInstance();
		engine.init(root, handler);
		engine.registerSysAPI("say", new Say());
		File qfunction = new File(engine.rootPath + "Market_def/QFunction-0.txt");
		if (qfunction.exists()) {
			engine.loadFile(qfunction.getPath());
		}
	}

	public static void main(String[] args) throws Exception {
		start(args[0], new PrintingHandler());
		StubAgent agent = new StubAgent(1);
		for (int i = 1; i < args.length; i++) {
			int at = args[i].indexOf('@');
			System.out.println("> " + args[i]);
			if (at > 0) {
				TEngine.getInstance().call(agent, args[i].substring(0, at), args[i].substring(at + 1));
			} else {
				TEngine.getInstance().call(agent, args[i]);
			}
		}
	}
}
