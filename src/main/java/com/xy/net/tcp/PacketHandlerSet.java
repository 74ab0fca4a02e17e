/*
 * Routes each packet to the handler registered for its opcode, falls back to an optional default
 * handler, and does nothing when neither exists. Opcodes marked async are handed to the executor
 * inside pooled HandleCall runnables; all others run on the calling thread. Both paths go through
 * handleImpl, which logs calls slower than OPCODE_TIME_THRESHOLD. An opcode marked lock locks the
 * session before it is queued and unlocks it after its handler finishes, but only when that opcode
 * is also async.
 */
package com.xy.net.tcp;

import gnu.trove.map.hash.TIntObjectHashMap;
import gnu.trove.set.hash.TIntHashSet;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PacketHandlerSet implements PacketHandler {
	protected final static Logger log = LoggerFactory
			.getLogger(PacketHandlerSet.class);

	/**
	 * In milliseconds, and compared against whole elapsed milliseconds, so a 10.9 ms call
	 * truncates to 10 and is not logged while an 11 ms call is.
	 */
	public static int OPCODE_TIME_THRESHOLD = 10;
	protected Executor threadPool;
	/**
	 * Idle HandleCall objects kept for reuse; the list grows to the largest number of calls in
	 * flight at once and is never trimmed.
	 */
	protected List<HandleCall> callCache = new LinkedList<HandleCall>();
	protected TIntObjectHashMap<PacketHandler> handlers = new TIntObjectHashMap<PacketHandler>();
	protected TIntHashSet asyncOpCodes = new TIntHashSet();
	protected TIntHashSet lockOpCodes = new TIntHashSet();
	protected PacketHandler defaultPacketHandler;

	public PacketHandlerSet(Executor threadPool) {
		this.threadPool = threadPool;
	}

	public void setDefaultPacketHandler(PacketHandler packetHandler) {
		this.defaultPacketHandler = packetHandler;
	}

	/**
	 * A second registration for the same opcode replaces the first.
	 */
	public void register(int opcode, PacketHandler handler) {
		this.handlers.put(opcode, handler);
	}

	public void register(int[] opcodes, PacketHandler handler) {
		for (int opcode : opcodes) {
			register(opcode, handler);
		}
	}

	public void unRegister(int opcode) {
		this.handlers.remove(opcode);
	}

	public void unRegister(int[] opcodes) {
		for (int opcode : opcodes) {
			handlers.remove(opcode);
		}
	}

	public PacketHandler getHandler(int opcode) {
		return this.handlers.get(opcode);
	}
	
	public void registerAsyncOpCode(int opcode) {
		this.asyncOpCodes.add(opcode);
	}
	
	public boolean isAsyncOpCode(int opcode) {
		return this.asyncOpCodes.contains(opcode);
	}
	
	public void registerLockOpCode(int opcode) {
		this.lockOpCodes.add(opcode);
	}

	/**
	 * Takes an idle call from the cache under its lock, or creates one, then binds it to this
	 * session and packet.
	 */
	protected HandleCall getCall(ClientSession session, Packet packet) {
		HandleCall ret = null;
		synchronized (this.callCache) {
			if (this.callCache.size() > 0) {
				ret = this.callCache.remove(0);
			}
		}

		if (ret == null) {
			ret = new HandleCall();
		}

		ret.init(session, packet);

		return ret;
	}

	@Override
	public void handle(ClientSession session, Packet packet) throws Exception {
		if (asyncOpCodes.contains(packet.getOpCode())) {
			if (lockOpCodes.contains(packet.getOpCode())) {
				// The lock is set on the caller's thread before the task is queued, so it already
				// holds while the task waits for a thread.
				session.setLocked(true);
			}
			threadPool.execute(getCall(session, packet));
		} else {
			handleImpl(session, packet);
		}
	}

	protected void handleImpl(ClientSession session, Packet packet) throws Exception {
		int opcode = packet.getOpCode();
		PacketHandler handler = this.handlers.get(opcode);

		long start = System.nanoTime();

		if (handler != null) {
			handler.handle(session, packet);
		} else if (this.defaultPacketHandler != null) {
			this.defaultPacketHandler.handle(session, packet);
		}

		long end = System.nanoTime();

		// Divides nanoseconds by 1,000,000 with integer division, giving whole milliseconds.
		long t = (end - start) / (1000 * 1000);
		if (t > OPCODE_TIME_THRESHOLD) {
			log.info("[OPCODETOOLONG][{},{}]", opcode, t);
		}
	}

	protected class HandleCall implements Runnable {

		private ClientSession session;
		private Packet packet;

		public void init(ClientSession session, Packet packet) {
			this.session = session;
			this.packet = packet;
		}

		@Override
		public void run() {
			// Catching Throwable means a failing handler cannot skip the unlock and the return to
			// the cache below.
			try {
				handleImpl(session, packet);
			} catch (Throwable e) {
				log.error(e.toString(), e);
			}

			// unlock before this call is handed back for reuse
			if (lockOpCodes.contains(packet.getOpCode())) {
				session.setLocked(false);
			}

			synchronized (callCache) {
				callCache.add(this);
			}
		}
	}
}
