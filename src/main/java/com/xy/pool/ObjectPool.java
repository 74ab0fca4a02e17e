/*
 * Keeps a growable array of Spawn objects whose free slot indices sit on an IntStack. get() pops
 * an index and creates the object in that slot on first use; release() pushes the object's tag
 * back, and that tag is the slot index set once at creation. When no index is free the array
 * doubles, unless it already has maxCount slots, in which case get() returns null. Public access
 * is synchronized on the pool.
 */
package com.xy.pool;

import com.xy.util.IntStack;

public class ObjectPool {

	private Spawn[] spawns;
	private IntStack unlocked;
	Class<? extends Spawn> clazz;
	int maxCount = 1024;

	public ObjectPool(Class<? extends Spawn> clazz, int defaultCount) {
		this(clazz, defaultCount, 1024);
	}

	public ObjectPool(Class<? extends Spawn> clazz, int defaultCount, int maxCount) {
		spawns = new Spawn[defaultCount];
		unlocked = new IntStack(defaultCount);
		this.maxCount = maxCount;
		this.clazz = clazz;
		resetStack();
	}

	void resetStack() {
		// Pushing from the end down leaves index 0 on top, so slots are handed out 0, 1, 2 in
		// order.
		for (int i = spawns.length - 1; i >= 0; i--) {
			unlocked.push(i);
			if (spawns[i] != null) {
				spawns[i].reset();
			}
		}
	}
	
	@Override
	public String toString() {
		return "spawns.len=" + spawns.length + ",unlocked.size=" + unlocked.size();
	}

	public synchronized void clear() {
		unlocked.clear();
		resetStack();
	}

	public synchronized <T extends Spawn> T get() {
		int index = -1;
		int size = spawns.length;
		if (unlocked.size() > 0) {
			index = unlocked.pop();
		}

		if (index < 0) {
			if (spawns.length >= maxCount) {
				return null;
			} else {
				// With 2 slots in use the array grows to 4, indices 2 and 3 are pushed, and 3 is
				// taken first.
				int expandSize = size << 1;
				Spawn[] data2 = new Spawn[expandSize];
				System.arraycopy(spawns, 0, data2, 0, size);
				for (int i = size; i < expandSize; i++) {
					unlocked.push(i);
				}
				spawns = data2;
				index = unlocked.pop();
			}
		}
		if (spawns[index] == null) {
			try {
				spawns[index] = clazz.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			spawns[index].setTag(index);
		}
		spawns[index].born();
		return (T) spawns[index];
	}

	public synchronized boolean release(Spawn spawn) {
		// A negative tag marks an object not created by a pool, such as a fresh TestSpawn with tag
		// -1.
		if (spawn == null || spawn.getTag() < 0) {
			return false;
		}
		int index = spawn.getTag();
		spawn.reset();
		if (index >= 0) {
			unlocked.push(index);
			return true;
		}
		return false;
	}

	static class TestSpawn implements Spawn {
		public int x, y;
		int tag = -1;

		@Override
		public void reset() {
			this.x = 0;
			this.y = 0;
		}

		@Override
		public int getTag() {
			return tag;
		}

		@Override
		public void setTag(int tag) {
			this.tag = tag;
		}

		@Override
		public void born() {
		}

	}

	public static void main(String[] args) throws Exception {
		ObjectPool pool = new ObjectPool(TestSpawn.class, 2);
		TestSpawn s1 = pool.get();
		TestSpawn s2 = pool.get();
		TestSpawn s3 = pool.get();

		TestSpawn s4 = pool.get();
		TestSpawn s5 = pool.get();
		TestSpawn s6 = pool.get();
		TestSpawn s7 = pool.get();

		pool.release(s1);
		pool.release(s4);
		pool.release(s6);

	}

}
