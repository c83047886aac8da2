package com.dorlera.launcherxbeta.utils;

import com.dorlera.launcherxbeta.LauncherApplication;

public class DensityUtils {
	/**
	 * 将 Density(dpi) 像素转换成实际像素
	 * 
	 * @param dps
	 *            Density(dpi) 像素
	 * @return Density(dpi) 像素值对应的实际像素值
	 */
	public static int getPixelFromDpi(int dps) {
		final float scale = LauncherApplication.getDensity();
		// Adding 0.5 rounds positive values; negatives truncate toward zero. For example, 3 dp at
		// 2.75 gives 8, and -3 gives -7.
		int pixels = (int) (dps * scale + 0.5f);
		// A nonzero input never maps to 0; it keeps its sign with size 1.
		if (pixels == 0) {
			// 如果像素转换为0，说明图太小了，看不见了，所以给它像素设置为1px即可查看
			// 如果dpi=0 则返回0， 如果dpi值为负 返回-1 正 则返回1
			if (dps == 0) {
				pixels = 0;
			} else {
				pixels = dps > 0 ? 1 : -1;
			}
		}
		return pixels;
	}

	public static int getMergeValue(int top, int left) {
		// Top is shifted 3 bits, so left must stay within 0–7 to avoid overlap. Top 1 and left 5
		// give 13.
		int align_Gravity = top << 3;
		align_Gravity |= left;
		return align_Gravity;
	}

	public static int convertHexToDec(String nstr) {
		int radix;
		String mstrict;
		if (nstr.length() == 0) {
			throw new NumberFormatException("empty string");
		}

		char firstChar = nstr.charAt(0);
		// 前缀决定进制：0x/0X 与 # 为16进制，0 为8进制，其余为10进制
		if (nstr.startsWith("0x") || nstr.startsWith("0X")) {
			mstrict = nstr.substring(2);
			radix = 16;
		} else if (firstChar == '#') {
			mstrict = nstr.substring(1);
			radix = 16;
		} else if (firstChar == '0' && nstr.length() > 1) {
			mstrict = nstr.substring(1);
			radix = 8;
		} else {
			mstrict = nstr;
			radix = 10;
		}

		if (mstrict == null) {
			throw new NullPointerException();
		}

		long val = Long.parseLong(mstrict, radix);

		if ((0xffffffffL & val) == val) {
			return (int) val;
		} else {
			return (int) val;
		}
	}

	public static int convertLongToInt(String strVal, int defaultVal) {
		// Clamps to 0..Integer.MAX_VALUE. Non-numeric text returns defaultVal.
		long val;
		try {
			val = Long.parseLong(strVal);
		} catch (NumberFormatException e) {
			return defaultVal;
		}
		if (val > Integer.MAX_VALUE)
			return Integer.MAX_VALUE;
		else if (val < 0)
			return 0;
		else
			return (int) val;
	}

	/**
	 * 将 float像素转换成实际像素
	 * 
	 * @param dps
	 *            float像素
	 * @return float像素值对应的实际像素值
	 */
	public static int getPixelFromFloat(float dps) {
		final float scale = LauncherApplication.getDensity();
		int pixels = (int) (dps * scale + 0.5f);
		if (pixels == 0) {
			// 如果像素转换为0，说明图太小了，看不见了，所以给它像素设置为1px即可查看
			// 如果dpi=0 则返回0， 如果dpi值为负 返回-1 正 则返回1
			if (dps == 0) {
				pixels = 0;
			} else {
				pixels = dps > 0 ? 1 : -1;
			}
		}
		return pixels;
	}

	/**
	 * 方法说明: 将 DPI(dpi) 像素转换成实际像素
	 * 
	 * @param dps
	 *            DPI(dpi) 像素
	 * @return DPI(dpi) 像素值对应的实际像素值
	 */
	public static int getPixelFromInt(int dps) {
		final float scale = LauncherApplication.getDensity();
		// Truncates with no rounding: 3 dp at 2.75 gives 8.
		int pixels = (int) (dps * scale);
		if (pixels == 0) {
			// 如果像素转换为0，说明图太小了，看不见了，所以给它像素设置为1px即可查看
			// 如果dpi=0 则返回0， 如果dpi值为负 返回-1 正 则返回1
			if (dps == 0) {
				pixels = 0;
			} else {
				pixels = dps > 0 ? 1 : -1;
			}
		}
		return pixels;
	}

}
