/*
 * Wraps an LruCache of Bitmaps sized in bytes and keyed by the URL with its scheme and host
 * removed, so the same path from different hosts shares one entry.
 */
package com.example.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存，以图片URL去掉协议和主机后的部分为键（各主机名都是同一个后台）
 */
public class ImageCache {

	private LruCache<String, Bitmap> mMemoryCache;

	/**
	 * @param maxMemory 应用可用的最大内存（字节），取其1/8作为缓存大小
	 */
	public ImageCache(int maxMemory) {
		int cacheSize = maxMemory / 8;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Entries weigh their byte count, so the limit of maxMemory / 8 is in bytes, e.g.
				// 64 MB of memory gives an 8 MB cache.
				return bitmap.getByteCount();
			}
		};
	}

	/**
	 * 把图片放入缓存
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// Only the first bitmap stored under a key is kept; later ones for the same key are
		// dropped.
		if (getBitmapFromMemoryCache(key) == null) {
			mMemoryCache.put(key(key), bitmap);
		}
	}

	/**
	 * 从缓存取图片，没有时返回null
	 */
	public Bitmap getBitmapFromMemoryCache(String key) {
		if (key == null) {
			return null;
		}
		return mMemoryCache.get(key(key));
	}

	private static String key(String url) {
		// Removes the scheme, :// and everything up to the first slash, so host and any port go; a
		// string without a scheme, such as /p/1.jpg, is left as it is.
		return url.replaceFirst("^[a-zA-Z]+://[^/]*", "");
	}
}
