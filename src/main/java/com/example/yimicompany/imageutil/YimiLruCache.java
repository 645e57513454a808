/*
 * Process-wide bitmap memory cache keyed by string and sized in bytes, created on the first
 * getInstance call. get and put ignore null keys, and put also ignores null bitmaps, so callers
 * need no null checks of their own.
 */
package com.example.yimicompany.imageutil;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存,占可用内存的1/8,按url或名称取
 */
public class YimiLruCache {

	private static YimiLruCache instance;

	private LruCache<String, Bitmap> cache;

	private YimiLruCache() {
		// Byte budget: with a 256 MB heap limit this is 32 MB, and the min keeps the long value
		// within int range.
		int maxSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8,
				Integer.MAX_VALUE);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Charges each bitmap its pixel bytes. A 1000×1000 ARGB_8888 image costs 4000 ×
				// 1000 = 4,000,000 bytes, and entries are evicted once the total passes maxSize.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized YimiLruCache getInstance() {
		if (instance == null) {
			instance = new YimiLruCache();
		}
		return instance;
	}

	public Bitmap get(String key) {
		if (key == null) {
			return null;
		}
		return cache.get(key);
	}

	/**
	 * 空的键或图片不缓存
	 */
	public void put(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		cache.put(key, bitmap);
	}
}
