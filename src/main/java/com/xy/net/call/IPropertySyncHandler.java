/*
 * Gets PROPERTIES_SYNC commands with the leading id already read.
 */
package com.xy.net.call;

import com.xy.net.tcp.SessionCmd;

public interface IPropertySyncHandler {
	
	public void handlePropertySync(int id, SessionCmd cmd);

}
