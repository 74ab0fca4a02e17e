/*
 * Answers each PING with an immediately flushed PONG and forwards every message, PING included,
 * down the pipeline.
 */
package com.xy.net.tcp;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * 心跳处理
 */
public class HeartBeatRespHandler extends ChannelInboundHandlerAdapter {
	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		// Needs a SessionCmd decoder ahead of it in the pipeline.
		SessionCmd cmd = (SessionCmd) msg;
		if (cmd.getCmd() == Cmd.PING) { // 返回心跳应答消息
			ctx.writeAndFlush(new SessionCmd(Cmd.PONG));
			ctx.fireChannelRead(msg);
		}else{
			ctx.fireChannelRead(msg);
		}
	}

}
