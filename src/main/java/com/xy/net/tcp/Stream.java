/*
 * Typed read and write operations over a message body, paired so that each reader consumes what
 * its same-named writer produced; SessionCmd implements it with a tag byte before each value.
 */
package com.xy.net.tcp;

import com.xy.math.Vector3f;
import com.xy.math.Vector4f;

import io.netty.buffer.ByteBuf;

public interface Stream {
    public byte readByte();

    public boolean readBoolean();

    public short readShort();

    public int readInt();

    public long readLong();

    public float readFloat();

    /**
     * The Float16 and Float8 variants, like the 16 and 8 vector and array forms, share the
     * full-precision encoding in SessionCmd.
     */
    public float readFloat16();

    public float readFloat8();

    public String readString();

    public Vector3f readVector3f();

    public Vector3f readVector3f16();

    public Vector3f readVector3f8();

    public Vector4f readVector4f();

    public Vector4f readVector4f16();

    public Vector4f readVector4f8();

    public int[] readInts();

    public byte[] readBytes();

    public boolean[] readBooleans();

    public long[] readLongs();

    public short[] readShorts();

    public float[] readFloats();

    public float[] readFloat16s();

    public float[] readFloat8s();

    public String[] readStrings();

    /**
     * Takes an int so that negative or unsigned byte values can be passed without casts;
     * SessionCmd keeps the low eight bits.
     */
    public void writeByte(int value);

    public void writeInt(int value);

    public void writeShort(int value);

    public void writeLong(long value);

    public void writeFloat(float value);

    public void writeFloat16(float value);

    public void writeFloat8(float value);

    public void writeString(String value);

    public void writeVector3f(Vector3f value);

    public void writeVector3f16(Vector3f value);

    public void writeVector3f8(Vector3f value);

    public void writeVector4f(Vector4f value);

    public void writeVector4f16(Vector4f value);

    public void writeVector4f8(Vector4f value);

    public void writeBytes(byte[] data);

    /**
     * Writes length bytes starting at offset, under the same length prefix as the whole-array
     * form.
     */
    public void writeBytes(byte[] data,int offset,int length);

    public void writeInts(int[] value);

    public void writeBooleans(boolean[] value);

    public void writeShorts(short[] value);

    public void writeLongs(long[] value);

    public void writeFloats(float[] value);

    public void writeFloat16s(float[] value);

    public void writeFloat8s(float[] value);

    public void writeStrings(String[] value);

    /**
     * Appends raw bytes with no tag, so none of the readers here reads them back directly.
     */
    public void writeByteBuf(ByteBuf bb);

    public void write(ByteStream stream);
}
