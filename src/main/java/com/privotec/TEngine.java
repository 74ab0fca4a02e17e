/*
 * Runs the script system through one shared instance. It keeps loaded scripts keyed by lowercase
 * './'-relative path, a list of triggers per trigger name, system API handlers registered by
 * lowercase name, and several engine-wide variable stores. init must run first: it sets the root
 * path and exception handler and registers the internal API group. Callers then run triggers by
 * name through call or autoCall, which turn '(a,b)' arguments into s$para variables on the agent.
 * The script-specific call loads a script file on demand before running its trigger.
 */
package com.privotec;

import com.alibaba.fastjson.JSONObject;
import com.xy.SLog;

import gnu.trove.map.hash.TIntObjectHashMap;
import gnu.trove.map.hash.TObjectLongHashMap;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TEngine {

    private static final Logger log = LoggerFactory.getLogger(TEngine.class);
    /**
     * Created eagerly when the class loads, so getInstance never returns null. init is still
     * needed before loading or calling scripts.
     */
    private static volatile TEngine instance = new TEngine();


    /**
     * Root directory ending in the platform separator. loadFile and the script-specific call
     * resolve script paths against it.
     */
    public String rootPath;
    // 所有脚本
    HashMap<String, TScript> scripts = new HashMap<String, TScript>();
    // 系统API处理器
    HashMap<String, TSysAPIHandler> apiHandlers = new HashMap<String, TSysAPIHandler>();
    // 所有 触发器
    private HashMap<String, ArrayList<TTrigger>> triggers = new HashMap<String, ArrayList<TTrigger>>();

    /**
     * 玩家等级 变量  cvar
     */
    private TObjectLongHashMap<String> iVars = new TObjectLongHashMap<String>();

    /**
     * 全局变量 svar
     */
    private TObjectLongHashMap<String> gVars = new TObjectLongHashMap<String>();

    /**
     * 全局变量的待删除缓存
     */
    private TObjectLongHashMap<String> delGVarsPending = new TObjectLongHashMap<String>();

    /**
     * usivar
     */
    private HashMap<String, String> aVars = new HashMap<String, String>();

    /**
     * 大字段 tvar
     */
    private HashMap<String, String> globalVars = new HashMap<>();

    /**
     * 当前上下文的需要回传的变量参数
     */
    private TIntObjectHashMap<String> params = new TIntObjectHashMap<String>();

    // 异常处理器
    TExceptionHandler exceptionHandler;
    /**
     * Static, so it is shared by every engine. It holds the last message reported by the
     * script-specific call, and an identical repeat is not passed to the handler again.
     */
    static String lastError;

    /**
     * The lowercase form of this path is the key getByPath looks up, matching the lowercase './'
     * form that loadFile stores.
     */
    public static final String QFUNCTION = "./Market_def/QFunction-0.txt";


    /**
     * 初始化脚本系绕
     *
     * @param rootPath         脚本库的根路径
     * @param exceptionHandler 异常处理器
     */
    public void init(String rootPath, TExceptionHandler exceptionHandler) throws Exception {
        // File.getPath drops a trailing separator, so 'scripts/' and 'scripts' both end up as
        // 'scripts' followed by exactly one separator.
        this.rootPath = (new File(rootPath)).getPath() + File.separator;
        this.exceptionHandler = exceptionHandler;
        // If the internal group yields any API names, a second init call throws TException for the
        // duplicates.
        registerSysAPI(TSysAPIInteralGroup.class);
    }

    public static TEngine getInstance() {
        return instance;
    }

    public String getBasePath() {
        return this.rootPath;
    }

    public long getIVar(String varName) {
        return iVars.get(varName);
    }

    public void setIVar(String varName, long value) {
        // Zero is never stored. Setting 0 removes the entry, and a missing name reads back as the
        // map's no-entry value, 0 by default.
        if (value == 0) {
            iVars.remove(varName);
        } else {
            iVars.put(varName, value);
        }
    }

    public void addPendingDelGVar(String varName, long value) {
        synchronized (delGVarsPending) {
            delGVarsPending.put(varName, value);
        }
    }

    /**
     * Returns the live map, not a copy, so changes made by a caller act on the engine's store.
     */
    public TObjectLongHashMap<String> getiVars() {
        return iVars;
    }

    public void setiVars(TObjectLongHashMap<String> iVars) {
        this.iVars = iVars;
    }

    public TObjectLongHashMap<String> getgVars() {
        return gVars;
    }

    public void setgVars(TObjectLongHashMap<String> gVars) {
        this.gVars = gVars;
    }

    public long getGVar(String varName) {
        return gVars.get(varName);
    }

    public String getParam(int index) {
        // An index that was never set gives null.
        return params.get(index);
    }

    public void setParam(int index, String value) {
        params.put(index, value);
    }

    public void setGVar(String varName, long value) {
        // Removing a global also records the name, with value 0, in the pending-deletion map
        // returned by getDelGVarsPending.
        if (value == 0) {
            gVars.remove(varName);
            addPendingDelGVar(varName, value);
        } else {
            gVars.put(varName, value);
        }
    }

    public String getAVar(String varName) {
        // A missing name reads as an empty string. A stored null cannot occur, because setAVar
        // removes the entry instead.
        if (!aVars.containsKey(varName)) {
            return "";
        }
        return aVars.get(varName);
    }

    public TObjectLongHashMap<String> getDelGVarsPending() {
        return delGVarsPending;
    }

    public void setDelGVarsPending(TObjectLongHashMap<String> delGVarsPending) {
        this.delGVarsPending = delGVarsPending;
    }

    public HashMap<String, String> getaVars() {
        return aVars;
    }

    public void setaVars(HashMap<String, String> aVars) {
        this.aVars = aVars;
    }

    public HashMap<String, String> getGlobalVars() {
        return globalVars;
    }

    public void setGlobalVars(HashMap<String, String> globalVars) {
        this.globalVars = globalVars;
    }

    public void setAVar(String varName, String value) {
        if (value == null) {
            aVars.remove(varName);
        } else {
            aVars.put(varName, value);
        }
    }

    public String getGlobalVar(String varName) {
        String ret = globalVars.get(varName);
        return ret == null ? "" : ret;
    }

    public void setGlobalVar(String varName, String value) {
        if (value == null) {
            globalVars.remove(varName);
        } else {
            globalVars.put(varName, value);
        }
    }

    public <X extends TSysAPIGroup> void registerSysAPI(Class<X> clazz) throws Exception {
        // The API names are read from list after the generateAPIHandlerClass call, and every name
        // is bound to the one handler instance created below.
        ArrayList<String> list = new ArrayList<String>();
        clazz = TUtils.generateAPIHandlerClass(clazz, list);
        X handler = clazz.newInstance();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Names are lowercased before the duplicate check, so 'Give' and 'give' clash. A
                // clash throws after earlier names in the list are already registered.
                String apiName = list.get(i).toLowerCase();
                if (apiHandlers.containsKey(apiName)) {
                    throw new TException("不能有重复的API名称：" + apiName);
                }
                apiHandlers.put(apiName, (TSysAPIHandler) handler);
            }
        }
    }

    public void registerSysAPI(String apiName, TSysAPIHandler handler) throws Exception {
        apiName = apiName.toLowerCase();
        if (apiHandlers.containsKey(apiName)) {
            throw new TException("不能有重复的API名称：" + apiName);
        }
        apiHandlers.put(apiName, handler);
    }

    /**
     * Several scripts may add a trigger with the same name. call and autoCall visit them in the
     * order they were added.
     */
    protected void addTrigger(TTrigger trigger) {
        String triggerName = trigger.getName();
        ArrayList<TTrigger> list = triggers.get(trigger.getName());
        if (list == null) {
            list = new ArrayList<TTrigger>();
            triggers.put(triggerName, list);
        }
        list.add(trigger);
    }

    public boolean haveTrigger(String scriptName, String triggerName) {
        // Only the script key is lowercased here. The trigger name is passed to the script as
        // given.
        TScript script = scripts.get(scriptName.toLowerCase());
        if (script == null) {
            return false;
        }
        return script.getTrigger(triggerName) != null;
    }

    public boolean haveTrigger(String triggerName) {
        triggerName = triggerName.toLowerCase();
        // Argument text is cut off before the lookup, so 'foo(1,2)' is looked up as 'foo'.
        if (triggerName.contains("(")) {
            triggerName = triggerName.substring(0, triggerName.indexOf("("));
        }
        ArrayList<TTrigger> list = triggers.get(triggerName);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getName().equals(triggerName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void clear() {
        // Variables and registered API handlers survive this. Only scripts and triggers are
        // dropped.
        scripts.clear();
        triggers.clear();
    }

    public TScript loadString(String[] lines) throws Exception {
        // The script gets an empty path, and this method does not put it into scripts.
        TScript s = new TScript(this, "");
        s.loadString(lines);
        return s;
    }

    public TScript loadFile(String file) throws Exception {
        // Everything after the root is kept as the relative path. For root '/data/s/' and file
        // '/data/s/a/b.txt', the root without its separator is found at 0, and substring(8) gives
        // 'a/b.txt', stored as './a/b.txt'.
        int index = file.indexOf((new File(rootPath)).getPath());
        String filePath = file.substring(index + rootPath.length());
        String filePathLower = filePath.toLowerCase();
        // Keys are lowercase with forward slashes, so 'A\B.txt' and 'a/b.txt' share one entry.
        filePathLower = "./" + filePathLower.replace('\\', '/');
        if (scripts.get(filePathLower) != null) {
            System.err.println(filePath + " 重复加载！！！ ");
        }
        // An already loaded script is returned without reloading. The message above is only a
        // warning.
        if (scripts.containsKey(filePathLower)) {
            return scripts.get(filePathLower);
        } else {
            TScript s = new TScript(this, filePath);
            // The entry is stored before load runs, so it stays in scripts even if load throws.
            scripts.put(filePathLower, s);
            s.load();
            return s;
        }
    }

    public void testHandleDefine() {
        for (ArrayList<TTrigger> list : triggers.values()) {
            for (TTrigger ts : list) {
                ts.handleDefine();
            }
        }
    }

    public boolean hasSysAPI(String apiName) {
        // Unlike registration, this does not lowercase apiName. Callers must pass the lowercase
        // name.
        return apiHandlers.containsKey(apiName);
    }

    public boolean invokeSysAPICond(String apiName, TAgent agent, TTrigger trigger, String arg) throws Exception {
        TSysAPIHandler handler = apiHandlers.get(apiName);
        if (handler == null) {
            // An unknown name is passed to the exception handler and also thrown to the caller.
            String msg = TException.NOT_IMPL_SYSCOND + apiName;
            exceptionHandler.handleTException(null, msg);
            throw new TException(msg);
        } else {
            return handler._callApiCond(apiName, agent, trigger, arg);
        }
    }

    public void invokeSysAPIAction(String apiName, TAgent agent, TTrigger trigger, String arg) throws Exception {
        TSysAPIHandler handler = apiHandlers.get(apiName);
        if (handler == null) {
            String msg = TException.NOT_IMPL_SYSACTION + apiName;
            exceptionHandler.handleTException(null, msg);
            throw new TException(msg);
        } else {
            handler._callApiAction(apiName, agent, trigger, arg);
        }
    }

    /**
     * Synchronized on the engine, so only one call or autoCall runs at a time for all agents.
     */
    public synchronized void call(TAgent agent, String triggerName) throws Exception {
        triggerName = triggerName.toLowerCase();
        if (triggerName.contains("(")) {
            // 'give(3,Sword)' is lowercased first, then sets s$para1 to '3' and s$para2 to
            // 'sword'. Numbering starts at 1, and the pieces are not trimmed.
            String paramstr = triggerName.substring(triggerName.indexOf("(") + 1, triggerName.indexOf(")"));
            String params[] = paramstr.split(",");
            int index = 0;
            for (String param : params) {
                index++;
                TUtils.setVar(agent, "s$para" + index, param);
            }
            triggerName = triggerName.substring(0, triggerName.indexOf("("));
        }
        ArrayList<TTrigger> list = triggers.get(triggerName);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                TTrigger tt = list.get(i);
                // A trigger is skipped when it is not valid or its script is marked isRobot. An
                // exception from one trigger is printed, and the remaining triggers still run.
                if (tt.valid && !tt.tScript.isRobot) {
                    try {
                        tt.execute(agent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public synchronized void autoCall(TAgent agent, String triggerName) throws Exception {

        triggerName = triggerName.toLowerCase();
        if (triggerName.contains("(")) {
            String paramstr = triggerName.substring(triggerName.indexOf("(") + 1, triggerName.indexOf(")"));
            String params[] = paramstr.split(",");
            int index = 0;
            for (String param : params) {
                index++;
                TUtils.setVar(agent, "s$para" + index, param);
            }
            triggerName = triggerName.substring(0, triggerName.indexOf("("));
        }

        ArrayList<TTrigger> list = triggers.get(triggerName);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                TTrigger tt = list.get(i);
                // Unlike call, this also runs triggers that belong to robot scripts.
                if (tt.valid) {
                    try {
                        tt.execute(agent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public synchronized void call(TAgent agent, String _scriptName, String triggerName) throws Exception {
        triggerName = triggerName.toLowerCase();
        // 'a\b' becomes './a/b.txt': backslashes become slashes, '.txt' is appended when missing,
        // and './' is prefixed, which matches loadFile's key once lowercased.
        String scriptName = _scriptName.replace('\\', '/');
        scriptName = scriptName.replace("//", "/");
        if (!scriptName.endsWith(".txt")) {
            scriptName += ".txt";
        }
        if (!scriptName.startsWith("./")) {
            scriptName = "./" + scriptName;
        }
        if (triggerName.contains("(")) {
            String paramstr = triggerName.substring(triggerName.indexOf("(") + 1, triggerName.indexOf(")"));
            String params[] = paramstr.split(",");
            int index = 0;
            for (String param : params) {
                index++;
                TUtils.setVar(agent, "s$para" + index, param);
            }
            triggerName = triggerName.substring(0, triggerName.indexOf("("));
        }
        TScript script = scripts.get(scriptName.toLowerCase());
        if (script == null) {
            // 加载: the "./" is dropped so that loadFile stores the script under scriptName.
            File file = new File(rootPath, scriptName.substring(2));

            // While lastError holds this same message, a repeat returns silently. Otherwise the
            // message is reported and thrown.
            if (!file.exists()) {
                String msg = "脚本不存在：" + file.getAbsolutePath();
                if (lastError != null && lastError.equals(msg)) {
                    return;
                }
                lastError = msg;
                exceptionHandler.handleTException(null, msg);
                throw new IllegalArgumentException(msg);
            }

            // The absolute path lets loadFile find the root inside it and store the script under
            // its relative key.
            script = loadFile(file.getAbsolutePath());
        }
        // The trigger is looked up in this script alone, with no valid or isRobot check. Any
        // exception from execute reaches the caller.
        TTrigger trigger = script.triggers.get(triggerName);
        if (trigger == null) {
            // A missing trigger is reported once while the message repeats, and it is never
            // thrown.
            String msg = "@块不存在：" + scriptName + "->" + triggerName;
            if (lastError == null || !lastError.equals(msg)) {
                lastError = msg;
                exceptionHandler.handleTException(null, msg);
                SLog.printException(new IllegalArgumentException(msg), 8);
            }
            return;
        }
        trigger.execute(agent);
    }

    public void callQFunctionX(TAgent agent, String funcName, int id) throws Exception {
        // Runs only when the function script is already loaded. This method does not load it.
        TScript tScript = this.getByPath(QFUNCTION.toLowerCase());
        if (tScript != null) {
            // funcName 'quest' with id 12 targets trigger 'quest12'.
            String trigger = funcName + id;
            if (tScript.getTrigger(trigger) != null) {
                call(agent, QFUNCTION, trigger);
            }
        }
    }

    public boolean callQFunction(TAgent agent, String funcName) throws Exception {
        TScript tScript = this.getByPath(QFUNCTION.toLowerCase());
        if (tScript != null) {
            if (tScript.getTrigger(funcName) != null) {
                call(agent, QFUNCTION, funcName);
                return true;
            }
        }
        return false;
    }

    public void initGVars(HashMap<String, Integer> map) {
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            // Values are copied as given, including 0, which setGVar would otherwise remove.
            gVars.put(entry.getKey(), entry.getValue());
        }
    }

    public void initGAars(HashMap<String, String> map) {
        aVars.putAll(map);
    }

    public String getGVarsForDB() {
        return gVars.toString();
    }

    public String getAVarsForDB() {
        // Serialized with fastjson as a JSON object string.
        return JSONObject.toJSONString(aVars);
    }

    public TScript getByPath(String path) {
        return scripts.get(path);
    }


    public static void clearInfo(String path) {
        File file = new File(path);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opening the FileWriter truncates the file, so it ends up empty. Errors are printed,
            // not thrown.
            FileWriter fileWriter = new FileWriter(file);
            fileWriter.write("");
            fileWriter.flush();
            fileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearInfo(String path, List<String> list) {
        File file = new File(path);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileWriter fileWriter = new FileWriter(file);
            for (String line : list) {
                // Every line gets a CRLF ending, including the last.
                fileWriter.write(line + "\r\n");
            }
            fileWriter.flush();
            fileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
