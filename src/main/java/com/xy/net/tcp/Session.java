/*
 * Contract that business code uses for one client connection: an int id, one main attachment plus
 * a list, three send forms, identity with authentication that can throw SecurityException, client
 * IP, an online-count check and touch.
 */
package com.xy.net.tcp;

import java.util.List;

public interface Session {
    public int getId();
    public Object getAttachment();
    public void setAttachment(Object data);
    public List<Object> getAttachments();
    public void addAttachment(Object attach);
    public void send(SessionCmd sessionCmd);
    public void send(Packet packet);
    public void send(IClientMessage clientMessage);
    public void update();
    public Identity getIdentity();
    public String getClientIP();
    public boolean checkOnlineCount(int limit);
    public void authenticate(Identity identity) throws SecurityException;
    public void touch();
}
