/*
 * Holds one message as an opcode plus a Netty byte buffer, and reads or writes typed values at
 * that buffer's reader and writer indices, so values must be read back in the order and with the
 * encodings they were written. Arrays and strings carry a 16-bit count prefix, while raw byte
 * arrays carry a 32-bit one. On the wire a packet is the 16-bit HEADER, a 32-bit total length, a
 * 16-bit opcode and then the payload. toBytes and PacketEncoder build that frame; the byte-array
 * constructor, readFromBytes and PacketDecoder strip it.
 */
package com.xy.net.tcp;

import com.xy.math.FloatUtils;
import com.xy.math.Vector3f;
import com.xy.math.Vector4f;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.Charset;

public class Packet implements Stream {
	/**
	 * Frame marker that toBytes and PacketEncoder write first; PacketDecoder rejects a frame whose
	 * first short differs from it.
	 */
	public final static int HEADER = 0x5541;
	ByteBuf buf;
	int opCode;
	public int sentTimes = 0;

	private static final int DEFAULT_CAPACITY = 256;

	private static final Charset utf8 = Charset.forName("utf-8");
	private static final Charset utf16be = Charset.forName("UTF-16BE");

	public Packet(int opCode, ByteBuf buf) {
		this.opCode = opCode;
		if (buf == null) {
			this.buf = Unpooled.buffer(DEFAULT_CAPACITY);
		} else {
			this.buf = buf;
		}
	}

	/**
	 * Parses a full frame: the header and length are read and discarded without checks, the opcode
	 * comes from the next short, and the remaining bytes become the payload. The extra fifth of
	 * capacity leaves room to append; for example, 100 bytes gives a capacity of 120.
	 */
	public Packet(byte[] bytes) {
		ByteBuf buf = Unpooled.buffer(bytes.length
				+ (bytes.length / 5));
		buf.writeBytes(bytes);
		buf.readUnsignedShort();
		buf.readInt();
		opCode = buf.readShort();
		this.buf = buf;
	}

	/**
	 * The copy holds only the readable bytes and has its own indices, so reading either packet
	 * leaves the other untouched; sentTimes is not carried over.
	 */
	public Packet clone() {
		return new Packet(opCode, buf.copy());
	}

	public Packet(int opCode) {
		this(opCode, null);
	}

	public int getOpCode() {
		return opCode;
	}

	/**
	 * A mark and reset pair lets a caller peek at values and rewind; every read between the two
	 * calls is undone.
	 */
	public void markReaderIndex() {
		this.buf.markReaderIndex();
	}

	public void resetReaderIndex() {
		this.buf.resetReaderIndex();
	}

	public byte readByte() {
		return buf.readByte();
	}

	public boolean readBoolean() {
		return buf.readBoolean();
	}

	public short readShort() {
		return buf.readShort();
	}

	public int readInt() {
		return buf.readInt();
	}

	public long readLong() {
		return buf.readLong();
	}

	public float readFloat() {
		return buf.readFloat();
	}

	/**
	 * The 16-bit and 8-bit floats are lossy FloatUtils encodings and must be read back with the
	 * same width they were written with.
	 */
	public float readFloat16() {
		return FloatUtils.decompress16(buf.readShort());
	}

	public float readFloat8() {
		return FloatUtils.decompress8(buf.readByte());
	}

	/**
	 * Rejects a negative count, or a count whose byte size exceeds the readable bytes, before any
	 * array is allocated; the long product keeps a huge count from wrapping. For readStrings the
	 * size is only a lower bound, since each string needs at least its 2-byte prefix.
	 */
	private void checkReadable(int count, int elementSize) {
		if (count < 0 || (long) count * elementSize > buf.readableBytes()) {
			throw new IndexOutOfBoundsException("length: " + count
					+ ", readable: " + buf.readableBytes());
		}
	}

	/**
	 * The top bit of the 16-bit prefix chooses the charset and the low 15 bits give the byte
	 * length: 0x0005 means five UTF-8 bytes, and 0x8006 means six UTF-16BE bytes, which is three
	 * chars.
	 */
	public String readString() {
		int len = buf.readShort() & 0xFFFF;
		if ((len & 0x8000) == 0) {
			checkReadable(len, 1);
			byte data[] = new byte[len];
			buf.readBytes(data);
			return new String(data, utf8);
		} else {
			len &= 0x7FFF;
			checkReadable(len, 1);
			byte[] data = new byte[len];
			buf.readBytes(data);
			return new String(data, utf16be);
		}
	}

	public Vector3f readVector3f() {
		return new Vector3f(buf.readFloat(), buf.readFloat(), buf.readFloat());
	}

	public Vector3f readVector3f16() {
		return new Vector3f(readFloat16(), readFloat16(), readFloat16());
	}

	public Vector3f readVector3f8() {
		return new Vector3f(readFloat8(), readFloat8(), readFloat8());
	}

	/**
	 * Like the other array readers below, this reads the count as a signed short, so a prefix of
	 * 0x8000 or more is negative and checkReadable rejects it; at most 32767 elements can be read.
	 */
	public int[] readInts() {
		int len = buf.readShort();
		checkReadable(len, 4);
		int[] ret = new int[len];
		for (int i = 0; i < len; i++)
			ret[i] = buf.readInt();
		return ret;
	}

