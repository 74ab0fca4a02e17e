/*
 * Writes each SessionCmd as a header, a total length, a one-byte command number, a four-byte
 * serial and the body, and patches the length once the body is in place.
 */
package com.xy.net.tcp;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class SessionCmdEncoder extends MessageToByteEncoder<SessionCmd> {

    /**
     * 头|长度|id|命令号|序列号
     */
    @Override
    protected void encode(ChannelHandlerContext ctx, SessionCmd cmd, ByteBuf buf) throws Exception {
        buf.writeShort(SessionCmd.HEADER);
        buf.writeInt(0);
        buf.writeByte(cmd.getCmd());
        buf.writeInt(cmd.getSerial());
        // Mark and reset leave the command's buffer unread, so the same command can be encoded
        // again; the lock keeps concurrent encodes of that command from interleaving.
        synchronized (cmd) {
            cmd.buf.markReaderIndex();
            buf.writeBytes(cmd.buf);
            cmd.buf.resetReaderIndex();
        }

        // Example: a 9-byte body gives 2+4+1+4+9 = 20 bytes in total.
        int totalLen = buf.readableBytes();
        // 超过对端解码上限的帧不发送, 写入失败
        if (totalLen > 1024 * 1024 * 4) {
            Exception e = new Exception("Too large SessionCmd(type=" + cmd.getCmd() + ",len=" + totalLen + ")");
            e.printStackTrace();
            throw e;
        }
        // 标识整个长度
        buf.setInt(2, totalLen);
    }
}
