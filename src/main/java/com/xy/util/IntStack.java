/*
 * Growable stack of ints, where top is the index of the last pushed value. push doubles the array
 * when it is full, so a stack of 10 grows to 20 on the eleventh push. Methods are synchronized on
 * the stack.
 */
package com.xy.util;

public class IntStack {
	private int[] array;
	private int top = -1;
	private int no_value = -1;

	public IntStack(int defaultCount) {
		if (defaultCount <= 0) {
			throw new IllegalArgumentException();
		}
		array = new int[defaultCount];
	}

	public synchronized boolean isEmpty() {
		return top < 0;
	}

	public synchronized void clear() {
		top = -1;
	}

	public synchronized void push(int val) {
		if (top + 1 >= array.length) {
			int[] array2 = new int[array.length << 1];
			System.arraycopy(array, 0, array2, 0, array.length);
			array = array2;
		}
		array[++top] = val;
	}

	/**
	 * Reads any slot by raw index, with no check against top.
	 */
	public synchronized int peek(int index) {
		return array[index];
	}

	public synchronized boolean contains(int value) {
		for (int i = 0; i <= top; i++) {
			if (array[i] == value) {
				return true;
			}
		}
		return false;
	}

	public synchronized int pop() {
		// An empty stack returns -1, which cannot be told apart from a stored -1.
		return top < 0 ? no_value : array[top--];
	}

	public synchronized int size() {
		return top + 1;
	}

	public static void main(String[] args) {
		IntStack s = new IntStack(10);
		s.push(9);
		s.push(1);
		s.push(43);
		s.push(54);
		s.push(93);
		int size = s.size();
		System.out.println(size);
		for (int i = 0; i < size; i++) {
			System.out.println(s.pop());
		}

		System.out.println(s.pop());
	}
}
