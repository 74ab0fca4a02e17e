/*
 * Writes each outgoing Packet as HEADER, a 32-bit total length, the opcode and the payload's
 * readable bytes, the same layout toBytes builds.
 */
package com.xy.net.tcp;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class PacketEncoder extends MessageToByteEncoder<Packet> {
	@Override
	protected void encode(ChannelHandlerContext ctx, Packet packet, ByteBuf buf)
			throws Exception {
		buf.writeShort(Packet.HEADER);
		buf.writeInt(0);// length
		buf.writeShort(packet.getOpCode());
		buf.writeBytes(packet.buf, packet.buf.readerIndex(),
				packet.buf.writerIndex() - packet.buf.readerIndex());
		// The length counts the whole frame, which fits PacketDecoder's length offset of 2 and
		// adjustment of -6.
		buf.setInt(2, buf.readableBytes());
	}
}
