/*
 * Receives the result of an AccountClient request: a decoded result, a bare error code, or a code
 * with a message text.
 */
package com.xy.account;

public interface IAccountRequestResultHandler <T>{
	
	public void onSucc(T result);
	
	public void onFail(int errorCode);
	
	public void onFailMsg(int errorCode, String msg);
}
