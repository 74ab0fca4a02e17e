/*
 * Binds a Server on a loopback port with a DefaultSessionCmdHandler whose async processor, forward
 * handler and property-sync handler answer or record what arrives. It then connects a Client and
 * keeps that client's one DefaultSession in client for the tests that need it. Each end's sessions
 * are driven by a Pump thread calling update() every 5 ms. Answers reach replies through the
 * RECORD callback, server-side observations go to serverGot, and take waits at most 5 seconds for
 * either. Other tests cover reconnecting, client thread shutdown, a raw PING/PONG exchange and
 * SessionCmd encoding.
 */
package com.xy.net.tcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.netty.channel.EventLoopGroup;

import org.junit.BeforeClass;
import org.junit.Test;

import com.xy.math.Vector3f;
import com.xy.math.Vector4f;
import com.xy.net.call.Async;
import com.xy.net.call.AsyncProcessor;
import com.xy.net.call.Call;
import com.xy.net.call.Callback;
import com.xy.net.call.DefaultSessionCmdHandler;
import com.xy.net.call.IForwardPacketHandler;
import com.xy.net.call.IPropertySyncHandler;

/**
 * Server and Client of SessionCmd over 127.0.0.1, joined as a caller joins them.
 */
public class SessionNetTest {

	/**
	 * Loopback port of the shared server, used by connect in start() and by the raw socket in
	 * pingIsAnsweredByPong.
	 */
	static int port;
	static DefaultSession client;
	/**
	 * Filled by the server's handlers with one line per notify, forward, broadcast or property
	 * sync received.
	 */
	static final BlockingQueue<Object> serverGot = new LinkedBlockingQueue<Object>();
	/**
	 * Filled by RECORD with one line per ok, fail, failMsg or timeout callback on the client.
	 */
	static final BlockingQueue<Object> replies = new LinkedBlockingQueue<Object>();

	/** Keeps the sessions of one end and pumps their update(). */
	static class Pump implements ISessionLifeCycle {
		/**
		 * CopyOnWriteArrayList because sessions are added and removed on network threads while the
		 * pump thread iterates.
		 */
		final List<Session> sessions = new CopyOnWriteArrayList<Session>();

