// Small replacement for afinal's FinalBitmap (afinal is not served by any registry reached here):
// downloads an image off the main thread, decodes it with BitmapFactory and shows it on the main looper.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;

public class FinalBitmap {

	private final Context context;
	// The address each view was last asked to show, so a late image never lands on a reused view.
	private final Map<View, String> wanted = new WeakHashMap<View, String>();

	private FinalBitmap(Context context) {
		this.context = context;
	}

	public static FinalBitmap create(Context ctx) {
		return new FinalBitmap(ctx.getApplicationContext());
	}

	/**
	 * Unlike afinal's FinalBitmap, nothing is cached in memory or on disk, so every call downloads
	 * the image again.
	 */
	public void display(final View imageView, final String uri) {
		if (imageView == null || uri == null)
			return;
		synchronized (wanted) {
			wanted.put(imageView, uri);
		}
		FinalHttp.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					URLConnection conn = new URL(uri).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(30000);
					InputStream in = conn.getInputStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					return;
				}
				if (bitmap == null)
					return;
				final Bitmap shown = bitmap;
				FinalHttp.onMain(new Runnable() {
					@SuppressWarnings("deprecation")
					@Override
					public void run() {
						synchronized (wanted) {
							if (!uri.equals(wanted.get(imageView)))
								return;
						}
						if (imageView instanceof ImageView)
							((ImageView) imageView).setImageBitmap(shown);
						else
							imageView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), shown));
					}
				});
			}
		});
	}
}