	/**
	 * Unlike the array readers, this reads the length as a full int, matching writeBytes.
	 */
	public byte[] readBytes() {
		int len = buf.readInt();
		checkReadable(len, 1);
		byte[] ret = new byte[len];
		buf.readBytes(ret);
		return ret;
	}

	public boolean[] readBooleans() {
		int len = buf.readShort();
		checkReadable(len, 1);
		boolean[] ret = new boolean[len];
		for (int i = 0; i < len; i++)
			ret[i] = buf.readBoolean();
		return ret;
	}

	public long[] readLongs() {
		int len = buf.readShort();
		checkReadable(len, 8);
		long[] ret = new long[len];
		for (int i = 0; i < len; i++) {
			ret[i] = buf.readLong();
		}
		return ret;
	}

	public short[] readShorts() {
		int len = buf.readShort();
		checkReadable(len, 2);
		short[] ret = new short[len];
		for (int i = 0; i < len; i++) {
			ret[i] = buf.readShort();
		}
		return ret;
	}

	public float[] readFloats() {
		int len = buf.readShort();
		checkReadable(len, 4);
		float[] ret = new float[len];
		for (int i = 0; i < len; i++) {
			ret[i] = buf.readFloat();
		}
		return ret;
	}

	public float[] readFloat16s() {
		int len = buf.readShort();
		checkReadable(len, 2);
		float[] ret = new float[len];
		for (int i = 0; i < len; i++) {
			ret[i] = readFloat16();
		}
		return ret;
	}

	public float[] readFloat8s() {
		int len = buf.readShort();
		checkReadable(len, 1);
		float[] ret = new float[len];
		for (int i = 0; i < len; i++) {
			ret[i] = readFloat8();
		}
		return ret;
	}

	public String[] readStrings() {
		int len = buf.readShort();
		checkReadable(len, 2);
		String[] ret = new String[len];
		for (int i = 0; i < len; i++) {
			ret[i] = readString();
		}
		return ret;
	}

	public void writeByte(int value) {
		this.buf.writeByte(value);
	}

	public void writeInt(int value) {
		this.buf.writeInt(value);
	}

	public void writeShort(int value) {
		this.buf.writeShort(value);
	}

	public void writeLong(long value) {
		this.buf.writeLong(value);
	}

	public void writeFloat(float value) {
		this.buf.writeFloat(value);
	}

	public void writeFloat16(float value) {
		this.buf.writeShort(FloatUtils.compress16(value));
	}

	public void writeFloat8(float value) {
		this.buf.writeByte(FloatUtils.compress8(value));
	}

	/**
	 * Stores true as 1 and false as 0; readBoolean treats any nonzero byte as true.
	 */
	public void writeBoolean(boolean value) {
		this.buf.writeByte(value ? 1 : 0);
	}

	/**
	 * Picks the charset by counting ASCII chars: if more than half are ASCII it writes UTF-8,
	 * otherwise UTF-16BE with the prefix's top bit set. For "ab中" the count is 2 and 4 > 3, so
	 * five UTF-8 bytes go out with prefix 0x0005. An empty string gives 0 > 0, which is false, so
	 * it is written as prefix 0x8000 with no bytes.
	 */
	public void writeString(String value) {
		int count = 0;
		for (int i = 0; i < value.length(); i++) {
			char a = value.charAt(i);
			if (a <= 0x7F) {
				count++;
			}
		}
		if (count + count > value.length()) {
			byte[] bytes = value.getBytes(utf8);
			// A byte length above 0x7FFF would run into the charset flag bit, so it is refused
			// before anything is written.
			if (bytes.length > 0x7FFF) {
				throw new IllegalArgumentException();
			}
			buf.writeShort(bytes.length);
			buf.writeBytes(bytes);
		} else {
			byte[] bytes = value.getBytes(utf16be);
			if (bytes.length > 0x7FFF) {
				throw new IllegalArgumentException();
			}
			buf.writeShort(bytes.length | 0x8000);
			buf.writeBytes(bytes);
		}
	}

	public void writeVector3f(Vector3f value) {
		this.buf.writeFloat(value.x);
		this.buf.writeFloat(value.y);
		this.buf.writeFloat(value.z);
	}

	public void writeVector3f16(Vector3f value) {
		writeFloat16(value.x);
		writeFloat16(value.y);
		writeFloat16(value.z);
	}

	public void writeVector3f8(Vector3f value) {
		writeFloat8(value.x);
		writeFloat8(value.y);
		writeFloat8(value.z);
	}

	public void writeVector4f(Vector4f value) {
		this.buf.writeFloat(value.x);
		this.buf.writeFloat(value.y);
		this.buf.writeFloat(value.z);
		this.buf.writeFloat(value.w);
	}

	public void writeVector4f16(Vector4f value) {
		writeFloat16(value.x);
		writeFloat16(value.y);
		writeFloat16(value.z);
		writeFloat16(value.w);
	}