		Pump() {
			// One daemon thread per Pump calls update() on each session every 5 ms and stops only
			// when interrupted.
			Thread t = new Thread() {
				public void run() {
					while (true) {
						for (Session s : sessions) {
							s.update();
						}
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			};
			t.setDaemon(true);
			t.start();
		}

		public void sessionCreated(Session session) {
			sessions.add(session);
		}

		public void sessionRemoved(Session session) {
			sessions.remove(session);
		}
	}

	static Object take(BlockingQueue<Object> q) throws InterruptedException {
		// Waits at most 5 seconds, then fails with "nothing arrived" instead of blocking the test
		// forever.
		Object o = q.poll(5, TimeUnit.SECONDS);
		assertNotNull("nothing arrived", o);
		return o;
	}

	/** Connects a Client on its own thread; its sessions go to the returned pump. */
	static Pump connect(int port, boolean retry) {
		Pump pump = new Pump();
		final Client c = new Client("127.0.0.1", port, retry);
		c.setSessionCmdHandler(new DefaultSessionCmdHandler());
		c.setSessionLifeCycle(pump);
		// connect() runs on its own daemon thread, so the caller is not blocked while it connects
		// or retries; its exceptions are dropped, and callers watch pump.sessions instead.
		Thread t = new Thread() {
			public void run() {
				try {
					c.connect();
				} catch (Exception e) {
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return pump;
	}

	@BeforeClass
	public static void start() throws Exception {
		ServerSocket s = new ServerSocket(0);
		port = s.getLocalPort();
		s.close();

		DefaultSessionCmdHandler serverHandler = new DefaultSessionCmdHandler();
		serverHandler.setAsyncProcessor(new AsyncProcessor() {
			public void process(int invokeId, int serial, Session session, SessionCmd cmd) {
				// Every invoke must carry a string first, since it is read before the id is
				// checked. Ids 1, 2 and 3 answer ok, fail and failMsg; id 9 only records; any
				// other id, such as 4, gets no answer, which unansweredCallTimesOut relies on.
				String arg = cmd.readString();
				if (invokeId == 1) {
					SessionCmd res = Async.invokeOk(serial);
					res.writeString("echo " + arg);
					session.send(res);
				} else if (invokeId == 2) {
					SessionCmd res = Async.invokeFail(serial);
					res.writeInt(42);
					session.send(res);
				} else if (invokeId == 3) {
					SessionCmd res = Async.invokeFailMsg(serial);
					res.writeInt(7);
					res.writeString("bad " + arg);
					session.send(res);
				} else if (invokeId == 9) {
					serverGot.add("notify " + arg + " serial " + serial);
				}
			}
		});
		serverHandler.setForwardPacketHandler(new IForwardPacketHandler() {
			public void handleForward(Session session, int id, byte hint, Packet packet) {
				serverGot.add("forward " + id + " " + hint + " " + packet.getOpCode() + " " + packet.readInt());
			}

			public void handleBroadcast(Session session, int[] ids, byte hint, Packet packet) {
				serverGot.add("broadcast " + ids.length + " " + hint + " " + packet.readString());
			}
		});
		serverHandler.setPropertySyncHandler(new IPropertySyncHandler() {
			public void handlePropertySync(int id, SessionCmd cmd) {
				serverGot.add("sync " + id + " " + cmd.readLong());
			}
		});
		Server server = new Server("127.0.0.1", port);
		server.setSessionCmdHandler(serverHandler);
		server.setSessionLifeCycle(new Pump());
		server.bind();

		Pump clientPump = connect(port, false);
		// Polls for up to 500 × 10 ms = 5 seconds until the client session exists, then keeps the
		// first one.
		for (int i = 0; i < 500 && clientPump.sessions.isEmpty(); i++) {
			Thread.sleep(10);
		}
		client = (DefaultSession) clientPump.sessions.get(0);
	}

	/**
	 * Each callback reads exactly what the server wrote for its case: a string for ok, an int for
	 * fail, an int and a string for failMsg.
	 */
	static final Callback RECORD = new Callback() {
		public void ok(Session session, SessionCmd cmd) {
			replies.add("ok " + cmd.readString());
		}

		public void fail(Session session, SessionCmd cmd) {
			replies.add("fail " + cmd.readInt());
		}

		public void failMsg(Session session, SessionCmd cmd) {
			replies.add("failMsg " + cmd.readInt() + " " + cmd.readString());
		}

		public void timeout(Session session, int serial) {
			replies.add("timeout " + serial);
		}
	};

	static SessionCmd invoke(int id, String arg) {
		SessionCmd cmd = Async.invoker(id);
		cmd.writeString(arg);
		return cmd;
	}

	@Test
	public void callsAnsweredOkFailAndFailMsg() throws Exception {
		client.call(invoke(1, "hi"), RECORD);
		assertEquals("ok echo hi", take(replies));
		client.call(invoke(2, "x"), RECORD);
		assertEquals("fail 42", take(replies));
		client.call(invoke(3, "y"), RECORD);
		assertEquals("failMsg 7 bad y", take(replies));
	}

	@Test
	public void notifyForwardBroadcastAndPropertySync() throws Exception {
		SessionCmd notify = Async.notify(9);
		notify.writeString("n1");
		client.send(notify);
		// A notify arrives with serial -1, and the client registers no callback for it.
		assertEquals("notify n1 serial -1", take(serverGot));

		Packet p = new Packet(77);
		p.writeInt(5);
		client.send(Async.forward(12, (byte) 3, p));
		assertEquals("forward 12 3 77 5", take(serverGot));

		Packet b = new Packet(78);
		b.writeString("all");
		client.send(Async.broadcast(new int[] { 1, 2, 3 }, b));
		// broadcast has no hint argument, and the hint arrives as 0.
		assertEquals("broadcast 3 0 all", take(serverGot));

		SessionCmd sync = Async.syncProp(33);
		sync.writeLong(99L);
		client.send(sync);
		assertEquals("sync 33 99", take(serverGot));
	}

	@Test
	public void unansweredCallTimesOut() throws Exception {
		SessionCmd cmd = invoke(4, "nobody answers");
		client.call(cmd, RECORD);
		// Calls are kept by serial. Moving callMillis back 61 seconds makes the pending call old
		// enough to time out without waiting, so a later update() fires RECORD.timeout.
		Call call = client.calls.get(cmd.getSerial());
		call.callMillis -= 61 * 1000;
		assertEquals("timeout " + cmd.getSerial(), take(replies));
	}

	@Test
	public void clientWithRetryReconnectsOnceTheServerIsUp() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int later = s.getLocalPort();
		s.close();
		// The retrying client starts while nothing listens on later; the server is bound 500 ms
		// afterwards, and the test waits up to 10 seconds for the session.
		Pump pump = connect(later, true);
		// the first attempt fails while nothing listens; the session comes from a later one
		Thread.sleep(500);
		Server server = new Server("127.0.0.1", later);
		server.setSessionCmdHandler(new DefaultSessionCmdHandler());
		server.bind();
		for (int i = 0; i < 1000 && pump.sessions.isEmpty(); i++) {
			Thread.sleep(10);
		}
		assertEquals(1, pump.sessions.size());
	}

	@Test
	public void clientWithoutRetryEndsItsThreadsWhenItReturns() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int nobody = s.getLocalPort();
		s.close();
		// Without retry, connect() returns after the failed attempt; workGroup is private, so it
		// is read by reflection to check that it is shutting down.
		Client c = new Client("127.0.0.1", nobody, false);
		c.connect();
		Field group = Client.class.getDeclaredField("workGroup");
		group.setAccessible(true);
		assertTrue(((EventLoopGroup) group.get(c)).isShuttingDown());
	}

	@Test
	public void pingIsAnsweredByPong() throws Exception {
		Socket socket = new Socket("127.0.0.1", port);
		try {
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeShort(SessionCmd.HEADER);
			// The length 11 counts the whole frame: 2 header + 4 length + 1 command + 4 for the
			// int -1. The PONG answer carries the same length.
			out.writeInt(11);
			out.writeByte(Cmd.PING);
			out.writeInt(-1);
			out.flush();
			socket.setSoTimeout(5000);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			// Masked with 0xFFFF because readShort is signed and HEADER is compared as an unsigned
			// value.
			assertEquals(SessionCmd.HEADER, in.readShort() & 0xFFFF);
			assertEquals(11, in.readInt());
			assertEquals(Cmd.PONG, in.readByte());
		} finally {
			socket.close();
		}
	}

	@Test
	public void wrongKindReadThrows() {
		// A read of a different kind than the value written next, here a string after an int,
		// throws IllegalStateException.
		SessionCmd cmd = new SessionCmd(Cmd.NOTIFY);
		cmd.writeInt(1);
		try {
			cmd.readString();
			fail();
		} catch (IllegalStateException e) {
		}
	}

	@Test
	public void objectsRoundTripOnlyForAllowedClasses() {
		StringBuilder big = new StringBuilder();
		for (int i = 0; i < 40000; i++) {
			big.append('o');
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("k", big.toString());
		SessionCmd cmd = new SessionCmd(Cmd.NOTIFY);
		// The map holding a 40000-character value comes back equal, but reading the File throws
		// IllegalStateException.
		cmd.writeObject(map);
		cmd.writeObject(new File("x"));
		assertEquals(map, cmd.readObject());
		try {
			cmd.readObject();
			fail();
		} catch (IllegalStateException e) {
		}
	}

	@Test
	public void sessionCmdRoundTripsEveryKind() {
		// Covers a null string, which reads back as null, and a 40000-character string, which
		// SessionCmd accepts although Packet.writeString refuses 32768 characters.
		SessionCmd cmd = new SessionCmd(Cmd.NOTIFY, 5);
		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 40000; i++) {
			longText.append('x');
		}
		cmd.writeByte((byte) -3);
		cmd.writeBoolean(true);
		cmd.writeShort((short) -300);
		cmd.writeInt(1 << 30);
		cmd.writeLong(-1L << 40);
		cmd.writeFloat(1.5f);
		cmd.writeFloat16(2.5f);
		cmd.writeFloat8(-4f);
		cmd.writeString(null);
		cmd.writeString("中文");
		cmd.writeString(longText.toString());
		cmd.writeBytes(new byte[] { 1, 2 });
		cmd.writeInts(new int[] { 3, 4 });
		cmd.writeShorts(new short[] { 5 });
		cmd.writeLongs(new long[] { 6L });
		cmd.writeFloats(new float[] { 7.5f });
		cmd.writeBooleans(new boolean[] { true, false });
		cmd.writeStrings(new String[] { "a", "b" });
		cmd.writeVector3f(new Vector3f(1, 2, 3));
		cmd.writeVector4f(new Vector4f(1, 2, 3, 4));

		assertEquals(-3, cmd.readByte());
		assertEquals(true, cmd.readBoolean());
		assertEquals(-300, cmd.readShort());
		assertEquals(1 << 30, cmd.readInt());
		assertEquals(-1L << 40, cmd.readLong());
		assertEquals(1.5f, cmd.readFloat(), 0f);
		assertEquals(2.5f, cmd.readFloat16(), 0f);
		assertEquals(-4f, cmd.readFloat8(), 0f);
		assertEquals(null, cmd.readString());
		assertEquals("中文", cmd.readString());
		assertEquals(longText.toString(), cmd.readString());
		assertArrayEquals(new byte[] { 1, 2 }, cmd.readBytes());
		assertArrayEquals(new int[] { 3, 4 }, cmd.readInts());
		assertArrayEquals(new short[] { 5 }, cmd.readShorts());
		assertArrayEquals(new long[] { 6L }, cmd.readLongs());
		assertArrayEquals(new float[] { 7.5f }, cmd.readFloats(), 0f);
		assertEquals(false, cmd.readBooleans()[1]);
		assertArrayEquals(new String[] { "a", "b" }, cmd.readStrings());
		assertEquals(3f, cmd.readVector3f().z, 0f);
		assertEquals(4f, cmd.readVector4f().w, 0f);
	}
}
