/*
 * Common root for messages, exposing the short opcode each carries.
 */
package com.xy.net.tcp;

public interface IMessage {

	short getOpCode();
	
}
