/*
 * Bridges decoded commands to the session layer for one channel. On activation it creates a
 * session with a process-wide increasing id, stores it on the channel and notifies the life-cycle
 * listener. Each read touches the session and queues commands other than PING and PONG.
 * Deactivation reports the same stored session as removed.
 */
package com.xy.net.tcp;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.Attribute;
import io.netty.util.AttributeKey;
import io.netty.util.ReferenceCountUtil;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * COMMAND 的数据处理
 *
 */
public class SessionCmdHandlerWrap extends ChannelInboundHandlerAdapter {

    /** 命令处理实现 **/
    private ISessionCmdHandler handler;
    /** 会话生命周期接口 **/
    private ISessionLifeCycle lifeCycle;
    /** 自增的id **/
    private static final AtomicInteger seqIds = new AtomicInteger(0);
    /** 会话包装的key **/
    protected static final AttributeKey<Session> SESSION_KEY = AttributeKey.valueOf("clientsession");

    public SessionCmdHandlerWrap(ISessionCmdHandler handler, ISessionLifeCycle lifeCycle) {
        this.handler = handler;
        this.lifeCycle = lifeCycle;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // seqIds is static because each channel gets its own wrapper instance, so ids increase
        // across all connections of the process.
        DefaultSession session = new DefaultSession(seqIds.incrementAndGet(), ctx, handler);
        Attribute<Session> attribute = ctx.attr(SESSION_KEY);
        attribute.set(session);
        if (lifeCycle != null) {
            lifeCycle.sessionCreated(session);
        }
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        try {
            // With no handler set, messages are dropped and the session is not touched.
            if (handler != null && msg != null) {
                DefaultSession session = (DefaultSession) getSession(ctx);
                session.touch();
                SessionCmd cmd = (SessionCmd) msg;
                if (cmd.getCmd() == Cmd.PING) {// 已经在别的地方有处理了
                    return;
                }
                if (cmd.getCmd() == Cmd.PONG) {// 已经在别的地方有处理了
                    return;
                }
                // Other commands go to the session's queue. The release in the finally block is a
                // no-op for SessionCmd, which is not reference-counted, so the queued command
                // keeps its buffer.
                session.addSessionCmd(cmd);
            }
        } finally {
            ReferenceCountUtil.release(msg);
        }
    }

    private Session getSession(ChannelHandlerContext ctx) {
        Attribute<Session> attribute = ctx.attr(SESSION_KEY);
        return attribute.get();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        if (lifeCycle != null) {
            // Passes the session stored in channelActive; the listener gets it even when the
            // handler is null.
            lifeCycle.sessionRemoved(getSession(ctx));
        }
    }
}
