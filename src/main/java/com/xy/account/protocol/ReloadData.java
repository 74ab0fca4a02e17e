/*
 * Signals a reload under RELOAD_DATA with an empty body: readFrom and writeTo touch no bytes, so
 * only the opcode carries meaning.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

/**
 * 无数据体的重新加载请求
 */
public class ReloadData implements IServerMessage {

    @Override
    public void readFrom(SessionCmd sessionCmd) {

    }

    @Override
    public void writeTo(SessionCmd sessionCmd) {

    }

    @Override
    public short getOpCode() {
        return AccountMessages.RELOAD_DATA;
    }
}
