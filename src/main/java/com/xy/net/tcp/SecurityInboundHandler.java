/*
 * Decrypts inbound packets and runs the server side of the session key exchange for one channel.
 * With encryption on, channelActive creates the channel's XOR key and sends the client a masked
 * copy. The client then sends SYNC_SECURITY_INFO_CLIENT carrying its RSA public modulus, and the
 * handler answers with a new 3DES key encrypted under that modulus, storing the key on the
 * channel. Later packets that are not system opcodes are decoded in the reverse of the outbound
 * order, 3DES first and then XOR. An exception closes the channel.
 */
package com.xy.net.tcp;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.io.ByteArrayOutputStream;
import java.security.interfaces.RSAKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 处理与rsa公钥和xor密钥相关的操作
 */
public class SecurityInboundHandler extends ChannelInboundHandlerAdapter{
	
	private static final Logger log = LoggerFactory.getLogger(SecurityInboundHandler.class);
	
	/**
	 * Per-thread scratch arrays shared by every instance; each request asks for len+8 bytes
	 * because a 3DES result can differ from its input by up to one 8-byte block.
	 */
	private static ThreadLocalBytes dataLocal = new ThreadLocalBytes(20*1024);
	private static ThreadLocalBytes inLocal = new ThreadLocalBytes(20*1024);
	private boolean encEnabled;
	
