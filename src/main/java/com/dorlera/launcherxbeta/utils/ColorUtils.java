/*
 * Converts Android int colors to and from hex strings, and computes luminance, contrast ratio,
 * brightness and two kinds of blend, all in static methods that read channels with
 * Color.red/green/blue/alpha. getHueMergeColor relies on getColorWithHUE and, for a translucent
 * foreground, on mergeTwoColor; the other methods stand alone.
 */
package com.dorlera.launcherxbeta.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

public class ColorUtils {
	Bitmap mBitmap;

	Intent mIntent;
	Intent mIntent1;
	String mStrData;

	public ColorUtils(Intent data, String datatype, Intent chooser) {
		mIntent1 = data;
		mStrData = datatype;
		mIntent = chooser;
	}

	/**
	 * 根据颜色，取得RRGGBB 组成的小写16进制字符串
	 * 
	 * @param color
	 * @return String 16进制字符串：ffffff
	 */
	public static String getColorWithString(int color) {
		// Each channel is zero-padded to two digits, so the result is always six lowercase
		// characters and alpha is dropped; red 0, green 15, blue 255 gives "000fff".
		String r, g, b;
		StringBuilder su = new StringBuilder();
		r = Integer.toHexString(Color.red(color));
		g = Integer.toHexString(Color.green(color));
		b = Integer.toHexString(Color.blue(color));
		r = r.length() == 1 ? "0" + r : r;
		g = g.length() == 1 ? "0" + g : g;
		b = b.length() == 1 ? "0" + b : b;
		su.append(r);
		su.append(g);
		su.append(b);
		return su.toString();

	}

	/**
	 * 求得亮度值（转换为亮度值）
	 * 
	 * @param color
	 * @return
	 */
	public static double getColorWithHUE(int color) {
		double r, g, b;
		// Each channel is scaled to 0..1, then linearized: values below 0.03928 are divided by
		// 12.92, others go through the 2.4 power curve. The weighted sum is 0.0 for black and 1.0
		// for white.
		r = Color.red(color) / 255.0;
		r = r < 0.03928 ? r / 12.92 : Math.pow(((r + 0.055) / 1.055), 2.4);
		g = Color.green(color) / 255.0;
		g = g < 0.03928 ? g / 12.92 : Math.pow(((g + 0.055) / 1.055), 2.4);
		b = Color.blue(color) / 255.0;
		b = b < 0.03928 ? b / 12.92 : Math.pow(((b + 0.055) / 1.055), 2.4);
		return 0.2126 * r + 0.7152 * g + 0.0722 * b;
	}

	/**
	 * 求得合成颜色亮度比
	 * 
	 * @param foreground
	 * @param background
	 * @return double
	 */
	public static double getHueMergeColor(int foreground, int background) {
		// The result is a contrast ratio from 1 to 21. White against black gives (1.0 + 0.05) /
		// (0.0 + 0.05) = 21, and argument order does not matter because max is divided by min.
		// Only the foreground is composited, so the background must be opaque.
		if (Color.alpha(background) != 255) {
			throw new IllegalArgumentException("background can not be translucent");
		}
		if (Color.alpha(foreground) < 255) {
			foreground = mergeTwoColor(foreground, background);
		}
		double l1 = getColorWithHUE(foreground) + 0.05;
		double l2 = getColorWithHUE(background) + 0.05;
		return Math.max(l1, l2) / Math.min(l1, l2);

	}

	/**
	 * 将前景色按透明度叠加到背景色上
	 * 
	 * @param foreground
	 * @param background
	 * @return Integer
	 */
	public static int mergeTwoColor(int foreground, int background) {
		// Composites the foreground over the background using alphas in 0..1, and the int casts
		// truncate each channel. White at alpha 128 over opaque black gives alpha 255 and each
		// channel about 128.
		float fgAlpha = (float) Color.alpha(foreground) / 255.0f;
		float bgAlpha = (float) Color.alpha(background) / 255.0f;
		float alpha = fgAlpha + (bgAlpha * (1 - fgAlpha));
		alpha *= 255;
		float red = Color.red(foreground) * fgAlpha + Color.red(background) * bgAlpha * (1 - fgAlpha);
		float green = Color.green(foreground) * fgAlpha + Color.green(background) * bgAlpha * (1 - fgAlpha);
		float blue = Color.blue(foreground) * fgAlpha + Color.blue(background) * bgAlpha * (1 - fgAlpha);
		return Color.argb((int) alpha, (int) red, (int) green, (int) blue);
	}

	/**
	 * String to color
	 * 
	 * @param value
	 * @return
	 */

