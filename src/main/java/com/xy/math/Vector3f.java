/*
 * Mutable three-float vector: normalizeLocal rescales this instance and returns it for chaining,
 * while mult leaves it unchanged and returns a scaled copy.
 */
package com.xy.math;

public class Vector3f {

	public float x;
	public float y;
	public float z;

	public Vector3f(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * 单位化自身; 零向量保持不变
	 */
	public Vector3f normalizeLocal() {
		float length = (float) Math.sqrt(x * x + y * y + z * z);
		if (length != 0) {
			x /= length;
			y /= length;
			z /= length;
		}
		return this;
	}

	public Vector3f mult(float scalar) {
		return new Vector3f(x * scalar, y * scalar, z * scalar);
	}
}
