/*
 * Loads list images in the background and shrinks and saves images for upload. loadBitmaps shows
 * cached bitmaps at once and hands each missing URL to a BitmapWorkerTask on DefaultThreadPool;
 * the task downloads, caches in the given ImageCache and posts to the main thread, where setImage
 * searches the list's view tree for ImageViews tagged with that URL. taskCollection is shared by
 * the loader, the tasks and cancelAllTasks and is guarded by locking on itself. getimage,
 * saveCompressImage and rename are separate helpers for preparing a local image file.
 */
package com.example.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.config.Path;
import com.example.jdb.bean.ImageInterface;
import com.example.net.DefaultThreadPool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 图片工具：列表图片的异步下载（放入ImageCache），以及上传前的图片压缩
 */
public class ImageUtil {

	//压缩后图片的最大尺寸
	private static final float MAX_WIDTH = 480f;
	private static final float MAX_HEIGHT = 800f;
	//压缩后图片的最大字节数
	private static final int MAX_SIZE = 100 * 1024;

	//正在下载或等待下载的任务
	private static final Set<BitmapWorkerTask> taskCollection = new HashSet<BitmapWorkerTask>();

	/**
	 * Created on first use by getMainHandler and bound to the main looper, so posted runnables
	 * touch views on the UI thread.
	 */
	private static Handler mainHandler;

	/**
	 * 加载列表中 [firstVisibleItem, firstVisibleItem+visibleItemCount) 的图片：
	 * 缓存里有的直接显示，没有的在线程池里下载。图片按URL放在ImageView的tag上找回。
	 * 
	 * @param view 列表控件（ListView、GridView、Gallery等），在其中按tag找到ImageView
	 * @param list 元素为ImageInterface，getIcon_uri()为图片URL
	 */
	public static void loadBitmaps(ImageCache imageCache, View view, List list,
			int firstVisibleItem, int visibleItemCount) {
		// The loop also stops at the end of the list, so a visible range reaching past the data is
		// cut off.
		for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount && i < list.size(); i++) {
			String imageUrl = ((ImageInterface) list.get(i)).getIcon_uri();
			// Items without an image URL get no task.
			if (imageUrl == null) {
				continue;
			}
			Bitmap bitmap = imageCache.getBitmapFromMemoryCache(imageUrl);
			if (bitmap == null) {
				// The task is recorded before it is submitted, so cancelAllTasks can reach it even
				// before it starts.
				BitmapWorkerTask task = new BitmapWorkerTask(imageCache, view, imageUrl);
				synchronized (taskCollection) {
					taskCollection.add(task);
				}
				DefaultThreadPool.getInstance().execute(task);
			} else {
				setImage(view, imageUrl, bitmap);
			}
		}
	}

	/**
	 * 取消所有还没开始下载的任务
	 */
	public static void cancelAllTasks() {
		// Only the flag is set: a task that already passed its cancelled check still downloads,
		// caches and posts its image; clearing drops the references to all recorded tasks.
		synchronized (taskCollection) {
			for (BitmapWorkerTask task : taskCollection) {
				task.cancelled = true;
			}
			taskCollection.clear();
		}
	}

	/**
	 * 给view下所有tag为该URL的ImageView设置图片（同一图片可能在列表中出现多次）
	 */
	private static void setImage(View view, String imageUrl, Bitmap bitmap) {
		// Matching by tag rather than holding an ImageView means a recycled row whose tag now
		// holds another URL does not get this image; the whole subtree is searched because one URL
		// may appear in several rows.
		if (view instanceof ImageView && imageUrl.equals(view.getTag())) {
			((ImageView) view).setImageBitmap(bitmap);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setImage(group.getChildAt(i), imageUrl, bitmap);
			}
		}
	}

	/**
	 * synchronized because worker threads may reach it together on first use.
	 */
	private static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	/**
	 * 下载一张图片，放入缓存，再回到主线程显示
	 */
	static class BitmapWorkerTask implements Runnable {
		private ImageCache imageCache;
		private View view;
		private String imageUrl;
		/**
		 * volatile so cancelAllTasks on another thread is seen by run(); it is checked once,
		 * before the download starts.
		 */
		volatile boolean cancelled = false;

		BitmapWorkerTask(ImageCache imageCache, View view, String imageUrl) {
			this.imageCache = imageCache;
			this.view = view;
			this.imageUrl = imageUrl;
		}

		public void run() {
			if (cancelled) {
				return;
			}
			final Bitmap bitmap = downloadBitmap(imageUrl);
			synchronized (taskCollection) {
				// The task is removed whether or not the download produced a bitmap.
				taskCollection.remove(this);
			}
			if (bitmap == null) {
				return;
			}
			imageCache.addBitmapToMemoryCache(imageUrl, bitmap);
			// Views may only be changed on the main thread, so the tag search and setImageBitmap
			// run there.
			getMainHandler().post(new Runnable() {
				public void run() {
					setImage(view, imageUrl, bitmap);
				}
			});
		}
	}

	/**
	 * 用HttpURLConnection下载图片，失败返回null
	 */
	private static Bitmap downloadBitmap(String imageUrl) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(imageUrl).openConnection();
			con.setConnectTimeout(5 * 1000);
			con.setReadTimeout(10 * 1000);
			InputStream in = con.getInputStream();
			try {
				// decodeStream returns null for data it cannot decode, which run() treats like a
				// failed download.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * 按比例缩小读取本地图片，使其不超过480x800
	 */
	public static Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		//只读尺寸
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		int be = 1;
		// Example: 1920x1080 is wider than tall and over 480, so be = (int)(1920 / 480) = 4;
		// 1000x3000 gives (int)(3000 / 800) = 3; a square image keeps be = 1.
		if (w > h && w > MAX_WIDTH) {
			be = (int) (w / MAX_WIDTH);
		} else if (w < h && h > MAX_HEIGHT) {
			be = (int) (h / MAX_HEIGHT);
		}
		if (be <= 0) {
			be = 1;
		}
		newOpts.inJustDecodeBounds = false;
		// The second decode reads the file again with the sample size, e.g. 4 keeps about one
		// pixel in four along each side.
		newOpts.inSampleSize = be;
		return BitmapFactory.decodeFile(srcPath, newOpts);
	}

	/**
	 * 把图片压缩成不超过100K的JPEG，保存到应用的图片目录，返回保存的文件
	 */
	public static File saveCompressImage(Bitmap bitmap, String fileName) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality drops by 10 per try until the JPEG is at most 100 KB or quality reaches 10, so
		// at most nine re-encodes follow the first; at quality 10 the bytes are kept whatever
		// their size.
		while (baos.size() > MAX_SIZE && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		File dir = new File(Path.IMAGE);
		if (!dir.exists()) {
			// mkdirs also creates any missing parent directories of Path.IMAGE.
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(baos.toByteArray());
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 在文件名前加上当前时间，避免重名
	 */
	public static String rename(String fileName) {
		// Prefixes a 14-digit local timestamp and an underscore; two calls with the same name
		// within the same second give the same result.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "_" + fileName;
	}
}
