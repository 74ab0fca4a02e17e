/*
 * Holds process-wide encryption settings as static fields. When init is called it loads the RSA
 * key pair from private.key and public.key in RSA_KEYSTORE_PATH, so the key fields stay null until
 * then.
 */
package com.xy.net.tcp;

import java.io.File;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

public class SecurityConfig {

	/**
	 * XOR加密的顺序key
	 */
	public static String XOR_KEY = "CHANGEME";
	/**
	 * XOR加密的字节数
	 */
	public static int XOR_ENC_LENGTH = 0;
	/**
	 * 读取rsa-key的路径
	 */
	public static String RSA_KEYSTORE_PATH = ".";
	/**
	 * rsa公匙
	 */
	public static RSAPublicKey RSA_PUB_KEY;

	/**
	 * rsa私匙
	 */
	public static RSAPrivateKey RSA_PRI_KEY;

	/**
	 * TripleDES的加密字节数
	 */
	public static int TRIPLE_DES_ENC_LENGTH = -1;

	/**
	 * TripleDES的KeyLength
	 */
	public static int TRIPLE_DES_KEY_LENGTH = 24;

	public static void init() throws Exception {
		loadRSAKeyPair(RSA_KEYSTORE_PATH);
	}

	/**
	 * A path without a trailing slash or backslash gets one added, so "." becomes "./private.key";
	 * a null path leaves both keys as they were.
	 */
	private static void loadRSAKeyPair(String basePath) throws Exception {
		if (basePath == null)
			return;
		if (!basePath.endsWith("/") && !basePath.endsWith("\\"))
			basePath += "/";
		RSA_PRI_KEY = SecurityUtil.loadPrivateKey(new File(basePath
				+ "private.key"));
		RSA_PUB_KEY = SecurityUtil.loadPublicKey(new File(basePath
				+ "public.key"));
	}
}
