/*
 * Gives each thread a reusable byte buffer of len bytes; get() swaps in a bigger array, dropping
 * the old contents, when the buffer is too small.
 */
package com.xy.net.tcp;

public class ThreadLocalBytes extends ThreadLocal<byte[]> {
	private int len;

	public ThreadLocalBytes(int len) {
		this.len = len;
	}

	@Override
	protected byte[] initialValue() {
		return new byte[len];
	}

	public static byte[] get(ThreadLocalBytes local, int len) {
		byte[] ret = local.get();
		if (ret.length < len) {
			ret = new byte[len];
			local.set(ret);
		}
		return ret;
	}

}
