/*
 * Checked exception for script engine errors, with message prefixes to which callers append the
 * missing trigger, API or variable name.
 */
package com.privotec;

public class TException extends Exception {

    public static final String NOT_IMPL_TRIGGER = "未找到触发器：";
    public static final String NOT_IMPL_SYSCOND = "未支持系统条件API：";
    public static final String NOT_IMPL_SYSACTION = "未支持系统事件API：";
    public static final String NOT_IMPL_SYSVAR = "未支持系统变量：";

    public TException(Exception e) {
        super(e);
    }

    public TException(String error) {
        super(error);
    }
}
