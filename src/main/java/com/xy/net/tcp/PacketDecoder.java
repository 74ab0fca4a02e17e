package com.xy.net.tcp;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

public class PacketDecoder extends LengthFieldBasedFrameDecoder {

	public PacketDecoder() {
		// Frames are at most 1 MiB. The length sits at offset 2 and is 4 bytes. The -6 is there
		// because the length counts the whole frame, header included, and nothing is stripped.
		super(1024 * 1024, 2, 4, -6, 0);
	}

	@Override
	protected Object decode(ChannelHandlerContext ctx, ByteBuf in)
			throws Exception {
		ByteBuf frame = (ByteBuf) super.decode(ctx, in);
		if (frame == null) {
			return null;
		}

		try {
			int header = frame.readShort();
			if (header != Packet.HEADER) {
				throw new IllegalStateException();
			}

			frame.readInt();// length;

			int type = frame.readShort();

			// The payload is copied so the frame can be released at once while the Packet keeps
			// its data; a bad frame is released too.
			ByteBuf buf = Unpooled.copiedBuffer(frame);
			return new Packet(type, buf);
		} finally {
			frame.release();
		}
	}

}
