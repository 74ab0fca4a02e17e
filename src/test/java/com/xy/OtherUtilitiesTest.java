/*
 * Tests smaller utilities: object pools, counting id generators, priority-filtered logging, random
 * positions on a disc and account error text.
 */
package com.xy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.xy.account.AccountErrors;
import com.xy.id.IntIdGen;
import com.xy.math.Vector3f;
import com.xy.math.VectorUnit;
import com.xy.pool.ObjectPool;
import com.xy.pool.Spawn;
import com.xy.pool.SpawnPool;

public class OtherUtilitiesTest {

	/**
	 * Pooled object: born counts calls, which each get is expected to make; reset clears x; and
	 * tag holds the pool's slot number.
	 */
	public static class Ball implements Spawn {
		int tag = -1;
		int born;
		int x;

		public void born() {
			born++;
		}

		public void reset() {
			x = 0;
		}

		public int getTag() {
			return tag;
		}

		public void setTag(int tag) {
			this.tag = tag;
		}
	}

	@Test
	public void objectPoolReusesSlotsAndGrows() throws Exception {
		// Starts with two objects and holds at most four. The third get carries tag 3, and a
		// released object comes back reset and born twice. With four out, get returns null, and a
		// Ball the pool did not create is refused.
		ObjectPool pool = new ObjectPool(Ball.class, 2, 4);
		Ball a = pool.get();
		pool.get();
		Ball c = pool.get();
		assertEquals(0, a.getTag());
		assertEquals(3, c.getTag());
		a.x = 5;
		assertTrue(pool.release(a));
		Ball again = pool.get();
		assertSame(a, again);
		assertEquals(0, again.x);
		assertEquals(2, again.born);
		pool.get();
		assertNull(pool.get());
		assertTrue(!pool.release(new Ball()));
	}

	@Test
	public void spawnPoolLendsPastItsFirstSize() throws Exception {
		SpawnPool<Ball> pool = new SpawnPool<Ball>(Ball.class, 1);
		Ball a = pool.get();
		Ball b = pool.get();
		assertNotSame(a, b);
		a.x = 3;
		// Releasing null is ignored, and the next get reuses a with x reset.
		pool.release(a);
		pool.release(null);
		Ball c = pool.get();
		assertSame(a, c);
		assertEquals(0, c.x);
	}

	@Test
	public void intIdGenCountsBothWays() {
		IntIdGen up = new IntIdGen();
		assertEquals(1, up.nextId());
		assertEquals(2, up.nextId());
		IntIdGen down = new IntIdGen(10, false);
		assertEquals(10, down.nextId());
		assertEquals(9, down.nextId());
		// getCurrentId is the next value to hand out: 8 after 10 and 9.
		assertEquals(8, down.getCurrentId());
	}

	@Test
	public void sLogFiltersByPriority() {
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		int level = SLog.priority;
		try {
			// At priority 2, debug and warn are expected to be hidden and info shown. The level
			// and System.out are both global, so finally restores them.
			SLog.priority = 2;
			SLog.debug("hidden-debug");
			SLog.warn("hidden-warn");
			SLog.info("shown-info");
		} finally {
			SLog.priority = level;
			System.setOut(old);
		}
		String out = bytes.toString();
		assertTrue(out, out.contains("-INFO ") && out.contains("shown-info"));
		assertTrue(out, !out.contains("hidden"));
	}

	@Test
	public void randomPositionStaysInsideTheRadius() {
		for (int i = 0; i < 200; i++) {
			Vector3f p = VectorUnit.getRandomPosition(2.5f);
			assertEquals(0f, p.y, 0f);
			assertTrue(Math.sqrt(p.x * p.x + p.z * p.z) < 2.5);
		}
		Vector3f centre = VectorUnit.getRandomPosition(2.5f, true);
		// The true overload is expected to return the origin.
		assertEquals(0f, centre.x + centre.y + centre.z, 0f);
	}

	@Test
	public void accountErrorMessages() {
		assertEquals("错误的原密码", AccountErrors.getErrorMessage(AccountErrors.ERROR_OLD_PASSWORD));
		assertEquals("未知错误", AccountErrors.getErrorMessage(12345));
	}
}
