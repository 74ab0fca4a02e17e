/*
 * Keeps one player's script variables in a separate HashMap per kind, so reading an unset numeric
 * variable gives 0 and reading an unset string variable gives an empty string, while getSystemVar
 * gives null for a name the host has not put in systemVars. Only one message box is held, and
 * opening another replaces it. getOtherAgent always gives null, triggerExecuteFirst and sendSayOk
 * do nothing, and clearAllVars leaves humanVars, guildVars and systemVars untouched.
 */
package stub;

import com.alibaba.fastjson.JSONObject;
import com.privotec.TAgent;
import com.privotec.TMessageBox;
import com.privotec.TTrigger;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the game server's player, the TAgent it hands the script engine; not the real one.
 * Each variable kind has its own map; system variables answer from {@link #systemVars}, which the
 * host fills; there are no other agents.
 */
public class StubAgent implements TAgent {

	private final int id;
	private Object attach;
	private TMessageBox messageBox;
	public final Map<String, String> systemVars = new HashMap<String, String>();
	public final Map<String, Long> pVars = new HashMap<String, Long>();
	public final Map<String, Long> mVars = new HashMap<String, Long>();
	public final Map<String, Long> nVars = new HashMap<String, Long>();
	public final Map<String, Long> uVars = new HashMap<String, Long>();
	public final Map<String, Long> dVars = new HashMap<String, Long>();
	public final Map<String, Long> nDollarVars = new HashMap<String, Long>();
	public final Map<String, String> sVars = new HashMap<String, String>();
	public final Map<String, String> tVars = new HashMap<String, String>();
	public final Map<String, String> humanVars = new HashMap<String, String>();
	public final Map<String, String> guildVars = new HashMap<String, String>();
	public final Map<String, String> sDollarVars = new HashMap<String, String>();

	public StubAgent(int id) {
		this.id = id;
	}

	private static long get(Map<String, Long> vars, String name) {
		Long v = vars.get(name);
		return v == null ? 0 : v;
	}

	private static String get2(Map<String, String> vars, String name) {
		String v = vars.get(name);
		return v == null ? "" : v;
	}

	public int getId() {
		return id;
	}

	public void setAttach(Object attach) {
		this.attach = attach;
	}

	public Object getAttach() {
		return attach;
	}

	public long getPVar(String name) {
		return get(pVars, name);
	}

	public void setPVar(String name, long value) {
		pVars.put(name, value);
	}

	public void clearAllPVars() {
		pVars.clear();
	}

	public long getMVar(String name) {
		return get(mVars, name);
	}

	public void setMVar(String name, long value) {
		mVars.put(name, value);
	}

	public void clearAllMVars() {
		mVars.clear();
	}

	public long getNVar(String name) {
		return get(nVars, name);
	}

	public void setNVar(String name, long value) {
		nVars.put(name, value);
	}

	public String getSVar(String name) {
		return get2(sVars, name);
	}

	public void setSVar(String name, String value) {
		sVars.put(name, value);
	}

	public long getUVar(String name) {
		return get(uVars, name);
	}

	public void setUVar(String name, long value) {
		uVars.put(name, value);
	}

	public String getTVar(String name) {
		return get2(tVars, name);
	}

	public void setTVar(String name, String value) {
		tVars.put(name, value);
	}

	public long getDVar(String name) {
		return get(dVars, name);
	}

	public void setDVar(String name, long value) {
		dVars.put(name, value);
	}

	public String getHumanVar(String name) {
		return get2(humanVars, name);
	}

	public void setHumanVar(String name, String value) {
		humanVars.put(name, value);
	}

	public String getGuildVar(String name) {
		return get2(guildVars, name);
	}

	public void setGuildVar(String name, String value) {
		guildVars.put(name, value);
	}

	public String getSystemVar(String name) {
		return systemVars.get(name);
	}

	public TMessageBox openMessageBox(String message, TTrigger confirmTrigger, TTrigger cancelTrigger) {
		messageBox = new TMessageBox(this, message, confirmTrigger, cancelTrigger);
		return messageBox;
	}

	public TMessageBox getCurrentMessageBox() {
		return messageBox;
	}

	public void destoryMessageBox() {
		messageBox = null;
	}

	public void initTVar(HashMap<String, String> vars) {
		tVars.putAll(vars);
	}

	public void initUVar(HashMap<String, Integer> vars) {
		for (Map.Entry<String, Integer> e : vars.entrySet()) {
			uVars.put(e.getKey(), (long) e.getValue());
		}
	}

	public String getTVarsForDB() {
		return JSONObject.toJSONString(tVars);
	}

	public String getUVarsForDB() {
		return JSONObject.toJSONString(uVars);
	}

	public void triggerExecuteFirst() {
	}

	public void sendSayOk() {
	}

	public void setSDollarVar(String name, String value) {
		sDollarVars.put(name, value);
	}

	public long getNDollarVar(String name) {
		return get(nDollarVars, name);
	}

	public void setNDollarVar(String name, long value) {
		nDollarVars.put(name, value);
	}

	public String getSDollarVar(String name) {
		return get2(sDollarVars, name);
	}

	public void clearAllVars() {
		pVars.clear();
		mVars.clear();
		nVars.clear();
		uVars.clear();
		dVars.clear();
		nDollarVars.clear();
		sVars.clear();
		tVars.clear();
		sDollarVars.clear();
	}

	public TAgent getOtherAgent(String name) {
		return null;
	}
}
