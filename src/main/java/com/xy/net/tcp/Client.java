/*
 * Outbound Netty client for one host and port whose pipeline decodes and encodes SessionCmd,
 * closes the channel after 4 minutes without reads, adds HeartBeatReqHandler and hands commands to
 * the configured handler and lifecycle through SessionCmdHandlerWrap. Each attempt builds a fresh
 * Bootstrap on the same event loop group with SO_KEEPALIVE and TCP_NODELAY set. connect blocks on
 * the channel's close future.
 */
package com.xy.net.tcp;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.ReadTimeoutHandler;

import java.util.concurrent.TimeUnit;

public class Client {

	private String host;
	private int port;
	
	private ISessionCmdHandler handler;
	private ISessionLifeCycle lifeCycle;
	
	/**
	 * Created once per instance and shut down when connect returns, so a later connect would reuse
	 * a group that is shutting down.
	 */
	private EventLoopGroup workGroup = new NioEventLoopGroup();
	
	private boolean retryOnDisconnect;
	
	public Client(String host, int port, boolean retry) {
		if (host == null) {
			throw new IllegalArgumentException();
		}
		
		this.host = host;
		this.port = port;
		
		this.retryOnDisconnect = retry;
	}
	
	public void setSessionCmdHandler(ISessionCmdHandler handler) {
		this.handler = handler;
	}
	
	public void setSessionLifeCycle(ISessionLifeCycle lifeCycle) {
		this.lifeCycle = lifeCycle;
	}
	
	/**
	 * Blocks the caller until the channel closes. With retry on it loops until the thread is
	 * interrupted, waiting 5 seconds between attempts; otherwise it returns after the first close
	 * or failure. When it returns the event loop group is shut down.
	 */
	public void connect() throws Exception {
		while (true) {
			try {
				Bootstrap b = new Bootstrap();
				b.group(this.workGroup);
				b.channel(NioSocketChannel.class);
				b.option(ChannelOption.SO_KEEPALIVE, true);
				b.option(ChannelOption.TCP_NODELAY, true);
	
				b.handler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel ch) throws Exception {
						// handler and lifeCycle are read each time a channel is initialised, so
						// the setters must run before connect to affect the first channel.
						ch.pipeline().addLast(new SessionCmdDecoder());
						ch.pipeline().addLast(new SessionCmdEncoder());
						ch.pipeline().addLast(new ReadTimeoutHandler(4, TimeUnit.MINUTES));
						ch.pipeline().addLast(new HeartBeatReqHandler());
						ch.pipeline().addLast(new SessionCmdHandlerWrap(handler, lifeCycle));
					}
				});
	
				ChannelFuture future = b.connect(this.host, this.port).sync();
				future.channel().closeFuture().sync();
				
			} catch (Exception e) {
				e.printStackTrace();
				// Restoring the flag makes the Thread.sleep in finally throw at once, so an
				// interrupt during connect or wait ends the loop even with retry on.
				if (e instanceof InterruptedException) {
					Thread.currentThread().interrupt();
				}
			} finally {
				if(this.retryOnDisconnect) {
					try {
						System.out.println("Client_Reconnect");
						Thread.sleep(5000);
					} catch (InterruptedException e2) {
						// Interrupted: no more reconnects, and the group's threads end.
						Thread.currentThread().interrupt();
						workGroup.shutdownGracefully();
						break;
					}
				} else {
					workGroup.shutdownGracefully();
					break;
				}
			}
		}
		
	}
	
}