	public void writeVector4f8(Vector4f value) {
		writeFloat8(value.x);
		writeFloat8(value.y);
		writeFloat8(value.z);
		writeFloat8(value.w);
	}

	/**
	 * Writes an int length prefix, which readBytes reads back.
	 */
	public void writeBytes(byte[] value) {
		this.buf.writeInt(value.length);
		this.buf.writeBytes(value);
	}

	/**
	 * Only the given slice is written, and the prefix is the slice length, not the array length.
	 */
	public void writeBytes(byte[] value, int offset, int length) {
		this.buf.writeInt(length);
		this.buf.writeBytes(value, offset, length);
	}

	/**
	 * Writes the low 16 bits of the length, and the array readers read that value back as signed.
	 */
	public void writeInts(int[] value) {
		this.buf.writeShort(value.length);
		for (int i = 0; i < value.length; i++) {
			this.buf.writeInt(value[i]);
		}
	}

	public void writeBooleans(boolean[] value) {
		this.buf.writeShort(value.length);
		for (int i = 0; i < value.length; i++) {
			this.buf.writeBoolean(value[i]);
		}
	}

	public void writeShorts(short[] value) {
		this.buf.writeShort(value.length);
		for (int i = 0; i < value.length; i++) {
			this.buf.writeShort(value[i]);
		}
	}

	public void writeLongs(long[] value) {
		this.buf.writeShort(value.length);
		for (int i = 0; i < value.length; i++) {
			this.buf.writeLong(value[i]);
		}
	}

	public void writeFloats(float[] value) {
		this.buf.writeShort(value.length);
		for (int i = 0; i < value.length; i++) {
			this.buf.writeFloat(value[i]);
		}
	}

	public void writeFloat16s(float[] value) {
		this.buf.writeShort(value.length);
		for (int i = 0; i < value.length; i++) {
			this.writeFloat16(value[i]);
		}
	}

	public void writeFloat8s(float[] value) {
		this.buf.writeShort(value.length);
		for (int i = 0; i < value.length; i++) {
			writeFloat8(value[i]);
		}
	}

	public void writeStrings(String[] value) {
		this.buf.writeShort(value.length);
		for (int i = 0; i < value.length; i++) {
			this.writeString(value[i]);
		}
	}

	/**
	 * 写入已编码的 ByteBuf
	 */
	public void writeByteBuf(ByteBuf buf) {
		// Copies the source's readable bytes with no length prefix and advances the source's
		// reader index, so the source is consumed.
		this.buf.writeBytes(buf);
	}

	/**
	 * 将 stream 作为一个 Bytes 写入
	 */
	@Override
	public void write(ByteStream stream) {
		// The bytes get an int prefix, so readBytes returns the stream's bytes.
		writeBytes(stream.toArray());
	}

	/**
	 * writePush and both writePlain methods add no prefix, so the reader must know the length from
	 * context.
	 */
	public void writePush(byte[] value) {
		this.buf.writeBytes(value);
	}

	public void writePlain(ByteStream stream) {
		this.buf.writeBytes(stream.toArray());
	}

	public void writePlain(byte[] value) {
		this.buf.writeBytes(value);
	}

	/**
	 * Builds the frame without consuming the payload, because the indexed writeBytes leaves
	 * this.buf's reader index where it was. The length slot at offset 2 is patched afterwards with
	 * the total size including the 8 header bytes; for example, a 10-byte payload yields 18.
	 * array() works because Unpooled.buffer is heap-backed, and the copy trims the backing array
	 * to the written size.
	 */
	public byte[] toBytes() {
		ByteBuf buf = Unpooled.buffer();
		buf.writeShort(HEADER);
		buf.writeInt(0);
		buf.writeShort(opCode);
		buf.writeBytes(this.buf, this.buf.readerIndex(), this.buf.writerIndex()
				- this.buf.readerIndex());
		buf.setInt(2, buf.readableBytes());
		byte[] bytes = new byte[buf.readableBytes()];
		System.arraycopy(buf.array(), 0, bytes, 0, bytes.length);
		return bytes;
	}

	@Override
	public Vector4f readVector4f() {
		return new Vector4f(buf.readFloat(), buf.readFloat(), buf.readFloat(),
				buf.readFloat());
	}

	@Override
	public Vector4f readVector4f16() {
		return new Vector4f(readFloat16(), readFloat16(), readFloat16(),
				readFloat16());
	}

	@Override
	public Vector4f readVector4f8() {
		return new Vector4f(readFloat8(), readFloat8(), readFloat8(),
				readFloat8());
	}

	/**
	 * Exposes the live buffer, so reads and writes through it move the same indices the typed
	 * methods use.
	 */
	public ByteBuf buf() {
		return buf;
	}

	/**
	 * Parses a frame the same way as the byte-array constructor, with the same extra fifth of
	 * capacity computed as a percentage.
	 */
	public static Packet readFromBytes(byte[] bytes) {
		ByteBuf buf = Unpooled.buffer(bytes.length
				+ (bytes.length * 20 / 100));
		buf.writeBytes(bytes);
		buf.readUnsignedShort();
		buf.readInt();
		int opCode = buf.readShort();
		return new Packet(opCode, buf);
	}
	
}
