/*
 * Growable int list backed by an array whose capacity can exceed size; only the first size slots
 * hold values. add grows the array by doubling or by one slot, addAll rebuilds it to the exact new
 * length, and pack trims it to size. Every method is synchronized on the list.
 */
package com.xy.util;

public class IntList {
	private int[] array;
	int size;
	boolean expandByOne = false;

	public IntList(int defaultCount) {
		this(defaultCount, false);
	}

	public IntList(boolean expandByOne) {
		this(1, expandByOne);
	}

	public IntList() {
		this(1, false);
	}

	/**
	 * Copies the array, so later changes to the caller's array do not reach the list; capacity
	 * equals size.
	 */
	public IntList(int[] array) {
		this.array = new int[array.length];
		System.arraycopy(array, 0, this.array, 0, array.length);
		size = array.length;
	}

	public IntList(int defaultCount, boolean expandByOne) {
		// A zero capacity is rejected here, though pack can still shrink the array to 0.
		if (defaultCount <= 0) {
			throw new IllegalArgumentException();
		}
		array = new int[defaultCount];
		this.expandByOne = expandByOne;
	}

	public synchronized boolean isEmpty() {
		return size <= 0;
	}

	public synchronized void clear() {
		// Keeps the array and its capacity; old values are simply overwritten by later adds.
		size = 0;
	}

	public synchronized int get(int index) {
		if (index >= size || index < 0) {
			throw new IllegalArgumentException();
		}
		return array[index];
	}

	public synchronized void pack() {
		int[] array2 = new int[size];
		System.arraycopy(array, 0, array2, 0, size);
		array = array2;
	}

	public synchronized void expand(int expandSize) {
		int[] array2 = new int[array.length + expandSize];
		System.arraycopy(array, 0, array2, 0, array.length);
		array = array2;
	}

	public synchronized void add(int val) {
		if (size >= array.length) {
			// Adds twice the current size, so a full list of 4 grows to 12 slots; expandByOne, or an
			// empty list with no slot, adds just one.
			expand(expandByOne || size == 0 ? 1 : size << 1);
		}
		array[size++] = val;
	}

	public synchronized void addAll(IntList vals) {
		if (vals.size > 0) {
			int size2 = size + vals.size;
			if (size2 > array.length) {
				expand(vals.size);
			}
			// The new array is exactly size2 long: a list of 3 plus 2 values ends with 5 slots,
			// all full, so the next add grows it.
			int[] array2 = new int[size2];
			if (size > 0) {
				System.arraycopy(array, 0, array2, 0, size);
			}
			System.arraycopy(vals.array, 0, array2, size, vals.size);
			array = array2;
			size = size2;
		}
	}

	public synchronized void addAll(int[] vals) {
		if (vals.length > 0) {
			int size2 = size + vals.length;
			if (size2 > array.length) {
				expand(vals.length);
			}
			int[] array2 = new int[size2];
			if (size > 0) {
				System.arraycopy(array, 0, array2, 0, size);
			}
			System.arraycopy(vals, 0, array2, size, vals.length);
			array = array2;
			size = size2;
		}
	}

	public synchronized int remove(int index) {
		if (index < size) {
			int ret = array[index];
			// Shifts every slot after index left by one; removing index 0 from 9, 1, 43 returns 9
			// and leaves 1, 43.
			System.arraycopy(array, index + 1, array, index, array.length - index - 1);
			size--;
			return ret;
		}
		throw new IllegalArgumentException("index=" + index + ",size=" + size);
	}

	public synchronized boolean contains(int value) {
		for (int i = 0; i < size; i++) {
			if (array[i] == value) {
				return true;
			}
		}
		return false;
	}

	public synchronized int size() {
		return size;
	}
	
	public synchronized int[] toArray(){
		int[] ret = new int[size];
		System.arraycopy(array, 0,ret , 0, size);
		return ret;
	}

	/**
	 * Removes from the end, printing 93, 54, 43, 1, 9 and then size 0.
	 */
	public static void main(String[] args) {
		IntList s = new IntList(10);
		s.add(9);
		s.add(1);
		s.add(43);
		s.add(54);
		s.add(93);
		int size = s.size();
		System.out.println("size=" + size);
		for (int i = size - 1; i >= 0; i--) {
			System.out.println(s.remove(i));
		}
		System.out.println(s.size());
	}
}
