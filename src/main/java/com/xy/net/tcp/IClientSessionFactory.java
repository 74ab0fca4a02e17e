/*
 * Builds an AbstractClientSession for a new channel, id and PacketHandler.
 */
package com.xy.net.tcp;

import io.netty.channel.ChannelHandlerContext;

public interface IClientSessionFactory {

	public AbstractClientSession createClientSession(int id, ChannelHandlerContext ctx, PacketHandler handler);
	
}