	public SecurityInboundHandler(boolean enc) {
		encEnabled = enc;
	}
	
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		if(encEnabled) {
			byte[] key = SecurityUtil.generateXorKey(ctx);
			// Masks the copy that is sent to the client with the configured XOR_KEY. The unmasked
			// key stays in the channel attribute, which is why generateXorKey returns a copy
			// instead of the stored array.
			SecurityUtil.encryptXor(key, SecurityConfig.XOR_KEY.getBytes("ASCII"));
			Packet packet = new Packet(GenericOpCode.SESSION_KEY_SERVER);
			packet.writeBytes(key);
			packet.writeInt(SecurityConfig.XOR_ENC_LENGTH);
			packet.writeByte(encEnabled?1:0);
			ctx.writeAndFlush(packet);
		}
		// Fired whether or not the key packet went out, so later handlers always see the
		// activation.
		ctx.fireChannelActive();
	}
	
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception{
    	Packet packet = (Packet)msg;
    	int opcode = packet.getOpCode();
    	if(SecurityUtil.isSystemOpCode(opcode)) {
			if(opcode == GenericOpCode.SYNC_SECURITY_INFO_CLIENT) {
				// With XOR_ENC_LENGTH 0, decryptXor returns before reading the key, so passing
				// null is harmless.
				if(SecurityConfig.XOR_ENC_LENGTH>0){
					SecurityUtil.decryptXor(packet,SecurityUtil.getXorKey(ctx),SecurityConfig.XOR_ENC_LENGTH);
				}else{
					SecurityUtil.decryptXor(packet,null,0);
				}
		    	receiveRSAKeyAndSend3DESKey(packet,ctx);
		    	// The handshake packet is used up here and is not passed to later handlers.
		    	return;
	    	}else if(opcode == GenericOpCode.RECONNECT_CLIENT){
	    		// Reconnect packets are rewritten to hold only the plain id, then still reach
	    		// fireChannelRead below.
	    		reconnect(ctx, packet);
	    	}
    	}else if(encEnabled){
			// The outbound side applies XOR and then 3DES, so reading must undo 3DES first; the
			// reverse order would XOR ciphertext.
			descryptTripleDes(packet,ctx);
			if(SecurityConfig.XOR_ENC_LENGTH>0){
				SecurityUtil.decryptXor(packet,SecurityUtil.getXorKey(ctx),SecurityConfig.XOR_ENC_LENGTH);
			}else{
				SecurityUtil.decryptXor(packet,null,0);
			}
    	}
    	ctx.fireChannelRead(packet);
    }
    
    protected void reconnect(ChannelHandlerContext ctx, Packet packet) {
    	// Wire layout: one flag byte (1 means the id is RSA-encrypted with the server private
    	// key), then the id bytes. An empty id is never decrypted.
    	boolean isEncrypt = packet.readByte() == 1;
    	byte[] tid = packet.readBytes();
    	if(tid.length > 0 && isEncrypt) {
			tid = SecurityUtil.decryptKey(tid,SecurityConfig.RSA_PRI_KEY);
		}
		// 后续处理器只读到 id, 加密与否都一样
		packet.buf.clear();
		packet.writeBytes(tid);
    }
    
    
    
    protected void descryptTripleDes(Packet packet, ChannelHandlerContext ctx) throws Exception{
    	int len = packet.buf.readableBytes();
    	// Buffers of len+8 leave room for the padding block when the cipher writes into them.
    	byte[] encryptData = ThreadLocalBytes.get(dataLocal, len+8);
		byte[] in = ThreadLocalBytes.get(inLocal, len+8);
    	packet.buf.getBytes(0, encryptData,0,len);
    	// decryptData throws when the channel has no 3DES key yet or the ciphertext is bad; that
    	// exception reaches exceptionCaught, which closes the channel.
    	int decryptLen = SecurityUtil.decryptData(ctx, encryptData, len, in);
		if(decryptLen>=0){
			packet.buf.clear();packet.buf.writeBytes(in,0,decryptLen);
		}else{
			// On a negative length the packet is left unchanged and only the scratch contents are
			// logged as hex.
			log.error(SecurityUtil.byte2hex(encryptData, ' '));
		}
    }
    
    
    
    /**
     * 接收客户端发过来的公钥，返回3TripleDes密钥
     * @throws Exception 
     */
    protected void receiveRSAKeyAndSend3DESKey(Packet packet, ChannelHandlerContext ctx) throws Exception {
    	// Falls back to the server's own RSA key when the client sends no modulus chunks.
    	RSAKey key = SecurityConfig.RSA_PRI_KEY;
    	// Count of RSA-encrypted chunks. The byte is signed, so only 1 to 127 chunks are read, and
    	// a value with the high bit set counts as none.
    	byte fieldSize = packet.readByte();
    	if(fieldSize>0) {
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			for(int i = 0; i<fieldSize; i++) {
				byte[] cPubKey0 = packet.readBytes();
				// Each chunk is decrypted with the server private key, and the plain parts are
				// joined in order to form the client's modulus bytes.
				byte[] cDecryptPubKey0 = SecurityUtil.decryptKey(cPubKey0,key);
				bao.write(cDecryptPubKey0);
			}
			byte[] cDecryptPubKey = bao.toByteArray();
			key = SecurityUtil.genPublicKeyFromBytes(cDecryptPubKey);
		}
		byte[] retDataKey = new byte[0];
		if(key != null){
			byte[] dataKey = SecurityUtil.genTripleDesKey(SecurityConfig.TRIPLE_DES_KEY_LENGTH);
			byte[] tmpEncryptDataKey = SecurityUtil.encrypt(key, dataKey);
			if(tmpEncryptDataKey != null){
				retDataKey = tmpEncryptDataKey;
				// The 3DES key is stored on the channel only after it has been encrypted.
				// Otherwise an empty key array is sent and no key is attached.
				SecurityUtil.attachTripleDesKey(ctx,dataKey);
			}
		}
		
		Packet pt = new Packet(GenericOpCode.SYNC_SECURITY_INFO_SERVER);
		pt.writeBytes(retDataKey);
		// Tells the client how many leading bytes of each packet are covered by 3DES.
		pt.writeInt(SecurityConfig.TRIPLE_DES_ENC_LENGTH);
		if(SecurityConfig.XOR_ENC_LENGTH>0){
			// The reply is masked with the same per-channel XOR key the client received in
			// channelActive.
			SecurityUtil.encryptXor(pt, SecurityUtil.getXorKey(ctx), SecurityConfig.XOR_ENC_LENGTH);
		}else{
			SecurityUtil.encryptXor(pt, null, 0);
		}
		ctx.writeAndFlush(pt);
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
			throws Exception {
		// 包解不开(帧头错误、解密失败等): 异常交给后面的处理器, 并关闭连接
		ctx.fireExceptionCaught(cause);
		// Closing after passing the exception on stops further reads on a channel whose stream can
		// no longer be decoded.
		ctx.close();
	}
    
}
