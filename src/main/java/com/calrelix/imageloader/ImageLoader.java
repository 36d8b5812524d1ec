package com.calrelix.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.calrelix.teenpatti.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows pictures from the web. Each one is loaded once, off the main thread, and kept in memory;
 * the view shows a placeholder until it arrives, and keeps it when the picture can't be had.
 */
public class ImageLoader {
	private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys, so a view that is no longer used is not held here. Each view maps to the last url
	 * it asked for.
	 */
	private final Map<ImageView, String> requestedUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * At most three downloads run at once; later ones wait in the queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler mainThread = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		requestedUrls.put(imageView, url);
		// A null url skips the cache. Its download then fails on the URL constructor, so the
		// placeholder stays.
		Bitmap cached = url == null ? null : memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(R.drawable.icon);
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap == null) {
					return;
				}
				// Cached before the post, so a later request for this url finds it even if this
				// view has moved on.
				memoryCache.put(url, bitmap);
				mainThread.post(new Runnable() {
					@Override
					public void run() {
						// The view may have been given another picture meanwhile.
						if (url.equals(requestedUrls.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap download(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A round copy, as wide as the shorter side of the picture.
	 */
	public Bitmap getRoundedShape(Bitmap source) {
		// The shader is not offset, so the circle takes the top-left square: 200x120 gives a
		// 120x120 circle from the left part.
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap rounded = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(rounded).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return rounded;
	}
}
