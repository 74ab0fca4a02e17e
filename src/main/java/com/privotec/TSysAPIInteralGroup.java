/*
 * Built-in script commands, each a public method marked with TSysAPIBase that takes the running
 * agent, its trigger and the raw argument text. Conditions (not, random, small, large, equal)
 * return a boolean; actions (mov, inc, movr, mul, div, percent) write agent variables through
 * TUtils, and print and print2 write to standard output. Arguments are split with TUtils.splitArg
 * and resolved to values with TUtils.handleValue. not and print2 call back into the engine's
 * condition dispatch with the rest of their argument text.
 */
package com.privotec;

import com.xy.util.StringUtil;

import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TSysAPIInteralGroup extends TSysAPIGroup {
	Logger log = LoggerFactory.getLogger(TSysAPIInteralGroup.class);
	/**
	 * One generator shared by all instances, used by movr and random.
	 */
	static Random rnd = new Random();

	@TSysAPIBase(apiType = APITypeIntenal.print)
	public void print(TAgent agent, TTrigger trigger, String arg) throws TException {
		String[] args = TUtils.splitArg(arg);
		StringBuffer sb = new StringBuffer("print->");
		for (int i = 0; i < args.length; i++) {
			String v = TUtils.handleValue(agent, args[i], 2);
			sb.append(v).append(" ");
		}
		System.out.println("print->" + sb);
	}
	
	//打印条件api执行结果
	@TSysAPIBase(apiType = APITypeIntenal.print2)
	public void print2(TAgent agent, TTrigger trigger, String arg) throws TException {
		// arg must contain a space; without one, substring throws before the try. Errors raised by
		// the called condition are printed and swallowed.
		int index = arg.indexOf(" ");
		String apiName = arg.substring(0, index);
		String apiArg = arg.substring(index + 1);
		try {
			boolean ret = trigger.tScript.tEngine.invokeSysAPICond(apiName, agent, trigger, apiArg);
			System.out.println("print2->" + ret);
			
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	@TSysAPIBase(apiType = APITypeIntenal.not)
	public boolean not(TAgent agent, TTrigger trigger, String arg) throws TException {
		String[] args = TUtils.splitArg(arg);
		// Splits at the first space into the condition name and its argument text and returns the
		// opposite result, e.g. "equal <$x> 5" is true when equal says false; failures are wrapped
		// in TException.
		int index = arg.indexOf(' ');
		String apiName = arg;
		String param = "";
		if (index >= 0) {
			apiName = arg.substring(0, index);
			param = arg.substring(index + 1);
		}

		if (args.length == 1) {
			try {
				return !TEngine.getInstance().invokeSysAPICond(apiName, agent, trigger, param);
			} catch (Exception e) {
				throw new TException(e);
			}
		} else if (args.length > 1) {
			try {
				return !TEngine.getInstance().invokeSysAPICond(apiName, agent, trigger, param);
			} catch (Exception e) {
				throw new TException(e);
			}
		}
		return false;
	}

	@TSysAPIBase(apiType = APITypeIntenal.mov)
	public void mov(TAgent agent, TTrigger trigger, String arg) throws TException {
		if (agent == null)
			return;
		// The target is args[0]; with a single argument the target is set to "".
		String[] args = TUtils.splitArg(arg);
		String keyName = args[0];
		String v = "";
		String frontString = "";
		String afterString = "";
		
		if(args.length > 1) {
			String name = args[1];
			
			if(arg.contains("$")) {
				// Only the text after the first dot is resolved: "nfoo.<$x>" becomes "nfoo." plus
				// the value of "<$x>"; any later dot segments are dropped.
				if(name.startsWith("n") && name.contains(".")) {
					 //n[<sss>.xxx.xx]
					 frontString = name.split("\\.")[0];
					 afterString = name.split("\\.")[1];
					 v = frontString + "." + TUtils.handleValue(agent, afterString, 1);
				}else {
					String value = name.substring(1, name.length());
					// Two or more '$' in the source, first character excluded, resolve through
					// handleValue; otherwise handleValue2 is used.
					if(ihave$Num(value)){
						v = TUtils.handleValue(agent, name, 1);
					}else{
						v = TUtils.handleValue2(agent, name);
					}
				}
			}else {
				String value = name;
				// Without a '$', the first character is dropped only for names longer than two
				// characters.
				if(name.length()>2){
					value = name.substring(1, name.length());
				}
				
				if(ihave$Num(value)){
					v = TUtils.handleValue(agent, name, 1);
				}else{
					v = TUtils.handleValue2(agent, name);
				}
			}
			
			
			// A target written "<$str(abc)>" is stored as "abc", the text between "<$str(" and the
			// first ')'; this unwrapping only happens when a source is given.
			if(keyName.startsWith("<$str(")) {
				int index = keyName.indexOf(')');
	            keyName = keyName.substring(6, index);
			}
			
		}
		TUtils.setVar(agent, keyName, v);

		// Arguments containing this marker are echoed to standard error, together with the value
		// read back.
		if (arg.toLowerCase().contains("ybjx-")) {
			System.err.println("[mov]arg[" + arg + "]keyName[" + keyName+"]v[" + v+"]nowVal["+TUtils.handleValue(agent, keyName, 2)+"]");
		}
	}
	
	//判断$符号数量是否大于１
	public boolean ihave$Num(String value){
		// E.g. "<$a>$b" counts 2 and yields true.
		int num = 0;
		for(int i=0; i<value.length(); i++) {
			char v = value.charAt(i);
			if(v == '$') {
				num ++;
			}
		}
		return num > 1;
	}

	@TSysAPIBase(apiType = APITypeIntenal.inc)
	public void inc(TAgent agent, TTrigger trigger, String arg) throws TException {
		String[] args = TUtils.splitArg(arg);
		String oldParam1 = args[0];	
		String v = "";
		// A '<' after the first character splits the name, and the part from the first '<' is
		// resolved and appended: if "<$x>" resolves to "5", "n<$x>" becomes "n5".
		if(oldParam1.indexOf("<") > 0) {
			String p1 = oldParam1.split("<")[0];
			String p2 = "<" + oldParam1.split("<")[1];
			String p2Value = TUtils.handleValue(agent, p2, 2);
			oldParam1 = p1+ p2Value;
		}			
		v = TUtils.handleValue(agent, oldParam1, 2);

		String oldVal = v;
		String v1 = TUtils.handleValue(agent, args[1], 2);
		String addVal = v1;

		// Chosen by the first character of the unresolved name: 's' appends text, anything else
		// adds numbers.
		switch (args[0].charAt(0)) {
			case 's':
				// 字符串inc用添加！
				if (oldVal == null)
					oldVal = "";
				if (addVal == null)
					addVal = "";
				agent.setSVar(oldParam1, oldVal + addVal);
				break;
			default:
				// A null or empty current or added value counts as 0, e.g. 7 + 3 stores 10; other
				// non-numeric text makes Long.valueOf throw.
				if(v ==null || v.equals("")){
					oldVal = "0";
				}
				if(v1 == null || v1.equals("")){
					addVal = "0";
				}
				long oldNum = Long.valueOf(oldVal);
				long addNum = Long.valueOf(addVal);
				TUtils.setVarInt(agent, oldParam1, oldNum + addNum);
				break;
		}
	}

	@TSysAPIBase(apiType = APITypeIntenal.sum)
	public void sum(TAgent agent, TTrigger trigger, String arg) throws TException {

	}

	/**
	 * 取得某一范围小的随机数
	 * 
	 * @param agent
	 * @param trigger
	 * @param arg
	 * @throws TException
	 */
	@TSysAPIBase(apiType = APITypeIntenal.movr)
	public void movr(TAgent agent, TTrigger trigger, String arg) throws TException {
		String[] args = TUtils.splitArg(arg);
		String varName = args[0];
		// With two arguments the value is uniform in [0, n), and nextInt throws unless n > 0;
		// other argument counts change nothing.
		if (args.length == 2) {
			TUtils.setVarInt(agent, varName, rnd.nextInt(Integer.parseInt(TUtils.handleValue(agent, args[1], 2))));
		} else if (args.length == 3) {
			String v1 = TUtils.handleValue(agent, args[1], 2);
			int val = Integer.parseInt(v1);
			String v2 = TUtils.handleValue(agent, args[2], 2);
			int val2 = Integer.parseInt(v2);
			int val3 = val2 - val;
			// Three arguments give a value in [low, high), e.g. 5 and 10 give 5 to 9; if high is
			// not above low, low is stored.
			if (val3 > 0) {
				TUtils.setVarInt(agent, varName, val + rnd.nextInt(val3));
			} else {
				TUtils.setVarInt(agent, varName, val);
			}
		}
	}

	@TSysAPIBase(apiType = APITypeIntenal.random)
	public boolean random(TAgent agent, TTrigger trigger, String arg) throws TException {
		int n = Integer.parseInt(TUtils.handleValue(agent, arg, 0));
		// True with probability 1/n: n = 4 needs a draw below 0.25; n = 0 divides to infinity and
		// always passes, while a negative n never does.
		if (n == 1) {
			return true;
		}
		float f = 1f / n;
		float r = rnd.nextFloat();
		return r < f;
	}

	@TSysAPIBase(apiType = APITypeIntenal.small)
	public boolean small(TAgent agent, TTrigger trigger, String arg) throws TException {
		String[] args = TUtils.splitArg(arg);
		// The left side is read straight as a variable; the right side is a literal when
		// StringUtil.isNumber returns 0 and is resolved otherwise.
		long val = TUtils.getVarInt(agent,args[0]);
		long val2 = 0;
		if(StringUtil.isNumber(args[1]) == 0) {
			val2 = Long.valueOf(args[1]);
		}else {
			val2= Long.valueOf(TUtils.handleValue(agent, args[1], 2));
		}
		return val < val2;
	}

	@TSysAPIBase(apiType = APITypeIntenal.large)
	public boolean large(TAgent agent, TTrigger trigger, String arg) throws TException {
		String[] args = TUtils.splitArg(arg);
		String value = TUtils.handleValue(agent, args[0], 1);
		int val = 0;
		// An empty left value counts as 0.
		if(!value.equals("")){
			 val = Integer.valueOf(value);
		}
		int val2 = 0;
		if(StringUtil.isNumber(args[1]) == 0) {
			val2 = Integer.parseInt(args[1]);
		}else if (args.length > 2) {
			val2 = Integer.parseInt(TUtils.handleValue(agent, args[2], 2));
		} else {
			val2 = Integer.parseInt(TUtils.handleValue(agent, args[1], 2));
		}
		return val > val2;
	}

	@TSysAPIBase(apiType = APITypeIntenal.equal)
	public boolean equal(TAgent agent, TTrigger trigger, String arg) throws TException {
		String[] args = TUtils.splitArg(arg);
		// No arguments is true; a single argument is true only when its value is null or empty.
		if (args.length == 0)
			return true;
		String val = TUtils.handleValue(agent, args[0], TUtils.RecurrrNum);
		if (args.length == 1) {
			return val == null || val.equals("");
		}
		String val2 = TUtils.handleValue(agent, args[1], TUtils.RecurrrNum);
		// A missing value becomes "0" against a numeric other value and "" otherwise.
		if (val2 == null) {
			val2 = StringUtil.isNumber(val) == 0 ? "0" : "";
		}
		if (val == null) {
			if (StringUtil.isNumber(val2) == 0) {
				val = "0";
			}else {
				val = "";
			}
		}
		// An empty box-item value is never equal, even to an empty second value.
		if (arg.startsWith("<$boxitem[") && val.length() == 0) {
			return false;
		}
		// Comparison ignores case.
		return val.toLowerCase().equals(val2.toLowerCase());
	}

	/**
	 * 乘法
	 * 
	 * @param agent
	 * @param trigger
	 * @param arg
	 * @throws TException
	 */
	@TSysAPIBase(apiType = APITypeIntenal.mul)
	public void mul(TAgent agent, TTrigger trigger, String arg) throws TException {
		String[] args = TUtils.splitArg(arg);
		// Three arguments store args[1] * args[2] in args[0], e.g. "x 3 4" sets x to 12; two
		// arguments multiply args[0] by args[1]. Overflow wraps without error.
		if (args.length > 2) {
			long val1 = Long.parseLong(TUtils.handleValue(agent, args[1], 2));
			long val2 = Long.parseLong(TUtils.handleValue(agent, args[2], 2));
			TUtils.setVar(agent, args[0], String.valueOf(val1 * val2));
		} else {
			long val1 = Long.parseLong(TUtils.handleValue(agent, args[0], 2));
			long val2 = Long.parseLong(TUtils.handleValue(agent, args[1], 2));
			TUtils.setVar(agent, args[0], String.valueOf(val1 * val2));
		}
	}

	/**
	 * 除法
	 * 
	 * @param agent
	 * @param trigger
	 * @param arg
	 * @throws TException
	 */
	@TSysAPIBase(apiType = APITypeIntenal.div)
	public void div(TAgent agent, TTrigger trigger, String arg) throws TException {
		String[] args = TUtils.splitArg(arg);

		// Same argument forms as mul; the integer quotient is truncated toward zero (7 / 2 gives
		// 3), and a zero divisor throws ArithmeticException.
		if (args.length > 2) {
			long val1 = Long.valueOf(TUtils.handleValue(agent, args[1], 2));
			long val2 = Long.valueOf(TUtils.handleValue(agent, args[2], 2));
			TUtils.setVar(agent, args[0], String.valueOf(val1 / val2));
		} else {
			long val1 = Long.valueOf(TUtils.handleValue(agent, args[0], 2));
			long val2 = Long.valueOf(TUtils.handleValue(agent, args[1], 2));
			TUtils.setVar(agent, args[0], String.valueOf(val1 / val2));
		}
	}

	/**
	 * 百分比
	 * 
	 * @param agent
	 * @param trigger
	 * @param arg
	 * @throws TException
	 */
	@TSysAPIBase(apiType = APITypeIntenal.percent)
	public void percent(TAgent agent, TTrigger trigger, String arg) throws TException {
		String[] args = TUtils.splitArg(arg);
		// Both operands are read as variables, and args[0] gets args[1] * 100 / args[2] in whole
		// numbers, e.g. 3 and 8 give 37; a zero divisor throws ArithmeticException.
		long val1 = TUtils.getVarInt(agent, args[1]);
		long val2 = TUtils.getVarInt(agent, args[2]);
		TUtils.setVarInt(agent, args[0], val1 * 100 / val2);
	}
}
