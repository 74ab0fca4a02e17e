/*
 * Starts a Netty TCP listener in which each accepted connection gets its own pipeline: the frame
 * decoder and encoder, a four-minute read timeout, a heartbeat responder, and a wrapper that turns
 * decoded commands into session events. Callers set the command handler and life-cycle listener,
 * then call bind, which returns once the port is bound.
 */
package com.xy.net.tcp;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;
import io.netty.handler.timeout.ReadTimeoutHandler;

import java.util.concurrent.TimeUnit;

/**
 * TCP服务器对象
 * 
 */
public class Server {
    /**
     * Wildcard address, listening on all local interfaces; it is kept when the constructor gets a
     * null host.
     */
    private String host = "0.0.0.0";
    private int port;
    /** 业务命令处理实现 **/
    private ISessionCmdHandler handler;
    /** 会话生命周期接口 **/
    private ISessionLifeCycle lifeCycle;

    public Server(String host, int port) {
        if (host != null) {
            this.host = host;
        }
        this.port = port;
    }

    public Server(int port) {
        this(null, port);
    }

    public void setSessionCmdHandler(ISessionCmdHandler handler) {
        this.handler = handler;
    }

    public void setSessionLifeCycle(ISessionLifeCycle lifeCycle) {
        this.lifeCycle = lifeCycle;
    }

    /**
     * The event loop groups are created on each call and keep running after a successful bind;
     * only a failed bind shuts them down before the exception is rethrown.
     */
    public void bind() throws Exception {
        EventLoopGroup bossGroup = new NioEventLoopGroup();
        EventLoopGroup workGroup = new NioEventLoopGroup();

        ServerBootstrap bootstrap = new ServerBootstrap();
        bootstrap.group(bossGroup, workGroup).
                option(ChannelOption.SO_REUSEADDR, true).
                option(ChannelOption.SO_BACKLOG, 1000).
                channel(NioServerSocketChannel.class).
                childOption(ChannelOption.SO_KEEPALIVE, true).
                childOption(ChannelOption.TCP_NODELAY, true);

        bootstrap.handler(new LoggingHandler(LogLevel.INFO));
        // initChannel runs once per accepted connection and reads handler and lifeCycle at that
        // moment, so setters called after bind affect later connections.
        bootstrap.childHandler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) throws Exception {
                // New handler instances are made per channel because the frame decoder keeps
                // partial-frame state for its connection. Inbound data passes through the decoder,
                // timeout, heartbeat and wrapper in that order, and outbound commands pass back
                // through the encoder.
                ch.pipeline().addLast(new SessionCmdDecoder());
                ch.pipeline().addLast(new SessionCmdEncoder());
                // Closes the connection after four minutes without inbound reads.
                ch.pipeline().addLast(new ReadTimeoutHandler(4L, TimeUnit.MINUTES));
                ch.pipeline().addLast(new HeartBeatRespHandler());
                ch.pipeline().addLast(new SessionCmdHandlerWrap(handler, lifeCycle));
            }
        });

        // 绑定端口，同步等待成功。绑定失败时释放线程组
        try {
            bootstrap.bind(host, port).sync();
        } catch (Exception e) {
            bossGroup.shutdownGracefully();
            workGroup.shutdownGracefully();
            throw e;
        }
    }
}
