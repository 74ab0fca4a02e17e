/*
 * Helpers for a script engine: reading script files, building API dispatch classes, expanding
 * placeholders in text, and reading and writing variables chosen by the first character of their
 * name. loadText turns a file into normalized lowercase lines. generateAPIHandlerClass uses
 * reflection and Javassist to make a subclass whose generated methods route an API name to an
 * annotated method by the name's hash code. The handleValue variants scan text for <...> tags, %
 * codes and variable names, and resolve them through getVar, TAgent and the TEngine singleton. The
 * setVar and getVar family send each name to an engine-wide store or to a per-agent store.
 */
package com.privotec;

import com.xy.util.CodepageDetector;
import com.xy.util.StringUtil;

import gnu.trove.map.hash.TObjectIntHashMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;

import org.apache.log4j.Logger;

public class TUtils {
    public static final Logger log = Logger.getLogger(TUtils.class);
    /**
     * One detector instance is shared by every loadText call, and it picks the character encoding
     * again for each file.
     */
    public static CodepageDetector detector = new CodepageDetector();
    public static int RecurrrNum = 2;

    /**
     * Returns one array entry per physical line, with no joining of lines that end in a backslash.
     * Returns null rather than an empty array when opening, decoding or reading fails, after
     * logging the error.
     */
    public static String[] loadText(File file) {
        BufferedReader br = null;
        InputStreamReader inputStreamReader = null;
        String str = "";
        List<String> list = new ArrayList<>();
        // Maps each processed line to itself, so identical lines in the result point to one shared
        // String instance instead of many equal copies.
        HashMap<String, String> cacheStr = new HashMap<String, String>();
        FileInputStream fis = null;
        try {
            // The detected encoding is used twice: to decode the stream, and to re-encode the
            // first line for the BOM check below.
            String encoding = detector.detector(file);
            fis = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(fis, encoding);
            br = new BufferedReader(inputStreamReader);

            // Cleared after a line that ends in a backslash, so the continuation line that follows
            // keeps its leading and trailing whitespace.
            boolean nextLineTrim = true;
            int lineNo = 0;
            while ((str = br.readLine()) != null) {
                lineNo++;
                // Only the first line can start with a byte-order mark, so only it is re-encoded
                // and checked.
                if (lineNo == 1) {
                    // 去掉 UTF-8 BOM
                    byte[] buf = str.getBytes(encoding);
                    // Needs at least three bytes before the first three can be compared.
                    if (buf.length >= 3) {
                        if (buf[0] == -17 && buf[1] == -69
                                && buf[2] == -65) {
                            // Decodes the bytes that follow the three removed ones, using the same
                            // encoding.
                            str = new String(buf, 3, buf.length - 3, encoding);
                        }
                    }
                }
                // Lowercasing comes before comment removal and caching, so "Goto" and "goto"
                // become the same cached line.
                str = str.toLowerCase();
                // A line is trimmed only if it does not itself end in a backslash and the previous
                // line did not. For example "  set a \" and the line after it both keep their
                // whitespace.
                if (nextLineTrim && !str.endsWith("\\")) {
                    str = str.trim();
                }
                // 去掉行末的注释
                int index = str.indexOf(";");
                // index > 0 keeps a line that starts with ';'. Lines ending in a backslash, or a
                // backslash plus one or two spaces, are never cut. Example: "goto 5 ;jump" was
                // trimmed first, so it becomes "goto 5 " and keeps the trailing space.
                if (index > 0 && !str.endsWith("\\") && !str.endsWith("\\ ") && !str.endsWith("\\  ")) {
                    str = str.substring(0, index);
                }

                // The lookup key is the fully processed line, so lines that differed only in case,
                // outer whitespace or trailing comment share one entry.
                String val = cacheStr.get(str);
                if (val != null) {
                    list.add(val);
                } else {
                    cacheStr.put(str, str);
                    list.add(str);
                }

                // The flag for the next line is taken from this line after processing. Because a
                // backslash-ending line is never cut, the backslash is still there to be seen.
                nextLineTrim = true;
                if (str.endsWith("\\")) {
                    nextLineTrim = false;
                }
            }

            String[] strs = new String[list.size()];
            list.toArray(strs);
            return strs;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            log.error("[FileNotFoundException]" + e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            log.error("[UnsupportedEncodingException]" + e);
        } catch (Exception e) {
            e.printStackTrace();
            log.error("[Exception]" + e);
        } finally {
            // The reader is closed before the file stream. A failure while closing is logged and
            // does not replace the returned array.
            try {
                if (br != null) {
                    br.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                log.error("[IOException]" + e);
            }
        }
        // Reached only after one of the catch blocks above has run.
        return null;
    }

    /**
     * Finds methods on clazz that carry an annotation with an apiType() member. It sorts them into
     * condition methods (primitive boolean return) and action methods, generates clazz's name plus
     * "$Proxy" as a subclass implementing TSysAPIHandler, and adds every dispatched key to
     * opcodes. Throws IllegalStateException for a wrong signature, and IllegalArgumentException if
     * a method uses a reserved dispatcher name.
     */
    @SuppressWarnings("unchecked")
	public static Class generateAPIHandlerClass(Class clazz, ArrayList<String> opcodes) throws Exception {
        // TreeMap keeps keys sorted, so opcodes receives the condition keys in sorted order first,
        // then the action keys in sorted order. An enum name and its alias are separate keys that
        // point to the same method name.
        Map<String, String> condMethods = new TreeMap<String, String>();
        Map<String, String> actionMethods = new TreeMap<String, String>();

        // Holds the hash of each key's lowercase form. Those hashes become the generated case
        // labels, while the generated code hashes the incoming name unchanged, so a name matches
        // only when its hash equals that of the lowercase key.
        TObjectIntHashMap<String> str2HashCode = new TObjectIntHashMap<String>();

        // getDeclaredMethods sees only methods declared on clazz itself, not inherited ones.
        Method[] methods = clazz.getDeclaredMethods();
        for (Method method : methods) {
            Annotation[] annos = method.getAnnotations();

            String apiName = null;
            String aliasName = null;
            // The first annotation that has an apiType member wins. The break below leaves the
            // member loop, and the apiName check then leaves the annotation loop.
            for (int i = 0; i < annos.length; i++) {
                Method[] ms = annos[i].annotationType().getMethods();
                for (int k = 0; k < ms.length; k++) {
                    if (!ms[k].getName().equals("apiType")) {
                        continue;
                    }
                    // The annotation member returns an enum constant, and its name() becomes the
                    // primary dispatch key.
                    Enum obj = (Enum) ms[k].invoke(annos[i]);
                    apiName = obj.name();

                    // The constant must implement APITypeInterface, or the ClassCastException
                    // escapes this method. A null alias registers only the enum name.
                    APITypeInterface ati = (APITypeInterface) obj;
                    aliasName = ati.getAlias();
                    break;
                }

                if (apiName != null) {
                    break;
                }
            }

            // Methods without such an annotation are ignored and never dispatched.
            if (apiName == null) {
                continue;
            }

            Class[] parameterTypes = method.getParameterTypes();
            Class[] exceptionTypes = method.getExceptionTypes();

            // The required signature is exactly (TAgent, TTrigger, String). Any mismatch stops the
            // whole generation, not just this method.
            if (parameterTypes.length != 3) {
                throw new IllegalStateException(clazz.getName() + " Method " + method.getName() + " Parameter Error");
            }

            if ((parameterTypes[0] != TAgent.class) || (parameterTypes[1] != TTrigger.class) || (parameterTypes[2] != String.class)) {
                throw new IllegalStateException(clazz.getName() + " Method " + method.getName() + " Parameter Error");
            }

            // Only the first declared exception must be TException. More declared exceptions after
            // it are accepted.
            if (exceptionTypes.length == 0) {
                throw new IllegalStateException(clazz.getName() + " Method " + method.getName() + " must throws TException");
            }

            if (exceptionTypes[0] != TException.class) {
                throw new IllegalStateException(clazz.getName() + " Method " + method.getName() + " must throws TException");
            }

            // The check compares the type name to "boolean", so only the primitive type counts as
            // a condition. A Boolean wrapper or void return makes the method an action.
            if (method.getReturnType().getName().equals("boolean")) {
                condMethods.put(apiName, method.getName());
                if (aliasName != null) {
                    condMethods.put(aliasName, method.getName());
                }
            } else {
                actionMethods.put(apiName, method.getName());
                if (aliasName != null) {
                    actionMethods.put(aliasName, method.getName());
                }
            }

            // Records a hash for the enum name and for the alias separately, so each gets its own
            // case label that calls the same method.
            str2HashCode.put(apiName.toLowerCase(), apiName.toLowerCase().hashCode());
            if (aliasName != null) {
                str2HashCode.put(aliasName.toLowerCase(), aliasName.toLowerCase().hashCode());
            }
        }

        // With nothing annotated, no proxy is built and the original class is returned, so callers
        // cannot assume the result implements TSysAPIHandler.
        if ((condMethods.size() <= 0) && (actionMethods.size() <= 0)) {
            return clazz;
        }

        // The default pool must be able to find clazz's class file by its name for pool.get to
        // succeed.
        ClassPool pool = ClassPool.getDefault();
        CtClass old = pool.get(clazz.getName());
        // The generated class extends the original, so the generated bodies can call the annotated
        // methods by bare name.
        CtClass ct = pool.makeClass(old.getName() + "$Proxy", old);

        CtClass superCt = pool.get(TSysAPIHandler.class.getName());
        ct.addInterface(superCt);

        if (condMethods.size() > 0) {
            StringBuilder sb = new StringBuilder();

            // In the generated Javassist source, $1 is the first parameter, the API name. The
            // generated method returns the condition method's boolean directly.
            sb.append("public boolean _callApiCond(java.lang.String name, com.privotec.TAgent agent, com.privotec.TTrigger trigger, java.lang.String arg) throws Exception{");
            sb.append("int hc = $1.hashCode();");
            sb.append("switch (hc) {");
            Iterator<Map.Entry<String, String>> ite = condMethods.entrySet().iterator();
            while (ite.hasNext()) {
                Map.Entry<String, String> entry = ite.next();
                // _callApiCond is the name of the generated dispatcher itself, so a handler method
                // with that name is rejected.
                if (entry.getValue().equals("_callApiCond")) {
                    throw new IllegalArgumentException(old.getName() + " can't contains function name=_callApiCond");
                }
                // For a key "foo" mapped to a method bar, this emits "case 101574:return
                // bar(agent, trigger, arg);", where 101574 is "foo".hashCode() (102*31*31 + 111*31
                // + 111).
                sb.append("case ").append(str2HashCode.get(entry.getKey().toLowerCase())).append(":");
                sb.append("return ");
                sb.append(entry.getValue()).append("(agent, trigger, arg);");

                // Every key is recorded, aliases included, so opcodes may hold two names for one
                // method.
                opcodes.add(entry.getKey());
            }
            sb.append("}");
            // A name that matches no case leaves the switch and reaches this throw, because every
            // case returns.
            sb.append("throw new Exception(\"未支持系统条件API：\" + $1);");
            sb.append("}");

            CtMethod method = CtMethod.make(sb.toString(), ct);
            ct.addMethod(method);
        }

        if (actionMethods.size() > 0) {
            StringBuilder sb = new StringBuilder();

            sb.append("public void _callApiAction(java.lang.String name, com.privotec.TAgent agent, com.privotec.TTrigger trigger, java.lang.String arg) throws Exception{");
            sb.append("int hc = $1.hashCode();");
            sb.append("switch (hc) {");

            Iterator<Map.Entry<String, String>> ite = actionMethods.entrySet().iterator();
            while (ite.hasNext()) {
                Map.Entry<String, String> entry = ite.next();

                // _callApiAction is reserved for the generated action dispatcher in the same way.
                if (entry.getValue().equals("_callApiAction")) {
                    throw new IllegalArgumentException(old.getName() + " can't contains function name=_callApiAction");
                }
                // Action cases call the method and break, discarding any return value.
                sb.append("case ").append(str2HashCode.get(entry.getKey().toLowerCase())).append(":");
                sb.append(entry.getValue()).append("(agent, trigger, arg);");
                sb.append("break;");

                opcodes.add(entry.getKey());
            }

            // Here the unmatched name is caught by a default label inside the switch instead of
            // code after it.
            sb.append("default:");
            sb.append("throw new Exception(\"未支持系统事件API：\" + $1);");
            // Closes both the switch and the generated method.
            sb.append("}}");

            CtMethod method = CtMethod.make(sb.toString(), ct);
            ct.addMethod(method);
        }

        // Defines the generated class with clazz as its neighbor, so it shares clazz's class
        // loader and package.
        return ct.toClass(clazz);
    }

    public static String[] splitArg(String arg) {
    	// Splits on the space character; the handling of repeated or outer spaces is up to
    	// StringUtil.splitString.
    	return StringUtil.splitString(arg, ' ');
    }

    /**
     * Expands one script value into text. A value that starts with a variable-prefix letter is
     * returned as that single variable's value. Anything else is scanned for <...> tags, % codes
     * and $-prefixed variables. count gives how many extra passes may re-expand the output.
     */
    public static String handleValue(TAgent agent, String value, int count)
            throws TException {
        // Only the empty string is returned unchanged; for any other value charAt(0) is safe.
        if (value.equals("")) {
            return "";
        } else {
            char head = value.charAt(0);
            // Only the first character decides this path, so any value starting with one of these
            // letters is passed whole to getVarInt as a variable name. For example "p12" becomes
            // the decimal form of p12's value.
            switch (head) {
                case 'd':// 全局变量
                case 'i':// 全局变量
                case 'g':// 全局变量
                case 'n':// 全局变量

                case 'm':
                case 'p':
                case 'u':
                    return Long.toString(getVarInt(agent, value));

                // getVarString returns the text itself for forms it does not treat as variables.
                // For example "text" has a non-digit second character, so it comes back as "text".
                case 's':
                case 'a':
                case 't':
                    return getVarString(agent, value);
                case '%':// 系统变量
                default:
                    break;
            }
        }

        StringBuilder sb = new StringBuilder();
        // Holds the position of the open '<', or -1 outside a tag. While a tag is open, plain
        // characters are not copied; the tag is resolved at its '>'.
        int index = -1;
        for (int k = 0; k < value.length(); k++) {
            char c = value.charAt(k);
            switch (c) {
                // A second '<' before any '>' copies the earlier unfinished opening literally.
                // Example: "a<b<$x>" gives "a<b" followed by system variable x.
                case '<':
                    if (index >= 0) {
                        sb.append(value.substring(index, k));
                    }
                    index = k;
                    break;
                case '>':
                    if (index >= 0) {
                        // index is reused below as the ')' position inside the token and reset to
                        // -1 after the tag is handled.
                        String token = value.substring(index + 1, k);
                        // An empty "<>" leaves index set to its '<', so the following characters
                        // are not copied during the scan and the tail is appended literally at the
                        // end. Example: "<>ab" stays "<>ab".
                        if (token == null || token.equals("")) {
                            break;
                        }
                        // The key is the text between "$str(" and the first ')' and is resolved by
                        // getVar. Example: "<$str(s1)>" gives the value of s1. A null value adds
                        // nothing.
                        if (token.startsWith("$str(")) {
                            index = token.indexOf(')');
                            if (index < 0) {
                                index = token.indexOf('>');
                            }

                            String key = token.substring(5, index);
                            String v = getVar(agent, key);
                            if (v != null) {
                                sb.append(v);
                            }
                        } else if (token.startsWith("$global(")) {
                            index = token.indexOf(')');
                            String key = token.substring(8, index);
                            String v = getVar(agent, key);
                            v = TEngine.getInstance().getGlobalVar(v);
                            sb.append(v == null ? "" : v);
                        } else if (token.startsWith("$human(")) {
                            index = token.indexOf(')');
                            String key = token.substring(7, index);
                            String v = getVar(agent, key);
                            String val = agent.getHumanVar(v);

                            if (v != null) {
                                sb.append(val);
                            }
                        } else if (token.startsWith("$guild(")) {
                            index = token.indexOf(')');
                            String key = token.substring(7, index);
                            String v = getVar(agent, key);
                            String val = agent.getGuildVar(v);
                            if (v != null) {
                                sb.append(val);
                            }
                        } else if (token.charAt(0) == '$') {
                            String v = agent.getSystemVar(token.substring(1));
                            if (v != null) {
                                sb.append(v);
                            }
                        } else if (token.startsWith("itemshow")) {
			    if(agent == null) {
				sb.append("<").append(token).append(">");
			    } else {
				String v = agent.getSystemVar(token);
				sb.append("<").append(token).append(":").append(v == null ? "" : v).append(">");
			    }
                        } else if (token.startsWith("playmodel") && !token.contains("modeldata")) {
                            String v = agent.getSystemVar(token);
                            sb.append("<").append(token).append(v == null ? "" : v).append(">");
                        } else {
                            sb.append('<').append(token).append('>');
                        }
                        index = -1;

                        // k + 2 > length holds only when this '>' is the last character. In that
                        // case count becomes 0 and no re-expansion pass follows. Example: length
                        // 10, '>' at 9, 11 > 10.
                        if (k + 2 > value.length()) {
                            count = 0;
                        }
                    } else {
                        // A '>' outside any tag is plain text.
                        sb.append('>');
                    }
                    break;
                // %x, %y, %s and %m append a system variable and skip the code letter, even while
                // a tag is open. Any other '%' is copied only outside a tag, and its next
                // character is handled on the next step.
                case '%':
                    // A '%' at the very end has no code letter and is copied as is.
                    if (k + 1 < value.length()) {
                        char c1 = value.charAt(k + 1);
                        switch (c1) {
                            case 'x': { // 地图X坐标
                                String v = agent.getSystemVar("x");
                                sb.append(v);
                                k++;
                                break;
                            }
                            case 'y': { // 地图Y坐标
                                String v = agent.getSystemVar("y");
                                sb.append(v);
                                k++;
                                break;
                            }
                            case 's': // 玩家姓名
                            {
                                String v = agent.getSystemVar("username");
                                sb.append(v);
                                k++;
                                break;
                            }
                            case 'm': // 地图名
                            {
                                String v = agent.getSystemVar("maptitle");
                                sb.append(v);
                                k++;
                                break;
                            }

                            // %d takes up both characters and outputs nothing.
                            case 'd':
                                k++;
                                break;
                            default:
                                if (index == -1) {
                                    sb.append(c);
                                }
                                break;
                        }
                    } else {
                        sb.append(c);
                    }
                    break;
                // Outside a tag, a prefix letter that follows '$' and comes before a digit hands
                // everything from that letter onward to a recursive call with count 0, then
                // returns at once. Example: "$p5" gives "$" followed by the value of p5.
                case 'a':
                case 'u':
                case 'p':
                case 'm':
                case 's':
                case 't':
                case 'i':
                case 'n':
                case 'g':
                case 'd':
                    if (index < 0) {
                        if (k + 1 < value.length()) {
                            char c1 = value.charAt(k + 1);
                            if (k != 0) {
                                char c2 = value.charAt(k - 1);
                                if (c2 == '$' && isNumber(c1)) {
                                    String token = value.substring(k);
                                    token = handleValue(agent, token, 0);
                                    sb.append(token);
                                    return sb.toString();
                                }

                            } else {
                                if (isNumber(c1)) {
                                    String token = value.substring(k);
                                    token = handleValue(agent, token, 0);
                                    sb.append(token);
                                    return sb.toString();
                                }
                            }
                        }
                        // A prefix letter that does not start a variable reference is copied as
                        // plain text.
                        sb.append(c);
                    }
                    break;
                // Other characters are copied only when no tag is open.
                default:
                    if (index == -1) {
                        sb.append(c);
                    }
                    break;
            }
        }

        if (index >= 0) {
            sb.append(value.substring(index));
        } // 容错
        // Each remaining count runs another full pass over the output, so values that themselves
        // contain tags get expanded. With count 2 there can be up to three passes.
        if (count > 0) {
            count--;
            return handleValue(agent, sb.toString(), count);
        } else {
            return sb.toString();
        }
    }

    /**
     * A single pass of tag and % expansion with no check on the first character, no $-variable
     * detection and no recursion. The tag rules differ from handleValue in small ways, such as the
     * playmodel format and null handling.
     */
    public static String handleValue2(TAgent agent, String value)
            throws TException {

        StringBuilder sb = new StringBuilder();
        int index = -1;
        for (int k = 0; k < value.length(); k++) {
            char c = value.charAt(k);
            switch (c) {
                // Known % codes append their system value and skip the code letter. An unknown
                // code appends the '%' itself, even while a tag is open.
                case '%':
                    if (k + 1 < value.length()) {
                        char c1 = value.charAt(k + 1);
                        switch (c1) {
                            case 'x': { // 地图X坐标
                                String v = agent.getSystemVar("x");
                                sb.append(v);
                                k++;
                                break;
                            }
                            case 'y': { // 地图Y坐标
                                String v = agent.getSystemVar("y");
                                sb.append(v);
                                k++;
                                break;
                            }
                            case 's': // 玩家姓名
                            {
                                String v = agent.getSystemVar("username");
                                sb.append(v);
                                k++;
                                break;
                            }
                            case 'm': // 地图名
                            {
                                String v = agent.getSystemVar("maptitle");
                                sb.append(v);
                                k++;
                                break;
                            }
                            case 'd':
                                k++;
                                break;
                            default:
                                sb.append(c);
                                break;
                        }
                    } else {
                        sb.append(c);
                    }
                    break;
                // A new '<' copies any earlier unfinished tag opening as plain text before
                // starting over.
                case '<':
                    if (index >= 0) {
                        sb.append(value.substring(index, k));
                    }
                    index = k;
                    break;
                case '>':
                    if (index >= 0) {
                        String token = value.substring(index + 1, k);
                        // Empty tags output nothing, and index is still reset below, so "<>ab"
                        // becomes "ab" here, unlike in handleValue.
                        if (token.length() > 0) {
                            if (token.startsWith("$str(")) {
                                index = token.indexOf(')');
                                if (index < 0) {
                                    index = token.indexOf('>');
                                }

                                String key = token.substring(5, index);
                                String v = getVar(agent, key);
                                if (v != null) {
                                    sb.append(v);
                                }
                            } else if (token.startsWith("$global(")) {
                                index = token.indexOf(')');
                                String key = token.substring(8, index);
                                String v = getVar(agent, key);
                                v = TEngine.getInstance().getGlobalVar(v);
                                sb.append(v == null ? "" : v);
                            } else if (token.startsWith("$human(")) {
                                index = token.indexOf(')');
                                String key = token.substring(7, index);
                                // Unlike handleValue, the human and guild results are appended
                                // with no null check on the resolved name.
                                String v = getVar(agent, key);
                                v = agent.getHumanVar(v);
                                sb.append(v);
                            } else if (token.startsWith("$guild(")) {
                                index = token.indexOf(')');
                                String key = token.substring(7, index);
                                String v = getVar(agent, key);
                                v = agent.getGuildVar(v);
                                sb.append(v);
                            } else if (token.charAt(0) == '$') {
                                // A null system value becomes "" instead of being skipped.
                                String v = agent.getSystemVar(token.substring(1));
                                sb.append(v == null ? "" : v);
                            } else if (token.startsWith("%m") || token.startsWith("%x") || token.startsWith("%y")) {
                                // 地图名、坐标占位符不输出
                            } else if (token.startsWith("itemshow")) {
                                // Here itemshow uses the agent without checking it for null.
                                String v = agent.getSystemVar(token);
                                sb.append("<").append(token).append(":").append(v == null ? "" : v).append(">");
                            } else if (token.startsWith("playmodel")) {
                                String v = agent.getSystemVar(token);
                                sb.append("<").append(token).append(":").append(v == null ? "" : v).append(">");
                            } else {
                                sb.append('<').append(token).append('>');
                            }
                        }
                        // Closing any tag, empty or not, returns to plain-text copying.
                        index = -1;
                    } else {
                        sb.append('>');
                    }
                    break;
                default:
                    if (index == -1) {
                        sb.append(c);
                    }
                    break;
            }
        }

        // A '<' that never closed is copied literally from its position to the end.
        if (index >= 0) {
            sb.append(value.substring(index));
        }
        return sb.toString();
    }

    // 修改掉落
    public static String dropItemMessage(String message, String name,
                                         String itemName, int x, int y, String mapName) {
        // After a recognized % code writes its value, isok stays true and suppresses the code
        // letter and all following characters up to the next delimiter, which is copied. Example:
        // "(%x,%y)" with x=10, y=20 gives "(10,20)". "%xabc," gives "10,".
        boolean isok = false;
        StringBuilder ss = new StringBuilder();
        for (int k = 0; k < message.length(); k++) {
            char c = message.charAt(k);
            switch (c) {
                case '%':
                    // A '%' at the end, or one followed by an unknown letter, is copied as plain
                    // text while isok is false.
                    if (k + 1 < message.length()) {
                        char c1 = message.charAt(k + 1);
                        switch (c1) {
                            case 'x': // 地图X坐标
                            case 'X': { // 地图X坐标
                                ss.append(x);
                                isok = true;
                                break;
                            }
                            case 'y': // 地图Y坐标
                            case 'Y': { // 地图Y坐标
                                ss.append(y);
                                isok = true;
                                break;
                            }
                            case 'n':
                            case 'N': {// 怪物名
                                // Trailing digits are removed from the monster name before it is
                                // inserted.
                                ss.append(monsterNameSpLit(name));
                                isok = true;
                                break;
                            }
                            case 'm': // 地图名
                            case 'M': {// 地图名
                                ss.append(mapName);
                                isok = true;
                                break;
                            }
                            case 'i':
                            case 'I': {// 物品名
                                ss.append(itemName);
                                isok = true;
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
            // Each of these delimiters ends a suppressed run and is itself copied, because the
            // reset happens before the append check.
            if (c == '>' || c == '·' || c == '(' || c == ')' || c == '|'
                    || c == ',' || c == ']' || c == '】') {
                isok = false;
            }
            if (!isok) {
                ss.append(c);
            }
        }
        return ss.toString();
    }

    /**
     * Removes only trailing ASCII digits. Example: "Wolf12" gives "Wolf", "Ab1c23" gives "Ab1c",
     * and an all-digit name gives "".
     */
    public static String monsterNameSpLit(String name) {
        String value = "";
        boolean isStr = true;
        StringBuffer sb = new StringBuffer();
        for (int i = name.length() - 1; i >= 0; i--) {
            char v = name.charAt(i);
            // Walks from the end and skips digits until the first non-digit. From then on every
            // character is kept, digits included, in reverse order.
            if ('0' <= v && v <= '9' && isStr) {
            } else {
                isStr = false;
                sb.append(v);
            }
        }
        value = sb.toString();
        // The buffer is cleared so it can be reused to reverse the collected characters back into
        // their original order.
        sb.delete(0, sb.length()); // 清空
        for (int i = value.length() - 1; i >= 0; i--)
            sb.append(value.charAt(i));
        return sb.toString();
    }

    /**
     * Writes value to the variable named by varName, choosing the store by the first character. An
     * empty varName throws from charAt before the try.
     */
    public static void setVar(TAgent agent, String varName, String value)
            throws TException {
        char head = varName.charAt(0);
        try {
            switch (head) {
                case 'g':// 全局变量
                case 'i':// 全局变量
                case 'p':
                case 'd':
                case 'u':
                case 'm': {
                    // Null or empty text counts as 0. Other text must parse as a long, and a parse
                    // failure is wrapped as TException by the catch below.
                    long v = value == null || value.length() == 0 ? 0 : Long
                            .valueOf(value);
                    setVarInt(agent, varName, v);
                    break;
                }
                case 'n': {
                    long vv = value == null || value.length() == 0 ? 0 : Long
                            .valueOf(value);
                    // An "n$" name goes to its own store; any other 'n' name goes through
                    // setVarInt.
                    if (varName.startsWith("n$")) {
                        agent.setNDollarVar(varName, vv);
                    } else {
                        setVarInt(agent, varName, vv);
                    }
                    break;
                }
                case '<': {
                    // Removes the first and last characters, taking the name to end in '>'. Only
                    // "<$str(key)>" is handled, and it sets key as a string. Example: "<$str(s1)>"
                    // writes to s1. Other tags are ignored.
                    String token = varName.substring(1, varName.length() - 1);
                    if (token.startsWith("$str(")) {
                        int index = token.indexOf(')');
                        String key = token.substring(5, index);
                        setVarString(agent, key, value);
                    }
                    break;
                }
                case 'a':
                case 't':
                    setVarString(agent, varName, value);
                    break;
                case '%':// 系统变量

                default: {
                    // '%' and unlisted heads come here. Spaces are removed first, then "s$" names
                    // and plain 's' names are written. Any other head is silently ignored.
                    varName = varName.replace(" ", "");
                    if (varName.startsWith("s$")) {
                        agent.setSDollarVar(varName, value);
                    } else if (head == 's') {
                        setVarString(agent, varName, value);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            throw new TException(e);
        }
    }

    // 处理 = 号 优化
    public static void setVarInt(TAgent agent, String varName, long value)
            throws TException {
        // Heads 'i' and 'g' write engine-wide; 'd', 'm', 'p' and 'u' write to the agent. Unlisted
        // heads do nothing inside the switch.
        char head = varName.charAt(0);
        try {
            switch (head) {
                case 'i':// 全局变量
                    TEngine.getInstance().setIVar(varName, value);
                    break;
                case 'g':// 全局变量
                    TEngine.getInstance().setGVar(varName, value);
                    break;
                case 'd':
                    agent.setDVar(varName, value);
                    break;
                case 'm':
                    agent.setMVar(varName, value);
                    break;
                case 'p':
                    agent.setPVar(varName, value);
                    break;
                case 'u':
                    agent.setUVar(varName, value);
                    break;
                // 'n' names have their spaces removed and are then written to the n$ store or the
                // plain n store. The return skips the tail step, so nothing is written twice.
                case 'n': {
                    varName = varName.replace(" ", "");
                    if (varName.startsWith("n$")) {
                        agent.setNDollarVar(varName, value);
                    } else {
                        agent.setNVar(varName, value);
                    }
                    return;
                }
                // 's' stores the number as decimal text and then falls through to the break under
                // 'a'.
                case 's': {
                    agent.setSVar(varName, value+"");
                }
                case 'a':
                    break;

                default: {
                    break;
                }
            }
            // Reached by every head except 'n'. A name that starts with "n$" only after its spaces
            // are removed, such as " n$1", is written here.
            varName = varName.replace(" ", "");
            if (varName.startsWith("n$")) {
                agent.setNDollarVar(varName, value);
            }
        } catch (Exception e) {
            throw new TException(e);
        }
    }

    /**
     * Heads 'a' (engine-wide) and 't' (agent) store the text as given. Other heads have spaces
     * removed and go to s$, n$, s, n or m. The n and m stores parse the value with Long.valueOf,
     * so null or non-numeric text becomes a TException.
     */
    public static void setVarString(TAgent agent, String varName, String value)
            throws TException {
        char head = varName.charAt(0);
        try {
            switch (head) {
                case 'a':
                	TEngine.getInstance().setAVar(varName, value);
                    break;
                case 't':
                    agent.setTVar(varName, value);
                    break;
                default: {
                    varName = varName.replace(" ", "");
                    if (varName.startsWith("s$")) {
                        agent.setSDollarVar(varName, value);
                    }
                    else if(varName.startsWith("n$")){
                        agent.setNDollarVar(varName, Long.valueOf(value));
                    }
                    else {
                        // Among unprefixed names only heads s, n and m are stored. Others are
                        // silently ignored.
                        if (head == 's') {
                            agent.setSVar(varName, value);
                        } else if (head == 'n') {
                            agent.setNVar(varName, Long.valueOf(value));
                        } else if (head == 'm') {
                            agent.setMVar(varName, Long.valueOf(value));
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            throw new TException(e);
        }
    }

    /**
     * Returns any variable as text. A non-empty name is required, and exceptions from the lookups
     * propagate without wrapping.
     */
    public static String getVar(TAgent agent, String varName) throws TException {
        char head = varName.charAt(0);
        switch (head) {
            case 'i':// 全局变量
            case 'g':// 全局变量
            case 'p':
            case 'd':
            case 'u':
            // Numeric stores are read through getVarInt and formatted in decimal.
            case 'm': {
                return Long.toString(getVarInt(agent, varName));
            }
            case 'a':
            case 't':
                return getVarString(agent, varName);
            case '%':// 系统变量
            default:
                // Spaces are removed before matching. Unlike getVarString, any 's' name goes
                // straight to getSVar with no digit check. Names matching nothing go to
                // getVarString, which expands "<...>" forms and returns other text unchanged.
                // Example: "hello" gives "hello".
                varName = varName.replace(" ", "");
                if (varName.startsWith("s$")) {
                    return agent.getSDollarVar(varName);
                } else if (head == 's') {
                    return agent.getSVar(varName);
                } else if (varName.startsWith("n$")) {
                    return Long.toString(agent.getNDollarVar(varName));
                } else if (head == 'n') {
                    return Long.toString(getVarInt(agent, varName));
                } else {
                    return getVarString(agent, varName);
                }
        }
    }

    /**
     * Reads a variable as a long. Names not matching any store are parsed as a literal number
     * after spaces are removed. Example: "1 000" has head '1', ends up as "1000", and returns
     * 1000.
     */
    public static long getVarLong(TAgent agent, String varName) throws TException {
        char head = varName.charAt(0);
        try {
            switch (head) {
                case 'i':// 全局变量
                    return TEngine.getInstance().getIVar(varName);
                case 'g':// 全局变量
                    return TEngine.getInstance().getGVar(varName);
                case 'd':
                    return agent.getDVar(varName);
                case 'm':
                    return agent.getMVar(varName);
                case 'p':
                    return agent.getPVar(varName);
                case 'u':
                    return agent.getUVar(varName);
                // Builds text from characters before the first tag plus each resolved tag value,
                // then parses it as a long. Example: "1<$str(s1)>" with s1 holding "12" gives 112.
                case '<': {
                    StringBuilder sb = new StringBuilder();
                    int index = -1;
                    for (int k = 0; k < varName.length(); k++) {
                        char c = varName.charAt(k);
                        switch (c) {
                            case '<':
                                index = k;
                                break;
                            case '>':
                                if (index >= 0) {
                                    String token = varName.substring(index + 1, k);
                                    if (token.startsWith("$str(")) {
                                        index = token.indexOf(')');
                                        token = token.substring(5, index);
                                        String v = getVar(agent, token);
                                        sb.append(v);
                                    } else if (token.startsWith("$global(")) {
                                        index = token.indexOf(')');
                                        String key = token.substring(8, index);
                                        String v = getVar(agent, key);
                                        v = TEngine.getInstance().getGlobalVar(v);
                                        sb.append(v == null ? "" : v);
                                    } else if (token.startsWith("$human(")) {
                                        index = token.indexOf(')');
                                        String key = token.substring(7, index);
                                        String v = getVar(agent, key);
                                        v = agent.getHumanVar(v);
                                        sb.append(v);
                                    } else if (token.startsWith("$guild(")) {
                                        index = token.indexOf(')');
                                        String key = token.substring(7, index);
                                        String v = getVar(agent, key);
                                        v = agent.getGuildVar(v);
                                        sb.append(v);
                                    } else if (token.charAt(0) == '$') {
                                        String v = agent.getSystemVar(token.substring(1));
                                        sb.append(v);
                                    }
                                }
                                break;
                            default:
                                if (index == -1) {
                                    sb.append(c);
                                }
                                break;
                        }
                    }
                    return Long.parseLong(sb.toString());
                }
                case 's':
                case 'a':
                case '%':
                default: {
                    // 's', 'a', '%' and unlisted heads end up here. Only n$ and n names are read;
                    // every other name falls through to the literal parse after the switch.
                    varName = varName.replace(" ", "");
                    if (varName.startsWith("n$")) {
                        return agent.getNDollarVar(varName);
                    } else if (head == 'n') {
                        return agent.getNVar(varName);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return Long.parseLong(varName);
    }

    /**
     * Same routing as getVarLong. The '<' form is parsed with Long.valueOf, but the literal
     * fallback uses Integer.parseInt.
     */
    public static long getVarInt(TAgent agent, String varName) throws TException {
        char head = varName.charAt(0);
        try {
            switch (head) {
                case 'i':// 全局变量
                    return TEngine.getInstance().getIVar(varName);
                case 'g':// 全局变量
                    return TEngine.getInstance().getGVar(varName);
                case 'd':
                    return agent.getDVar(varName);
                case 'm':
                    return agent.getMVar(varName);
                case 'p':
                    return agent.getPVar(varName);
                case 'u':
                    return agent.getUVar(varName);
                case '<': {
                    StringBuilder sb = new StringBuilder();
                    int index = -1;
                    for (int k = 0; k < varName.length(); k++) {
                        char c = varName.charAt(k);
                        switch (c) {
                            case '<':
                                index = k;
                                break;
                            case '>':
                                if (index >= 0) {
                                    String token = varName.substring(index + 1, k);
                                    if (token.startsWith("$str(")) {
                                        index = token.indexOf(')');
                                        token = token.substring(5, index);
                                        String v = getVar(agent, token);
                                        sb.append(v);
                                    } else if (token.startsWith("$global(")) {
                                        index = token.indexOf(')');
                                        String key = token.substring(8, index);
                                        String v = getVar(agent, key);
                                        v = TEngine.getInstance().getGlobalVar(v);
                                        sb.append(v == null ? "" : v);
                                    } else if (token.startsWith("$human(")) {
                                        index = token.indexOf(')');
                                        String key = token.substring(7, index);
                                        String v = getVar(agent, key);
                                        v = agent.getHumanVar(v);
                                        sb.append(v);
                                    } else if (token.startsWith("$guild(")) {
                                        index = token.indexOf(')');
                                        String key = token.substring(7, index);
                                        String v = getVar(agent, key);
                                        v = agent.getGuildVar(v);
                                        sb.append(v);
                                    } else if (token.charAt(0) == '$') {
                                        String v = agent.getSystemVar(token.substring(1));
                                        sb.append(v);
                                    }
                                }
                                break;
                            default:
                                if (index == -1) {
                                    sb.append(c);
                                }
                                break;
                        }
                    }
                    return Long.valueOf(sb.toString());
                }
                case 's':
                case 'a':
                case '%':
                default: {
                    varName = varName.replace(" ", "");
                    if (varName.startsWith("n$")) {
                        return agent.getNDollarVar(varName);
                    } else if (head == 'n') {
                        return agent.getNVar(varName);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        // The literal fallback accepts only int range. For example "3000000000" throws
        // NumberFormatException even though the return type is long.
        return Integer.parseInt(varName);
    }

    /**
     * Same routing as getVarLong, with each long from a store widened to float. Long values above
     * 2^24 in magnitude may round in that widening.
     */
    public static float getVarFloat(TAgent agent, String varName) throws TException {
        char head = varName.charAt(0);
        try {
            switch (head) {
                case 'i':// 全局变量
                    return TEngine.getInstance().getIVar(varName);
                case 'g':// 全局变量
                    return TEngine.getInstance().getGVar(varName);
                case 'd':
                    return agent.getDVar(varName);
                case 'm':
                    return agent.getMVar(varName);
                case 'p':
                    return agent.getPVar(varName);
                case 'u':
                    return agent.getUVar(varName);
                case '<': {
                    StringBuilder sb = new StringBuilder();
                    int index = -1;
                    for (int k = 0; k < varName.length(); k++) {
                        char c = varName.charAt(k);
                        switch (c) {
                            case '<':
                                index = k;
                                break;
                            case '>':
                                if (index >= 0) {
                                    String token = varName.substring(index + 1, k);
                                    if (token.startsWith("$str(")) {
                                        index = token.indexOf(')');
                                        token = token.substring(5, index);
                                        String v = getVar(agent, token);
                                        sb.append(v);
                                    } else if (token.startsWith("$global(")) {
                                        index = token.indexOf(')');
                                        String key = token.substring(8, index);
                                        String v = getVar(agent, key);
                                        v = TEngine.getInstance().getGlobalVar(v);
                                        sb.append(v == null ? "" : v);
                                    } else if (token.startsWith("$human(")) {
                                        index = token.indexOf(')');
                                        String key = token.substring(7, index);
                                        String v = getVar(agent, key);
                                        v = agent.getHumanVar(v);
                                        sb.append(v);
                                    } else if (token.startsWith("$guild(")) {
                                        index = token.indexOf(')');
                                        String key = token.substring(7, index);
                                        String v = getVar(agent, key);
                                        v = agent.getGuildVar(v);
                                        sb.append(v);
                                    } else if (token.charAt(0) == '$') {
                                        String v = agent.getSystemVar(token.substring(1));
                                        sb.append(v);
                                    }
                                }
                                break;
                            default:
                                if (index == -1) {
                                    sb.append(c);
                                }
                                break;
                        }
                    }
                    // The expanded '<' text must be an integer, because it is parsed with
                    // Integer.parseInt before widening.
                    return Integer.parseInt(sb.toString());
                }
                case 's':
                case 'a':
                case '%':
                default: {
                    varName = varName.replace(" ", "");
                    if (varName.startsWith("n$")) {
                        return agent.getNDollarVar(varName);
                    } else if (head == 'n') {
                        return agent.getNVar(varName);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        // The literal fallback accepts decimals. Example: "1.5" has head '1', falls to this parse,
        // and returns 1.5f.
        return Float.parseFloat(varName);
    }

    /**
     * Returns a string variable's value, or the name itself when it does not have a variable form.
     * Any exception is wrapped as TException.
     */
    public static String getVarString(TAgent agent, String varName) throws TException {
        char head = varName.charAt(0);
        try {
            switch (head) {
                case 'a':
                    return TEngine.getInstance().getAVar(varName);
                case 't':
                    // 't' followed by a digit, as in "t1", reads the agent's t store. 't' followed
                    // by anything else, as in "text", is returned as literal text. A lone "t" is
                    // read from the store.
                    if (varName.length() > 1) {
                        char secondChar = varName.charAt(1);
                        if (Character.isDigit(secondChar)) {
                            return agent.getTVar(varName);
                        }
                        return varName;
                    }
                    return agent.getTVar(varName);
                // Builds the text from characters before the first tag plus each resolved tag
                // value, with no numeric parse.
                case '<': {
                    StringBuilder sb = new StringBuilder();
                    int index = -1;
                    for (int k = 0; k < varName.length(); k++) {
                        char c = varName.charAt(k);
                        switch (c) {
                            case '<':
                                index = k;
                                break;
                            case '>':
                                if (index >= 0) {
                                    String token = varName.substring(index + 1, k);
                                    if (token.startsWith("$str(")) {
                                        index = token.indexOf(')');
                                        token = token.substring(5, index);
                                        String v = getVar(agent, token);
                                        sb.append(v);
                                    } else if (token.startsWith("$global(")) {
                                        index = token.indexOf(')');
                                        String key = token.substring(8, index);
                                        String v = getVar(agent, key);
                                        v = TEngine.getInstance().getGlobalVar(v);
                                        sb.append(v == null ? "" : v);
                                    } else if (token.startsWith("$human(")) {
                                        index = token.indexOf(')');
                                        String key = token.substring(7, index);
                                        String v = getVar(agent, key);
                                        v = agent.getHumanVar(v);
                                        sb.append(v);
                                    } else if (token.startsWith("$guild(")) {
                                        index = token.indexOf(')');
                                        String key = token.substring(7, index);
                                        String v = getVar(agent, key);
                                        v = agent.getGuildVar(v);
                                        sb.append(v);
                                    } else if (token.charAt(0) == '$') {
                                        String v = agent.getSystemVar(token.substring(1));
                                        sb.append(v);
                                    }
                                }
                                break;
                            default:
                                if (index == -1) {
                                    sb.append(c);
                                }
                                break;
                        }
                    }
                    return sb.toString();
                }
                default: {
                    // Spaces are removed, so unmatched text comes back without them. Example:
                    // "hello world" gives "helloworld". A lone "s" has no second character, so
                    // charAt(1) throws and the catch wraps it as TException.
                    varName = varName.replace(" ", "");
                    if (varName.startsWith("s$")) {
                        return agent.getSDollarVar(varName);
                    } else if (head == 's' && isNumber(varName.charAt(1))) {
                        return agent.getSVar(varName);
                    } else {
                        return varName;
                    }
                }
            }
        } catch (Exception e) {
            throw new TException(e);
        }
    }

    public static String getCategoryVar(TAgent agent, String category,
                                        String varName) throws TException {
        // The category is trimmed and lowercased, so " Human " selects the human branch. A null
        // category throws before the switch.
        category = category.trim().toLowerCase();
        switch (category) {
            case "human":
                // Only the human branch checks the agent: with no agent it returns null instead of
                // reading.
                if (agent == null) {
                    return null;
                }
                return agent.getHumanVar(varName);
            case "global":
                return TEngine.getInstance().getGlobalVar(varName);
            case "guild":
                return agent.getGuildVar(varName);
            default:
                // Unknown categories are rejected with TException.
                throw new TException("未支持系统变量：");
        }
    }

    public static void setCategoryVar(TAgent agent, String category,
                                      String varName, String value) throws TException {
        category = category.trim().toLowerCase();
        switch (category) {
            case "human":
                // With no agent, a human write is skipped silently. The guild branch below uses
                // the agent without a null check.
                if (agent != null) {
                    agent.setHumanVar(varName, value);
                }
                break;
            case "global":
                TEngine.getInstance().setGlobalVar(varName, value);
                break;
            case "guild":
                agent.setGuildVar(varName, value);
                break;
            default:
                throw new TException("未支持系统变量：");
        }
    }

    /**
     * Keeps the first '<' and the text after it literally, resolving each later '<...>' as an
     * inner tag. Example: "<c<$x>>" gives "<c", then system variable x, then ">". The final '>'
     * sees the token "<c<$x>", which starts with none of the prefixes, so only '>' is appended.
     */
    public static String handleValue3(TAgent agent, String value) throws TException {

        StringBuffer sb = new StringBuffer();
        int num = 0;
        int index = -1;
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            switch (ch) {
                case '<': {
                    // num is never reset, so every '<' after the first one in the value starts an
                    // inner tag.
                    num++;
                    if (num > 1) {
                        index = i;
                    } else {
                        sb.append(ch);
                    }
                }
                break;
                case '>': {
                    // When no inner tag is open, index is -1 and the token runs from the start of
                    // the value up to this '>'.
                    String token = value.substring(index + 1, i);

                    if (token.startsWith("$str(")) {
                        index = token.indexOf(')');
                        String key = token.substring(5, index);
                        String v = getVar(agent, key);
                        if (v != null) {
                            sb.append(v);
                        }
                    } else if (token.startsWith("$global(")) {
                        index = token.indexOf(')');
                        String key = token.substring(8, index);
                        String v = getVar(agent, key);
                        v = TEngine.getInstance().getGlobalVar(v);
                        sb.append(v == null ? "" : v);
                    } else if (token.startsWith("$human(")) {
                        index = token.indexOf(')');
                        String key = token.substring(7, index);
                        String v = getVar(agent, key);
                        String val = agent.getHumanVar(v);

                        if (v != null) {
                            sb.append(val);
                        }
                    } else if (token.startsWith("$guild(")) {
                        index = token.indexOf(')');
                        String key = token.substring(7, index);
                        String v = getVar(agent, key);
                        String val = agent.getGuildVar(v);
                        if (v != null) {
                            sb.append(val);
                        }
                    } else if (token.charAt(0) == '$') {
                        String v = agent.getSystemVar(token.substring(1));
                        if (v != null) {
                            sb.append(v);
                        }
                    } else {
                        // A token with no known prefix outputs only the closing '>'. Its
                        // characters were copied earlier, provided no inner tag was open.
                        sb.append(ch);
                    }
                    // Resets to plain-text copying after each '>', whatever the token was.
                    index = -1;
                }
                break;
                default: {
                    if (index == -1) {
                        sb.append(ch);
                    }
                }
                break;
            }
        }
        return sb.toString();
    }

    public static boolean isNumber(char c) {
        // Accepts ASCII '0' to '9' only, unlike Character.isDigit in getVarString, which also
        // accepts other Unicode digits.
        return c <= '9' && c >= '0';
    }



    /**
     * Returns the parsed int, or Integer.MIN_VALUE when parsing fails (null included). A real
     * "-2147483648" therefore looks the same as a failure.
     */
    public static int isNumber(String str) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * True only for text Integer.parseInt accepts. For example "+5" gives true, while " 5" and
     * "3000000000" give false.
     */
    public static boolean isNumberBlan(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * With a leading space, leading whitespace is kept and trailing whitespace dropped. Example:
     * for "  ab  ", indexOf finds 'a' at 2, and adding length 2 gives "  ab". Without a leading
     * space, or with spaces only, both ends are trimmed.
     */
    public static String trimRight(String str) {
        String ret = "";

        if (str.startsWith(" ") && str.trim().length() > 0) {
            // Everything before the trimmed text is whitespace and its first character is not, so
            // indexOf on that character finds exactly where the trimmed text begins.
            ret = str.substring(0, str.indexOf(str.trim().substring(0, 1)) + str.trim().length() );

        } else {
            ret = str.trim();
        }

        return ret;
    }

}
