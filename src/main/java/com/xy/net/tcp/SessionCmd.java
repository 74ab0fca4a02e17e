/*
 * Holds one command: its number, its serial and a body buffer written and read as a sequence of
 * tagged values. Each writer puts a one-byte type tag and then the payload, big-endian as Netty
 * writes by default. Each reader consumes the tag, throws IllegalStateException when it is not the
 * one expected, and then reads the payload. Reference types write the NULL tag alone for null and
 * read back null. Values must be read in the order written and with the matching method, since the
 * BYTES tag is shared by layouts whose counts have different widths.
 */
package com.xy.net.tcp;

import com.xy.math.Vector3f;
import com.xy.math.Vector4f;

import gnu.trove.iterator.TIntIterator;
import gnu.trove.list.TIntList;
import gnu.trove.set.TIntSet;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.nio.charset.Charset;

public class SessionCmd implements Stream {
    /**
     * Initial size of the buffer made when none is given; Netty grows it as writes need more room.
     */
    public static final int DEFAULT_CAPACITY = 256;
    public static final int HEADER = 0xCD01;// 标志位,2个字节
    private static final Charset utf8 = Charset.forName("utf-8");
    /**
     * Also the tag of writeBoolean, so byte and boolean values can be read with either readByte or
     * readBoolean.
     */
    private static final int BYTE = 0x30;
    /**
     * Shared by byte arrays and serialized objects, which have an int count, and by boolean
     * arrays, which have a short count.
     */
    private static final int BYTES = 0x31;
    private static final int SHORT = 0x32;
    private static final int SHORTS = 0x33;
    private static final int INT = 0x34;
    private static final int INTS = 0x35;
    private static final int LONG = 0x36;
    private static final int LONGS = 0x37;
    private static final int FLOAT = 0x38;
    private static final int FLOATS = 0x39;
    private static final int STRING = 0x3A;
    private static final int STRINGS = 0x3B;
    private static final int VECTOR3F = 0x3C;
    private static final int VECTOR4F = 0x3D;
    /**
     * Tag for strings of 32767 UTF-8 bytes or more, whose length is an int instead of a short.
     */
    private static final int LONGSTRING = 0x3F;
    /**
     * Written alone in place of a null reference value; the scalar readers do not accept it.
     */
    private static final int NULL = 0x40;

    /**
     * Goes on the wire as one byte and the decoder reads it back signed, so only -128 to 127
     * round-trip; 200 would arrive as -56.
     */
    private int cmd;// 命令号
    /**
     * Four bytes on the wire; the single-argument constructor sets it to -1.
     */
    private int serial;// 序列号
    /**
     * Holds the body only, without header, number or serial. It is package-visible so the encoder
     * and writeCmd can copy it directly. Reads advance its reader index and writes advance its
     * writer index.
     */
    ByteBuf buf;

    /**
     * A given buffer is used as is, without copying, so reads start at its current reader index.
     */
    public SessionCmd(int cmd, int serial, ByteBuf buf) {
        this.cmd = cmd;
        this.serial = serial;
        if (buf == null) {
            this.buf = Unpooled.buffer(DEFAULT_CAPACITY);
        } else {
            this.buf = buf;
        }
    }

    public SessionCmd(int cmd, int serial) {
        this(cmd, serial, null);
    }

    public SessionCmd(int cmd) {
        this(cmd, -1, null);
    }

    public int getSerial() {
        return serial;
    }

    public int getCmd() {
        return cmd;
    }

    /**
     * check before read
     */
    @Override
    public byte readByte() {
        // The tag byte is consumed even when it does not match, so after the exception the reader
        // index has already moved past it.
        if (buf.readByte() != BYTE) {
            throw new IllegalStateException();
        }
        return buf.readByte();
    }

    /**
     * check before read
     */
    @Override
    public boolean readBoolean() {
        if (buf.readByte() != BYTE) {
            throw new IllegalStateException();
        }
        // Netty returns true for any nonzero byte, so a value written by writeByte(5) reads back
        // as true.
        return buf.readBoolean();
    }

    /**
     * check before read
     */
    @Override
    public short readShort() {
        if (buf.readByte() != SHORT) {
            throw new IllegalStateException();
        }
        return buf.readShort();
    }

