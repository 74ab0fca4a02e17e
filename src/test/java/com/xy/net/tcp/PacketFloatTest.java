/*
 * Writes full, 16-bit and 8-bit floats and vectors into one Packet, then reads them back in the
 * same order with tolerances matching each form. Values such as -2.5, 10.25 and -16 come back
 * exactly in the short forms, while 3.14159 and 100 only come back near. The final readableBytes
 * of 0 shows that each read consumed exactly what its write produced.
 */
package com.xy.net.tcp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.xy.math.Vector3f;
import com.xy.math.Vector4f;

public class PacketFloatTest {

	@Test
	public void compressedFloatsAndVectorsRoundTrip() {
		Packet p = new Packet(1);
		p.writeFloat16(3.14159f);
		p.writeFloat16(-0.0001f);
		p.writeFloat16(65504f);
		p.writeFloat8(-2.5f);
		p.writeFloat8(100f);
		// The full-width vector form keeps 1e6 exactly, unlike the 16- and 8-bit forms.
		p.writeVector3f(new Vector3f(1.5f, -2f, 1e6f));
		p.writeVector3f16(new Vector3f(0.5f, 10.25f, -7f));
		p.writeVector3f8(new Vector3f(1f, 3f, -0.5f));
		p.writeVector4f(new Vector4f(1f, 2f, 3f, 4f));
		p.writeVector4f16(new Vector4f(0.1f, 0.2f, 0.3f, 1000f));
		p.writeVector4f8(new Vector4f(2f, 4f, 8f, -16f));

		assertEquals(3.14159f, p.readFloat16(), 0.002f);
		assertEquals(-0.0001f, p.readFloat16(), 0.000001f);
		assertEquals(65504f, p.readFloat16(), 0f);
		assertEquals(-2.5f, p.readFloat8(), 0f);
		// The 8-bit form keeps little precision, so 100 only has to come back within 100 / 8 =
		// 12.5.
		assertEquals(100f, p.readFloat8(), 100f / 8);
		Vector3f v = p.readVector3f();
		assertEquals(1e6f, v.z, 0f);
		assertEquals(-2f, v.y, 0f);
		v = p.readVector3f16();
		assertEquals(10.25f, v.y, 0f);
		assertEquals(-7f, v.z, 0f);
		v = p.readVector3f8();
		assertEquals(3f, v.y, 0f);
		assertEquals(-0.5f, v.z, 0f);
		Vector4f w = p.readVector4f();
		assertEquals(4f, w.w, 0f);
		w = p.readVector4f16();
		assertEquals(0.1f, w.x, 0.0001f);
		assertEquals(1000f, w.w, 0f);
		w = p.readVector4f8();
		assertEquals(8f, w.z, 0f);
		assertEquals(-16f, w.w, 0f);
		assertEquals(0, p.buf.readableBytes());
	}
}
