// Stand-in for Fresco's SimpleDraweeView (Fresco's image pipeline needs native libraries that cannot run here):
// an ImageView that shows res:///id, file, asset and http(s) URIs (http fetched off the main thread, decoded with
// BitmapFactory), tells the controller listener the image's size and measures to its aspect ratio.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SimpleDraweeView extends ImageView {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "drawee-image");
			t.setDaemon(true);
			return t;
		}
	});

	private float aspectRatio;
	private DraweeController controller;

	public SimpleDraweeView(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	public void setImageURI(Uri uri) {
		setController(Fresco.newDraweeControllerBuilder().setUri(uri).build());
	}

	public DraweeController getController() {
		return controller;
	}

	public void setController(final DraweeController controller) {
		this.controller = controller;
		final Uri uri = controller == null ? null : controller.getUri();
		setImageDrawable(null);
		if (uri == null)
			return;
		if ("res".equals(uri.getScheme())) {
			try {
				setImageResource(Integer.parseInt(uri.getPath().substring(1)));
			} catch (RuntimeException e) {
				failed(controller, e);
				return;
			}
			Drawable d = getDrawable();
			shown(controller, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
			return;
		}
		// Every call fetches and decodes the whole image again, because nothing is kept in a
		// memory or disk cache as Fresco's pipeline does.
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				Throwable error = null;
				try {
					InputStream in = open(uri);
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					if (bitmap == null)
						throw new IOException("cannot decode " + uri);
				} catch (Exception e) {
					error = e;
				}
				final Bitmap b = bitmap;
				final Throwable err = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (SimpleDraweeView.this.controller != controller)
							return;
						if (err != null) {
							failed(controller, err);
						} else {
							setImageBitmap(b);
							shown(controller, b.getWidth(), b.getHeight());
						}
					}
				});
			}
		});
	}

	private InputStream open(Uri uri) throws IOException {
		String scheme = uri.getScheme();
		if ("file".equals(scheme))
			return new FileInputStream(uri.getPath());
		if ("asset".equals(scheme))
			return getContext().getAssets().open(uri.getPath().substring(1));
		// Schemes other than file and asset go to java.net.URL. A content URI, which Fresco reads
		// through the content resolver, fails here with MalformedURLException and reaches
		// onFailure.
		URLConnection conn = new java.net.URL(uri.toString()).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		return conn.getInputStream();
	}

	@SuppressWarnings("unchecked")
	private void shown(DraweeController c, final int width, final int height) {
		ControllerListener l = c.getControllerListener();
		if (l != null)
			l.onFinalImageSet(String.valueOf(System.identityHashCode(c)), new ImageInfo() {
				@Override
				public int getWidth() {
					return width;
				}

				@Override
				public int getHeight() {
					return height;
				}
			}, null);
	}

	private void failed(DraweeController c, Throwable t) {
		ControllerListener l = c.getControllerListener();
		if (l != null)
			l.onFailure(String.valueOf(System.identityHashCode(c)), t);
	}

	public void setAspectRatio(float aspectRatio) {
		if (aspectRatio == this.aspectRatio)
			return;
		this.aspectRatio = aspectRatio;
		requestLayout();
	}

	public float getAspectRatio() {
		return aspectRatio;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (aspectRatio > 0 && lp != null) {
			int padW = getPaddingLeft() + getPaddingRight();
			int padH = getPaddingTop() + getPaddingBottom();
			if (lp.height == 0 || lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
				int h = (int) ((MeasureSpec.getSize(widthMeasureSpec) - padW) / aspectRatio + padH);
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(resolveSize(h, heightMeasureSpec), MeasureSpec.EXACTLY);
			} else if (lp.width == 0 || lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
				int w = (int) ((MeasureSpec.getSize(heightMeasureSpec) - padH) * aspectRatio + padW);
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(resolveSize(w, widthMeasureSpec), MeasureSpec.EXACTLY);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
