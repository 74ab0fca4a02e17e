/*
 * Random offsets on the XZ plane within a radius, or the origin when center is set.
 */
package com.xy.math;

import java.util.Random;

public class VectorUnit {

	private static Random rnd = new Random();
	
	public static Vector3f getRandomPosition(final float radius) {
		// Radius 2.5 gives nextInt(250)/100, so 0 to 2.49; a radius below 0.01 makes nextInt(0)
		// throw.
		float distance = (rnd.nextInt((int)(radius * 100)) / 100.0f);
		Vector3f direction = new Vector3f(rnd.nextInt(20) / 10.0f - 1.0f, 0, rnd.nextInt(20) / 10.0f - 1.0f);
		return direction.normalizeLocal().mult(distance);
	}
	
	public static Vector3f getRandomPosition(final float radius, boolean center) {
		if(center) {
			return new Vector3f(0, 0, 0);
		}
		return getRandomPosition(radius);
	}
}
