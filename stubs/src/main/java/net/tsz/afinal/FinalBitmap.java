// Stand-in for afinal's FinalBitmap (net.tsz.afinal), which the registry does not serve: only the members this app calls.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads images from URLs on worker threads into ImageViews, keeping recent ones in memory. */
public class FinalBitmap {
	private static FinalBitmap instance;
	private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
		Thread thread = new Thread(r, "FinalBitmap");
		thread.setDaemon(true);
		return thread;
	});
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);

	private FinalBitmap() {
	}

	public static synchronized FinalBitmap create(Context context) {
		if (instance == null) {
			instance = new FinalBitmap();
		}
		return instance;
	}

	/** The view keeps what it shows until the image arrives; a view rebound to another URL meanwhile is left alone. */
	public void display(final ImageView imageView, final String url) {
		imageView.setTag(url);
		Bitmap cached = cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.execute(() -> {
			try (InputStream in = new URL(url).openStream()) {
				final Bitmap bitmap = BitmapFactory.decodeStream(in);
				if (bitmap != null) {
					cache.put(url, bitmap);
					mainHandler.post(() -> {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					});
				}
			} catch (Exception e) {
				// the view keeps its default image
			}
		});
	}
}
