/*
 * Runs HeartBeatReqHandler on an EmbeddedChannel with virtual time to check its behaviour. It
 * writes a Cmd.PING SessionCmd after each 60 seconds while the channel is open, passes inbound
 * messages on unchanged, and sends nothing more once the channel is closed.
 */
package com.xy.net.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

import io.netty.channel.embedded.EmbeddedChannel;

public class HeartBeatReqHandlerTest {

	@Test
	public void pingsEveryMinuteWhileActiveAndPassesReadsOn() {
		EmbeddedChannel ch = new EmbeddedChannel(new HeartBeatReqHandler());
		// No ping is written as soon as the channel becomes active; the first comes only after 60
		// seconds.
		assertNull(ch.readOutbound());
		ch.advanceTimeBy(60, TimeUnit.SECONDS);
		ch.runScheduledPendingTasks();
		assertEquals(Cmd.PING, ((SessionCmd) ch.readOutbound()).getCmd());
		ch.advanceTimeBy(60, TimeUnit.SECONDS);
		ch.runScheduledPendingTasks();
		assertEquals(Cmd.PING, ((SessionCmd) ch.readOutbound()).getCmd());

		SessionCmd pong = new SessionCmd(Cmd.PONG);
		ch.writeInbound(pong);
		// The PONG is passed on as the same object, not replaced or swallowed.
		assertEquals(pong, ch.readInbound());

		// After close, 120 seconds, which would span two periods, produce no further ping.
		ch.close();
		ch.advanceTimeBy(120, TimeUnit.SECONDS);
		ch.runScheduledPendingTasks();
		assertNull(ch.readOutbound());
	}
}
