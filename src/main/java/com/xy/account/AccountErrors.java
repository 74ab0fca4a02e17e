/*
 * Defines the account error codes and their user-facing text. NOT_CONNECT (-1) and TIMEOUT (-2)
 * are produced locally by AccountClient. The other codes fall in the ranges 1 to 11, 101 to 113
 * and 201 to 208, and reach callers through onFail or onFailMsg. getErrorMessage turns a code into
 * a Chinese message for display.
 */
package com.xy.account;

public class AccountErrors {

	/** 与服务器断开连接 */
	public static final int NOT_CONNECT = -1;

	/** 超时 */
	public static final int TIMEOUT = -2;

	/** 未知错误 */
	public static final int UNKNOWN = 1;

	/** 没有这个帐号 */
	public static final int UNKNOWN_ACCOUNT = 2;

	/** 未知的数据源 */
	public static final int UNKOWNN_SOURCE = 3;

	/** 非法的登录ID */
	public static final int ILLEGAL_SESSIONID = 4;

	/** 没有足够的元宝 */
	public static final int NOT_ENOUGH_BALANCE = 5;

	/** 错误的数值 */
	public static final int ILLEGAL_VALUE = 6;

	/** 错误的原密码 */
	public static final int ERROR_OLD_PASSWORD = 7;

	/** 错误的手机号码 */
	public static final int ILLEGAL_PHONE = 8;

	/** 可用元宝不足(某些充值渠道,例如苹果商店支付,兑换的元宝无法购买非绑定道具) */
	public static final int NOT_ENOUGH_TRUST_BALANCE = 9;

	/** 帐号已经绑定的手机不能绑定新的手机 */
	public static final int HAS_BIND_PHONE = 10;

	/** 手机号已经绑定帐号 */
	public static final int DUPLICATE_BIND_PHONE = 11;

	/** 重复的帐号 */
	public static final int DUPLICATE_NAME = 101;

	/** 无效的用户名 */
	public static final int NULL_NAME = 102;

	/** 无效的用户名 */
	public static final int ILLEGAL_NAME_CHAR = 103;

	/** 帐户名长度太长 */
	public static final int ILLEGAL_LENGTH = 104;

	/** 无效的密码 */
	public static final int NULL_PASSWORD = 105;

	/** 密码存在非法字符 */
	public static final int ILLEGAL_PASSWORD_CHAR = 106;

	/** 密码长度太长 */
	public static final int ILLEGAL_PASSWORD_LENGTH = 107;

	/** 无效的游戏代码 */
	public static final int NULL_GAMECODE = 109;

	/** 无效的用户名 */
	public static final int CANT_RENAME = 112;

	/** 无效的渠道号 */
	public static final int NULL_CHANNEL = 113;

	/** 错误的帐号或者密码 */
	public static final int ERROR_NAMEORPASSWORD = 201;

	/** 帐号没有登录 */
	public static final int NO_LOGON = 203;

	/** 帐号被冻结 */
	public static final int ACCOUNT_FREEZE = 205;

	/** 帐号被封 */
	public static final int ACCOUNT_INVALID = 206;

	/** 两次登录时间间隔太短 */
	public static final int TIME_LIMIT = 207;
	/** 密码多次输入错误 */
	public static final int ACCOUNT_FREEZE_PASSATTACK = 208;

	/**
	 * Codes without a case, namely NOT_CONNECT, TIMEOUT, HAS_BIND_PHONE and DUPLICATE_BIND_PHONE,
	 * fall to the default and show the same text as UNKNOWN. For example, getErrorMessage(-2)
	 * returns the same string as getErrorMessage(1). NULL_NAME, CANT_RENAME and ILLEGAL_NAME_CHAR
	 * also share one text.
	 */
	public static String getErrorMessage(int code) {
		// Case labels must be distinct constants, so a new code that repeats an existing value
		// fails to compile once it is added here.
		switch (code) {
        case UNKNOWN:
            return "未知错误";
        case UNKNOWN_ACCOUNT:
            return "不存在此账号";
        case UNKOWNN_SOURCE:
            return "未知的数据源";
        case ILLEGAL_SESSIONID:
            return "登录会话已失效，请退出游戏重新登录";
        case NOT_ENOUGH_BALANCE:
            return "没有足够的元宝,请及时充值";
        case ILLEGAL_VALUE:
            return "错误的数值";
        case ERROR_OLD_PASSWORD:
            return "错误的原密码";
        case ILLEGAL_PHONE:
            return "错误的手机号码";
        case NOT_ENOUGH_TRUST_BALANCE:
            return "可用元宝不足(某些充值渠道,例如苹果商店支付,兑换的元宝无法购买非绑定道具)";
        case DUPLICATE_NAME:
            return "已存在相同的账号";
        case NULL_NAME:
            return "无效的用户名";
        case CANT_RENAME:
            return "无效的用户名";
        case NULL_PASSWORD:
            return "无效的密码";
        case ILLEGAL_PASSWORD_CHAR:
            return "密码存在非法字符";
        case ILLEGAL_PASSWORD_LENGTH:
            return "密码长度太长";
        case NULL_GAMECODE:
            return "无效的游戏代码";
        case ERROR_NAMEORPASSWORD:
            return "错误的帐号或者密码";
        case NO_LOGON:
            return "帐号没有登录";
        case ACCOUNT_FREEZE:
            return "帐号被冻结";
        case ACCOUNT_INVALID:
            return "帐号被封";
        case TIME_LIMIT:
            return "两次登录时间间隔太短，请稍后重试";
        case ILLEGAL_NAME_CHAR:
            return "无效的用户名";
        case ILLEGAL_LENGTH:
            return "帐户名长度太长";
        case ACCOUNT_FREEZE_PASSATTACK:
            return "您的密码已多次输入错误，请稍后再试，为了您的账号安全，请及时修改您的账号密码";
        case NULL_CHANNEL:
            return "无效的渠道号";
        default:
            return "未知错误";
		}
	}
}
