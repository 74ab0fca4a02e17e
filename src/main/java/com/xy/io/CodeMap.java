/*
 * Concrete code map; toCode is a no-op, so only the stored entries matter.
 */
package com.xy.io;

public class CodeMap<K, V> extends AbstractCodeMap<K, V> {

	@Override
	public void toCode(Object code) {
	}
}
