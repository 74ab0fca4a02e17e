/*
 * Crypto helpers used by the TCP handlers. They cover RSA key generation, storage and
 * encrypt/decrypt; per-channel XOR and 3DES keys kept as channel attributes; XOR masking of packet
 * bodies; and 3DES applied only to a leading slice of each packet, limited by
 * SecurityConfig.TRIPLE_DES_ENC_LENGTH, where -1 means the whole packet. Keys enter the channel
 * through generateXorKey and attachTripleDesKey and are read back on each packet through getXorKey
 * and getTripleDesKey. RSA and 3DES Cipher objects are cached per thread and re-initialised on
 * each call.
 */
package com.xy.net.tcp;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.Attribute;
import io.netty.util.AttributeKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtil {
	
	/**
	 * SecureRandom supplies every XOR and 3DES key generated here.
	 */
	public static final Random RND=new SecureRandom();


	public static final AttributeKey<byte[]> XOR_ATT = AttributeKey.valueOf("__xor_key");
	public static final AttributeKey<SecretKey> TRIPLE_ATT = AttributeKey.valueOf("__triple_key");

	public static byte[] genTripleDesKey(int len){
		byte[] dataKey = new byte[len];
		// Fills len random bytes. No length check is made; the 3DES cipher checks the length when
		// the key is first used in init.
		RND.nextBytes(dataKey);
		return dataKey;
	}

	public static byte[] decryptKey(byte[] keyData, RSAKey serverKey) {
		return decrypt(serverKey,keyData);
	}


	private static final String RSA_ALGORITHM = "RSA";

	/**
	 * <p>
	 * 生成密钥对(公钥和私钥)
	 * </p>
	 * 
	 * @param encryptLength 密钥字节长度
	 */
	public static KeyPair genKeyPair(int encryptLength) throws NoSuchAlgorithmException,
			NoSuchPaddingException {
		KeyPairGenerator kg = KeyPairGenerator.getInstance(RSA_ALGORITHM);
		// encryptLength is in bytes: 128, as main uses, gives a 1024-bit modulus.
		kg.initialize(encryptLength*8);
		return kg.generateKeyPair();
	}
	
	
	public static RSAPublicKey genPublicKeyFromBytes(byte[] modulus) throws NoSuchAlgorithmException, InvalidKeySpecException  {
		// BigInteger reads the bytes as big-endian two's complement. A modulus whose top bit is
		// set must therefore carry the leading zero byte that toByteArray adds, which is the form
		// main prints. The public exponent is fixed at 65537.
		BigInteger bgModulus = new BigInteger(modulus);
		BigInteger bgPublicExponent = BigInteger.valueOf(65537L);
		KeyFactory keyfactory = KeyFactory.getInstance("RSA");
        RSAPublicKeySpec spec = new RSAPublicKeySpec(bgModulus, bgPublicExponent);
        return (RSAPublicKey)keyfactory.generatePublic(spec);
	}
	

	/**
	 * 保存RSA的公钥或私钥到文件中
	 */
	public static boolean saveRsaKey(RSAKey key, File file) {
		// Any other RSAKey implementation is refused with false instead of being written.
		if(key instanceof RSAPrivateKey || key instanceof RSAPublicKey) {
			return saveKey((Key)key, file);
		}else {
			return false;
		}
	}
	
	private static boolean saveKey(Key key, File file) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			// The file holds a Java-serialized byte[] of the encoded key (X.509 for RSA public
			// keys, PKCS#8 for private), the layout loadRsaKey expects.
			byte[] encode = key.getEncoded();
			oos.writeObject(encode);
		}catch(IOException e) {
			return false;
		}finally {
			try {
				if(fos != null) {
					fos.close();
				}
			}catch(IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	public static RSAPublicKey loadPublicKey(File file) {
		// Mode 0 decodes the X.509 public form; any other mode decodes the PKCS#8 private form.
		return (RSAPublicKey)loadRsaKey(file, 0);
	}
	
	public static RSAPrivateKey loadPrivateKey(File file) {
		return (RSAPrivateKey)loadRsaKey(file, 1);
	}
	
	private static RSAKey loadRsaKey(File file, int mode) {
		try {
			byte[] keybyte;
			FileInputStream fis = new FileInputStream(file);
			try {
				ObjectInputStream ois = new ObjectInputStream(fis);
				keybyte = (byte[])ois.readObject();
			} finally {
				fis.close();
			}
			KeyFactory keyfactory = KeyFactory.getInstance("RSA");
			if(mode==0) {
				X509EncodedKeySpec x509eks = new X509EncodedKeySpec(keybyte);
				return (RSAPublicKey)keyfactory.generatePublic(x509eks);
			}else{
				PKCS8EncodedKeySpec  pkcs8eks = new PKCS8EncodedKeySpec(keybyte);
				return (RSAPrivateKey)keyfactory.generatePrivate(pkcs8eks);
			}
			
		}catch(Exception e) {
			// Missing file, wrong format or wrong key type all surface as one unchecked
			// SecurityException.
			throw new SecurityException(e);
		}
	}
	
	/**
	 * Works with either a private or a public RSA key. Any failure, such as input too long for the
	 * modulus, is rethrown as SecurityException.
	 */
	public static byte[] encrypt(RSAKey key, byte[] origin) {
		byte[] enc = null;
		try {
			Cipher cipher = getCipher();
	        if(key instanceof RSAPrivateKey){
	        	cipher.init(Cipher.ENCRYPT_MODE, (RSAPrivateKey)key);
	        }else if(key instanceof RSAPublicKey) {
	        	cipher.init(Cipher.ENCRYPT_MODE, (RSAPublicKey)key);
	        }
	        enc = cipher.doFinal(origin);
		}catch(Exception e) {
			throw new SecurityException(e);
		}
		return enc;
	}
	
	/**
	 * Mirrors encrypt; the handlers use it with the server private key to open client-encrypted
	 * data.
	 */
	public static byte[] decrypt(RSAKey key, byte[] enc) {
		try {
			Cipher cipher = getCipher();
	        if(key instanceof RSAPrivateKey){    
	        	cipher.init(Cipher.DECRYPT_MODE, (RSAPrivateKey)key);
	        }else if(key instanceof RSAPublicKey) {
	        	cipher.init(Cipher.DECRYPT_MODE, (RSAPublicKey)key);
	        }
	        return cipher.doFinal(enc);
		}catch(Exception e) {
			throw new SecurityException(e);
		}
	}
	
	/**
	 * Two uppercase hex digits per byte, e.g. {0x0A, 0xFF} with ' ' gives "0A FF".
	 */
	public static String byte2hex(byte[] b, char splitChar)
	 {
	    String hs = "";
	    String stmp = "";
	    int len = b.length; 
	    for (int n = 0; n < len; n++)
	    {
	      stmp = Integer.toHexString(b[n] & 0xFF);
	      if (stmp.length() == 1) {
	    	  hs = hs + "0" + stmp;
	      } else {
	    	  hs = hs + stmp;
	      }
	      // '\0' means no separator; none is added after the last byte.
	      if((splitChar != '\0')&& (n<len-1)){
	    	  hs = hs + splitChar;
	      }
	    }
	    return hs.toUpperCase();
	}
	
	/**
	 * One RSA cipher per thread, created lazily by getCipher. A Cipher keeps state between init
	 * and doFinal, so threads must not share one.
	 */
	private static ThreadLocal<Cipher> ciphers = new ThreadLocal<Cipher>() {
		@Override
		protected Cipher initialValue() {
			return null;
		}
	};
	
	public static Cipher getCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
		Cipher cipher = ciphers.get();
        if(cipher == null) {
        	cipher = Cipher.getInstance(RSA_ALGORITHM);
        	ciphers.set(cipher);
        }
        return cipher;
	}
	

	
	

	

	
	public static byte[] generateXorKey(ChannelHandlerContext ctx) throws Exception{
		Channel channel = ctx.channel();
		// The stored array and the returned one are separate, so callers may mask the returned key
		// without changing the key used for packets.
		byte[] key = generateXorKey();
		Attribute<byte[]> attr = channel.attr(XOR_ATT);
		attr.set(key);
		byte[] ret = new byte[key.length];
		System.arraycopy(key, 0, ret, 0, key.length);
		return ret;
	}
	
	public static void attachTripleDesKey(ChannelHandlerContext ctx, byte[] key) throws Exception{
		Channel channel = ctx.channel();
		Attribute<SecretKey> att = channel.attr(TRIPLE_ATT);
		// Wraps the raw bytes as a DESede key. A second handshake on the same channel replaces the
		// earlier key.
		att.set(genTrpleDesSecretKey(key));
	}
	
	public static SecretKey getTripleDesKey(ChannelHandlerContext ctx) {
		Channel channel = ctx.channel();
		Attribute<SecretKey> att = channel.attr(TRIPLE_ATT);
		// Null until the handshake has attached a key.
		return att.get();
	}
	
	public static byte[] generateXorKey() throws Exception {
		// XOR keys are always 8 random bytes.
		byte[] sessionKey = new byte[8];
		RND.nextBytes(sessionKey);
		return sessionKey;
	}
	
	/**
	 * XOR is its own inverse, so this undoes encryptXor. The first min(readable, encryptLen) bytes
	 * are XORed with the key repeated: with an 8-byte key and encryptLen 20, bytes 0-7 and 8-15
	 * use key[0..7] and bytes 16-19 use key[0..3]. At encryptLen 0 it returns before touching the
	 * key.
	 */
	public static void decryptXor(Packet packet,byte[] sessionKey,int encryptLen){
		if(encryptLen==0) return;
		ByteBuf buf = packet.buf();
		int dlen = buf.readableBytes();
		int keyLen = sessionKey.length;
		for(int i=0;i<dlen&&i<encryptLen;i++){
			byte data = buf.getByte(i);
			data ^= sessionKey[i%keyLen];
			buf.setByte(i, data);
		}
	}
	
	public static void encryptXor(Packet packet,byte[] sessionKey,int encryptLen){
		if(encryptLen==0) {
			// Bit 0x4000 is set in the opcode on both paths, even when no bytes are masked.
			packet.opCode |= 0x4000;
			return;
		}
		ByteBuf buf = packet.buf();
		int dlen = buf.readableBytes();
		int keyLen = sessionKey.length;
		int readerIndex = buf.readerIndex();
		for(int i=0;i<dlen&&i<encryptLen;i++){
			byte data = buf.getByte(i+readerIndex);
			data ^= sessionKey[i%keyLen];
			buf.setByte(i+readerIndex, data);
		}
		packet.opCode |= 0x4000;
	}
	
	/**
	 * Masks a whole array in place with the repeating key; channelActive uses it on the copy of
	 * the XOR key.
	 */
	public static void encryptXor(byte[] data,byte[] sessionKey){
		int keyLen = sessionKey.length;
		for(int i=0;i<data.length;i++){
			data[i] ^= sessionKey[i%keyLen];
		}
	}

	public static boolean isSystemOpCode(int opcode) {
		// Opcodes at or above MAX_CUSTOM_OPCODE bypass the normal per-packet decryption in the
		// inbound handler.
		return opcode >= GenericOpCode.MAX_CUSTOM_OPCODE;
	}

	public static byte[] getXorKey(ChannelHandlerContext ctx) {
		Channel channel = ctx.channel();
		Attribute<byte[]> attr = channel.attr(XOR_ATT);
		return attr.get();
        
	}
	
	/**
	 * Per-thread DESede cipher, created lazily by getTripleDesCipher for the same reason as the
	 * RSA cache.
	 */
	private static ThreadLocal<Cipher> tripleDesCiphers = new ThreadLocal<Cipher>() {
		@Override
		protected Cipher initialValue() {
			return null;
		}
	};
	
	/**
	 * 加密
	 * @param deskey SecretKey
	 * @param src byte[]
	 * @return byte[]
	 */
	public static byte[] encryptMode(SecretKey deskey, byte[] src) {
		try {
			Cipher cipher = getTripleDesCipher();
			cipher.init(Cipher.ENCRYPT_MODE, deskey);
			return cipher.doFinal(src);
		} catch (Exception e) {
			throw new SecurityException(e);
		}
	}
	
	/**
	 * 加密
	 * @param deskey SecretKey
	 * @param src byte[]
	 * @return 写入out的字节数
	 */
	public static int encryptMode(SecretKey deskey, byte[] src, int srcLen, byte[] out) {
		try {
			// The caller's out must hold srcLen plus one padding block; the handlers request
			// len+8.
			Cipher cipher = getTripleDesCipher();
			cipher.init(Cipher.ENCRYPT_MODE, deskey);
			return cipher.doFinal(src,0,srcLen,out);
		} catch (Exception e) {
			throw new SecurityException(e);
		}
	}
	
	/**
	 * 解密
	 * @param deskey SecretKey
	 * @param src byte[]
	 * @return 写入out的字节数
	 */
	public static int decryptMode(SecretKey deskey, byte[] src, int srcLen, byte[] out) {
		try {
			Cipher cipher = getTripleDesCipher();
			cipher.init(Cipher.DECRYPT_MODE, deskey);
			return cipher.doFinal(src,0,srcLen,out);
		} catch (Exception e) {
			throw new SecurityException(e);
		}
	}
	
	/**
	 * 解密
	 * @param deskey SecretKey
	 * @param src byte[]
	 * @return byte[]
	 */
	public static byte[] decryptMode(SecretKey deskey, byte[] src) {
		try {
			Cipher cipher = getTripleDesCipher();
			cipher.init(Cipher.DECRYPT_MODE, deskey);
			return cipher.doFinal(src);
		} catch (Exception e) {
			throw new SecurityException(e);
		}
	}
	
	private static Cipher getTripleDesCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
		Cipher cipher = tripleDesCiphers.get();
        if(cipher == null) {
        	// "DESede" with no mode or padding takes the provider's default transformation.
        	cipher = Cipher.getInstance(TRIPLEDES_ALGORITHM);
        	tripleDesCiphers.set(cipher);
        }
        return cipher;
	}
	
	private static final String TRIPLEDES_ALGORITHM = "DESede";
	
	public static SecretKey genTrpleDesSecretKey(byte[] keybyte){
        return new SecretKeySpec(keybyte, TRIPLEDES_ALGORITHM);
    }
	
	
	/**
	 * Decrypts the leading ciphertext and copies any remaining plain tail after it. Example with
	 * TRIPLE_DES_ENC_LENGTH 16 and a 48-byte input: 24 bytes are decrypted to 16, then 24 plain
	 * bytes follow, returning 40. Without a stored key it throws before any work.
	 */
	public static int decryptData(ChannelHandlerContext ctx, byte[] data, int len, byte[] out) throws Exception{
		SecretKey tripleKey = SecurityUtil.getTripleDesKey(ctx);
		if(tripleKey==null){
			throw new Exception();
		}
		int maxEncryptDataLength = SecurityConfig.TRIPLE_DES_ENC_LENGTH + 8; // 3DES padding adds up to 8 bytes
		if(SecurityConfig.TRIPLE_DES_ENC_LENGTH==-1){
			maxEncryptDataLength = len;
		}else{
			maxEncryptDataLength = Math.min(maxEncryptDataLength, len);
		}
		int decryptLen = SecurityUtil.decryptMode(tripleKey,data,maxEncryptDataLength,out);
    	int noDecryptLen = len - maxEncryptDataLength;
		// When the whole input was ciphertext there is no tail to copy.
		if(noDecryptLen==0) return decryptLen;
		System.arraycopy(data, maxEncryptDataLength, out, decryptLen, noDecryptLen);
		return decryptLen+noDecryptLen;
	}
	
	/**
	 * Array-returning form of the method above. Inputs shorter than TRIPLE_DES_ENC_LENGTH+8 are
	 * decrypted whole; longer ones are split at that length.
	 */
	public static byte[] decryptData(ChannelHandlerContext ctx, byte[] data) throws Exception{
		SecretKey tripleKey = SecurityUtil.getTripleDesKey(ctx);
		if(tripleKey==null){
			throw new Exception();
		}
		int maxEncryptDataLength = SecurityConfig.TRIPLE_DES_ENC_LENGTH +8; // 3DES padding adds up to 8 bytes
		byte[] encryptData = null;
		int leftDataPos = data.length;
		if(SecurityConfig.TRIPLE_DES_ENC_LENGTH==-1||data.length<maxEncryptDataLength){
			encryptData = data;
		}else{
			encryptData = new byte[maxEncryptDataLength];
			System.arraycopy(data, 0, encryptData, 0, maxEncryptDataLength);
			leftDataPos = maxEncryptDataLength;
		}
		
		byte[] decryptData = SecurityUtil.decryptMode(tripleKey,encryptData);
		if(leftDataPos!=data.length&&decryptData!=null){
			// The result is sized as the plaintext head plus the untouched tail.
			byte[] retData = new byte[decryptData.length+(data.length-maxEncryptDataLength)];
			System.arraycopy(decryptData, 0, retData, 0, decryptData.length);
			System.arraycopy(data, leftDataPos, retData, decryptData.length, data.length-maxEncryptDataLength);
			return retData;
		}
		return decryptData;
	}
	
	
	/**
	 * Encrypts the first min(len, TRIPLE_DES_ENC_LENGTH) bytes, or all of them at -1, and appends
	 * the rest unencrypted. Example with limit 16 and a 40-byte input: 16 bytes become 24 with
	 * padding, 24 plain bytes follow, returning 48, which decryptData reverses.
	 */
	public static int encryptData(ChannelHandlerContext ctx,byte[] data, int len, byte[] out) throws Exception{
		int maxNeedToEncDataLength = SecurityConfig.TRIPLE_DES_ENC_LENGTH;
		if(SecurityConfig.TRIPLE_DES_ENC_LENGTH==-1){
			maxNeedToEncDataLength = len;
		}else{
			maxNeedToEncDataLength = Math.min(len, maxNeedToEncDataLength);
		}
		
		// A null channel key makes cipher initialisation fail, and that failure is rethrown as
		// SecurityException.
		int encryptLen = SecurityUtil.encryptMode(SecurityUtil.getTripleDesKey(ctx), data,maxNeedToEncDataLength,out);
    	int noEncryptLen = len - maxNeedToEncDataLength;
		if(noEncryptLen==0) return encryptLen;
		System.arraycopy(data, maxNeedToEncDataLength, out, encryptLen, noEncryptLen);
		return encryptLen+noEncryptLen;
	}
	
	public static byte[] encryptData(ChannelHandlerContext ctx,byte[] data) throws Exception{
		int maxNeedToEncDataLength = SecurityConfig.TRIPLE_DES_ENC_LENGTH;
		byte[] needEncryptData = null;
		int leftDataPos = data.length;
		// At exactly the limit length the else branch runs, leftDataPos equals data.length, and
		// the result is the ciphertext alone.
		if(SecurityConfig.TRIPLE_DES_ENC_LENGTH==-1||data.length<maxNeedToEncDataLength){
			needEncryptData = data;
		}else{
			needEncryptData = new byte[maxNeedToEncDataLength];
			System.arraycopy(data, 0, needEncryptData, 0, maxNeedToEncDataLength);
			leftDataPos = maxNeedToEncDataLength;
		}
		
		byte[] encryptData = SecurityUtil.encryptMode(SecurityUtil.getTripleDesKey(ctx), needEncryptData);
		if(leftDataPos!=data.length&&encryptData!=null){
			byte[] retData = new byte[encryptData.length+(data.length-maxNeedToEncDataLength)];
			System.arraycopy(encryptData, 0, retData, 0, encryptData.length);
			System.arraycopy(data, leftDataPos, retData, encryptData.length, data.length-maxNeedToEncDataLength);
			return retData;
		}
		return encryptData;
	}
	
	/**
	 * Generates a 1024-bit RSA pair, writes it to newpublic.key and newprivate.key in the working
	 * directory, and prints the public modulus as unseparated hex in the byte form
	 * genPublicKeyFromBytes accepts.
	 */
	public static void main(String[] args){
		try{
			KeyPair pair = SecurityUtil.genKeyPair(128);
			SecurityUtil.saveKey(pair.getPublic(), new File("newpublic.key"));
			SecurityUtil.saveKey(pair.getPrivate(), new File("newprivate.key"));
			System.out.println("modulus:"+byte2hex(((RSAPublicKey)pair.getPublic()).getModulus().toByteArray(),'\0'));
		}catch(NoSuchAlgorithmException e){
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
	}
	
}
