/*
 * Runs one named trigger block of a script. parse stores the block's lines and takes the name from
 * the header line, and execute runs the body line by line through _execute. _execute sends each
 * command to the engine as a system API action or condition. A small state machine over #if, #or,
 * #act, #elseact, #say and #elsesay lines decides which lines run, and say text is gathered from
 * the plain lines after a #say. Each running trigger is pushed on the static triggerStack, which
 * nested goto runs deepen and whose bottom entry isNpc reads, and the static sayOkStart flag is
 * shared by the whole chain. Jumps within a script go through goto to another trigger's execute,
 * and jumps to other scripts go through #call to the engine.
 */
package com.privotec;

import com.xy.SLog;
import com.xy.util.StringUtil;
import com.xy.util.StringUtils;

import java.util.HashMap;
import java.util.Stack;

public class TTrigger {
    /**
     * Set by parse from the header line; stays null if the header has no ']' at index 3 or later.
     */
    private String name;
    /**
     * Owning script: it supplies the file name for error logs, the engine, the trigger table used
     * by goto and the specialTrigger names; _execute runs only the "exit" action when it is null.
     */
    TScript tScript;
    /**
     * Index 0 is the header line and body lines start at 1; handleDefine and the reparse of
     * untrimmed unknown commands rewrite entries in place, so those changes persist for later
     * runs.
     */
    public String[] lines;
    /**
     * Offset of this block in the script file, so that startLineNo + index + 1 gives the 1-based
     * file line of a body index.
     */
    public int startLineNo;
    /**
     * Static, so every trigger of every script shares one chain; execute pushes on entry and pops
     * in finally, a nested goto adds a level, and a depth above 300 aborts the run.
     */
    static Stack<TTrigger> triggerStack = new Stack<>();
    /**
     * Static flag: execute clears it when a chain starts and in every finally, and calls
     * agent.sendSayOk when it is set after _execute returns; because a nested goto run also clears
     * it in its finally, it is cleared for its caller too.
     */
    public static boolean sayOkStart = false;
    /**
     * Checked after each action line in state 0; when an action has set it, the loop stops after
     * that line and the flag is cleared.
     */
    public boolean forceBreak;
    public String merChantBigBlgArgs = "";
    /**
     * Set to false when a run aborts on stack depth.
     */
    public boolean valid = true;

    public TTrigger(TScript tScript) {
        this.tScript = tScript;
    }

    public void parse(String[] lines) throws Exception {
        this.lines = lines;
        String line = lines[0];
        int len = line.length();
        for (int i = 3; i < len; i++) {
            if (line.charAt(i) == ']') {
                setName(line.substring(2, i));
            }
        }
    }

    //用#define的定义替换非注释、非#命令行中的宏
    public void handleDefine() {
        // Defines come from the static TScript table shared by all scripts, and each rewrite is
        // written back into lines; keys are applied in HashMap order, so when one key's
        // replacement contains another key the result depends on that order.
        HashMap<String, String> defines = TScript.defines;
        if (defines != null) {
            int len = lines.length;
            for (int i = 0; i < len; i++) {
                String line = lines[i];
                // Lines of two characters or fewer are left as they are, so a define is never
                // applied to them.
                if (line.length() <= 2) {
                    continue;
                }
                char firstChar = line.charAt(0);
                if (firstChar != ';' && firstChar != '#') {
                    for (String key : defines.keySet()) {
                        line = StringUtil.replaceAll(line, key, defines.get(key));
                        lines[i] = line;
                    }
                }
            }
        }
    }

    /**
     * Reads the bottom of the stack, the trigger that began the current chain, so a trigger
     * reached by goto answers for the script that started the run; it must be called while a
     * trigger runs, since Stack.firstElement throws on an empty stack.
     */
    public boolean isNpc() {
        TTrigger t = triggerStack.firstElement();
        if (t != null) {
            return t.tScript.isNpc;
        }
        return false;
    }

    private String getTrace(int lineNo) {
        return " 在 " + tScript.fileName + " 行号:" + (startLineNo + lineNo + 1);
    }

    public TScript getTScript() {
        return tScript;
    }

    public String getName() {
        return name;
    }

