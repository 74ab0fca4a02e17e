/*
 * Keeps an int code beside a map of entries; subclasses supply toCode, setCode returns this for
 * chaining, and setData adds entries into the current map instead of replacing it.
 */
package com.xy.io;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractCodeMap<K, V> implements Serializable {
	
	protected int code;
	protected Map<K, Object> data = new HashMap<K, Object>();
	
	public abstract void toCode(Object code);
	
	public void clear() {
		data.clear();
	}
	
	public boolean haveKey(K k) {
		if(data.containsKey(k)) {
			return true;
		}
		return false;
	}
	
	public void put(K k, V v) {
		data.put(k, v);
	}
	
	/**
	 * Serializes the argument to JSON text with fastjson and parses it back; any exception gives
	 * null.
	 */
	public JSONObject getJSONObjectByMap(Object maps) {
		try {
			String json = JSONObject.toJSONString(maps);
			return JSONObject.parseObject(json);
		} catch (Exception e) {
			return null;
		}
	}

	public Object get(Object key) {
		return data.get(key);
	}
	
	/**
	 * Returns the live map, not a copy.
	 */
	public Map<K, Object> getData() {
		return data;
	}
	
	public void setData(Map<K, V> data) {
		for(Map.Entry<K, V> go : data.entrySet()) {
			this.put(go.getKey(), go.getValue());
		}
	}

	public int getCode() {
		return code;
	}

	public AbstractCodeMap<K, V> setCode(int code) {
		this.code = code;
		return this;
	}
	
	
}