	public static int getColorFromString(String value) {
		int a = -1;
		int r = -1;
		int g = -1;
		int b = -1;

		// replace removes every '#', not only the leading one.
		if (value.startsWith("#")) {
			value = value.replace("#", "");
		}

		// The length picks the layout. Empty is opaque black, and one or two digits fill blue
		// only. Three and five digits read a one-digit first channel without doubling it, so "abc"
		// gives r=10, g=11, b=12. Four digits leave red 0, and six is RRGGBB. All lengths up to
		// six are made opaque, while seven and eight carry alpha first. Non-hex text throws
		// NumberFormatException from parseInt.
		if (value.length() == 0) {
			a = 255;
			r = 0;
			g = 0;
			b = 0;
		} else if (value.length() <= 2) {
			a = 255;
			r = 0;
			g = 0;
			b = Integer.parseInt(value, 16);
		} else if (value.length() == 3) {
			a = 255;
			r = Integer.parseInt(value.substring(0, 1), 16);
			g = Integer.parseInt(value.substring(1, 2), 16);
			b = Integer.parseInt(value.substring(2, 3), 16);
		} else if (value.length() == 4) {
			a = 255;
			r = 0;
			g = Integer.parseInt(value.substring(0, 2), 16);
			b = Integer.parseInt(value.substring(2, 4), 16);
		} else if (value.length() == 5) {
			a = 255;
			r = Integer.parseInt(value.substring(0, 1), 16);
			g = Integer.parseInt(value.substring(1, 3), 16);
			b = Integer.parseInt(value.substring(3, 5), 16);
		} else if (value.length() == 6) {
			a = 255;
			r = Integer.parseInt(value.substring(0, 2), 16);
			g = Integer.parseInt(value.substring(2, 4), 16);
			b = Integer.parseInt(value.substring(4, 6), 16);
		} else if (value.length() == 7) {
			a = Integer.parseInt(value.substring(0, 1), 16);
			r = Integer.parseInt(value.substring(1, 3), 16);
			g = Integer.parseInt(value.substring(3, 5), 16);
			b = Integer.parseInt(value.substring(5, 7), 16);
		} else if (value.length() == 8) {
			a = Integer.parseInt(value.substring(0, 2), 16);
			r = Integer.parseInt(value.substring(2, 4), 16);
			g = Integer.parseInt(value.substring(4, 6), 16);
			b = Integer.parseInt(value.substring(6, 8), 16);
		}
		return Color.argb(a, r, g, b);
	}

	/**
	 * 判断颜色是否为亮色（not opacity）
	 * 
	 * @param color
	 * @return boolean 颜色较亮时返回 true
	 */
	public static boolean isLightColor(int color) {
		// True when the weighted brightness 0.299R + 0.587G + 0.114B is above about 166 (0.65 of
		// 255), and alpha is ignored. Mid grey 128 gives 1 - 0.502 = 0.498, so the result is
		// false.
		return (1 - (0.299f * Color.red(color) + 0.587f
				* Color.green(color) + 0.114f * Color.blue(color)) / 255) < 0.35f;
	}

	/**
	 * 色彩混合
	 * 
	 * @param color1
	 *            第一种颜色
	 * @param color2
	 *            第二种颜色
	 * @return 混合之后的颜色
	 */
	public static int mergeColor(int color1, int color2) {
		// Multiplies the channels and forces the result opaque; 0x808080 with pure red gives red
		// 128*255/255 = 128, green 0 and blue 0.
		return Color.argb(255, Color.red(color1) * Color.red(color2) / 255, Color.green(color1) * Color.green(color2) / 255, Color.blue(color1) * Color.blue(color2) / 255);
	}

	/**
	 * 根据颜色，取得AARRGGBB 组成的透明度与色值
	 * 
	 * @param color
	 * @return String 16进制字符串：ffffffff
	 */
	public static String getARGBWithString(int color) {
		String a, r, g, b;
		StringBuilder su = new StringBuilder();
		a = Integer.toHexString(Color.alpha(color));
		r = Integer.toHexString(Color.red(color));
		g = Integer.toHexString(Color.green(color));
		b = Integer.toHexString(Color.blue(color));
		// Uses the same padding as getColorWithString with alpha first, giving eight characters;
		// argb(10, 0, 255, 1) gives "0a00ff01".
		a = a.length() == 1 ? "0" + a : a;
		r = r.length() == 1 ? "0" + r : r;
		g = g.length() == 1 ? "0" + g : g;
		b = b.length() == 1 ? "0" + b : b;
		su.append(a);
		su.append(r);
		su.append(g);
		su.append(b);
		return su.toString();
	}
}
