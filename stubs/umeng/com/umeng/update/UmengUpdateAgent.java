/*
 * Stand-in for the Umeng update SDK's agent (com.umeng.update), which no package registry serves
 * and whose service can't be reached here. It asks the update service at the address in the
 * system property umeng.update.url for a JSON descriptor {"version", "version_code", "path"},
 * compares its number with the installed versionCode and answers the listener on the main thread.
 */
package com.umeng.update;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {
	private static final String TAG = "UmengUpdateAgent";
	private static final int TIMEOUT = 10000;

	private static boolean updateOnlyWifi = true;
	private static boolean deltaUpdate = true;
	private static boolean updateAutoPopup = true;
	private static UmengUpdateListener updateListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setDeltaUpdate(boolean delta) {
		deltaUpdate = delta;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/**
	 * Asks the update service in the background; the listener set by then gets the answer.
	 */
	public static void update(final Context context) {
		final Handler main = new Handler(Looper.getMainLooper());
		if (updateOnlyWifi && !onWifi(context)) {
			answer(main, 2, null);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				int status;
				UpdateResponse response = null;
				try {
					String url = System.getProperty("umeng.update.url", "http://movies.example/update.json");
					response = new UpdateResponse(new JSONObject(new String(fetch(url), "UTF-8")));
					int installed = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0).versionCode;
					status = response.versionCode > installed ? 0 : 1;
				} catch (Exception e) {
					Log.w(TAG, "update service not reached: " + e);
					status = 3;
				}
				answer(main, status, response);
			}
		}.start();
	}

	/**
	 * Downloads the package at info.path into the app's files directory, in the background.
	 */
	public static void startDownload(final Context context, final UpdateResponse info) {
		new Thread() {
			@Override
			public void run() {
				String name = info.path.substring(info.path.lastIndexOf('/') + 1);
				File part = new File(context.getFilesDir(), name + ".part");
				try {
					OutputStream out = new FileOutputStream(part);
					out.write(fetch(info.path));
					out.close();
					part.renameTo(new File(context.getFilesDir(), name));
				} catch (IOException e) {
					Log.w(TAG, "download failed: " + e);
					part.delete();
				}
			}
		}.start();
	}

	private static void answer(Handler main, final int status, final UpdateResponse response) {
		Log.i(TAG, "status " + status + (deltaUpdate ? ", delta" : "") + (updateAutoPopup ? ", popup" : ""));
		main.post(new Runnable() {
			@Override
			public void run() {
				if (updateListener != null) {
					updateListener.onUpdateReturned(status, response);
				}
			}
		});
	}

	private static boolean onWifi(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static byte[] fetch(String address) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
		c.setConnectTimeout(TIMEOUT);
		c.setReadTimeout(TIMEOUT);
		try {
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + c.getResponseCode() + " for " + address);
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toByteArray();
		} finally {
			c.disconnect();
		}
	}
}
