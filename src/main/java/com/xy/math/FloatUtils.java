/*
 * Converts floats to IEEE 754 half-precision bits and back, rounding half up rather than to even.
 * The 8-bit form keeps only the half's top byte (sign, five exponent bits and two mantissa bits)
 * and rounds into that byte, so decompress8 pads a zero low byte.
 */
package com.xy.math;

/**
 * float 压缩: 16 位为 IEEE 半精度, 8 位取半精度的高字节
 */
public class FloatUtils {

	public static short compress16(float value) {
		int bits = Float.floatToIntBits(value);
		int sign = (bits >>> 16) & 0x8000;
		int exp = (bits >>> 23) & 0xFF;
		int mant = bits & 0x7FFFFF;
		if (exp == 0xFF) {
			// Inf / NaN
			return (short) (sign | 0x7C00 | (mant != 0 ? 0x200 : 0));
		}
		// Rebiases the exponent from 127 to 15: 1.0f has exp 127, so e is 15 and the result is
		// 0x3C00.
		int e = exp - 127 + 15;
		if (e >= 0x1F) {
			return (short) (sign | 0x7C00);
		}
		if (e <= 0) {
			if (e < -10) {
				return (short) sign;
			}
			mant |= 0x800000;
			// A subnormal half counts units of 2^-24. For 2^-25, e is -10 and shift is 24, so half
			// starts at 0 and the round bit lifts it to 1.
			int shift = 14 - e;
			int half = mant >> shift;
			if (((mant >> (shift - 1)) & 1) != 0) {
				half++;
			}
			return (short) (sign | half);
		}
		int half = (e << 10) | (mant >> 13);
		if ((mant & 0x1000) != 0) {
			half++; // 进位可进入指数, 溢出时得到 Inf
		}
		return (short) (sign | half);
	}

	public static float decompress16(short value) {
		int half = value & 0xFFFF;
		int sign = (half & 0x8000) << 16;
		int exp = (half >>> 10) & 0x1F;
		int mant = half & 0x3FF;
		if (exp == 0x1F) {
			return Float.intBitsToFloat(sign | 0x7F800000 | (mant << 13));
		}
		if (exp == 0) {
			float f = mant / 16777216f; // mant * 2^-24
			return sign != 0 ? -f : f;
		}
		return Float.intBitsToFloat(sign | ((exp - 15 + 127) << 23) | (mant << 13));
	}

	public static byte compress8(float value) {
		int half = compress16(value) & 0xFFFF;
		// 舍入到高字节, 不进位到 Inf / NaN
		if ((half & 0x80) != 0 && ((half >>> 8) & 0x7F) < 0x7B) {
			half += 0x100;
		}
		return (byte) (half >>> 8);
	}

	public static float decompress8(byte value) {
		return decompress16((short) ((value & 0xFF) << 8));
	}
}