    /**
     * Synchronized on this instance; a goto back into the same trigger re-enters, since the lock
     * is reentrant.
     */
    public synchronized void execute(TAgent agent) throws TException {
        try {
            // Defines are expanded lazily on the first run only, because they are applied to lines
            // in place and a second pass would run over already-replaced text.
            if (!handleDefined) {
                handleDefined = true;
                handleDefine();
            }
            // An empty stack means this is the outermost trigger of a chain, so the say-ok flag
            // starts clear and agent.triggerExecuteFirst is called; nested goto runs skip this.
            if (triggerStack.size() == 0) {
                sayOkStart = false;
                if (agent != null) {
                    agent.triggerExecuteFirst();
                }
            }
            // The check comes before the push, so up to 301 triggers can be stacked; beyond that
            // the whole stack is emptied, this trigger is marked invalid and a TException is
            // thrown, and the finally then finds nothing to pop.
            if (triggerStack.size() > 300) {
                triggerStack.clear();
                valid = false;
                throw new TException("Out of triggerStack depth=" + triggerStack.size());
            }
            triggerStack.push(this);
            // Reset before each run so that a forceBreak or argument text left from an earlier run
            // cannot stop or affect this one.
            merChantBigBlgArgs = "";
            forceBreak = false;
            _execute(agent);
            // Other-agent lookups are cached for one run only, so the next run resolves names
            // again.
            otherTAgentCache.clear();
            if (sayOkStart) {
                agent.sendSayOk();
            }
            if (getName().contentEquals("buy")) {
                SLog.info("-----");
            }
            // A trigger whose name is in the script's specialTrigger table gets a follow-up system
            // action named "__" plus its name, for example "__buy"; a failure there is only
            // printed, so the trigger still completes.
            if (tScript.specialTrigger.containsKey(getName())) {
                try {
                    tScript.tEngine.invokeSysAPIAction("__" + getName(), agent, this, "");
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                }
            }
        } catch (Throwable t) {
            // Anything thrown is printed and rethrown unchanged; the finally below still resets
            // the flags and pops.
            t.printStackTrace();
            throw t;
        } finally {
            merChantBigBlgArgs = "";
            sayOkStart = false;
            // Guarded because the depth check empties the stack before this trigger is pushed.
            if (triggerStack.size() > 0) {
                triggerStack.pop();
            }
        }
    }

    /**
     * Converts a body index to a 1-based file line for error logs, where the index can equal
     * lines.length after a say has consumed the end of the trigger.
     */
    int getCurrLineNo(int offsetLineNo) {
        return startLineNo + offsetLineNo + 1;
    }

    /**
     * Set by execute on the first run, so handleDefine runs once per trigger object.
     */
    boolean handleDefined = false;

