/*
 * Synchronized int counter: nextId returns the current value, then moves it one step up or down;
 * the no-argument form starts at 1 ascending.
 */
package com.xy.id;

/**
 * 整型号码自动递增
 */
public class IntIdGen {
	private int id = 1;
	private boolean ascend = true;
	
	public IntIdGen() {}
	
	public IntIdGen(int startId, boolean ascend) {
		this.id = startId;
		this.ascend = ascend;
	}
	
	public synchronized void setCurrentId(int id) {
		this.id = id;
	}
	
	public synchronized int getCurrentId() {
		return this.id;
	}
	
	public synchronized int nextId() {
		if(ascend) {
			return this.id++;
		}
		else {
			return this.id--;
		}
	}
}
