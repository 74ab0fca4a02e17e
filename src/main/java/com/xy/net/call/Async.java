/*
 * Builds outgoing SessionCmd frames for the call layer: requests, replies, notifications,
 * forwards, broadcasts and property syncs. Each writes its fields in the order
 * DefaultSessionCmdHandler reads them back, so a layout change here needs the matching change
 * there. Requests draw a serial from one static counter shared by every caller; replies reuse the
 * request's serial so the caller can match them.
 */
package com.xy.net.call;

import com.xy.net.tcp.Cmd;
import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.Packet;
import com.xy.net.tcp.SessionCmd;

import gnu.trove.list.TIntList;
import gnu.trove.set.TIntSet;

import java.util.concurrent.atomic.AtomicInteger;

public class Async {

	/**
	 * Shared by all threads; incrementAndGet makes the first serial 1 and wraps to negative after
	 * Integer.MAX_VALUE.
	 */
	private static final AtomicInteger seqIds = new AtomicInteger(0);

	/**
	 * ASYNCCALL gets a fresh serial; invokeId goes first because processReq reads it before
	 * dispatch.
	 */
	public static final SessionCmd invoker(int invokeId) {
		SessionCmd cmd = new SessionCmd(Cmd.ASYNCCALL, seqIds.incrementAndGet());
		cmd.writeInt(invokeId);
		return cmd;
	}

	public static final SessionCmd invoker(IServerMessage msg) {
		// The message's opcode becomes the invokeId, followed by whatever the message writes as
		// its body.
		SessionCmd cmd = invoker(msg.getOpCode());
		msg.writeTo(cmd);
		return cmd;
	}

	/**
	 * Replies (ASYNCCALL_OK, ASYNCCALL_FAIL, ASYNCCALL_FAILMSG) carry the request's serial rather
	 * than a new one.
	 */
	public static final SessionCmd invokeOk(int serial) {
		return new SessionCmd(Cmd.ASYNCCALL_OK, serial);
	}

	public static final SessionCmd invokeOk(int serial, IServerMessage msg) {
		SessionCmd cmd = invokeOk(serial);
		msg.writeTo(cmd);
		return cmd;
	}

	public static final SessionCmd invokeFail(int serial) {
		return new SessionCmd(Cmd.ASYNCCALL_FAIL, serial);
	}
	
	public static final SessionCmd invokeFailMsg(int serial) {
		return new SessionCmd(Cmd.ASYNCCALL_FAILMSG, serial);
	}

	/**
	 * NOTIFY takes the same receiving path as ASYNCCALL but draws no serial from the counter.
	 */
	public static SessionCmd notify(int notifyId) {
		SessionCmd cmd = new SessionCmd(Cmd.NOTIFY);
		cmd.writeInt(notifyId);
		return cmd;
	}

	public static SessionCmd notify(IServerMessage msg) {
		// As with invoker, the opcode goes first and the message body after it, but no serial is
		// drawn.
		SessionCmd cmd = notify(msg.getOpCode());
		msg.writeTo(cmd);
		return cmd;
	}

	/**
	 * Layout is int target id, hint byte, then the packet's bytes;
	 * DefaultSessionCmdHandler.forward reads these three in that order.
	 */
	public static SessionCmd forward(int id, Packet packet) {
		SessionCmd cmd = new SessionCmd(Cmd.FORWARD);
		cmd.writeInt(id);
		cmd.writeByte(0); // hint's default set to 0
		cmd.writeBytes(packet.toBytes());
		return cmd;
	}

	public static SessionCmd forward(int id, byte hint, Packet packet) {
		SessionCmd cmd = new SessionCmd(Cmd.FORWARD);
		cmd.writeInt(id);
		cmd.writeByte(hint);
		cmd.writeBytes(packet.toBytes());
		return cmd;
	}
	
	/**
	 * Same layout as forward but with an id array from writeInts in front, read back with
	 * readInts; the TIntList and TIntSet overloads differ only in the id container passed to
	 * writeInts.
	 */
	public static SessionCmd broadcast(int[] ids, Packet packet) {
		SessionCmd cmd = new SessionCmd(Cmd.BROADCAST_PACKET);
		cmd.writeInts(ids);
		cmd.writeByte(0); // hint's default set to 0
		cmd.writeBytes(packet.toBytes());
		return cmd;
	}

	public static SessionCmd broadcast(int[] ids, byte hint, Packet packet) {
		SessionCmd cmd = new SessionCmd(Cmd.BROADCAST_PACKET);
		cmd.writeInts(ids);
		cmd.writeByte(hint);
		cmd.writeBytes(packet.toBytes());
		return cmd;
	}
	
	public static SessionCmd broadcast(TIntList ids, Packet packet) {
		SessionCmd cmd = new SessionCmd(Cmd.BROADCAST_PACKET);
		cmd.writeInts(ids);
		cmd.writeByte(0); // hint's default set to 0
		cmd.writeBytes(packet.toBytes());
		return cmd;
	}

	public static SessionCmd broadcast(TIntList ids, byte hint, Packet packet) {
		SessionCmd cmd = new SessionCmd(Cmd.BROADCAST_PACKET);
		cmd.writeInts(ids);
		cmd.writeByte(hint);
		cmd.writeBytes(packet.toBytes());
		return cmd;
	}
	
	public static SessionCmd broadcast(TIntSet ids, Packet packet) {
		SessionCmd cmd = new SessionCmd(Cmd.BROADCAST_PACKET);
		cmd.writeInts(ids);
		cmd.writeByte(0); // hint's default set to 0
		cmd.writeBytes(packet.toBytes());
		return cmd;
	}

	public static SessionCmd broadcast(TIntSet ids, byte hint, Packet packet) {
		SessionCmd cmd = new SessionCmd(Cmd.BROADCAST_PACKET);
		cmd.writeInts(ids);
		cmd.writeByte(hint);
		cmd.writeBytes(packet.toBytes());
		return cmd;
	}

	/**
	 * PROPERTIES_SYNC; the receiver reads this id, then passes the rest to handlePropertySync.
	 */
	public static SessionCmd syncProp(int id) {
		SessionCmd cmd = new SessionCmd(Cmd.PROPERTIES_SYNC);
		cmd.writeInt(id);
		return cmd;
	}

}