    /**
     * check before read
     */
    @Override
    public int readInt() {
        if (buf.readByte() != INT) {
            throw new IllegalStateException();
        }
        return buf.readInt();
    }

    /**
     * check before read
     */
    @Override
    public long readLong() {
        if (buf.readByte() != LONG) {
            throw new IllegalStateException();
        }
        return buf.readLong();
    }

    /**
     * check before read
     */
    @Override
    public float readFloat() {
        if (buf.readByte() != FLOAT) {
            throw new IllegalStateException();
        }
        return buf.readFloat();
    }

    /**
     * check before read
     */
    @Override
    public float readFloat16() {
        // Same four-byte encoding as readFloat; the reduced-precision names never change the wire
        // size here.
        return readFloat();
    }

    /**
     * check before read
     */
    @Override
    public float readFloat8() {
        return readFloat();
    }

    /**
     * check before read
     */
    @Override
    public String readString() {
        // The tag is read as a signed byte, which works because all tags are below 0x80.
        int type = buf.readByte();
        if ((type != STRING) && (type != LONGSTRING) && (type != NULL)) {
            throw new IllegalStateException();
        }
        if (type == NULL) {
            return null;
        }
        // STRING carries a two-byte length and LONGSTRING a four-byte one; writeString sets the
        // cutoff between them.
        int len = (type == STRING) ? buf.readShort() : buf.readInt();
        byte[] bytes = new byte[len];
        buf.readBytes(bytes);
        return new String(bytes, utf8);
    }

    /**
     * check before read
     */
    @Override
    public Vector3f readVector3f() {
        int type = buf.readByte();
        if ((type != VECTOR3F) && (type != NULL)) {
            throw new IllegalStateException();
        }
        if (type == NULL) {
            return null;
        }
        // Java evaluates arguments left to right, so the floats are taken in the x, y, z order in
        // which they were written.
        return new Vector3f(buf.readFloat(), buf.readFloat(), buf.readFloat());
    }

    /**
     * check before read
     */
    @Override
    public Vector3f readVector3f16() {
        return readVector3f();
    }

    /**
     * check before read
     */
    @Override
    public Vector3f readVector3f8() {
        return readVector3f();
    }

