/*
 * Holds the token tables of the script language: control keywords, system-variable keywords,
 * operation names taken from APITypeIntenal constant names, and action names.
 */
package com.privotec;

import java.util.HashSet;

public class TConst {

    static String[] conTokens = new String[]{
            "#if",
            "#or",
            "#act",
            "#CALL",
            "break",
            "goto",
    };
    static String[] sysVarTokens = new String[]{
            "#if",
            "#or",
    };

    /**
     * These tokens reuse the enum constant names, so renaming an APITypeIntenal constant changes
     * the token text. Of that enum, print, print2 and not are left out of this list.
     */
    static String[] opTokens = new String[]{
            APITypeIntenal.mov.name(),
            APITypeIntenal.inc.name(),
            APITypeIntenal.sum.name(),
            APITypeIntenal.movr.name(),
            APITypeIntenal.random.name(),
            APITypeIntenal.small.name(),
            APITypeIntenal.large.name(),
            APITypeIntenal.equal.name(),
            APITypeIntenal.mul.name(),
            APITypeIntenal.div.name(),
            APITypeIntenal.percent.name(),
    };
    static String[] actionTokens = new String[]{
            "give",
            "sendmsg",
    };

    static {
        HashSet<String> tokens = new HashSet<String>();
        for (int i = 0; i < conTokens.length; i++) {
            tokens.add(conTokens[i]);
        }

        tokens = new HashSet<String>();
        for (int i = 0; i < sysVarTokens.length; i++) {
            tokens.add(sysVarTokens[i]);
        }
        tokens = new HashSet<String>();
        for (int i = 0; i < opTokens.length; i++) {
            tokens.add(opTokens[i]);
        }
        tokens = new HashSet<String>();
        for (int i = 0; i < actionTokens.length; i++) {
            tokens.add(actionTokens[i]);
        }
    }
}
