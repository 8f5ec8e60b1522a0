/*
 * Decodes a raw resource into a Bitmap using RGB_565, two bytes per pixel instead of ARGB_8888's
 * four, so a 480x800 image takes 768,000 bytes instead of 1,536,000.
 */
package com.example.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 位图工具
 */
public class BitmapUtil {

	/**
	 * 以RGB_565读取资源图片，比setImageResource省内存
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
