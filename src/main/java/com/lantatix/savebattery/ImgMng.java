/*
 * Loads bitmaps from file paths, streams, assets, raw resources, drawable ids and the system
 * wallpaper, optionally scales or fits them to a requested size, and keeps each result in a shared
 * hashtable alongside a key list that records use order. Every public getter first looks up its
 * key, moves a hit to the end of the list and returns it; on a miss it decodes through a private
 * loader, stores the result and appends its key. On a caught OutOfMemoryError the front entry is
 * evicted and null is returned, except in getBmStream, which retries. dump removes one entry and
 * destroy recycles and clears all of them.
 */
package com.lantatix.savebattery;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import hz.dodo.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Bitmap cache keyed by a source prefix plus name ("abspath_", "abspath_width_", "stream_",
 * "assets_", "assets_width_", "rawid_", "rawid_width_", "id_", "id_width_", "WallPaper"); the
 * "_width_" prefixes are followed by the width and "_" before the name, and "WallPaper" by the
 * width, "_" and the height. lt_key keeps the same keys in use order, oldest at index 0, and that
 * end is evicted first.
 */
public class ImgMng {

	/**
	 * Created by the first getInstance call; the Context given then is kept for every later load.
	 */
	private static ImgMng im;

	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static ImgMng getInstance(Context context) {
		if (im == null) {
			im = new ImgMng(context);
		}
		return im;
	}

	/**
	 * Shared by all width-scaling getters; setScale overwrites the whole matrix each time, so no
	 * earlier scale carries over.
	 */
	private Matrix matrix;
	/**
	 * Scratch field holding the bitmap under work; every getter overwrites it, so its value after
	 * a call means nothing to other methods.
	 */
	private Bitmap bm;
	/**
	 * Each put here is paired with an add of the same key to lt_key, and every eviction removes
	 * the key from both, so the two hold the same keys.
	 */
	private Hashtable<String, Bitmap> ht_bm;
	private Context ctx;
	private List<String> lt_key;

	private ImgMng(Context ctx) {
		this.ctx = ctx;
		this.lt_key = new ArrayList<String>();
		this.ht_bm = new Hashtable<String, Bitmap>();
		this.matrix = new Matrix();
	}

