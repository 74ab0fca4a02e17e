/*
 * Unchecked exception for script execution failures, plus a helper that turns a caught exception
 * into a prefix string for error messages.
 */
package com.privotec;

/**
 * 脚本执行异常
 */
public class ScriptException extends RuntimeException {

    public ScriptException(String msg) {
        super(msg);
    }

    public static String getExceptionTypeDes(Exception e) {
        String exceptionType = "";
        // Only the number-format branch and the final fallback append the exception's message.
        if (e instanceof ArrayIndexOutOfBoundsException) {
            exceptionType = "参数数量不匹配:";
        } else if (e instanceof NumberFormatException) {
            exceptionType = "参数类型不匹配,应为数值类型:" + e.getMessage();
        } else if (e instanceof NullPointerException) {
            exceptionType = "运行时发生异常[空指针]:";
        } else {
            exceptionType = "运行时发生异常:" + e.getMessage();
        }
        return exceptionType;
    }
}
