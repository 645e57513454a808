// Small replacement for afinal's FinalHttp (afinal is not served by any registry reached here).
// Real HTTP through HttpURLConnection on a small pool of worker threads, callbacks on the main looper.
// Each instance keeps its own cookies: the server knows the company by its session cookie.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FinalHttp {

	static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "afinal-http");
			t.setDaemon(true);
			return t;
		}
	});

	private final Map<String, String> cookies = new LinkedHashMap<String, String>();

	public <T> HttpHandler<T> get(String url, AjaxCallBack<T> callBack) {
		return send(url, null, callBack);
	}

	public <T> HttpHandler<T> post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		return send(url, params == null ? new AjaxParams() : params, callBack);
	}

	public HttpHandler<File> download(final String url, final String target, final boolean isResume,
			final AjaxCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>();
		start(handler, callBack);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					File file = new File(target);
					long have = isResume && file.exists() ? file.length() : 0;
					conn = open(url);
					if (have > 0)
						conn.setRequestProperty("Range", "bytes=" + have + "-");
					int code = conn.getResponseCode();
					keepCookies(conn);
					if (code == 416 && have > 0) {
						success(handler, callBack, file);
						return;
					}
					if (code >= 300) {
						failure(handler, callBack, new IOException("HTTP " + code), code, conn.getResponseMessage());
						return;
					}
					boolean append = code == HttpURLConnection.HTTP_PARTIAL;
					long current = append ? have : 0;
					long length = conn.getContentLength();
					final long total = length < 0 ? -1 : length + current;
					if (file.getParentFile() != null)
						file.getParentFile().mkdirs();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file, append);
					try {
						byte[] buf = new byte[8192];
						long last = 0;
						int n;
						while ((n = in.read(buf)) != -1) {
							if (handler.isStop())
								return;
							out.write(buf, 0, n);
							current += n;
							long now = System.currentTimeMillis();
							if (now - last >= 1000) {
								last = now;
								loading(handler, callBack, total, current);
							}
						}
					} finally {
						out.close();
						in.close();
					}
					loading(handler, callBack, total, current);
					success(handler, callBack, file);
				} catch (Exception e) {
					failure(handler, callBack, e, 0, e.toString());
				} finally {
					if (conn != null)
						conn.disconnect();
				}
			}
		});
		return handler;
	}

	private <T> HttpHandler<T> send(final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
		final HttpHandler<T> handler = new HttpHandler<T>();
		start(handler, callBack);
		EXECUTOR.execute(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(url);
					if (params != null)
						writeBody(conn, params);
					int code = conn.getResponseCode();
					keepCookies(conn);
					if (code >= 300) {
						failure(handler, callBack, new IOException("HTTP " + code), code, conn.getResponseMessage());
						return;
					}
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					InputStream in = conn.getInputStream();
					try {
						copy(in, bytes);
					} finally {
						in.close();
					}
					success(handler, callBack, (T) bytes.toString("UTF-8"));
				} catch (Exception e) {
					failure(handler, callBack, e, 0, e.toString());
				} finally {
					if (conn != null)
						conn.disconnect();
				}
			}
		});
		return handler;
	}

	/** The app builds query strings by hand: spaces and non-ASCII text go out percent-encoded, as a client library sends them. */
	private static String escape(String url) throws IOException {
		StringBuilder out = new StringBuilder();
		for (char c : url.toCharArray()) {
			if (c > ' ' && c < 127)
				out.append(c);
			else
				for (byte b : String.valueOf(c).getBytes("UTF-8"))
					out.append(String.format("%%%02X", b & 0xff));
		}
		return out.toString();
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setUseCaches(false);
		String cookie = cookieHeader();
		if (cookie.length() > 0)
			conn.setRequestProperty("Cookie", cookie);
		return conn;
	}

	private synchronized String cookieHeader() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : cookies.entrySet())
			sb.append(sb.length() > 0 ? "; " : "").append(e.getKey()).append('=').append(e.getValue());
		return sb.toString();
	}

	/**
	 * Only each cookie's name and value are kept: Path, Domain and Expires are ignored, and a
	 * cookie is dropped only on an empty value or Max-Age=0. The HttpClient cookie store behind
	 * afinal instead matches cookies by domain and path and drops them when they expire. For
	 * example, "sid=; Path=/" removes sid here.
	 */
	private synchronized void keepCookies(HttpURLConnection conn) {
		for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
			if (h.getKey() == null || !h.getKey().equalsIgnoreCase("Set-Cookie"))
				continue;
			for (String set : h.getValue()) {
				String[] parts = set.split(";");
				int eq = parts[0].indexOf('=');
				if (eq <= 0)
					continue;
				String name = parts[0].substring(0, eq).trim();
				String value = parts[0].substring(eq + 1).trim();
				boolean expired = value.length() == 0;
				for (int i = 1; i < parts.length; i++)
					if (parts[i].trim().replace(" ", "").equalsIgnoreCase("max-age=0"))
						expired = true;
				if (expired)
					cookies.remove(name);
				else
					cookies.put(name, value);
			}
		}
	}

	private static void writeBody(HttpURLConnection conn, AjaxParams params) throws IOException {
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		if (params.getFileParams().isEmpty()) {
			byte[] body = params.getParamString().getBytes("UTF-8");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return;
		}
		String boundary = "----afinal" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setChunkedStreamingMode(8192);
		OutputStream out = conn.getOutputStream();
		for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> e : params.getFileParams().entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + e.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(e.getValue());
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
	}

	/** Runs r on the main looper: at once when already there, else posted. */
	static void onMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper())
			r.run();
		else
			new Handler(Looper.getMainLooper()).post(r);
	}

	private static void start(final HttpHandler<?> handler, final AjaxCallBack<?> callBack) {
		if (callBack == null)
			return;
		onMain(new Runnable() {
			@Override
			public void run() {
				if (!handler.isStop())
					callBack.onStart();
			}
		});
	}

	private static void loading(final HttpHandler<?> handler, final AjaxCallBack<?> callBack, final long count,
			final long current) {
		if (callBack == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isStop())
					callBack.onLoading(count, current);
			}
		});
	}

	private static <T> void success(final HttpHandler<T> handler, final AjaxCallBack<T> callBack, final T t) {
		if (callBack == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isStop())
					callBack.onSuccess(t);
			}
		});
	}

	private static void failure(final HttpHandler<?> handler, final AjaxCallBack<?> callBack, final Throwable t,
			final int errorNo, final String strMsg) {
		if (callBack == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isStop())
					callBack.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
