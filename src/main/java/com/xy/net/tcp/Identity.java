/*
 * Identity stored by authenticate, exposing an int id and a name.
 */
package com.xy.net.tcp;

public interface Identity {
	int getId();
	String getName();
}
