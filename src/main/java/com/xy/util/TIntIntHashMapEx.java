/*
 * Int-to-int hash map whose get reads the slot directly, giving -1 for absent keys.
 */
package com.xy.util;

import gnu.trove.map.hash.TIntIntHashMap;

public class TIntIntHashMapEx extends TIntIntHashMap {
	public TIntIntHashMapEx() {
		no_entry_value = -1;
	}

	@Override
	public int get(int key) {
		int index = index(key);
		return index < 0 ? no_entry_value : _values[index];
	}
}
