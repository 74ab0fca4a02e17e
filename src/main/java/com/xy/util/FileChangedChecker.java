/*
 * Tracks one file and reports whether it changed since the previous check, either by modification
 * time or by an MD5 digest of its whole contents. Each method remembers its own last value, so the
 * first call reports a change whenever the file can be read or has a nonzero time.
 */
package com.xy.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class FileChangedChecker {

	private String fileName;
	private long lastModify;
	private MessageDigest md;
	private byte[] md5;

	public FileChangedChecker(String fileName) {
		this.fileName = fileName;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	public boolean checkByModifyTime() {
		File file = new File(fileName);
		long curModify = file.lastModified();
		boolean isChanged = curModify != lastModify;
		if (isChanged) {
			lastModify = curModify;
		}
		return isChanged;
	}

	public boolean checkByMd5() {
		FileInputStream in = null;
		boolean isChanged = false;
		try {
			in = new FileInputStream(fileName);
			// available() sizes the buffer to the bytes readable now; digest() also resets md for
			// the next call.
			byte[] buf = new byte[in.available()];
			int off = 0;
			while (off < buf.length) {
				int n = in.read(buf, off, buf.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
			md.update(buf);
			byte[] curMd5 = md.digest();
			isChanged = !Arrays.equals(curMd5, md5);
			if (isChanged) {
				md5 = curMd5;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isChanged;
	}
}
