/*
 * A callback that receives each packet together with its client session.
 */
package com.xy.net.tcp;

public interface PacketHandler {
    void handle(ClientSession session, Packet packet) throws Exception;
}
