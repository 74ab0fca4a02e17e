/*
 * Holds the client request ID that subclasses inherit; each subclass decides whether to encode it.
 */
package com.xy.account.protocol;

public class _FromClient {

    /**
     * 客户端请求编号
     */
    public int clientId;

}
