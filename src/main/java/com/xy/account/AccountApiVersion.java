/*
 * Holds the account API version that AccountClient sends in its ServerLogin message.
 */
package com.xy.account;

public class AccountApiVersion {
	/** 内部账号接口版本号 */
	public static final int VERSION = 0;
}
