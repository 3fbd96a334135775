/*
 * Loads images by URL for Android views, with two cache levels: a memory map of soft references
 * keyed by the URL, and image files on the SD card under "/app/friendhead_image/". loadDrawable
 * and loadDrawable2 first check the memory map; on a miss they start a thread that calls
 * loadImageFromUrl, put the result in the map and post it to a Handler, which passes it to the
 * caller's callback. LoadImage wraps loadDrawable for an ImageView and shows a placeholder. The
 * other loaders block, so they must run off the UI thread.
 */
package com.cn.telrevio.tyfh.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.tools.Utils;
import com.cn.telrevio.tyfh.tools.http.HttpUtils;
import com.cn.telrevio.tyfh.utils.Logs;
import com.cn.telrevio.tyfh.utils.file.SDFileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {
	/**
	 * Values are soft references, so the garbage collector may free a drawable under memory
	 * pressure; a later lookup then finds a cleared reference and downloads again.
	 */
	private Map<String, SoftReference<Drawable>> imageCache;

	private ThreadPoolExecutor executor;

	/**
	 * 清空缓存
	 * @param str
	 */
	public void clearCache(String str){
		// Only the memory entry goes; the file on the SD card stays, so the next load decodes it
		// from disk instead of downloading.
		imageCache.remove(str);;
	}
	/**
	 * 清空内存中的所有图片
	 */
	public void clearAllCache(){
		imageCache.clear();
	}
	public ImageLoader() {
		// Download threads write the cache while other threads read it, so every access is locked.
		imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
		executor = new ThreadPoolExecutor(5, 6, 1, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
	}

	/**
	 * Returns the drawable at once on a cache hit; otherwise returns null and later hands the
	 * result, which may be null, to imageCallback.
	 */
	public Drawable loadDrawable(final String imageUrl,
			final View iv, final ImageCallback imageCallback) {
		if(Logs.DEBUG){
			Logs.e("====加载图片地址====="+imageUrl);
		}
		// A key may map to a cleared reference, in which case this falls through to a new
		// download.
		if(imageCache.containsKey(imageUrl)){
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}
		// Created without a Looper argument, the Handler binds to the calling thread's Looper, so
		// this must be called from such a thread, such as the UI thread, and the callback runs
		// there.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, iv, imageUrl);
			}
		};
		new Thread(new Runnable(){
			public void run() {
				Drawable drawable = loadImageFromUrl(imageUrl);
				if(Logs.DEBUG){
					Logs.e("下载头像时间为 = imageUrl = " + imageUrl +" time = " +System.currentTimeMillis());
				}
				// A null result is cached too, but its reference returns null, so the next call
				// downloads again.
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}).start();
		return null;
	}
	/**
	 * 如果内存中没有图片，先设置为默认的图标，然后再加载图片
	 * @param url
	 * @param iv
	 */
	public void LoadImage(String url,ImageView iv){
		if(iv.getImageMatrix() == null){
			iv.setImageResource(R.drawable.my);
		}
		final ImageView iv_c = iv;
		// The callback ignores its view argument and sets the captured iv_c, skipping a null
		// result so the placeholder stays.
		Drawable dr = loadDrawable(url, iv, 
		new ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, View iv,
					String imageUrl) {
				if(imageDrawable != null){
					iv_c.setImageDrawable(imageDrawable);
					iv_c.postInvalidate();
				}
			}
		});
		// A cache hit is shown at once; otherwise the placeholder stays until the callback sets
		// the downloaded image in its place.
		if(dr!= null){
			iv.setImageDrawable(dr);
			iv.invalidate();
		}else{
			iv.setImageResource(R.drawable.my);
		}
	}
	/**
	 * Receives the loaded drawable, which may be null, together with the view and URL passed to
	 * loadDrawable.
	 */
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, View iv, String imageUrl);
	}

	/************* 返回的结果可以在任一地方调用 ********************/
	public interface ImageCallback2 {
		public void imageLoaded2(Drawable imageDrawable, ImageView imageView,
				String imageUrl);
	}

	/*****************************************************************
	 * 下载图片 <br>
	 * 说明：这里使用了缓存，先从内存中取，没有在去读取sd卡。 <br>
	 * 
	 * @param imageUrl
	 *            图片路径
	 * @param iv
	 *            加载图片的View
	 * @param imageCallback
	 *            接口回调返回一张图片
	 * @return
	 *****************************************************************/
	public Drawable loadDrawable2(final String imageUrl,
			final ImageView iv, final ImageCallback2 imageCallback,final Context context) {
		// On a hit the view is set directly and the callback is not invoked.
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				if(iv != null){
					iv.setImageDrawable(drawable);
				}
				return drawable;
			}
		}

		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded2((Drawable) message.obj, iv, imageUrl);
				if(iv != null){
					// The result goes to both the callback and the view's background, while a
					// cache hit sets the foreground image.
					iv.setBackgroundDrawable((Drawable) message.obj);
				}
			}
		};

		new Thread(new Runnable(){
			public void run() {
				Drawable drawable = loadImageFromUrl(imageUrl);
				// The placeholder is cached under the URL, so later calls show it without retrying
				// until the entry is cleared or collected.
				if(drawable == null){
					drawable = context.getResources().getDrawable(R.drawable.my);
				}

				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}	
		}).start();
		return null;
	}
	
	
	/**
	 * 下载图片 <br>
	 * 说明：从网上获取图片，并且缓存sd卡 <br>
	 * 备注：加载方法必须在线程里面执行，否则阻塞执行 <br>
	 * 
	 * @param imageUrl
	 *            图片路径
	 * @return Drawable 返回一张图片
	 */
	public Drawable loadImageFromUrl(String imageUrl) {
		if (TextUtils.isEmpty(imageUrl)) {
			return null;
		}
		String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		Drawable d = null;
		int dotIndex = fileName.lastIndexOf(".");
		if(dotIndex == -1){
			return null;
		}
		fileName = fileName.substring(0, fileName.lastIndexOf("."));
		String imgPathTemp = SDFileUtils.getSDPath()
				+ "/app/friendhead_image/";
		SDFileUtils.createDir(imgPathTemp);

		try {
			File file = new File(imgPathTemp, fileName);
			// An existing file is decoded without touching the network.
			if (!file.exists() && !file.isDirectory()) {
				// 开始请求网络，将数据以二进制写入文件
				byte[] bitData = HttpUtils.getInstance().httpImageGet(imageUrl);
				// An empty response returns before any file is created, so the next call tries the
				// network again.
				if (bitData == null || bitData.length == 0) {
					return null;
				}
				InputStream is = new ByteArrayInputStream(bitData);
				OutputStream os = null;
				try {
					os = new FileOutputStream(file);
					byte[] buff = new byte[1024 * 4];
					int len;
					while ((len = is.read(buff)) != -1) {
						os.write(buff, 0, len);
					}
					os.flush();
				} catch (IOException ioe) {
					// 写入失败时仍尝试解码已写入的文件
					ioe.printStackTrace();
				} finally {
					try {
						if (os != null) {
							os.close();
						}
						if (is != null) {
							is.close();
						}
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
				Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
				// The corner radius is one eighth of the width, for example 20 px for a 160 px
				// wide bitmap.
				d = new BitmapDrawable(Utils.getRoundedCornerBitmap(bm, bm.getWidth() / 8));
			} else {
				// 从文件读取资源
				Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (bm != null) {
					d = new BitmapDrawable(Utils.getRoundedCornerBitmap(bm, bm.getWidth() / 8));
				}
			}
		} catch (Exception e) {
			d = null;
			e.printStackTrace();
		}
		return d;
	}

	
	/**
	 * 下载图片 <br>
	 * 说明：从网上获取图片，并且缓存sd卡 <br>
	 * 备注：加载方法必须在线程里面执行，否则阻塞执行 <br>
	 * 
	 * @param imageUrl
	 *            图片路径
	 * @return Bitmap 返回一张图片
	 */
	public Bitmap loadImagFromUrl(String imageUrl) {
		// Uses the same file naming as loadImageFromUrl(String) but reads the stream byte by byte
		// through URL.openStream and returns a Bitmap, rounded after either branch.
		if (imageUrl == null) {
			return null;
		}
		String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		Bitmap d = null;
		int dotIndex = fileName.lastIndexOf(".");
		if(dotIndex == -1){
			return null;
		}
		fileName = fileName.substring(0, fileName.lastIndexOf("."));
		String imgPathTemp = SDFileUtils.getSDPath()
				+ "/app/friendhead_image/";
		SDFileUtils.createDir(imgPathTemp);

		try {
			File file = new File(imgPathTemp, fileName);
			// Unlike loadImageFromUrl(String), an empty cached file is downloaded again.
			if (!file.exists() && !file.isDirectory() || file.length() == 0) {
				// 开始写入相关的文件
				FileOutputStream fos = new FileOutputStream(file);
				URL url = new URL(imageUrl);
				InputStream is = url.openStream();
				int c = is.read();
				while (c != -1) {
					fos.write(c);
					c = is.read();
				}
				fos.close();
				is.close();
				d = BitmapFactory.decodeFile(file.getAbsolutePath());
			} else {
				d = BitmapFactory.decodeFile(file.getAbsolutePath());
			}
		} catch (Exception e) {
			d = null;
			e.printStackTrace();
		}
		if(d != null){
			d = Utils.getRoundedCornerBitmap(d, d.getWidth() / 8);
		}
		return d;
	}
	
	/**
	 * 下载图片 <br>
	 * 说明：从网上获取图片，并且缓存sd卡 <br>
	 * 备注：加载方法必须在线程里面执行，否则阻塞执行 <br>
	 * 
	 * @param imageUrl
	 *            图片路径
	 * @return Drawable 返回一张图片
	 */
	public Drawable loadImageFromUrl(Context context, String imageUrl,
			String sacePath) {
		if (imageUrl == null) {
			return null;
		}
		// Here the extension is kept, so "face.jpg" is stored as "face.jpg" and never shares a
		// file with the other two loaders. The result is not rounded.
		String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);

		Drawable d = null;

		String imgPathTemp = SDFileUtils.getSDPath()
				+ "/app/friendhead_image/";
		SDFileUtils.createDir(imgPathTemp);

		try {
			File file = new File(imgPathTemp, fileName);
			// An empty file left by a failed download is downloaded again.
			if (!file.exists() && !file.isDirectory() || file.length() == 0) {
				// 开始写入相关的文件
				FileOutputStream fos = new FileOutputStream(file);
				URL url = new URL(imageUrl);
				InputStream is = url.openStream();
				int c = is.read();
				while (c != -1) {
					fos.write(c);
					c = is.read();
				}
				fos.close();
				is.close();
				d = Drawable.createFromPath(file.toString());
			} else {
				d = Drawable.createFromPath(file.toString());
			}
		} catch (Exception e) {
			d = null;
			e.printStackTrace();
		}
		return d;
	}
}
