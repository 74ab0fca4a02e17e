/*
 * Maps script keywords to short operation codes, so a parser can turn a keyword string into the
 * number it dispatches on. The static block stores each keyword under its String.hashCode, and
 * getOpCode hashes the key and looks that hash up. The map is filled from the op_ fields once, at
 * class initialisation, so assigning a new value to an op_ field later does not change what
 * getOpCode returns.
 */
package com.privotec.op;

import gnu.trove.map.hash.TIntShortHashMap;

public class TOperator {

	public static short op_ifand = 1; // #if
	public static short op_ifor = 2; // #or
	public static short op_elseact = 3; // #elseact
	public static short op_call = 4; // #call
	public static short op_break = 5; // break
	public static short op_not = 6; // not
	public static short op_goto = 7; // goto
	public static short op_mov = 11; // mov
	public static short op_inc = 12; // inc
	public static short op_dec = 13; // dec
	public static short op_sum = 14; // sum
	public static short op_movr = 15; // movr
	public static short op_random = 16; // random
	public static short op_small = 17; // small
	public static short op_large = 18; // large
	public static short op_equal = 19; // equal
	public static short op_mul = 20; // mul
	public static short op_div = 21; // div
	public static short op_percent = 22; // percent

	// 字符串hash到脚本运算指令的映射
	public static TIntShortHashMap key2Code = new TIntShortHashMap();
	static {
		key2Code.put("#if".hashCode(), op_ifand);
		key2Code.put("#or".hashCode(), op_ifor);
		key2Code.put("#elseact".hashCode(), op_elseact);
		key2Code.put("#call".hashCode(), op_call);
		key2Code.put("break".hashCode(), op_break);
		key2Code.put("not".hashCode(), op_not);
		key2Code.put("goto".hashCode(), op_goto);
		key2Code.put("mov".hashCode(), op_mov);
		key2Code.put("inc".hashCode(), op_inc);
		key2Code.put("dec".hashCode(), op_dec);
		key2Code.put("sum".hashCode(), op_sum);
		key2Code.put("movr".hashCode(), op_movr);
		key2Code.put("random".hashCode(), op_random);
		key2Code.put("small".hashCode(), op_small);
		key2Code.put("large".hashCode(), op_large);
		key2Code.put("equal".hashCode(), op_equal);
		key2Code.put("mul".hashCode(), op_mul);
		key2Code.put("div".hashCode(), op_div);
		key2Code.put("percent".hashCode(), op_percent);
	}

	/**
	 * Throws NullPointerException for a null key; returns the code for an exact keyword, for
	 * example getOpCode("mov") returns 11.
	 */
	public static short getOpCode(String key) {
		int hc = key.hashCode();
		// For a hash that is not in the map, Trove returns the map's no-entry value, which is zero
		// by default.
		short code = key2Code.get(hc);
		// Every code stored above is positive, so any result of zero or less means the key is not
		// a keyword and ends in the exception.
		if (code > 0) {
			return code;
		} else {
			throw new IllegalArgumentException("Not define operation：" + key);
		}
	}
}