    /**
     * Reads a Java-serialized object stored under the BYTES tag with an int length, so it pairs
     * with writeObject; a plain byte array that is not serialization data ends in
     * IllegalStateException.
     */
    public Object readObject() {
        int type = buf.readByte();
        if ((type != BYTES) && (type != NULL)) {
            throw new IllegalStateException();
        }
        if (type == NULL) {
            return null;
        }

        int len = buf.readInt();
        byte[] data = new byte[len];
        buf.readBytes(data);
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data)) {
                // 只还原基本类型及其数组、java.lang 与 java.util 中的类和本项目(com.xy)的类
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Strips array markers so that element classes are checked:
                    // "[Ljava.lang.String;" becomes "java.lang.String;" and "[I" becomes "I".
                    String name = desc.getName().replaceFirst("^\\[+L?", "");
                    // Takes the package part before the last dot, or an empty string when there is
                    // no dot; "java.util.HashMap" gives "java.util".
                    String pkg = name.substring(0, Math.max(name.lastIndexOf('.'), 0));
                    // One-character names, such as primitive array element codes, pass. java.lang
                    // and java.util must match exactly, so
                    // "java.util.concurrent.ConcurrentHashMap" is refused, while any com.xy class
                    // passes.
                    if (name.length() > 1 && !pkg.equals("java.lang") && !pkg.equals("java.util")
                            && !name.startsWith("com.xy.")) {
                        throw new InvalidClassException(desc.getName(), "class not allowed");
                    }
                    return super.resolveClass(desc);
                }
            };
            return ois.readObject();
        } catch (Exception ex) {
            // Any failure, including a refused class or a corrupt stream, surfaces as
            // IllegalStateException with the cause attached.
            throw new IllegalStateException(ex);
        }
    }

    /**
     * check before read
     */
    @Override
    public int[] readInts() {
        int type = buf.readByte();
        if ((type != INTS) && (type != NULL)) {
            throw new IllegalStateException();
        }
        if (type == NULL) {
            return null;
        }

        // The count is read as a signed short, so only lengths up to 32767 come back as written.
        int len = buf.readShort();
        int[] data = new int[len];
        for (int i = 0; i < len; ++i) {
            data[i] = buf.readInt();
        }
        return data;
    }

    /**
     * check before read
     */
    @Override
    public byte[] readBytes() {
        int type = buf.readByte();
        if ((type != BYTES) && (type != NULL)) {
            throw new IllegalStateException();
        }
        if (type == NULL) {
            return null;
        }

        int len = buf.readInt();
        byte[] data = new byte[len];
        buf.readBytes(data);
        return data;
    }

    /**
     * check before read
     */
    @Override
    public boolean[] readBooleans() {
        int type = buf.readByte();
        if ((type != BYTES) && (type != NULL)) {
            throw new IllegalStateException();
        }
        if (type == NULL) {
            return null;
        }

        // Unlike readBytes, this reads the count as a short. The BYTES tag alone does not tell the
        // two layouts apart, so this must only read what writeBooleans wrote.
        int len = buf.readShort();
        boolean[] data = new boolean[len];
        for (int i = 0; i < len; ++i) {
            data[i] = buf.readBoolean();
        }
        return data;
    }

    /**
     * check before read
     */
    @Override
    public long[] readLongs() {
        int type = buf.readByte();
        if ((type != LONGS) && (type != NULL)) {
            throw new IllegalStateException();
        }
        if (type == NULL) {
            return null;
        }

        int len = buf.readShort();
        long[] data = new long[len];
        for (int i = 0; i < len; ++i) {
            data[i] = buf.readLong();
        }
        return data;
    }

    /**
     * check before read
     */
    @Override
    public short[] readShorts() {
        int type = buf.readByte();
        if ((type != SHORTS) && (type != NULL)) {
            throw new IllegalStateException();
        }
        if (type == NULL) {
            return null;
        }

        int len = buf.readShort();
        short[] data = new short[len];
        for (int i = 0; i < len; ++i) {
            data[i] = buf.readShort();
        }
        return data;
    }

    /**
     * check before read
     */
    @Override
    public float[] readFloats() {
        int type = buf.readByte();
        if ((type != FLOATS) && (type != NULL)) {
            throw new IllegalStateException();
        }
        if (type == NULL) {
            return null;
        }

        int len = buf.readShort();
        float[] data = new float[len];
        for (int i = 0; i < len; ++i) {
            data[i] = buf.readFloat();
        }
        return data;
    }

    /**
     * check before read
     */
    @Override
    public float[] readFloat16s() {
        return readFloats();
    }

    /**
     * check before read
     */
    @Override
    public float[] readFloat8s() {
        return readFloats();
    }

    /**
     * check before read
     */
    @Override
    public String[] readStrings() {
        int type = buf.readByte();
        if ((type != STRINGS) && (type != NULL)) {
            throw new IllegalStateException();
        }
        if (type == NULL) {
            return null;
        }

        int len = buf.readShort();
        String[] data = new String[len];
        for (int i = 0; i < len; ++i) {
            // Each element is a short length followed by UTF-8 bytes, with no tag of its own and
            // no null form.
            int slen = buf.readShort();
            byte[] bytes = new byte[slen];
            buf.readBytes(bytes);
            data[i] = new String(bytes, utf8);
        }
        return data;
    }

    public void writeBoolean(boolean value) {
        buf.writeByte(BYTE);
        buf.writeBoolean(value);
    }

    /**
     * 一般来说可接受负数,避免byte类型问题,输入为一个整数
     */
    @Override
    public void writeByte(int value) {
        buf.writeByte(BYTE);
        // Netty keeps only the low eight bits: 300 is stored as 44, and -1 is stored as 0xFF,
        // which readByte returns as -1.
        buf.writeByte(value);
    }

    @Override
    public void writeInt(int value) {
        buf.writeByte(INT);
        buf.writeInt(value);
    }

    @Override
    public void writeShort(int value) {
        buf.writeByte(SHORT);
        // Only the low sixteen bits are kept; 70000 reads back as 4464.
        buf.writeShort(value);
    }

    @Override
    public void writeLong(long value) {
        buf.writeByte(LONG);
        buf.writeLong(value);
    }

    @Override
    public void writeFloat(float value) {
        buf.writeByte(FLOAT);
        buf.writeFloat(value);
    }

    @Override
    public void writeFloat16(float value) {
        writeFloat(value);
    }

    @Override
    public void writeFloat8(float value) {
        writeFloat(value);
    }

    @Override
    public void writeString(String value) {
        if (value == null) {
            buf.writeByte(NULL);
            return;
        }
        byte[] data = value.getBytes(utf8);
        // The cutoff is strict: 32766 bytes use STRING with a short length, while 32767 or more
        // use LONGSTRING with an int.
        if (data.length < Short.MAX_VALUE) {
            buf.writeByte(STRING);
            buf.writeShort(data.length);
        } else {
            buf.writeByte(LONGSTRING);
            buf.writeInt(data.length);
        }
        buf.writeBytes(data);
    }

    public void writeObject(Serializable value) {
        if (value == null) {
            buf.writeByte(NULL);
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            // The tag is written only after serialization has succeeded, so an object that fails
            // leaves the buffer unchanged, and its IOException comes out as
            // IllegalArgumentException.
            buf.writeByte(BYTES);
            byte[] data = bos.toByteArray();
            buf.writeInt(data.length);
            buf.writeBytes(data);
        } catch (IOException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    @Override
    public void writeVector3f(Vector3f value) {
        if (value == null) {
            buf.writeByte(NULL);
            return;
        }
        buf.writeByte(VECTOR3F);
        buf.writeFloat(value.x);
        buf.writeFloat(value.y);
        buf.writeFloat(value.z);
    }

    @Override
    public void writeVector3f16(Vector3f value) {
        writeVector3f(value);
    }

    @Override
    public void writeVector3f8(Vector3f value) {
        writeVector3f(value);
    }

    @Override
    public void writeBytes(byte[] value) {
        if (value == null) {
            buf.writeByte(NULL);
            return;
        }
        buf.writeByte(BYTES);
        buf.writeInt(value.length);
        buf.writeBytes(value);
    }

    @Override
    public void writeBytes(byte[] value,int offset,int length) {
        if (value == null) {
            buf.writeByte(NULL);
            return;
        }
        buf.writeByte(BYTES);
        buf.writeInt(length);
        buf.writeBytes(value,offset,length);
    }
    
    @Override
    public void writeInts(int[] value) {
        if (value == null) {
            buf.writeByte(NULL);
            return;
        }
        buf.writeByte(INTS);
        // Only the low sixteen bits of the length are kept, matching the signed short that
        // readInts reads back.
        buf.writeShort(value.length);
        for (int i = 0; i < value.length; ++i) {
            buf.writeInt(value[i]);
        }
    }

    public void writeInts(TIntList value) {
        if (value == null) {
            buf.writeByte(NULL);
            return;
        }
        buf.writeByte(INTS);
        int size = value.size();
        buf.writeShort(size);
        for (int i = 0; i < size; ++i) {
            buf.writeInt(value.get(i));
        }
    }

    public void writeInts(TIntSet value) {
        if (value == null) {
            buf.writeByte(NULL);
            return;
        }
        buf.writeByte(INTS);
        int size = value.size();
        buf.writeShort(size);
        // The order is whatever the set's iterator yields.
        TIntIterator itor = value.iterator();
        while (itor.hasNext()) {
            buf.writeInt(itor.next());
        }
    }

    @Override
    public void writeBooleans(boolean[] value) {
        if (value == null) {
            buf.writeByte(NULL);
            return;
        }
        // Uses the BYTES tag with a short count and one byte per element; only readBooleans reads
        // this layout.
        buf.writeByte(BYTES);
        buf.writeShort(value.length);
        for (int i = 0; i < value.length; ++i) {
            buf.writeBoolean(value[i]);
        }
    }

    @Override
    public void writeShorts(short[] value) {
        if (value == null) {
            buf.writeByte(NULL);
            return;
        }
        buf.writeByte(SHORTS);
        buf.writeShort(value.length);
        for (int i = 0; i < value.length; ++i) {
            buf.writeShort(value[i]);
        }
    }

    @Override
    public void writeLongs(long[] value) {
        if (value == null) {
            buf.writeByte(NULL);
            return;
        }
        buf.writeByte(LONGS);
        buf.writeShort(value.length);
        for (int i = 0; i < value.length; ++i) {
            buf.writeLong(value[i]);
        }
    }

    @Override
    public void writeFloats(float[] value) {
        if (value == null) {
            buf.writeByte(NULL);
            return;
        }
        buf.writeByte(FLOATS);
        buf.writeShort(value.length);
        for (int i = 0; i < value.length; ++i) {
            buf.writeFloat(value[i]);
        }
    }

    @Override
    public void writeFloat16s(float[] value) {
        writeFloats(value);
    }

    @Override
    public void writeFloat8s(float[] value) {
        writeFloats(value);
    }

    @Override
    public void writeStrings(String[] value) {
        if (value == null) {
            buf.writeByte(NULL);
            return;
        }
        buf.writeByte(STRINGS);
        buf.writeShort(value.length);
        for (int i = 0; i < value.length; ++i) {
            byte[] sdata = value[i].getBytes(utf8);
            // 长度以short写入, 超出则无法读回
            if (sdata.length > Short.MAX_VALUE) {
                throw new IllegalArgumentException();
            }
            buf.writeShort(sdata.length);
            buf.writeBytes(sdata);
        }
    }

    @Override
    public void writeByteBuf(ByteBuf bb) {
        // Appends the readable bytes of bb with no tag and advances bb's reader index; no tagged
        // reader here consumes such bytes.
        buf.writeBytes(bb);
    }

    /**
     * 复制一份
     */
    @Override
    public SessionCmd clone() {
        // Netty's copy() takes only the readable bytes, so bytes already read are left out: a
        // 10-byte body with 4 bytes read gives a 6-byte clone. The original buffer's indexes are
        // untouched.
        ByteBuf copyBuffer = buf.copy();
        copyBuffer.resetReaderIndex();
        return new SessionCmd(cmd, serial, copyBuffer);
    }

    /**
     * Makes the same copy as clone, returned as a bare buffer.
     */
    public ByteBuf copyBuf() {
        ByteBuf copyBuffer = buf.copy();
        copyBuffer.resetReaderIndex();
        return copyBuffer;
    }

    /**
     * check before read
     */
    @Override
    public Vector4f readVector4f() {
        int type = buf.readByte();
        if ((type != VECTOR4F) && (type != NULL)) {
            throw new IllegalStateException();
        }
        if (type == NULL) {
            return null;
        }
        return new Vector4f(buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat());
    }

    /**
     * check before read
     */
    @Override
    public Vector4f readVector4f16() {
        return readVector4f();
    }

    /**
     * check before read
     */
    @Override
    public Vector4f readVector4f8() {
        return readVector4f();
    }

    @Override
    public void writeVector4f(Vector4f value) {
        if (value == null) {
            buf.writeByte(NULL);
            return;
        }
        buf.writeByte(VECTOR4F);
        buf.writeFloat(value.x);
        buf.writeFloat(value.y);
        buf.writeFloat(value.z);
        buf.writeFloat(value.w);
    }

    @Override
    public void writeVector4f16(Vector4f value) {
        writeVector4f(value);
    }

    @Override
    public void writeVector4f8(Vector4f value) {
        writeVector4f(value);
    }

    @Override
    public void write(ByteStream stream) {
        // Stored as a BYTES field with an int length, so readBytes returns it.
        writeBytes(stream.toArray());
    }

    public void writeCmd(SessionCmd cmd) {
        // The nested command becomes an INT field holding its number and a BYTES field holding its
        // body; its serial is not carried.
        writeInt(cmd.getCmd());
        // Copies readableBytes bytes from the start of the backing array without moving the nested
        // buffer's indexes; array() needs an array-backed buffer.
        writeBytes(cmd.buf.array(), 0, cmd.buf.readableBytes());
    }

    public void writeCmdWithOutId(SessionCmd cmd) {
        // 与writeCmd不同,不写命令号
        cmd.buf.resetReaderIndex();
        // The reset above moves the nested command's reader index back to its mark, so
        // readableBytes counts from that marked index.
        writeBytes(cmd.buf.array(), 0, cmd.buf.readableBytes());
    }
}
