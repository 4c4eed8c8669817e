/*
 * Loads images for Android views as background drawables. It tries a process-wide soft-reference
 * memory cache first, then a file in the app's private files directory, then an HTTP download on a
 * shared pool of five threads. loadBitmap drives the path: a hit is shown at once, and a miss goes
 * to queueJob. There a worker downloads and caches the bitmap, then hands it to a Handler created
 * on the calling thread, which shows it and writes it to disk. The static maps are shared by every
 * instance, while the file limit and the scaling flag belong to one instance.
 */
package tv.wan8.smovie.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class BitmapManager {

	public static final String TAG = BitmapManager.class.getSimpleName();
	
	/**
	 * Static, so every instance shares these five workers; further download jobs wait in the
	 * pool's queue.
	 */
	private static ExecutorService pool = Executors.newFixedThreadPool(5);
	/**
	 * Keyed by URL. Soft references let the collector reclaim bitmaps under memory pressure, after
	 * which lookups for that URL return null and the file or network path runs again.
	 */
	private static Map<String, SoftReference<Bitmap>> cache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	/**
	 * Holds the last URL asked for each view, so a late download for an older URL is not shown on
	 * a reused view; weak keys let discarded views be collected.
	 */
	private static Map<View, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<View, String>());

	/**
	 * Limit on entries in the save directory before recycleOverRefBitmap deletes files.
	 */
	private int saveMax = 20;
	private Bitmap defaultBitmap;
	private static final int TIMEOUT_CONNECTION = 20000;
	private static final int TIMEOUT_SOCKET = 20000;
	private static final int RETRY_TIME = 3;
	/**
	 * Overwritten by every loadBitmap call, so queueJob copies it at queue time.
	 */
	private boolean isOriginalScale;
	private boolean isSetBackgroundDrawable;

	public BitmapManager() {
	}

	/**
	 * 图片下载与管理
	 * 
	 * @param imageSaveCount
	 *            指定图片保存最大数
	 * @param defaultBmp
	 *            指定加载默认图片
	 */
	public BitmapManager(int imageSaveCount, Bitmap defaultBmp) {
		this.saveMax = imageSaveCount;
		this.defaultBitmap = defaultBmp;
	}

	/**
	 * BitmapManager
	 * 
	 * @param defaultBmp
	 *            指定加载默认图片
	 */
	public BitmapManager(Bitmap defaultBmp) {
		this.defaultBitmap = defaultBmp;
	}
	
	/**
	 * 指定默认显示图片
	 */
	public void setDefaultBmp(Bitmap bmp) {
		defaultBitmap = bmp;
	}

	public void setSaveMax(int num) {
		saveMax = num;
	}

	/**
	 * 缓存图片超过最大数量时删除其中10个文件
	 * @param filepath
	 */
	public synchronized void recycleOverRefBitmap(String filepath) {
		File saveFile = new File(filepath);
		if (saveFile.exists()) {
			// Every entry in the directory counts, not only images; with the default limit of 20,
			// a directory of 25 files loses its 10 oldest and keeps 15.
			int length = saveFile.listFiles().length;
			if (length > saveMax) {//超过最大限定图片数量
				File[] listFiles = saveFile.listFiles();
				// Each pass is one step of selection sort by lastModified: it swaps the oldest
				// file among positions i to length-1 into position i and deletes it, so at most
				// the 10 oldest files are removed.
				for (int i = 0; i < 10 && i < length; i++) {
					long lastM = listFiles[i].lastModified();
					File temp;
					for (int j = i; j + 1 < length; j++) {
						long lastT = listFiles[j + 1].lastModified();
						if (lastM > lastT) {
							lastM = lastT;
							temp = listFiles[i];
							listFiles[i] = listFiles[j + 1];
							listFiles[j + 1] = temp;
						}
					}
					listFiles[i].delete();
				}
			}
		}
	}

	/**
	 * 加载图片
	 * 
	 * @param url
	 * @param view
	 * @param defaultBmp
	 * 
	 */
	public void loadBitmap(Handler mHandler, String url, View view,
			Bitmap defaultBmp, boolean isOriginalScale) {
		this.isOriginalScale = isOriginalScale;
		// Recorded before any lookup so the download callback can tell whether this view still
		// wants this URL.
		imageViews.put(view, url);
		Bitmap bitmap = getBitmapFromCache(url);
		/*启动本地缓存*/
		if (bitmap == null) {
			// The disk copy is named by the URL's last path segment, so two URLs ending in the
			// same file name share one file.
			String filename = BitmapManager.getFileName(url);
			String filepath = view.getContext().getFilesDir()
					+ File.separator + filename;
			File file = new File(filepath);
			if (file.exists()) {
				long time = new Date().getTime();
				bitmap = getBitmap(view.getContext(), filename);
				// Touching the file marks it recently used, which keeps it away from the
				// oldest-first deletion in recycleOverRefBitmap.
				file.setLastModified(time);
			}
		}
		/*启动网络下载*/
		if (bitmap == null) {
			queueJob(mHandler, url, view);
		} else {
			setImageViewBitmap(mHandler,view, bitmap);
		}
	}

	private void setImageViewBitmap(Handler mHandler,View view, Bitmap bitmap) {
		// The image replaces the view's background. The handler, if given, gets an empty message
		// with what 0 as a signal that an image was applied.
		view.setBackgroundDrawable(new BitmapDrawable(bitmap));
		if (mHandler != null) {
			mHandler.sendEmptyMessage(0);
		}
	}

	/*
	 * 从缓冲中获取bitmap
	 */
	public Bitmap getBitmapFromCache(String url) {
		Bitmap bitmap = null;

		if (cache.containsKey(url)) {
			// The reference may have been cleared, so a present key can still yield null.
			bitmap = cache.get(url).get();
		}
		return bitmap;
	}

	/*
	 * 建立线程获取bitmap
	 */
	public void queueJob(final Handler mHandler, final String url, final View view) {
		final boolean originalScale = isOriginalScale;
		// Created on the calling thread, so that thread needs a Looper, and handleMessage, which
		// touches the view, runs there.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				String tag = imageViews.get(view);
				// Drops the result when the view has since been given another URL or has no entry.
				if (tag != null && tag.equals(url)) {
					if (msg.obj != null) {
						Bitmap bitmap = (Bitmap) msg.obj;
						setImageViewBitmap(mHandler, view, bitmap);
						try {
							// Saved at quality 100 under the URL's last path segment, the name
							// loadBitmap looks for.
							saveImage(view.getContext(),
									getFileName(url), bitmap, 100);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};

		pool.execute(new Runnable() {
			public void run() {
				Message message = Message.obtain();
				// Runs on a pool thread; a null result from a failed download reaches the handler
				// and is ignored there.
				message.obj = downloadBitmap(url, 180, 140, originalScale);
				handler.sendMessage(message);
			}
		});
	}

	private Bitmap downloadBitmap(String url, int desiredWidth, int desiredHeight,
			boolean isOriginalScale) {
		Bitmap bitmap = null;
		try {
			bitmap = getNetBitmap(url);
			if (isOriginalScale) {
				bitmap = Bitmap.createBitmap(bitmap);
			} else {
				// With the fixed 180 by 140 target, only a bitmap smaller in both dimensions is
				// scaled: 100x80 becomes 180x140, while 200x80 is kept as is; images are never
				// shrunk.
				if (desiredWidth > 0 && desiredHeight > 0) {
					int w = bitmap.getWidth(); 
					int h = bitmap.getHeight();
					if (desiredWidth > w && desiredHeight > h) {
						bitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
					}
				}
			}
			// Reached only when nothing threw, so failed downloads are not cached.
			cache.put(url, new SoftReference<Bitmap>(bitmap));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static String getFileName(String filePath) {
		return TextUtils.isEmpty(filePath) ? "" : filePath
				.substring(filePath.lastIndexOf(File.separator) + 1);
	}

	public void saveImage(Context context, String fileName, Bitmap bitmap,
			int quality) throws IOException {
		if (bitmap == null || fileName == null || context == null)
			return;
		/*缓存管理*/
		recycleOverRefBitmap(context.getFilesDir().getAbsolutePath());
		// Opened in private mode in the directory just trimmed, replacing any file of the same
		// name.
		FileOutputStream fos = context
				.openFileOutput(fileName, Context.MODE_PRIVATE);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		// Any name containing ".png" is written as PNG, for which Android ignores quality;
		// everything else is written as JPEG.
		if (fileName.contains(".png"))
			format = Bitmap.CompressFormat.PNG;
		try {
			// The whole image is compressed in memory first, then written in one call; the file is
			// closed in finally even if writing fails.
			bitmap.compress(format, quality, stream);
			fos.write(stream.toByteArray());
		} finally {
			fos.close();
		}
	}

	public void saveImage(String saveFilepath, String filename, Bitmap bitmap,
			int quality) throws IOException {
		if (bitmap == null || filename == null)
			return;
		recycleOverRefBitmap(saveFilepath);
		// Unlike the Context overload, the target directory is any path the caller gives, trimmed
		// against the same saveMax first.
		FileOutputStream fos = new FileOutputStream(new File(saveFilepath + File.separator+
				filename));
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		if (filename.contains(".png")) {
			format = Bitmap.CompressFormat.PNG;
		}
		try {
			bitmap.compress(format, quality, stream);
			fos.write(stream.toByteArray());
		} finally {
			fos.close();
		}
	}

	/**
	 * 获取bitmap
	 */
	public static Bitmap getBitmap(Context context, String fileName) {
		FileInputStream fis = null;
		Bitmap bitmap = null;
		try {
			// A missing file or an out-of-memory decode returns null instead of throwing.
			fis = context.openFileInput(fileName);
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return bitmap;
	}

	/**
	 * 获取网络图片
	 */
	public static Bitmap getNetBitmap(String url) throws Exception {
		Bitmap bitmap = null;
		GetMethod httpGet = null;
		// Loops until a bitmap is decoded or RETRY_TIME attempts pass; only the catch blocks
		// advance time.
		for (int time = 0; time < RETRY_TIME && bitmap == null;) {
			try {
				HttpClient client = getHttpClient();
				httpGet = getHttpGet(url, null, null);
				int statusCode = client.executeMethod(httpGet);
				// A plain Exception matches neither catch below, so a non-200 status leaves at
				// once without retry.
				if (statusCode != HttpStatus.SC_OK) {
					throw new Exception();
				} else {
					InputStream inStream = httpGet.getResponseBodyAsStream();
					// A 200 response that does not decode gives null and breaks out without retry.
					bitmap = BitmapFactory.decodeStream(inStream);
					inStream.close();
					inStream = null;
				}
				break;
			} catch (HttpException e) {
				// After an I/O failure it waits one second and tries again; the third failure
				// throws, so a dead host costs two sleeps plus three rounds of timeouts.
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				e.printStackTrace();
				throw new Exception();
			} catch (IOException e) {
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				e.printStackTrace();
				throw new Exception();
			} finally {
				if (httpGet != null) {
					httpGet.releaseConnection();
				}
				httpGet = null;
			}
		}
		return bitmap;
	}

	private static HttpClient getHttpClient() {
		// A new client per attempt; the retry handler set below adds its own retries inside
		// executeMethod on top of the outer loop.
		HttpClient client = new HttpClient();
		// 设置 HttpClient 接收 Cookie,用与浏览器一样的策略
		client.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		// 设置 默认的超时重试处理策略
		client.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler());
		// 设置 连接超时时间
		client.getHttpConnectionManager().getParams()
				.setConnectionTimeout(TIMEOUT_CONNECTION);
		// 设置 读数据超时时间
		client.getHttpConnectionManager().getParams()
				.setSoTimeout(TIMEOUT_SOCKET);
		// 设置 字符集
		client.getParams().setContentCharset("UTF-8");
		return client;
	}

	private static GetMethod getHttpGet(String url, String cookie,
			String userAgent) {
		GetMethod httpGet = new GetMethod(url);
		// 设置 请求超时时间
		httpGet.getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpGet.setRequestHeader("Connection", "Keep-Alive");
		httpGet.setRequestHeader("Cookie", cookie);
		httpGet.setRequestHeader("User-Agent", userAgent);
		return httpGet;
	}
}
