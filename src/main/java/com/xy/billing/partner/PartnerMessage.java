package com.xy.billing.partner;

/**
 * Common prompt messages for the game. Can be shown to users to indicate errors.
 * 
 *
 */
public class PartnerMessage {
	/** Fatal error */
	public static String FATAL_ERROR = "网络故障，请稍后重试";
	/** Un-implemented partner platform */
	public static String UNKNOWN_PLATFORM = "尚未接入此平台";
	/** User entered a wrong password in QME */
	public static String QME_WRONG_PASSWORD = "帳號密碼不匹配";
	/** User entered a username with illegal characters in QME */
	public static String QME_INVALID_NAME = "帳號包含非法字元";
	/** User entered a password with illegal characters in QME */
	public static String QME_INVALID_PASSWORD = "密碼包含非法字元";
	/** User entered a existing account in QME */
	public static String QME_ACCOUNT_EXIST = "帳號已存在";
	/** User entered a wrong email format in QME */
	public static String QME_EMAIL_FORMAT_ERROR = "電子郵件地址格式錯誤";
	/** User entered a wrong email in QME */
	public static String QME_EMAIL_ERROR = "不允許的電子郵件地址";
	/** User entered a duplicate email in QME */
	public static String QME_EMAIL_USED = "該電子郵件地址已被認證使用";
	/** User left out required information in QME */
	public static String QME_MISS_INFO = "缺少帳號密碼等必要資訊";
	/** Unknown error */
	public static String QME_UNKNOWN_ERROR = "未知的錯誤";
}
