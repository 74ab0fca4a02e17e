/*
 * Session that carries SessionCmd: addSessionCmd queues inbound commands, and update drains them
 * into the ISessionCmdHandler, then expires stale calls and flushes writes buffered by send. call
 * tracks request and reply pairs by serial in calls; the asyncCall* methods remove the matching
 * Call and run its Callback, and checkTimeout fires timeout for calls unanswered for a minute.
 * touch and lastTouchTime record activity separately from lastReceiveStamp.
 */
package com.xy.net.tcp;

import com.xy.net.call.Call;
import com.xy.net.call.Callback;

import io.netty.channel.ChannelHandlerContext;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultSession implements Session {

	private static final Logger log = LoggerFactory.getLogger(DefaultSession.class);
	
	private int id;
	private String ip;
	private ChannelHandlerContext ctx;
	private boolean dirty;

	private Object attachment;
	private List<Object> attachments = new ArrayList<Object>();
	
	protected ISessionCmdHandler handler;
	
	protected long lastReceiveStamp = System.currentTimeMillis();

	protected ArrayBlockingQueue<SessionCmd> queue = new ArrayBlockingQueue<SessionCmd>(1024*100);

	protected ConcurrentHashMap<Integer, Call> calls = new ConcurrentHashMap<Integer, Call>();
	
	protected long lastCheckTimeoutTime;
	
	protected long lastTouchTime = System.currentTimeMillis();
	
	public DefaultSession(int id, ChannelHandlerContext ctx, ISessionCmdHandler handler) {
		this.id = id;
		this.ctx = ctx;
		this.handler = handler;
		this.ip = ((InetSocketAddress)ctx.channel().remoteAddress()).getAddress().getHostAddress();
	}

	//process packets in queue
	@Override
	public void update() {
		int count = 0;
		long start = System.currentTimeMillis();
		SessionCmd cmd = null;
		// Drains until poll finds the queue empty, so commands added meanwhile run in this pass
		// too; handler exceptions are logged and skipped, and a pass over 30 ms is logged with its
		// count.
		while ((cmd = this.queue.poll()) != null) {
			count++;
			try {
				this.handler.process(this, cmd);
			} catch (Exception e) {
				log.error(e.toString(), e);
			}
		}
		
		this.checkTimeout();
		
		if (this.dirty) {
			this.ctx.flush();
			this.dirty = false;
		}
		
		long used = System.currentTimeMillis() - start;
		if (used > 30) {
			log.info("[DefaultSessionUpdate]" + "COUNT[" + count + "]TIME[" + used + "]");
		}
		
	}
	
	@Override
	public int getId() {
		return this.id;
	}
	
	@Override
	public void addAttachment(Object attachment) {
		this.attachments.add(attachment);
	}
	
	@Override
	public List<Object> getAttachments() {
		return this.attachments;
	}
	
	@Override
	public void send(SessionCmd cmd) {
		this.ctx.write(cmd);
		this.dirty = true;
	}

	@Override
	public void send(IClientMessage msg) {
		// Only SessionCmd is sent here; Packet and IClientMessage sends are rejected.
		throw new IllegalArgumentException();
	}

	public void addSessionCmd(SessionCmd cmd) {
		try {
			// With the queue full the command is dropped after a 3-second wait and an error is
			// logged; an interrupt during the wait is swallowed, and lastReceiveStamp is updated
			// either way.
			if (!this.queue.offer(cmd, 3, TimeUnit.SECONDS)) {
				log.error("[FATAL_ERROR]Command Queue Full");
			}
		} catch (Exception e) {
		}

		this.lastReceiveStamp = System.currentTimeMillis();
	}
	
	public void cleanMessageQueue() {
		this.queue.clear();
	}
	
	@Override
	public Identity getIdentity() {
		return null;
	}

	@Override
	public String getClientIP() {
		return this.ip;
	}
	
	@Override
	public void send(Packet packet) {
		throw new IllegalArgumentException();
	}

	@Override
	public boolean checkOnlineCount(int currentLoginedAccounts) {
		return true;
	}

	@Override
	public void authenticate(Identity identity) throws SecurityException {
	}
	
	@Override
	public void setAttachment(Object attachment) {
		this.attachment = attachment;
	}
	
	@Override
	public Object getAttachment() {
		return this.attachment;
	}
	
	public void call(SessionCmd cmd, Callback callback) {
		if (callback != null) {
			// Registered before writing so the entry exists before any reply is matched; a null
			// callback registers nothing, and a repeated serial replaces the earlier Call.
			Call call = new Call(this, cmd.getSerial(), callback);
			this.calls.put(cmd.getSerial(), call);
		}
		
		this.send(cmd);
	}

	public void asyncCallOk(SessionCmd cmd) {
		// remove lets only the first of a reply or a timeout for a serial reach the callback.
		Call call = this.calls.remove(cmd.getSerial());
		if (call!=null) {
			call.ret = cmd;
			call.ok = true;
			
			long start = System.currentTimeMillis();
			this.callback(call);
			long used = System.currentTimeMillis() - start;
			if (used > 30) {
				log.info("[ASYNC_OK_TOO_LONG]TYPE[" + ((call.callback==null) ? "" : call.callback.getClass().getName()) + "]TIME[" + used + "]");
			}
		}
	}
	
	public void asyncCallFail(SessionCmd cmd) {
		Call call = this.calls.remove(cmd.getSerial());
		if (call!=null) {
			call.ret = cmd;
			call.ok = false;
			this.callback(call);
		}
	}
	
	public void asyncCallFailMsg(SessionCmd cmd) {
		Call call = this.calls.remove(cmd.getSerial());
		if (call!=null) {
			call.ret = cmd;
			call.ok = false;
			this.callbackMsg(call);
		}
	}
	
	/**
	 * Same as callback except that a failure goes to failMsg.
	 */
	protected void callbackMsg(Call call) {
		if (call.callback != null) {
			if (call.ok) {
				call.callback.ok(call.session, call.ret);
			} else {
				call.callback.failMsg(call.session, call.ret);
			}
		}
	}
	
	protected void callback(Call call) {
		if (call.callback != null) {
			if (call.ok) {
				call.callback.ok(call.session, call.ret);
			} else {
				call.callback.fail(call.session, call.ret);
			}
		}
	}
	
	protected void checkTimeout() {
		long now = System.currentTimeMillis();
		// Scans at most once per second, and always on the first update since lastCheckTimeoutTime
		// starts at 0; a call with callMillis 10000 expires at the first scan after 70000.
		if (now > this.lastCheckTimeoutTime + 1*1000) {
			this.lastCheckTimeoutTime = now;
			Iterator<Call> itor = this.calls.values().iterator();
			while (itor.hasNext()) {
				Call call = itor.next();
				if (call.callMillis < now - 1*60*1000) {
					// Entries added by call always carry a non-null callback, so timeout is
					// invoked without a check.
					itor.remove();
					try {
						call.callback.timeout(call.session, call.serial);
					} catch (Exception e) {
						log.error(e.toString(), e);
					}
				}
			}
		}
	}
	
	public void close() {
		this.ctx.close();
	}
	
	@Override
	public void touch() {
		this.lastTouchTime = System.currentTimeMillis();
	}
	
	public long getLastTouchTime() {
		return lastTouchTime;
	}
	
}