	/**
	 * 通过图片资源的绝对路径得到Bitmap
	 */
	public Bitmap getBmPath(String abspath, int width) {
		// A non-positive width returns null before any lookup, which also keeps the scale factor
		// from being zero or negative.
		if (width <= 0) {
			return null;
		}
		// The width is part of the key, so one file at two widths is cached twice, and apart from
		// its unscaled "abspath_" entry.
		String key = "abspath_width_" + width + "_" + abspath;
		try {
			if ((bm = ht_bm.get(key)) != null) {// 从hashtable缓存中拿,并用key队列记录
				// Moving the hit to the end keeps the least recently used key at index 0, where
				// eviction takes it from.
				if (lt_key.remove(key)) {
					lt_key.add(key);// 最近使用的图片放到队尾
				}
				return bm;
			}
			if ((bm = getPath(abspath)) != null) {
				if (bm.getWidth() > 0) {
					// Both axes use width / source width, so the aspect ratio is kept; for
					// example, a 200x100 source with width 50 gives 0.25 and a 50x25 result.
					matrix.setScale(width * 1f / bm.getWidth(), width * 1f
							/ bm.getWidth());
					// Only the scaled copy is cached; passing false as the filter argument means
					// no bilinear filtering is applied while scaling.
					bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
							bm.getHeight(), matrix, false);
					ht_bm.put(key, bm);// 添加到hashtable缓存
					lt_key.add(key);// 添加key到队尾
					return bm;
				}
			}
		} catch (OutOfMemoryError e) {
			// The least recently used entry leaves both structures without being recycled, and
			// this call still returns null, so the caller must ask again to retry.
			if (lt_key.size() > 0) {
				ht_bm.remove(lt_key.remove(0));
			}
		} catch (Exception e) {
			Logger.e("getBmPath(abspath, width)=" + e.toString());
		}
		return null;
	}

	/**
	 * 通过图片资源的绝对路径得到Bitmap
	 */
	public Bitmap getBmPath(String abspath) {
		try {
			if ((bm = ht_bm.get("abspath_" + abspath)) != null) {// 从hashtable缓存中拿,并用key队列记录
				if (lt_key.remove("abspath_" + abspath)) {
					lt_key.add("abspath_" + abspath);// 最近使用的图片放到队尾
				}
				return bm;
			}
			if ((bm = getPath(abspath)) != null) {
				ht_bm.put("abspath_" + abspath, bm);
				lt_key.add("abspath_" + abspath);// 添加key到队尾
				return bm;
			}
		} catch (OutOfMemoryError e) {
			if (lt_key.size() > 0) {
				ht_bm.remove(lt_key.remove(0));
			}
		} catch (Exception e) {
			Logger.e("getBmPath(abspath)=" + e.toString());
		}
		return null;
	}

	/**
	 * 通过图片流得到Bitmap
	 * 
	 * @param width
	 *            预压缩后的宽
	 * @param height
	 *            预压缩后的高
	 */
	public Bitmap getBmStream(InputStream is, String key, int width, int height) {
		// A hit depends only on the caller's key, so width, height and the stream are ignored and
		// a different size under the same key returns the cached bitmap.
		if ((bm = ht_bm.get("stream_" + key)) != null) {// 从hashtable缓存中拿,并用key队列记录
			if (lt_key.remove("stream_" + key)) {
				lt_key.add("stream_" + key);// 最近使用的图片放到队尾
			}
			return bm;
		} else {
			try {
				// The stream is read here but not closed; closing it is left to the caller.
				if ((bm = BitmapFactory.decodeStream(is)) != null) {
					// The whole image is stretched into a width x height RGB_565 bitmap, so aspect
					// ratio is not kept and alpha is dropped; for example, a 400x300 image with a
					// 100x100 target becomes 100x100.
					Bitmap tmp = Bitmap.createBitmap(width, height,
							Bitmap.Config.RGB_565);
					Canvas cvs = new Canvas();
					cvs.setBitmap(tmp);
					Rect d = new Rect(0, 0, width, height);
					cvs.drawBitmap(bm, null, d, null);
					// The full-size decode is recycled once drawn, so only the small copy stays in
					// memory.
					bm.recycle();// 释放大图资源
					bm = null;
					ht_bm.put("stream_" + key, tmp);
					lt_key.add("stream_" + key);// 添加key到队尾
					return tmp;
				}
			} catch (OutOfMemoryError e) {
				if (lt_key.size() > 0) {
					ht_bm.remove(lt_key.remove(0));// 删除队头key指定资源
					// Each retry evicts one more entry, so the recursion depth is bounded by the
					// number of cached keys.
					return getBmStream(is, key, width, height);
				} else {
					Logger.e("getBmStream()=" + e.toString());
					return null;
				}
			} catch (Exception e) {
				Logger.e("getBmStream()=" + e.toString());
			}
		}
		return null;
	}

	/**
	 * 得到assetname指定Bitmap
	 */
	public Bitmap getBmAsset(String assetname, int width) {
		if (width <= 0) {
			return null;
		}
		// Same key scheme as the file-path variant, with the asset name in place of the path.
		String key = "assets_width_" + width + "_" + assetname;
		try {
			if ((bm = ht_bm.get(key)) != null) {
				if (lt_key.remove(key)) {
					lt_key.add(key);// 最近使用的图片放到队尾
				}
				return bm;
			}
			// getAs opens and closes the asset stream itself.
			if ((bm = getAs(assetname)) != null) {
				if (bm.getWidth() > 0) {
					matrix.setScale(width * 1f / bm.getWidth(), width * 1f
							/ bm.getWidth());
					bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
							bm.getHeight(), matrix, false);
					ht_bm.put(key, bm);
					lt_key.add(key);// 添加key到队尾
					return bm;
				}
			}
		} catch (OutOfMemoryError e) {
			if (lt_key.size() > 0) {
				ht_bm.remove(lt_key.remove(0));
			}
		} catch (Exception e) {
			Logger.e("getBmAsset(assetname, width)=" + e.toString());
		}
		return null;
	}

	/**
	 * 得到assetname指定Bitmap
	 */
	public Bitmap getBmAsset(String assetname) {
		try {
			if ((bm = ht_bm.get("assets_" + assetname)) != null) {
				if (lt_key.remove("assets_" + assetname)) {
					lt_key.add("assets_" + assetname);// 最近使用的图片放到队尾
				}
				return bm;
			}
			if ((bm = getAs(assetname)) != null) {
				ht_bm.put("assets_" + assetname, bm);
				lt_key.add("assets_" + assetname);// 添加key到队尾
				return bm;
			}
		} catch (OutOfMemoryError e) {
			if (lt_key.size() > 0) {
				ht_bm.remove(lt_key.remove(0));
			}
		} catch (Exception e) {
			Logger.e("getBmAsset(assetname)=" + e.toString());
		}
		return null;
	}

	/**
	 * 得到rawid指定Bitmap
	 */
	public Bitmap getBmRaw(int rawid, int width) {
		if (width <= 0) {
			return null;
		}
		// The resource id's decimal value is the name part of the key.
		String key = "rawid_width_" + width + "_" + rawid;
		try {
			if ((bm = ht_bm.get(key)) != null) {
				if (lt_key.remove(key)) {
					lt_key.add(key);// 最近使用的图片放到队尾
				}
				return bm;
			}
			if ((bm = getRaw(rawid)) != null) {
				if (bm.getWidth() > 0) {
					matrix.setScale(width * 1f / bm.getWidth(), width * 1f
							/ bm.getWidth());
					bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
							bm.getHeight(), matrix, false);
					ht_bm.put(key, bm);
					lt_key.add(key);// 添加key到队尾
					return bm;
				}
			}
		} catch (OutOfMemoryError e) {
			if (lt_key.size() > 0) {
				ht_bm.remove(lt_key.remove(0));
			}
		} catch (Exception e) {
			Logger.e("getBmRaw(rawid, width)=" + e.toString());
		}
		return null;
	}

	/**
	 * 得到rawid指定Bitmap
	 */
	public Bitmap getBmRaw(int rawid) {
		try {
			if ((bm = ht_bm.get("rawid_" + rawid)) != null) {
				if (lt_key.remove("rawid_" + rawid)) {
					lt_key.add("rawid_" + rawid);// 最近使用的图片放到队尾
				}
				return bm;
			}
			if ((bm = getRaw(rawid)) != null) {
				ht_bm.put("rawid_" + rawid, bm);
				lt_key.add("rawid_" + rawid);// 添加key到队尾
				return bm;
			}
		} catch (OutOfMemoryError e) {
			if (lt_key.size() > 0) {
				ht_bm.remove(lt_key.remove(0));
			}
		} catch (Exception e) {
			Logger.e("getBmRaw(rawid)=" + e.toString());
		}
		return null;
	}

	/**
	 * 得到图片ID指定Bitmap
	 */
	public Bitmap getBmId(int id, int width) {
		if (width <= 0) {
			return null;
		}
		// Keyed like the raw variant, but decoded through decodeResource.
		String key = "id_width_" + width + "_" + id;
		try {
			if ((bm = ht_bm.get(key)) != null) {
				if (lt_key.remove(key)) {
					lt_key.add(key);// 最近使用的图片放到队尾
				}
				return bm;
			}
			if ((bm = getId(id)) != null) {
				if (bm.getWidth() > 0) {
					matrix.setScale(width * 1f / bm.getWidth(), width * 1f
							/ bm.getWidth());
					bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
							bm.getHeight(), matrix, false);
					ht_bm.put(key, bm);
					lt_key.add(key);// 添加key到队尾
					return bm;
				}
			}
		} catch (OutOfMemoryError e) {
			if (lt_key.size() > 0) {
				ht_bm.remove(lt_key.remove(0));
			}
		} catch (Exception e) {
			Logger.e("getBmId(id, width)=" + e.toString());
		}
		return null;
	}

	/**
	 * 得到图片ID指定Bitmap
	 */
	public Bitmap getBmId(int id) {
		try {
			if ((bm = ht_bm.get("id_" + id)) != null) {
				if (lt_key.remove("id_" + id)) {
					lt_key.add("id_" + id);// 最近使用的图片放到队尾
				}
				return bm;
			}
			// decodeResource applies the resource's density scaling, unlike getRaw, which decodes
			// the raw stream as stored.
			if ((bm = getId(id)) != null) {
				ht_bm.put("id_" + id, bm);
				lt_key.add("id_" + id);// 添加key到队尾
				return bm;
			}
		} catch (OutOfMemoryError e) {
			if (lt_key.size() > 0) {
				ht_bm.remove(lt_key.remove(0));
			}
		} catch (Exception e) {
			Logger.e("getBmId(id)=" + e.toString());
		}
		return null;
	}

	/**
	 * 获取手机桌面背景
	 */
	public Bitmap getWallPaper(int fw, int fh) {
		// Both target sizes are in the key, so each requested frame size is cached separately.
		String key = "WallPaper" + fw + "_" + fh;
		if ((bm = ht_bm.get(key)) != null) {
			if (lt_key.remove(key)) {
				lt_key.add(key);// 最近使用的图片放到队尾
			}
			return bm;
		}
		try {
			WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(ctx)
					.getWallpaperInfo();
			// A null WallpaperInfo means a static wallpaper is set; for a live wallpaper nothing
			// is drawn and null is returned.
			if (wallpaperInfo == null) {
				bm = ((BitmapDrawable) ctx.getWallpaper()).getBitmap();
				if (bm != null) {
					Canvas cvs = new Canvas();
					// Anti-aliasing and bitmap filtering are turned on for the stretch onto the
					// target.
					cvs.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
							| Paint.FILTER_BITMAP_FLAG));
					Bitmap ret = Bitmap.createBitmap(fw, fh, Bitmap.Config.RGB_565);
					cvs.setBitmap(ret);
					Rect d = new Rect(0, 0, fw, fh);
					Rect s = new Rect();
					// The crop is centred horizontally: a 1440-wide wallpaper with fw 720 takes
					// source columns 360 to 1080; narrower images are used whole and stretched to
					// fw.
					if (bm.getWidth() > fw) {
						s.left = (int) ((bm.getWidth() - fw) * 0.5f);
						s.right = s.left + fw;
					} else {
						s.left = 0;
						s.right = bm.getWidth();
					}
					s.top = 0;
					// Vertically the crop always starts at the top; for example, a 2560-high image
					// with fh 1280 uses rows 0 to 1280.
					if (bm.getHeight() > fh) {
						s.bottom = fh;
					} else {
						s.bottom = bm.getHeight();
					}
					cvs.drawBitmap(bm, s, d, null);
					ht_bm.put(key, ret);
					lt_key.add(key);// 添加key到队尾
					return ret;
				}
			}
		} catch (OutOfMemoryError e) {
			if (lt_key.size() > 0) {
				ht_bm.remove(lt_key.remove(0));
			}
		}
		return null;
	}

	/**
	 * Returns null on failure, for example a missing asset or undecodable data, after logging it.
	 */
	private Bitmap getAs(String assetname) {
		Bitmap ret = null;
		try (InputStream is = ctx.getAssets().open(assetname)) {
			ret = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			Logger.e("get bm as = " + e.toString());
		}
		return ret;
	}

	/**
	 * The try-with-resources closes the raw stream; on failure, null is returned after logging.
	 */
	private Bitmap getRaw(int rawid) {
		Bitmap ret = null;
		try (InputStream is = ctx.getResources().openRawResource(rawid)) {
			ret = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			Logger.e("get bm raw = " + e.toString());
		}
		return ret;
	}

	/**
	 * decodeFile returns null for a missing or undecodable file, and that null passes straight
	 * back.
	 */
	private Bitmap getPath(String abspath) {
		Bitmap ret = null;
		try {
			ret = BitmapFactory.decodeFile(abspath);
		} catch (Exception e) {
			Logger.e("get bm logPath = " + e.toString());
		}
		return ret;
	}

	private Bitmap getId(int id) {
		Bitmap ret = null;
		try {
			ret = BitmapFactory.decodeResource(ctx.getResources(), id);
		} catch (Exception e) {
			Logger.e("get bm id = " + e.toString());
		}
		return ret;
	}

	/**
	 * Takes a full cache key including its prefix, for example "assets_" plus the name; it acts
	 * only when the key is in lt_key, and the recycled bitmap must no longer be drawn by anyone
	 * holding it.
	 */
	public void dump(String key) {
		if (key != null && key.length() > 0) {
			try {
				if (lt_key.remove(key)) {
					Bitmap removed = ht_bm.remove(key);// 从hashtable缓存中移除
					if (removed != null) {// 资源释放
						removed.recycle();
						bm = null;
					}
				}
			} catch (Exception e) {
				Logger.e("dump()=" + e.toString());
			}
		}
	}

	public void destroy() {
		try {
			// Walking from the end keeps index removals from shifting the entries still to visit;
			// the instance itself stays, so the cache can be refilled afterwards.
			for (int i = lt_key.size() - 1; i >= 0; i--) {
				bm = ht_bm.remove(lt_key.remove(i));// 从hashtable缓存中移除
				if (bm != null) {// 资源释放
					try {
						if (!bm.isRecycled()) {
							bm.recycle();
							bm = null;
						}
					} catch (Exception e) {
						Logger.e("释放图片资源出错:" + e.toString());
					}
				}
			}
			lt_key.clear();
			ht_bm.clear();
		} catch (Exception e) {
			Logger.e("image mng destroy()=" + e.toString());
		}
	}
}
