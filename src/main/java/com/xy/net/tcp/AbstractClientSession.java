/*
 * Per-connection client session over a Netty channel context: addPacket queues inbound packets and
 * update later drains them into the PacketHandler, while send writes to the channel and marks the
 * session dirty so the real flush waits for flush(). Both directions are tallied per opcode as
 * packet counts and byte totals, which printStats logs. The session also carries a connected or
 * disconnected state, a language, an hour-offset time zone, an identity and an attachment, and a
 * lock flag that pauses draining without discarding queued packets.
 */
package com.xy.net.tcp;

import gnu.trove.map.hash.TIntIntHashMap;

import io.netty.channel.ChannelHandlerContext;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ArrayBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractClientSession implements ClientSession {

	private static final Logger log = LoggerFactory.getLogger(AbstractClientSession.class);
	
	protected String ip;
	
	private int id;
	
	private ChannelHandlerContext ctx;
	
	private boolean dirty;
	
	protected Object attachment;

	protected PacketHandler handler;
	
	protected long lastReceiveStamp = System.currentTimeMillis();

	/**
	 * Capacity 1024; addPacket uses offer, so a packet arriving when the queue is full is dropped
	 * yet still counted in the receive stats.
	 */
	protected ArrayBlockingQueue<Packet> queue = new ArrayBlockingQueue<Packet>(1024);

	protected String lang = "zh_CN";
	/**
	 * Whole hours of the default zone's current offset; integer division truncates, so 19800000 ms
	 * (5.5 h) gives 5.
	 */
	protected int timeZone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600 / 1000;
	
	protected byte state = ClientSession.STATE_DISCONNECTED;
	
	protected boolean locked = false;
	
	protected Identity identity;
	
	/**
	 * Opcode to count and opcode to byte total; recordSend and recordRecv update each pair
	 * together under the session lock, so printStats can read bytes under every count key.
	 */
	protected TIntIntHashMap sendCountStats = new TIntIntHashMap();
	protected TIntIntHashMap sendBytesStats = new TIntIntHashMap();

	protected TIntIntHashMap recvCountStats = new TIntIntHashMap();
	protected TIntIntHashMap recvBytesStats = new TIntIntHashMap();

	protected AbstractClientSession() {
	}
	
	public AbstractClientSession(int id, ChannelHandlerContext ctx, PacketHandler handler) {
		this.id = id;
		this.ctx = ctx;
		this.dirty = false;
		this.handler = handler;
		
        this.ip = ((InetSocketAddress)ctx.channel().remoteAddress()).getAddress().getHostAddress();
	}
	
	protected synchronized void recordSend(int opCode, int len) {
		// Synchronized because Trove maps are unsynchronized; adjustOrPutValue adds to an existing
		// entry or inserts the value, so a first send with len 16 stores count 1 and bytes 16.
		this.sendCountStats.adjustOrPutValue(opCode, 1, 1);
		this.sendBytesStats.adjustOrPutValue(opCode, len, len);
	}

	protected synchronized void recordRecv(int opCode, int len) {
		this.recvCountStats.adjustOrPutValue(opCode, 1, 1);
		this.recvBytesStats.adjustOrPutValue(opCode, len, len);
	}

	public synchronized void printStats() {
		log.info("====================send==========================");
		int[] opCodes = this.sendCountStats.keys();
		for (int i = 0; i < opCodes.length; i++) {
			int count = this.sendCountStats.get(opCodes[i]);
			int bytes = this.sendBytesStats.get(opCodes[i]);
			log.info(opCodes[i] + "\t" + count + "\t" + bytes);
		}
		
		log.info("====================recv==========================");
		opCodes = this.recvCountStats.keys();
		for (int i = 0; i < opCodes.length; i++) {
			int count = this.recvCountStats.get(opCodes[i]);
			int bytes = this.recvBytesStats.get(opCodes[i]);
			log.info(opCodes[i] + "\t" + count + "\t" + bytes);
		}
		log.info("====================end===========================");
	}

	public void close() {
		this.ctx.close();
		this.state = ClientSession.STATE_DISCONNECTED;
	}
	
	@Override
	public synchronized void flush() {
		// Flushes only when send has written since the last flush.
		if (this.dirty) {
			this.ctx.flush();
			this.dirty = false;
		}
	}

	@Override
	public synchronized boolean isDirty() {
		return dirty;
	}
	
	//process packets in queue
	public void update() {
		Packet packet = null;
		// locked is checked before each poll, so a handler that locks the session halts the drain
		// and leaves the rest queued for a later update; handler exceptions are logged and the
		// loop continues.
		while (this.locked == false && (packet = this.queue.poll()) != null) {
			try {
				this.handler.handle(this, packet);
			} catch (Exception e) {
				log.error(e.toString(), e);
			}
		}
	}
	
	@Override
	public int getId() {
		return this.id;
	}
	
	@Override
	public synchronized void send(Packet packet) {
		// Stats take readable bytes plus 6, so a 10-byte payload records 16; the write stays
		// buffered until flush.
		this.recordSend(packet.opCode, packet.buf().readableBytes() + 6);

		this.ctx.write(packet);
		this.dirty = true;
	}
	
	@Override
	public void send(IClientMessage msg) {
		Packet pt = new Packet(msg.getOpCode());
		msg.writeTo(pt);
		this.send(pt);
	}
	
	@Override
	public void setAttachment(Object attachment) {
		this.attachment = attachment;
	}
	
	@Override
	public Object getAttachment() {
		return this.attachment;
	}
	
	@Override
	public byte getState() {
		return state;
	}
	
	@Override
	public void setState(byte state) {
		this.state = state;
	}
	
	public void addPacket(Packet packet) {
		this.queue.offer(packet);
		this.recordRecv(packet.opCode, packet.buf().readableBytes() + 6);
		
		this.lastReceiveStamp = System.currentTimeMillis();
	}
	
	public void cleanMessageQueue() {
		this.queue.clear();
	}
	
	@Override
	public String getClientIP() {
		return this.ip;
	}

	@Override
	public Identity getIdentity() {
		return this.identity;
	}
	
	@Override
	public boolean checkOnlineCount(int currentLoginedAccounts) {
		return true;
	}
	
	@Override
	public void authenticate(Identity identity) throws SecurityException {
		this.identity = identity;
	}

	@Override
	public List<Object> getAttachments() {
		return null;
	}

	@Override
	public void addAttachment(Object o) {
	}

	@Override
	public void send(SessionCmd cmd) {
	}

	public void setLang(String lang) {
		this.lang = lang;
	}
	
	@Override
	public String getLang() {
		return this.lang;
	}

	@Override
	public int getTimeZone() {
		return this.timeZone;
	}
	
	public void setTimeZone(int timeZone) {
		this.timeZone = timeZone;
	}

	@Override
	public void setLocked(boolean flag) {
		this.locked = flag;
	}
	
	@Override
	public boolean isLocked() {
		return this.locked;
	}
	
}
