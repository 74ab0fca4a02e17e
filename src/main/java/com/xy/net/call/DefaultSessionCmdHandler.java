/*
 * Receives decoded session commands and dispatches them by command type: requests and
 * notifications go to the AsyncProcessor, replies to the DefaultSession's async-call bookkeeping,
 * forwards and broadcasts to the IForwardPacketHandler, and property syncs to the
 * IPropertySyncHandler. Handlers are set through setters after construction; a missing one makes
 * its commands be dropped. Work runs on the caller's thread or on the configured Executor.
 */
package com.xy.net.call;

import com.xy.net.tcp.Cmd;
import com.xy.net.tcp.DefaultSession;
import com.xy.net.tcp.ISessionCmdHandler;
import com.xy.net.tcp.Packet;
import com.xy.net.tcp.Session;
import com.xy.net.tcp.SessionCmd;

import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultSessionCmdHandler implements ISessionCmdHandler {

	private static final Logger log = LoggerFactory.getLogger(DefaultSessionCmdHandler.class);

	/**
	 * When null, commands run on the calling thread; otherwise each becomes a task, and their
	 * order then depends on the executor.
	 */
	private Executor executor;
	private AsyncProcessor asyncProcessor;
	private IForwardPacketHandler forwardPacketHandler;
	private IPropertySyncHandler propSyncHandler;

	public DefaultSessionCmdHandler() {
	}

	public void setExecutor(Executor executor) {
		this.executor = executor;
	}

	public void setAsyncProcessor(AsyncProcessor asyncProcessor) {
		this.asyncProcessor = asyncProcessor;
	}

	public void setForwardPacketHandler(IForwardPacketHandler handler) {
		this.forwardPacketHandler = handler;
	}

	public void setPropertySyncHandler(IPropertySyncHandler handler) {
		this.propSyncHandler = handler;
	}

	@Override
	public void process(final Session session, final SessionCmd cmd) {
		if (executor == null) {
			processImpl(session, cmd);
		} else {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					processImpl(session, cmd);
				}
			});
		}
	}

	protected void processImpl(Session session, SessionCmd cmd) {
		// Commands match the Async builders; ASYNCCALL and NOTIFY share one path, other commands
		// are ignored.
		switch (cmd.getCmd()) {
			case Cmd.FORWARD:
				forward(session, cmd);
				break;
			case Cmd.ASYNCCALL:
			case Cmd.NOTIFY:
				processReq(session, cmd);
				break;
			case Cmd.ASYNCCALL_OK:
				processAsyncCallOk(session, cmd);
				break;
			case Cmd.ASYNCCALL_FAIL:
				processAsyncCallFail(session, cmd);
				break;
			case Cmd.PROPERTIES_SYNC:
				this.syncProperty(session, cmd);
				break;
			case Cmd.BROADCAST_PACKET:
				this.broadcastPacket(session, cmd);
				break;
			case Cmd.ASYNCCALL_FAILMSG:
				this.processAsyncCallFailMsg(session, cmd);
				break;
			default:
				break;
		}
	}

	/**
	 * Reply handling requires the session to be a DefaultSession; any other Session type throws
	 * ClassCastException here.
	 */
	private void processAsyncCallOk(Session session, SessionCmd cmd) {
		((DefaultSession) session).asyncCallOk(cmd);
	}

	private void processAsyncCallFail(Session session, SessionCmd cmd) {
		((DefaultSession) session).asyncCallFail(cmd);
	}
	
	private void processAsyncCallFailMsg(Session session, SessionCmd cmd) {
		((DefaultSession) session).asyncCallFailMsg(cmd);
	}

	private void processReq(Session session, SessionCmd cmd) {
		// Read before the null check, matching Async.invoker and notify, which write the invoke id
		// first.
		int invokeId = cmd.readInt();
		if (asyncProcessor != null) {
			long startTime = System.currentTimeMillis();
			try {
				// Handler exceptions are logged and swallowed so they don't propagate out of
				// process.
				asyncProcessor.process(invokeId, cmd.getSerial(), session, cmd);
			} catch (Exception e) {
				log.error(e.toString(), e);
				e.printStackTrace();
			}
			long used = System.currentTimeMillis() - startTime;
			// Time is measured even after an exception; for example invoke id 7 taking 45 ms logs
			// [REQ_TOO_LONG]TYPE[7]TIME[45].
			if (used > 30) {
				log.info("[REQ_TOO_LONG]TYPE[" + invokeId + "]TIME[" + used + "]");
			}
		}
	}

	private void forward(Session session, SessionCmd cmd) {
		// Without a handler the command is dropped unread.
		if (forwardPacketHandler == null) {
			return;
		}
		// Reads id, hint, then payload, the order Async.forward writes them.
		int id = cmd.readInt();
		byte hint = cmd.readByte();
		byte[] data = cmd.readBytes();
		Packet packet = new Packet(data);
		try {
			forwardPacketHandler.handleForward(session, id, hint, packet);
		} catch (Exception e) {
			log.error(e.toString(), e);
		}
	}

	private void broadcastPacket(Session session, SessionCmd cmd) {
		if (forwardPacketHandler == null) {
			return;
		}
		// Mirrors Async.broadcast: id array, hint byte, then packet bytes.
		int[] ids = cmd.readInts();
		byte hint = cmd.readByte();
		byte[] data = cmd.readBytes();
		Packet packet = new Packet(data);
		try {
			forwardPacketHandler.handleBroadcast(session, ids, hint, packet);
		} catch (Exception e) {
			log.error(e.toString(), e);
		}
	}

	private void syncProperty(Session session, SessionCmd cmd) {
		if (propSyncHandler == null) {
			return;
		}
		// handlePropertySync receives cmd positioned just after this id.
		int id = cmd.readInt();
		try {
			propSyncHandler.handlePropertySync(id, cmd);
		} catch (Exception e) {
			log.error(e.toString(), e);
		}
	}

}
