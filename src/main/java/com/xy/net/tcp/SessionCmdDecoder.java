/*
 * Splits the inbound byte stream into frames using the length stored after the two-byte header,
 * checks the header, and turns each frame into a SessionCmd whose buffer holds only the body.
 */
package com.xy.net.tcp;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

/**
 * 读取cmd
 *
 */
public class SessionCmdDecoder extends LengthFieldBasedFrameDecoder {

    public SessionCmdDecoder() {
        // The length field sits at offset 2, is 4 bytes long and counts the whole frame, hence the
        // -6 adjustment: a field value of 20 yields a 20-byte frame. Frames over 4 MiB are
        // rejected.
        super(1024 * 1024 * 4, 2, 4, -6, 0);
    }

    /**
     * 重新封装数据
     */
    @Override
    protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        ByteBuf frame = (ByteBuf) super.decode(ctx, in);
        if (frame == null) {
            return null;
        }
        try {
            int header = frame.readUnsignedShort();
            if (header != SessionCmd.HEADER) {
                throw new IllegalStateException();
            }
            // 先读前4个字节，目前已经没用了
            frame.readInt();
            // The command number is one signed byte, matching the encoder.
            int cmd = frame.readByte();
            int serial = frame.readInt();

            // Copies the body that follows the 11-byte prefix, so the frame can be released.
            ByteBuf buf = Unpooled.copiedBuffer(frame);
            return new SessionCmd(cmd, serial, buf);
        } finally {
            // 释放内存, 坏帧也释放
            frame.release();
        }
    }
}
