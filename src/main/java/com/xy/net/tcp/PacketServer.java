/*
 * Runs a Netty TCP server whose per-connection pipeline turns bytes into Packet objects and passes
 * them to a session. Each new connection gets a session from the session factory with the next id
 * from a shared counter. The session is kept in the sessions map and in a channel attribute, and
 * the lifecycle object is told when it is created and when it is removed. Decoded packets are
 * queued onto the session with addPacket rather than handled here. The factory and lifecycle must
 * be set before connections arrive, since they are used without null checks, and packets are
 * dropped while no handler is set.
 */
package com.xy.net.tcp;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.timeout.ReadTimeoutException;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.util.Attribute;
import io.netty.util.AttributeKey;
import io.netty.util.ReferenceCountUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PacketServer {
  private String host;
  private int port;
  private PacketHandler handler;
  private IClientSessionFactory sessionFactory;
  private ISessionLifeCycle sessionLifeCycle;

  /**
   * A per-channel slot holding the session, so later events on that channel can find it.
   */
  private static AttributeKey<AbstractClientSession> SESSION_KEY = AttributeKey
      .valueOf("session");

  /**
   * Keyed by session id; an entry is added on connect and removed on disconnect, so
   * getClientSession returns null for closed connections.
   */
  public Map<Integer, AbstractClientSession> sessions = new ConcurrentHashMap<>();

  /**
   * Static, so ids are unique across every PacketServer in the JVM; the first id handed out is 1.
   */
  private static AtomicInteger seqIds = new AtomicInteger(0);

  public PacketServer(String host, int port) {
    this.host = host;
    this.port = port;
  }

  public PacketServer(int port) {
    this("0.0.0.0", port);
  }

  public void setPacketHandler(PacketHandler handler) {
    this.handler = handler;
  }

  public void setSessionFactory(IClientSessionFactory factory) {
    this.sessionFactory = factory;
  }

  public void setSessionLifeCycle(ISessionLifeCycle lc) {
    this.sessionLifeCycle = lc;
  }

  public ClientSession getClientSession(int id) {
    return this.sessions.get(id);
  }

  public void bind(boolean encEnabled) throws Exception {
    EventLoopGroup bossGroup = new NioEventLoopGroup();
    EventLoopGroup workGroup = new NioEventLoopGroup();

    ServerBootstrap b = new ServerBootstrap();
    b.group(bossGroup, workGroup);
    b.option(ChannelOption.SO_REUSEADDR, true);
    b.option(ChannelOption.SO_BACKLOG, 100);
    b.channel(NioServerSocketChannel.class);

    b.childHandler(new ChannelInitializer<SocketChannel>() {
      @Override
      protected void initChannel(SocketChannel ch) throws Exception {
        // Inbound data passes the handlers in the order they are added, ending at
        // PacketHandlerWrap. Outbound writes run the chain backwards, so they reach
        // SecurityOutboundHandler before PacketEncoder turns them into bytes.
        ch.pipeline().addLast(new PacketDecoder());
        ch.pipeline().addLast(new PacketEncoder());
        ch.pipeline().addLast(new SecurityInboundHandler(encEnabled));
        ch.pipeline().addLast(new SecurityOutboundHandler(encEnabled));
        // A channel with no reads for four minutes raises ReadTimeoutException and is closed.
        // exceptionCaught below drops that exception and passes on all others, and channelInactive
        // then cleans up the session.
        ch.pipeline().addLast(new ReadTimeoutHandler(4, TimeUnit.MINUTES));
        ch.pipeline().addLast(new PacketHandlerWrap());
      }
    });

    // A failed bind releases both groups' threads before the exception goes on.
    try {
      // sync waits only for the bind; the method then returns while the event loop groups keep
      // serving.
      b.bind(this.host, this.port).sync();
    } catch (Exception e) {
      bossGroup.shutdownGracefully();
      workGroup.shutdownGracefully();
      throw e;
    }
  }

  public String getAddress() {
    return host;
  }

  public int getPort() {
    return port;
  }

  class PacketHandlerWrap extends ChannelInboundHandlerAdapter {

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
      int id = seqIds.incrementAndGet();
      AbstractClientSession session = sessionFactory.createClientSession(id,
          ctx, handler);
      session.setState(ClientSession.STATE_CONNECTED);
      sessions.put(id, session);

      Attribute<AbstractClientSession> att = ctx.attr(SESSION_KEY);
      att.set(session);

      // Called only after the session is in the map and in the channel attribute, so the lifecycle
      // can already look it up.
      sessionLifeCycle.sessionCreated(session);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
        throws Exception {
      if (cause instanceof ReadTimeoutException) {
        return;
      }
      super.exceptionCaught(ctx, cause);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
      ClientSession session = getSession(ctx);
      // The attribute is empty if channelActive failed before setting it, and then there is
      // nothing to remove.
      if (session != null) {
        sessions.remove(session.getId());
        session.setState(ClientSession.STATE_DISCONNECTED);
        sessionLifeCycle.sessionRemoved(session);
      }
    }

    private AbstractClientSession getSession(ChannelHandlerContext ctx) {
      Attribute<AbstractClientSession> att = ctx.attr(SESSION_KEY);
      return att.get();
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg)
        throws Exception {
      try {
        if (handler == null)
          return;
        if (msg == null)
          return;

        AbstractClientSession session = getSession(ctx);
        Packet packet = (Packet) msg;
        session.addPacket(packet);
      } finally {
        // The release sits in finally so the message is released on every path, including the
        // early returns.
        ReferenceCountUtil.release(msg);
      }
    }
  }
}
