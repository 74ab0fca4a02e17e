/*
 * Buffer contract with separate reader and writer indexes, where write* and read* work at the
 * current indexes while set* and get* take an explicit position, and the primitive, boolean,
 * string and Vector3f forms mirror each other.
 */
package com.xy.net.tcp;

import com.xy.math.Vector3f;

public interface ByteStream {

	/**
	 * Returns the <tt>readerIndex</tt> of this buffer.
	 */
	int readerIndex();
	
	/**
	 * Returns the <tt>writerIndex</tt> of this buffer.
	 */
	int writerIndex();

	/**
	 * Sets the <tt>writerIndex</tt> of this buffer.
	 */
	void writerIndex(int writerIndex);

	void readerIndex(int readerIndex);
	
	/**
	 * Returns the remaining size.
	 */
	int remaining();
	
	int capacity();
	
	byte[] toArray();
	
	void toArray(byte[] dst);
	
	ByteStream slice(int idx, int len);
	
	int maxCapacity();
	
	/**
	 * The plain byte[] forms read back with no length argument, while getRawBytes must be given
	 * one.
	 */
	void write(byte[] value);
	byte[] read();
	
	void setBytes(int dstIndex, byte[] src);
	byte[] getBytes(int idx);
	
	void setRawBytes(int dstIndex, byte[] src);
	byte[] getRawBytes(int idx, int len);
	
	void writeRawBytes(byte[] value);

	void writeByte(int v);
	byte readByte();

	byte getByte(int dstIndex);
	
	void setByte(int dstIndex, int b);

	void writeShort(int v);
	short readShort();
	
	void setShort(int dstIndex, int v);
	short getShort(int dstIndex);
	int getUnsignedShort(int dstIndex);
	
	void writeInt(int v);
	int readInt();
	
	int getInt(int dstIndex);
	void setInt(int dstIndex, int v);

	void writeFloat(float v);
	float readFloat();
	
	float getFloat(int idx);
	void setFloat(int idx, float v);

	void writeLong(long v);
	long readLong();
	
	long getLong(int dstIndex);
	void setLong(int dstIndex, long v);
	
	void writeDouble(double v);
	double readDouble();
	
	void setDouble(int dstIndex, double v);
	double getDouble(int dstIndex);
	
	void writeBoolean(boolean v);
	boolean readBoolean();
	
	void setBoolean(int dstIndex, boolean v);
	
	void writeString(String value);
	String readString();
	String getString(int dstIndex);
	int setString(int dstIndex, String value);
	
	void writeVector3f(Vector3f value);
	Vector3f readVector3f();
	/**
	 * Fills the caller's Vector3f instead of returning a new one.
	 */
	void   readVector3f(Vector3f out);
	/**
	 * getVetor3f is the absolute-position read matching setVector3f.
	 */
	Vector3f getVetor3f(int idx);
	void	 setVector3f(int idx, Vector3f value);
	
}
