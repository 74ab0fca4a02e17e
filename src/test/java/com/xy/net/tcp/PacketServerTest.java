package com.xy.net.tcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.SecretKey;

import org.junit.Test;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.DecoderException;

/**
 * PacketServer over 127.0.0.1 with a caller's session class and PacketHandlerSet, plain and with
 * the encrypted handshake; the client is a plain socket.
 */
public class PacketServerTest {

	/**
	 * Gives the session factory a concrete AbstractClientSession subclass; its touch() does
	 * nothing.
	 */
	static class GameSession extends AbstractClientSession {
		GameSession(int id, ChannelHandlerContext ctx, PacketHandler handler) {
			super(id, ctx, handler);
		}

		public void touch() {
		}
	}

	/** Starts a server whose opcode 100 handler answers 101 "got TEXT NUMBER". */
	static int startServer(boolean enc) throws Exception {
		// Same free-port method as elsewhere: the OS picks the port, which is released before the
		// server binds it.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		PacketHandlerSet handlers = new PacketHandlerSet(null);
		handlers.register(100, new PacketHandler() {
			public void handle(ClientSession session, Packet packet) {
				Packet reply = new Packet(101);
				reply.writeString("got " + packet.readString() + " " + packet.readInt());
				session.send(reply);
			}
		});
		// CopyOnWriteArrayList because lifecycle callbacks add and remove sessions on network
		// threads while the pump thread iterates the list.
		final List<Session> sessions = new CopyOnWriteArrayList<Session>();
		PacketServer server = new PacketServer("127.0.0.1", port);
		server.setPacketHandler(handlers);
		server.setSessionFactory(new IClientSessionFactory() {
			public AbstractClientSession createClientSession(int id, ChannelHandlerContext ctx, PacketHandler handler) {
				return new GameSession(id, ctx, handler);
			}
		});
		server.setSessionLifeCycle(new ISessionLifeCycle() {
			public void sessionCreated(Session session) {
				sessions.add(session);
			}

			public void sessionRemoved(Session session) {
				sessions.remove(session);
			}
		});
		server.bind(enc);
		// This loop is what calls update() and then flush() on each live session every 5 ms. It is
		// a daemon thread so it does not keep the JVM running after the tests.
		Thread pump = new Thread() {
			public void run() {
				while (true) {
					for (Session session : sessions) {
						session.update();
						((ClientSession) session).flush();
					}
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		pump.setDaemon(true);
		pump.start();
		return port;
	}

	/**
	 * The payload bytes go into the packet buffer unchanged, so callers can pass bytes they have
	 * already XORed or encrypted; toBytes adds the frame header.
	 */
	static void send(OutputStream out, int opCode, byte[] payload) throws Exception {
		Packet p = new Packet(opCode);
		p.buf().writeBytes(payload);
		out.write(p.toBytes());
		out.flush();
	}

	/** Reads one frame: its opcode, then the payload in a Packet. */
	static Packet read(DataInputStream in) throws Exception {
		assertEquals(Packet.HEADER, in.readShort());
		// Frame length minus 8 gives the payload size: 2 header bytes + 4 length bytes + 2 opcode
		// bytes = 8.
		byte[] payload = new byte[in.readInt() - 8];
		// Masked with 0xFFFF so the opcode is read as an unsigned 16-bit value.
		int opCode = in.readShort() & 0xFFFF;
		in.readFully(payload);
		return new Packet(opCode, Unpooled.wrappedBuffer(payload));
	}

	/**
	 * Copies the readable bytes with getBytes, which leaves readerIndex unchanged so the packet
	 * can still be read afterwards.
	 */
	static byte[] payload(Packet p) {
		byte[] data = new byte[p.buf().readableBytes()];
		p.buf().getBytes(p.buf().readerIndex(), data);
		return data;
	}

	/**
	 * XORs in place only the first length bytes, repeating the key, and returns the same array.
	 * Applying it twice restores the data; with length 16, a 3-byte payload has all 3 bytes
	 * changed.
	 */
	static byte[] xor(byte[] data, byte[] key, int length) {
		for (int i = 0; i < data.length && i < length; i++) {
			data[i] ^= key[i % key.length];
		}
		return data;
	}

	@Test
	public void framedPacketReachesItsHandlerAndTheReplyComesBack() throws Exception {
		Socket socket = new Socket("127.0.0.1", startServer(false));
		try {
			socket.setSoTimeout(5000);
			Packet req = new Packet(100);
			req.writeString("hello");
			req.writeInt(42);
			send(socket.getOutputStream(), 100, payload(req));
			Packet reply = read(new DataInputStream(socket.getInputStream()));
			assertEquals(101, reply.getOpCode());
			assertEquals("got hello 42", reply.readString());
		} finally {
			socket.close();
		}
	}

	@Test
	public void encryptedHandshakeThenEncryptedPackets() throws Exception {
		// Writes a fresh RSA pair into a temp directory, points RSA_KEYSTORE_PATH at it and calls
		// init before the server is bound with encryption on.
		File dir = Files.createTempDirectory("keys").toFile();
		KeyPair pair = SecurityUtil.genKeyPair(128);
		SecurityUtil.saveRsaKey((RSAPrivateKey) pair.getPrivate(), new File(dir, "private.key"));
		SecurityUtil.saveRsaKey((RSAPublicKey) pair.getPublic(), new File(dir, "public.key"));
		SecurityConfig.RSA_KEYSTORE_PATH = dir.getPath();
		SecurityConfig.init();
		SecurityConfig.XOR_ENC_LENGTH = 16;
		Socket socket = new Socket("127.0.0.1", startServer(true));
		try {
			socket.setSoTimeout(5000);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();

			// 30003: the session's XOR key, hidden with XOR_KEY
			Packet hello = read(in);
			assertEquals(30003, hello.getOpCode());
			byte[] xorKey = hello.readBytes();
			// XOR is its own inverse, so applying XOR_KEY again recovers the session key that the
			// server hid.
			SecurityUtil.encryptXor(xorKey, SecurityConfig.XOR_KEY.getBytes("ASCII"));
			// The 16 here matches the XOR_ENC_LENGTH set above.
			assertEquals(16, hello.readInt());
			assertEquals(1, hello.readByte());

			// 30018 with no client key: the 3DES key comes back under the server's RSA key
			send(out, 30018, xor(new byte[] { 0 }, xorKey, 16));
			Packet keyReply = read(in);
			assertEquals(30019, keyReply.getOpCode());
			// The 30019 payload is first XORed, then its byte array is decrypted with the RSA
			// public key to give the 3DES key.
			Packet plain = new Packet(30019, Unpooled.wrappedBuffer(xor(payload(keyReply), xorKey, 16)));
			byte[] tripleKey = SecurityUtil.decrypt(SecurityConfig.RSA_PUB_KEY, plain.readBytes());
			assertEquals(SecurityConfig.TRIPLE_DES_KEY_LENGTH, tripleKey.length);
			assertEquals(SecurityConfig.TRIPLE_DES_ENC_LENGTH, plain.readInt());
			SecretKey key = SecurityUtil.genTrpleDesSecretKey(tripleKey);

			Packet req = new Packet(100);
			req.writeString("secret");
			req.writeInt(7);
			// Outbound order is XOR first, then 3DES; the reply is undone in reverse,
			// 3DES-decrypted first and XORed after.
			send(out, 100, SecurityUtil.encryptMode(key, xor(payload(req), xorKey, 16)));
			Packet reply = read(in);
			// The reply opcode is compared with bit 0x4000 cleared.
			assertEquals(101, reply.getOpCode() & ~0x4000);
			byte[] data = xor(SecurityUtil.decryptMode(key, payload(reply)), xorKey, 16);
			assertEquals("got secret 7", new Packet(101, Unpooled.wrappedBuffer(data)).readString());
		} finally {
			socket.close();
			SecurityConfig.XOR_ENC_LENGTH = 0;
		}
	}

	@Test
	public void securityHandlersPassOnlyWhatTheyCanHandle() throws Exception {
		// a reconnect without encryption hands on its id
		EmbeddedChannel plain = new EmbeddedChannel(new SecurityInboundHandler(false));
		// With encryption off, a 30016 packet is passed on to the next handler with its id bytes
		// {5, 6} still readable.
		Packet reconnect = new Packet(30016);
		reconnect.writeByte(0);
		reconnect.writeBytes(new byte[] { 5, 6 });
		plain.writeInbound(reconnect);
		assertArrayEquals(new byte[] { 5, 6 }, ((Packet) plain.readInbound()).readBytes());
		// before the 3DES key, a packet can be neither decrypted nor encrypted
		EmbeddedChannel in = new EmbeddedChannel(new SecurityInboundHandler(true));
		Packet p = new Packet(100);
		p.writeInt(1);
		try {
			in.writeInbound(p);
			fail();
		} catch (Exception e) {
		}
		assertFalse(in.isOpen());
		assertNull(in.readInbound());
		// The outbound side refuses the same way: SecurityException and nothing written.
		EmbeddedChannel out = new EmbeddedChannel(new SecurityOutboundHandler(true));
		try {
			out.writeOutbound(new Packet(101));
			fail();
		} catch (SecurityException e) {
		}
		assertNull(out.readOutbound());
	}

	@Test
	public void decodersReleaseABadFrame() {
		for (ChannelHandler decoder : new ChannelHandler[] { new PacketDecoder(), new SessionCmdDecoder() }) {
			// The length field of 12 equals the 2 + 4 + 6 bytes written, so the whole frame is in
			// the buffer when decoding runs. The refCnt of 0 shows the decoder released the
			// rejected buffer.
			ByteBuf frame = Unpooled.buffer();
			frame.writeShort(0x1234);
			frame.writeInt(12);
			frame.writeZero(6);
			try {
				new EmbeddedChannel(decoder).writeInbound(frame);
				fail();
			} catch (DecoderException e) {
			}
			assertEquals(0, frame.refCnt());
		}
	}

	@Test
	public void securityUtilMainWritesAKeyPair() throws Exception {
		// main prints to System.out, so output is captured and the original stream is restored in
		// finally.
		PrintStream old = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			SecurityUtil.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// main writes newpublic.key and newprivate.key into the working directory; they are loaded
		// to prove they are valid, then deleted.
		File pub = new File("newpublic.key");
		File pri = new File("newprivate.key");
		try {
			RSAPublicKey key = SecurityUtil.loadPublicKey(pub);
			assertNotNull(SecurityUtil.loadPrivateKey(pri));
			assertTrue(printed.toString().startsWith("modulus:"));
			// The printed text must contain the hex of the public modulus as byte2hex renders it
			// with '\0' as separator.
			assertTrue(printed.toString().contains(SecurityUtil.byte2hex(key.getModulus().toByteArray(), '\0')));
		} finally {
			pub.delete();
			pri.delete();
		}
	}

	@Test
	public void packetRoundTripsEveryKind() {
		Packet p = new Packet(300);
		p.writeByte((byte) -1);
		p.writeBoolean(true);
		p.writeShort((short) 1234);
		p.writeInt(-5);
		p.writeLong(1L << 50);
		p.writeFloat(0.25f);
		p.writeString("ascii");
		p.writeString("中文字");
		p.writeBytes(new byte[] { 9, 8 });
		p.writeInts(new int[] { 1, 2 });
		p.writeBooleans(new boolean[] { false, true });
		p.writeShorts(new short[] { 3 });
		p.writeLongs(new long[] { 4L });
		p.writeFloats(new float[] { 5.5f });
		p.writeFloat16s(new float[] { 6.5f });
		p.writeFloat8s(new float[] { 8f });
		p.writeStrings(new String[] { "x", "y" });

		// Packet(byte[]) parses a complete frame, including the opcode, so every value written
		// must read back in the same order.
		Packet q = new Packet(p.toBytes());
		assertEquals(300, q.getOpCode());
		assertEquals(-1, q.readByte());
		assertEquals(true, q.readBoolean());
		assertEquals(1234, q.readShort());
		assertEquals(-5, q.readInt());
		assertEquals(1L << 50, q.readLong());
		assertEquals(0.25f, q.readFloat(), 0f);
		assertEquals("ascii", q.readString());
		assertEquals("中文字", q.readString());
		assertArrayEquals(new byte[] { 9, 8 }, q.readBytes());
		assertArrayEquals(new int[] { 1, 2 }, q.readInts());
		assertEquals(true, q.readBooleans()[1]);
		assertEquals(3, q.readShorts()[0]);
		assertEquals(4L, q.readLongs()[0]);
		assertEquals(5.5f, q.readFloats()[0], 0f);
		assertEquals(6.5f, q.readFloat16s()[0], 0f);
		assertEquals(8f, q.readFloat8s()[0], 0f);
		assertArrayEquals(new String[] { "x", "y" }, q.readStrings());

		// A string of 0x8000 = 32768 characters is refused by Packet.writeString with
		// IllegalArgumentException.
		StringBuilder tooLong = new StringBuilder();
		for (int i = 0; i < 0x8000; i++) {
			tooLong.append('a');
		}
		try {
			p.writeString(tooLong.toString());
			fail();
		} catch (IllegalArgumentException e) {
		}
	}
}
