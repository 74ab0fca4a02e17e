/*
 * Encrypts outbound packets in place when encryption is on. First an XOR with the channel's
 * session key covers the leading XOR_ENC_LENGTH bytes. Then 3DES covers the leading part using the
 * key the inbound handshake stored. Because the buffer is overwritten, a packet may go through
 * write only once. sentTimes enforces this for every packet, encrypted or not.
 */
package com.xy.net.tcp;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

import javax.crypto.SecretKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 写包时若启用了加密，则先进行XOR加密，再进行3DES加密
 */
public class SecurityOutboundHandler extends ChannelOutboundHandlerAdapter {

	private static final Logger log = LoggerFactory.getLogger(SecurityOutboundHandler.class);
	
	/**
	 * Per-thread scratch arrays shared by all instances, requested at len+8 bytes to hold the
	 * padding block 3DES adds.
	 */
	private static ThreadLocalBytes outLocal = new ThreadLocalBytes(20*1024);
	private static ThreadLocalBytes dataLocal = new ThreadLocalBytes(20*1024);

	private boolean encEnabled;

	public SecurityOutboundHandler(boolean enc) {
		encEnabled = enc;
	}

	@Override
	public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception{
		Packet packet = (Packet)msg;
		// Resending would XOR and 3DES already-encrypted bytes a second time, so any packet
		// already counted is rejected.
		if(packet.sentTimes > 0) {
			throw new Exception("Packet can't be sent multiple times in encryted session.");
		}
		if(encEnabled){
			if(SecurityConfig.XOR_ENC_LENGTH>0){
				SecurityUtil.encryptXor(packet,SecurityUtil.getXorKey(ctx),SecurityConfig.XOR_ENC_LENGTH);
			}else{
				SecurityUtil.encryptXor(packet,null,0);
			}
			try {
				// Both steps change the buffer in place. If 3DES fails after XOR ran, the packet
				// is left masked and is not written.
				encryptTripleDes(ctx, packet, SecurityUtil.getTripleDesKey(ctx));
			} catch (Exception e) {
				// 未能加密(如尚无3DES密钥)的包不发送, 由promise报告失败
				e.printStackTrace();
				promise.setFailure(e);
				return;
			}
		}
		// Counted only once the packet is actually passed on.
		packet.sentTimes++;
		ctx.write(msg,promise);
	}
	
	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
			throws Exception {
		// Only logs; the channel is left open.
		log.error(cause.toString(),cause);
	}
	
	public void encryptTripleDes(ChannelHandlerContext ctx, Packet packet, SecretKey key) throws Exception{
		int len = packet.buf.readableBytes();
		byte[] srcData = ThreadLocalBytes.get(dataLocal, len+8);
		// Reads from the reader index, so bytes before it are neither encrypted nor overwritten.
		packet.buf.getBytes(packet.buf.readerIndex(), srcData,0,len);
		byte[] out = ThreadLocalBytes.get(outLocal, len+8);
		// encryptData looks up the channel's 3DES key itself, returning ciphertext followed by any
		// plain tail.
		int encryptLen = SecurityUtil.encryptData(ctx, srcData, len, out);
		if(encryptLen>0){
			// Rewinding the writer index to the reader index drops the old readable bytes before
			// the result is written. A result of 0 leaves the buffer as it was.
			packet.buf.writerIndex(packet.buf.readerIndex());
			packet.buf.writeBytes(out, 0,encryptLen);
		}
	}
	
	
}
