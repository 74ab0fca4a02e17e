/*
 * Netty handler that schedules a PING SessionCmd on the channel's executor when the channel
 * becomes active, first after 60 seconds and then every 60. It cancels that task when the channel
 * goes inactive, and passes both events on.
 */
package com.xy.net.tcp;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * 心跳请求: 连接期间每 60 秒发送一次 PING
 */
public class HeartBeatReqHandler extends ChannelInboundHandlerAdapter {

	private ScheduledFuture<?> heartBeat;

	@Override
	public void channelActive(final ChannelHandlerContext ctx) throws Exception {
		heartBeat = ctx.executor().scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				ctx.writeAndFlush(new SessionCmd(Cmd.PING));
			}
		}, 60, 60, TimeUnit.SECONDS);
		ctx.fireChannelActive();
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		// cancel(false) lets a PING that is already running finish, and resetting the field to
		// null makes a repeated inactive event harmless.
		if (heartBeat != null) {
			heartBeat.cancel(false);
			heartBeat = null;
		}
		ctx.fireChannelInactive();
	}
}
