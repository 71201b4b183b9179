package com.telsario.reader.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.telsario.reader.android.activity.BookActivity;
import com.telsario.reader.android.model.GuessBook;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtil {

	/**
	 * The bookstore's loading indicator; CategoryTabFragment sets it when its view is made.
	 */
	public static ProgressBar progressBar;

	public static Activity activity;

	public static void showLoading(Context context) {
		progressBar.setVisibility(View.VISIBLE);
	}

	public static void hideLoading(Activity activity) {
		progressBar.setVisibility(View.GONE);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Like isNetworkAvailable; when offline and showToast is true, also says so in a toast.
	 */
	public static boolean checkNetwork(Context context, boolean showToast) {
		boolean available = isNetworkAvailable(context);
		if (!available && showToast) {
			showToast(context, "当前网络不可用,请检查网络情况");
		}
		return available;
	}

	public static void showToast(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Records an analytics event as a log line.
	 */
	public static void logEvent(String eventId, String value) {
		Log.i("Event", eventId + ":" + value);
	}

	/**
	 * Opens the book's screen; the book goes in the extra "book".
	 */
	public static void openGuessBook(Activity activity, GuessBook book) {
		Intent intent = new Intent(activity, BookActivity.class);
		intent.putExtra("book", book);
		activity.startActivity(intent);
	}

	/**
	 * The bitmap with rounded corners of radius (shorter side / ratio); a ratio of 2 gives a
	 * round picture.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap, float ratio) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float radius = Math.min(width, height) / ratio;
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		return output;
	}

	/**
	 * A loading dialog, not yet shown.
	 */
	public static Dialog createProgressDialog(Context context, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("正在加载...");
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/**
	 * The current local time as yyyyMMddHHmmss, for example "20240131235959".
	 */
	public static String getTimeStamp() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	/**
	 * MD5 of data as upper-case hex.
	 */
	public static String digest(byte[] data) {
		return hex("MD5", data).toUpperCase(Locale.US);
	}

	/**
	 * SHA-1 of data as lower-case hex.
	 */
	public static String hash(byte[] data) {
		return hex("SHA-1", data);
	}

	private static String hex(String algorithm, byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