    /**
     * Walks body lines from index 1, splitting each into a command name and an argument. A line is
     * either handled by the control keywords in the switch or passed to the engine as an action
     * (state 0) or a condition (states 1 and 2). ifOk carries the latest condition result between
     * lines. Most branches move lineNo directly and the loop's lineNo++ then steps past the line
     * they stop on, so setting lineNo to i - 1 makes line i run next. A failure on one line is
     * logged and the loop goes on.
     */
    private void _execute(TAgent agent) throws TException {
        if (tScript == null) {
            try {
                TEngine.getInstance().invokeSysAPIAction("exit", agent, this, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        TEngine tEngine = tScript.tEngine;
        int lineNo = 0;
        boolean isBreak = false;
        // A command written as name.cmd switches agent for that one line; every state branch
        // restores it from here.
        TAgent oldAgent = agent;
        int len = lines.length;
        int state = 0;//0:执行状态 1:条件#if行判断 2:条件#or行判断
        String firstCmd = null;
        // Result of the latest #if or #or condition, also set true by #act; #elseact and #elsesay
        // read it as "a branch already ran".
        boolean ifOk = false;
        boolean doneSayCmd = false;
        StringBuffer prefixSay = null;
        //第一条#命令之前的文本作为say内容预先保存下来
        for (lineNo = 1; lineNo < len; lineNo++) {
            try {
                String line = lines[lineNo];
                // Comment, brace and blank lines are skipped here, but the prefix gatherer and the
                // say gatherer read lines directly and apply their own rules.
                if (line.startsWith(";") || line.startsWith("{")
                        || line.startsWith("}") || line.trim().length() == 0) {
                    continue;
                }
                // Turns "<$currrtargetname>.x y" into the command "currrtargetname" with argument
                // "x y"; the movex form is left to the movex rule below.
                if (line.startsWith("<$currrtargetname>.") && !line.startsWith("<$currrtargetname>.movex")) {
                    line = "currrtargetname " + (line.substring("<$currrtargetname>.".length()));
                }
                String apiName = null;
                String arg = null;
                int index = line.indexOf(" ");
                if (index > 0) {
                    String[] args = line.split(" ");
                    // For movex the whole trimmed line, name prefix included, is the argument:
                    // "p1.movex 10 20" gives apiName "movex" and arg "p1.movex 10 20". Other lines
                    // split at the first space with the rest trimmed, and a line without a space
                    // is all command, with arg left null.
                    if (args[0].endsWith("movex")) {
                        apiName = "movex";
                        arg = line.trim();
                    } else {
                        apiName = line.substring(0, index);
                        arg = line.substring(index).trim();
                    }
                } else {
                    apiName = line;
                }

                // Any text before the first '#' line, even a line that looks like a command, is
                // kept raw as prefix text; lines are appended with no separator, and ';' and blank
                // lines after it are included. lineNo is set so the first '#' line runs next, and
                // the text is prepended to every later say, or sent alone at the end if no say
                // runs.
                if (firstCmd == null && !apiName.startsWith("#")) {
                    prefixSay = new StringBuffer();
                    int m = lineNo;
                    for (; m < len; m++) {
                        if (lines[m].startsWith("#")) {
                            break;
                        }
                        prefixSay.append(lines[m]);
                    }
                    lineNo = m - 1;
                    continue;
                }
                // Set on the first '#' line reached, so prefix gathering happens at most once.
                firstCmd = apiName;
                boolean isNot = false;
                // Tabs are stripped from a #say command name so that "#say\t" matches the case
                // below.
                if (apiName.contains("#say")) {
                    apiName = StringUtil.replaceAll(apiName, "\t", "");
                }
                switch (apiName) {
                    // These lines are ignored while the trigger runs.
                    case "#define":
                    case "#include":
                        continue;
                    // Following command lines are evaluated as conditions, and a false one skips
                    // ahead (see state 1 below).
                    case "#if":
                        state = 1;
                        continue;
                    // Following lines are conditions tried in turn, and the first true one jumps
                    // to the #act, #say or #if after them (see state 2 below).
                    case "#or":
                        state = 2;
                        continue;
                    // Stops the trigger, but first finds the next '#' line; if it is a #say,
                    // lineNo is set so that say still runs. isBreak stays set, so the loop ends at
                    // the first later line that reaches the isBreak check; #say, #elsesay, #if,
                    // #or, #call and goto lines continue past it. For example "break", "#say",
                    // "bye" still sends "bye\n".
                    case "break": {
                        isBreak = true;
                        boolean hasSay = false;
                        while (lineNo < len) {
                            line = lines[lineNo];
                            if (line.startsWith("#")) {
                                if (line.startsWith("#say")) {
                                    hasSay = true;
                                    lineNo--;
                                }
                                break;
                            }
                            lineNo++;
                        }
                        if (hasSay) {
                            continue;
                        }
                        break;
                    }
                    // With ifOk false (no branch ran), the following lines run as the else
                    // actions. With ifOk true, lines are skipped up to the next #if, #or or break
                    // line, and the loop then moves past that line with state already set, so a
                    // break found this way is stepped over rather than run.
                    case "#elseact":
                        state = 0;
                        if (ifOk) {
                            while (lineNo < len) {
                                line = lines[lineNo];
                                if (line.startsWith("#if")) {
                                    state = 1;
                                    isNot = false;
                                    break;
                                } else if (line.startsWith("#or")) {
                                    state = 2;
                                    isNot = false;
                                    break;
                                } else if (line.startsWith("break")) {
                                    state = 0;
                                    isNot = false;
                                    break;
                                }
                                lineNo++;
                            }
                        }
                        continue;
                    case "#say":
                        // No #or condition held, so the say text is skipped up to the next '#'
                        // line, which runs next (an #elsesay then sends its own text).
                        if (state == 2 && !ifOk) {
                            while (lineNo + 1 < len && !lines[lineNo + 1].startsWith("#")) {
                                lineNo++;
                            }
                            continue;
                        }
                        //继续按#elsesay的方式收集并发送say内容
                    case "#elsesay":
                        // With ifOk true, the #elsesay text is skipped to the next #if, #or or
                        // break, in the same way as #elseact; otherwise, and for every #say that
                        // gets here, the text is gathered and sent.
                        if (ifOk && "#elsesay".equals(apiName)) {
                            while (lineNo < len) {
                                line = lines[lineNo];
                                if (line.startsWith("#if")) {
                                    state = 1;
                                    isNot = false;
                                    break;
                                } else if (line.startsWith("#or")) {
                                    state = 2;
                                    isNot = false;
                                    break;
                                } else if (line.startsWith("break")) {
                                    state = 0;
                                    isNot = false;
                                    break;
                                }
                                lineNo++;
                            }
                            continue;
                        }
                        // Say text is any prefix text, then each following line right-trimmed with
                        // a newline, skipping ';' and '}' lines, up to the next '#' line. lineNo
                        // is left just before that line so it runs next. Say text that runs to the
                        // end of the trigger is consumed, and so is the rest of the trigger after
                        // an #elsesay with no '#' line after it.
                        StringBuilder sb = new StringBuilder();
                        if (prefixSay != null) {
                            sb.append(prefixSay);
                        }
                        for (int k = lineNo + 1; k < len; k++) {
                            line = lines[k];
                            // When a '#' line follows the #elsesay, line then holds it, so the
                            // check below sets lineNo to k - 1 and the #elsesay line itself runs
                            // next, replacing the m - 1 set here; only when none follows does this
                            // branch end the trigger.
                            if (line.startsWith("#elsesay")) {
                                boolean skipElseSay = false;
                                for (int m = k + 1; m < len; m++) {//找下一条#命令
                                    line = lines[m];
                                    if (line.startsWith("#")) {
                                        lineNo = m - 1;
                                        skipElseSay = true;
                                        break;
                                    }
                                }
                                if (!skipElseSay) {
                                    lineNo = len;
                                    break;
                                }
                            }
                            if (line.startsWith("#")) {
                                lineNo = k - 1;
                                break;
                            }
                            if (!line.startsWith(";") && !line.startsWith("}")) {
                                sb.append(StringUtils.trimRight(line));
                                sb.append("\n");
                            }
                            // Say text that runs to the last line leaves lineNo there, so the loop
                            // ends after the say.
                            if (k == len - 1) {
                                lineNo = k;
                            }
                        }
                        // Records that a say was sent, so the prefix text is not sent again on its
                        // own after the loop.
                        doneSayCmd = true;
                        try {
                            // Recorded before the call, so getInfo can report this line while the
                            // action runs.
                            curLineNo = startLineNo + lineNo + 1;
                            tEngine.invokeSysAPIAction("say", agent, this, sb.toString());
                        } catch (Exception e) {
                            String exceptionDes = ScriptException.getExceptionTypeDes(e);
                            // lineNo can be lines.length here (an #elsesay with no '#' line after
                            // it), so the log shows the last line instead of indexing past the
                            // end.
                            if (lineNo >= lines.length) {
                                SLog.scriptError(exceptionDes + " 在 " + tScript.fileName + "  行号: " + getCurrLineNo(lineNo) + "     内容:" + lines[lines.length - 1]);
                            } else {
                                SLog.scriptError(exceptionDes + " 在 " + tScript.fileName + "  行号: " + getCurrLineNo(lineNo) + "     内容:" + lines[lineNo]);
                            }
                        }
                        continue;
                    // In state 2 with no true condition, the branch is skipped to the next #if,
                    // #or, break or #elseact line, and the loop steps past that line with state
                    // set to match; if none follows, the trigger stops. Otherwise #act starts
                    // action mode and sets ifOk, so a later #elseact or #elsesay skips its branch.
                    case "#act":
                        if (state == 2 && !ifOk) {
                            int calcLine = lineNo;
                            state = 0;
                            boolean bContinue = false;
                            while (calcLine < len) {
                                line = lines[calcLine];
                                if (line.startsWith("#if")) {
                                    bContinue = true;
                                    state = 1;
                                    isNot = false;
                                    lineNo = calcLine;
                                    break;
                                } else if (line.startsWith("#or")) {
                                    bContinue = true;
                                    state = 2;
                                    isNot = false;
                                    lineNo = calcLine;
                                    break;
                                } else if (line.startsWith("break")) {
                                    bContinue = true;
                                    state = 0;
                                    isNot = false;
                                    lineNo = calcLine;
                                    break;
                                } else if (line.startsWith("#elseact")) {
                                    bContinue = true;
                                    state = 0;
                                    isNot = false;
                                    lineNo = calcLine;
                                    break;
                                }
                                calcLine++;
                            }
                            if (!bContinue) {
                                isBreak = true;
                            }
                        } else {
                            state = 0;
                            ifOk = true;
                        }
                        if (isBreak) {
                            break;
                        }
                        continue;
                    // The argument has the form "[scripts/a]@main(1,2)" (see doCall); a failure is
                    // logged and the trigger goes on with the next line.
                    case "#call":
                        try {
                            doCall(agent, arg);
                        } catch (Exception e) {
                            String exceptionDes = ScriptException.getExceptionTypeDes(e);
                            if (lineNo >= lines.length) {
                                SLog.scriptError(exceptionDes + " 在 " + tScript.fileName + "  行号: " + getCurrLineNo(lineNo) + "     内容:" + lines[lines.length - 1]);
                            } else {
                                SLog.scriptError(exceptionDes + " 在 " + tScript.fileName + "  行号: " + getCurrLineNo(lineNo) + "     内容:" + lines[lineNo]);
                            }
                        }
                        continue;
                    // "goto @name" runs another trigger of the same script to completion, nested
                    // on the stack, and this trigger then continues with the next line.
                    case "goto":
                        try {
                            doGoto(agent, arg);
                        } catch (Exception e) {
                            String exceptionDes = ScriptException.getExceptionTypeDes(e);
                            if (lineNo >= lines.length) {
                                SLog.scriptError(exceptionDes + " 在 " + tScript.fileName + "  行号: " + getCurrLineNo(lineNo) + "     内容:" + lines[lines.length - 1]);
                            } else {
                                SLog.scriptError(exceptionDes + " 在 " + tScript.fileName + "  行号: " + getCurrLineNo(lineNo) + "     内容:" + lines[lineNo]);
                            }
                        }
                        continue;
                    default:
                        if (tEngine.hasSysAPI(apiName) == false) {//如果命令不存在
                            //判断是不是去掉首空格后的值，重新分析脚本
                            String ts = line.trim();
                            // The trimmed line is written back into lines and reparsed at the same
                            // index, so later runs see the trimmed text directly.
                            if (ts.length() != line.length()) {
                                lines[lineNo] = ts;
                                lineNo--;
                                continue;
                            }
                            //p1.buff....
                            int pointIndex = apiName.indexOf(".");
                            boolean findAPI = false;
                            // In the "p1.buff" form, the part before the first '.' names another
                            // agent. It is resolved once per run through otherTAgentCache, and
                            // containsKey means a null result is cached too. The command then runs
                            // against that agent; every state restores the original agent
                            // afterwards.
                            if (pointIndex > 0) {
                                String name = apiName.substring(0, pointIndex);
                                TAgent otherAgent = null;
                                if (otherTAgentCache.containsKey(name)) {
                                    otherAgent = otherTAgentCache.get(name);
                                } else {
                                    otherAgent = agent.getOtherAgent(name);
                                    otherTAgentCache.put(name, otherAgent);
                                }
                                // For example "p1.buff" gives name "p1" and command "buff"; only
                                // when "buff" is a known API does the line run against p1's agent.
                                String apiName2 = apiName.substring(pointIndex + 1);
                                //尝试把apiName分解为<$p2>.<命令>的形式
                                if (tEngine.hasSysAPI(apiName2)) {
                                    apiName = apiName2;
                                    agent = otherAgent;
                                    findAPI = true;
                                }
                            }
                            if (!findAPI) {
                                // Lines that are not commands are dropped silently: those starting
                                // with a full-width space, or whose trimmed name is exactly "<>",
                                // "<", one backslash or two backslashes. Anything else is reported
                                // through the engine's exception handler and logged, and the run
                                // goes on.
                                String apiNameTemp = apiName.trim();
                                if (apiName.startsWith("　") || apiNameTemp.contentEquals("<>") || apiNameTemp.contentEquals("\\\\") || apiNameTemp.contentEquals("\\") || apiNameTemp.contentEquals("<")) {
                                    continue;
                                }
                                String msg = "命令未实现：" + apiName + getTrace(lineNo) + " 内容:" + lines[lineNo];
                                tEngine.exceptionHandler.handleTException(this, msg);
                                SLog.scriptError(msg);
                                continue;
                            }
                        }
                        switch (state) {
                            // Runs the line as an action; a forceBreak set by that action ends the
                            // trigger after this line.
                            case 0: {
                                try {
                                    curLineNo = startLineNo + lineNo + 1;
                                    tEngine.invokeSysAPIAction(apiName, agent, this, arg);
                                } catch (Exception e) {
                                    SLog.printException(e, 1);
                                    String exceptionDes = ScriptException.getExceptionTypeDes(e);
                                    if (lineNo >= lines.length) {
                                        SLog.scriptError(exceptionDes + " 在 " + tScript.fileName + "  行号: " + getCurrLineNo(lineNo) + "     内容:" + lines[lines.length - 1]);
                                    } else {
                                        SLog.scriptError(exceptionDes + " 在 " + tScript.fileName + "  行号: " + getCurrLineNo(lineNo) + "     内容:" + lines[lineNo]);
                                    }
                                }
                                agent = oldAgent;
                                if (forceBreak) {
                                    forceBreak = false;
                                    isBreak = true;
                                }
                                break;
                            }
                            case 1: {
                                try {
                                    // Inside an #if block, the currrtargetname command is checked
                                    // through the API named "currrtargetnamecheck".
                                    if (apiName.equals("currrtargetname")) {
                                        apiName = apiName + "check";
                                    }
                                    ifOk = tEngine.invokeSysAPICond(apiName, agent, this, arg);
                                } catch (Exception e) {
                                    // A condition that throws counts as true, so its branch runs
                                    // after the error is logged.
                                    ifOk = true;
                                    String exceptionDes = ScriptException.getExceptionTypeDes(e);
                                    if (lineNo >= lines.length) {
                                        SLog.scriptError(exceptionDes + " 在 " + tScript.fileName + "  行号: " + getCurrLineNo(lineNo) + "     内容:" + lines[lines.length - 1]);
                                    } else {
                                        SLog.scriptError(exceptionDes + " 在 " + tScript.fileName + "  行号: " + getCurrLineNo(lineNo) + "     内容:" + lines[lineNo]);
                                    }
                                }
                                agent = oldAgent;
                                if (isNot) {
                                    ifOk = !ifOk;
                                }
                                // A false #if condition skips ahead to the next #if, #or, #elseact
                                // or #elsesay line without stopping at break lines. For #if, #or
                                // and #elseact the loop steps past the found line with state
                                // already set, so #elseact opens the else actions. An #elsesay is
                                // backed up to so that it runs and, with ifOk false, sends its
                                // text. If none is found the trigger ends.
                                if (!ifOk) {
                                    while (lineNo < len) {
                                        line = lines[lineNo];
                                        if (line.startsWith("#if")) {
                                            state = 1;
                                            isNot = false;
                                            break;
                                        } else if (line.startsWith("#or")) {
                                            state = 2;
                                            isNot = false;
                                            break;
                                        } else if (line.startsWith("#elseact")) {
                                            state = 0;
                                            isNot = false;
                                            break;
                                        } else if (line.startsWith("#elsesay")) {
                                            lineNo--;
                                            state = 0;
                                            isNot = false;
                                            break;
                                        }
                                        lineNo++;
                                    }
                                }
                                break;
                            }
                            case 2: {
                                try {
                                    ifOk = tEngine.invokeSysAPICond(apiName, agent, this, arg);
                                } catch (Exception e) {
                                    ifOk = true;
                                    String exceptionDes = ScriptException.getExceptionTypeDes(e);
                                    if (lineNo >= lines.length) {
                                        SLog.scriptError(exceptionDes + " 在 " + tScript.fileName + "  行号: " + getCurrLineNo(lineNo) + "     内容:" + lines[lines.length - 1]);
                                    } else {
                                        SLog.scriptError(exceptionDes + " 在 " + tScript.fileName + "  行号: " + getCurrLineNo(lineNo) + "     内容:" + lines[lineNo]);
                                    }
                                }
                                agent = oldAgent;
                                if (isNot) {
                                    ifOk = !ifOk;
                                }
                                // A true #or jumps forward: to an #act (stepped past, state 0,
                                // ifOk stays true), to a #say (backed up to so it runs and, with
                                // ifOk true, sends its text), or to an #if (state 1). A false one
                                // leaves the loop on the next line, so the following #or is tried
                                // and overwrites ifOk; if all fail, ifOk is false when the #act or
                                // #say is reached and that branch is skipped.
                                if (ifOk) {
                                    while (lineNo < len) {
                                        line = lines[lineNo];
                                        if (line.startsWith("#act")) {
                                            state = 0;
                                            isNot = false;
                                            break;
                                        } else if (line.startsWith("#say")) {
                                            lineNo--;
                                            isNot = false;
                                            break;
                                        } else if (line.startsWith("#if")) {
                                            state = 1;
                                            isNot = false;
                                            break;
                                        }
                                        lineNo++;
                                    }
                                }
                                break;
                            }
                        }
                }
                // Reached by action and condition lines, by #act and by a break with no #say after
                // it; lines that continue above skip this check.
                if (isBreak) {
                    break;
                }
            } catch (Exception e) {
                // An exception from any single line is logged with its file line, and the loop
                // continues with the next line.
                String exceptionDes = ScriptException.getExceptionTypeDes(e);
                if (lineNo >= lines.length) {
                    SLog.scriptError(exceptionDes + " 在 " + tScript.fileName + "  行号: " + getCurrLineNo(lineNo) + "     内容:" + lines[lines.length - 1]);
                } else {
                    SLog.scriptError(exceptionDes + " 在 " + tScript.fileName + "  行号: " + getCurrLineNo(lineNo) + "     内容:" + lines[lineNo]);
                }
            }
        }
        //没有执行过#say时，发送预先保存的say内容
        if (!doneSayCmd && prefixSay != null) {
            try {
                curLineNo = startLineNo + lineNo + 1;
                tEngine.invokeSysAPIAction("say", agent, this, prefixSay.toString());
            } catch (Exception e1) {
                String exceptionDes = ScriptException.getExceptionTypeDes(e1);
                // When the loop runs out, lineNo ends at lines.length, so the last line is logged
                // instead.
                if (lineNo >= lines.length) {
                    SLog.scriptError(exceptionDes + " 在 " + tScript.fileName + "  行号: " + getCurrLineNo(lineNo) + "     内容:" + lines[lines.length - 1]);
                } else {
                    SLog.scriptError(exceptionDes + " 在 " + tScript.fileName + "  行号: " + getCurrLineNo(lineNo) + "     内容:" + lines[lineNo]);
                }
            }
        }
    }

    private void doGoto(TAgent agent, String arg) throws Exception {
        int gotoIndex = arg.indexOf("@");
        if (gotoIndex < 0) {
            throw new TException("goto语法错误，缺少@");
        }
        String triggerName = arg.substring(gotoIndex + 1);
        triggerName = TUtils.handleValue2(agent, triggerName);
        TTrigger trigger = tScript.triggers.get(triggerName);
        if (trigger == null) {
            throw new TException("未找到触发器：@" + triggerName);
        }
        trigger.execute(agent);
    }

    public String[] getLines() {
        return lines;
    }

    private void doCall(TAgent agent, String arg) throws Exception {
        int beginIndex = 0, endIndex = 0, triggerIndex = 0;
        for (int i = 0; i < arg.length(); i++) {
            if (arg.charAt(i) == '[') {
                beginIndex = i;
            } else if (arg.charAt(i) == ']') {
                endIndex = i;
            } else if (arg.charAt(i) == '@') {
                triggerIndex = i;
                break;
            }
        }
        // ']' must come after '['; otherwise, including when neither is present, the call fails as
        // a syntax error.
        if (endIndex > beginIndex) {
            String scriptName = arg.substring(beginIndex + 1, endIndex);
            String triggerName = arg.substring(triggerIndex + 1);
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
            // A leading '/' is added unless the name already starts with a forward or back slash,
            // so the path joins cleanly onto "./questdiary".
            if (!scriptName.startsWith("/") && !scriptName.startsWith("\\")) {
                scriptName = "/" + scriptName;
            }
            tScript.tEngine.call(agent, "./questdiary" + scriptName, triggerName);
        } else {
            throw new TException("#call语法错误");
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    //当前执行到的脚本行号
    int curLineNo = 0;
    //按名称缓存的其他执行对象
    HashMap<String, TAgent> otherTAgentCache = new HashMap<>();

    /**
     * Builds a short description from the file name, the trigger name and curLineNo, the line
     * recorded before the latest say or action call.
     */
    public String getInfo() {
        return " txt name : " + tScript.fileName + " Trigger :" + getName() + ",n:" + curLineNo + ",";
    }
}
