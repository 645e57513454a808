/*
 * Downloads one URL to disk in parallel segments and saves each segment's progress through
 * FileService so a stopped download can resume. open() sends a GET to read Content-Length and
 * Accept-Ranges, decides whether ranges are used, sizes the segments and either restores saved
 * lengths or starts every segment at zero. download() sizes the file, starts one DownloadThread
 * per segment, then polls every 500 ms. Each poll saves progress and reports it to the listener,
 * until all threads finish, one fails, or stopDownload sets exit. The threads share the data map,
 * the synchronized downloadSize counter and the exit flag with the polling loop.
 */
package com.example.yimicompany.update;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文件下载器: 服务器支持Range时分成threadNum段同时下载,否则单线程整个下载.
 * 文件存为 保存目录/地址最后一段; 各段已下载的长度记在FileService里,停止后再次下载可续传.
 * 用法(在后台线程): open() 取得文件大小, 再 download(listener).
 */
public class FileDownloader {

	private static final int TIMEOUT = 10 * 1000;
	private static final int BUFFER_SIZE = 8 * 1024;
	private static final long NOTIFY_INTERVAL = 500;

	private FileService fileService;
	private String downloadUrl;
	private File fileSaveDir;
	private File saveFile;
	private int threadNum;
	/** 文件总长度, 服务器没给出时为0 */
	private long fileSize = 0;
	/** 已下载的长度 */
	private long downloadSize = 0;
	/** 每段的长度 */
	private long block;
	/** 服务器是否支持分段 */
	private boolean rangeSupported;
	/** 段号(从1开始) --> 该段已下载的长度 */
	private Map<Integer, Long> data = new ConcurrentHashMap<Integer, Long>();
	private boolean fromLog;

	private volatile boolean downloading = false;
	private volatile boolean exit = false;

	public FileDownloader(Context context, String downloadUrl, File fileSaveDir,
			int threadNum) {
		this.fileService = new FileService(context);
		this.downloadUrl = downloadUrl;
		this.fileSaveDir = fileSaveDir;
		// A thread count below 1, such as 0 or -3, becomes 1.
		this.threadNum = threadNum < 1 ? 1 : threadNum;
	}

	/**
	 * 连接服务器取得文件大小,并读出上次的下载记录
	 */
	public void open() throws Exception {
		HttpURLConnection conn = openConnection();
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new RuntimeException("server response code " + code);
			}
			// A missing or non-numeric Content-Length gives 0, which also turns ranges off below.
			fileSize = parseLength(conn.getHeaderField("Content-Length"));
			rangeSupported = fileSize > 0
					&& "bytes".equalsIgnoreCase(conn.getHeaderField("Accept-Ranges"));
		} finally {
			conn.disconnect();
		}
		if (!rangeSupported) {
			// Without ranges a single thread fetches the whole body from offset 0.
			threadNum = 1;
		}
		if (!fileSaveDir.exists()) {
			fileSaveDir.mkdirs();
		}
		saveFile = new File(fileSaveDir,
				downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1));

		data.clear();
		downloadSize = 0;
		fromLog = false;
		Map<Integer, Long> logData = fileService.getData(downloadUrl);
		// 只有同样分段且文件还在时才续传
		if (rangeSupported && logData != null && logData.size() == threadNum
				&& saveFile.exists() && saveFile.length() == fileSize) {
			// downloadSize starts at the sum of the saved segment lengths, so reported progress
			// continues from where it stopped.
			data.putAll(logData);
			for (Long length : logData.values()) {
				downloadSize += length;
			}
			fromLog = true;
		} else {
			for (int i = 1; i <= threadNum; i++) {
				data.put(i, 0L);
			}
		}
		// Rounds up so the segments cover every byte, e.g. fileSize 10 with 3 threads gives block
		// 4 and segments 0-3, 4-7 and 8-9.
		block = fileSize > 0 ? (fileSize + threadNum - 1) / threadNum : 0;
	}

	/**
	 * 下载文件,期间通过listener报告已下载的长度,完成后回调onDownloadCompleted.
	 * 调用stopDownload后返回,不回调完成.
	 * 
	 * @return 已下载的长度
	 */
	public long download(DownloadProgressListener listener) throws Exception {
		// open() runs here when the caller has not called it.
		if (saveFile == null) {
			open();
		}
		downloading = true;
		exit = false;
		try {
			RandomAccessFile raf = new RandomAccessFile(saveFile, "rw");
			try {
				if (fileSize > 0) {
					// Presizing to the full length lets segments write at any offset, and it makes
					// saveFile.length() equal fileSize, which the resume check in open() requires.
					raf.setLength(fileSize);
				} else {
					// With an unknown size the file is emptied and the single thread writes from
					// the start.
					raf.setLength(0);
				}
			} finally {
				raf.close();
			}
			if (!fromLog) {
				// A fresh start replaces any old record with the all-zero lengths, so a later stop
				// can resume from this run.
				fileService.delete(downloadUrl);
				fileService.save(downloadUrl, data);
			}

			DownloadThread[] threads = new DownloadThread[threadNum];
			for (int i = 0; i < threadNum; i++) {
				// Each thread gets the length already saved for its 1-based segment.
				threads[i] = new DownloadThread(i + 1, data.get(i + 1));
				threads[i].start();
			}

			boolean finished = false;
			while (!finished && !exit) {
				Thread.sleep(NOTIFY_INTERVAL);
				finished = true;
				for (DownloadThread thread : threads) {
					if (thread.error != null) {
						exit = true;
						// The first failed thread sets exit so the others stop at their next read,
						// and its exception leaves download(); the finally still clears
						// downloading.
						throw thread.error;
					}
					if (!thread.finished) {
						finished = false;
					}
				}
				// Progress is saved on every poll, including the final one, so a stop or crash
				// loses at most one interval.
				fileService.update(downloadUrl, data);
				if (listener != null) {
					listener.onDownloadSize(getDownloadSize());
				}
			}
			// A stopped download skips this, keeping its record for resume and giving no
			// completion callback.
			if (finished && !exit) {
				fileService.delete(downloadUrl);
				if (fileSize <= 0) {
					// With no Content-Length, the bytes actually received become the file size.
					fileSize = getDownloadSize();
				}
				if (listener != null) {
					listener.onDownloadCompleted();
				}
			}
		} finally {
			downloading = false;
		}
		// The result includes bytes restored from a previous run.
		return getDownloadSize();
	}

	public boolean isDownloading() {
		return downloading;
	}

	/**
	 * 停止下载,已下载的进度保留以便续传
	 */
	public void stopDownload() {
		// Only sets the flag: threads check it before each read, and download() returns at its
		// next poll, up to 500 ms later.
		exit = true;
	}

	public long getFileSize() {
		return fileSize;
	}

	/**
	 * Synchronized because every segment thread adds to the same counter that the polling loop
	 * reads.
	 */
	private synchronized long getDownloadSize() {
		return downloadSize;
	}

	private synchronized void append(long size) {
		downloadSize += size;
	}

	private HttpURLConnection openConnection() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl)
				.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("GET");
		// Asking for no content encoding keeps the body bytes equal to the file bytes that are
		// counted and written.
		conn.setRequestProperty("Accept-Encoding", "identity");
		return conn;
	}

	private static long parseLength(String value) {
		if (value == null) {
			return 0;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 下载一段: 第threadId段从 block*(threadId-1)+已下载长度 到该段末尾
	 */
	private class DownloadThread extends Thread {
		private int threadId;
		private long downLength;
		private volatile boolean finished = false;
		private volatile Exception error;

		DownloadThread(int threadId, long downLength) {
			this.threadId = threadId;
			this.downLength = downLength;
		}

		@Override
		public void run() {
			// Worked example with block 4 and fileSize 10: segment 2 with 1 byte saved gets start
			// 5 and end min(8, 10) - 1 = 7.
			long start = rangeSupported ? block * (threadId - 1) + downLength : 0;
			long end = rangeSupported ? Math.min(block * threadId, fileSize) - 1 : -1;
			// A segment saved as complete has start past end and finishes without a request.
			if (rangeSupported && start > end) {
				finished = true;
				return;
			}
			HttpURLConnection conn = null;
			RandomAccessFile raf = null;
			InputStream in = null;
			try {
				conn = openConnection();
				if (rangeSupported) {
					conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
				}
				int code = conn.getResponseCode();
				// Ranged requests must answer 206; a 200 here would carry the whole file and is
				// treated as a failure.
				if (rangeSupported ? code != HttpURLConnection.HTTP_PARTIAL
						: code != HttpURLConnection.HTTP_OK) {
					throw new RuntimeException("server response code " + code);
				}
				in = conn.getInputStream();
				raf = new RandomAccessFile(saveFile, "rw");
				raf.seek(start);
				byte[] buffer = new byte[BUFFER_SIZE];
				int len;
				// exit is tested before each read, so a stop takes effect within one 8 KB buffer.
				while (!exit && (len = in.read(buffer)) != -1) {
					raf.write(buffer, 0, len);
					downLength += len;
					// The map holds this segment's running total, which the polling loop writes to
					// FileService.
					data.put(threadId, downLength);
					append(len);
				}
				// A stopped thread leaves finished false, so download() cannot report completion.
				if (!exit) {
					finished = true;
				}
			} catch (Exception e) {
				// Stored rather than thrown, so the polling loop can rethrow it on its own thread.
				error = e;
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (raf != null) {
						raf.close();
					}
				} catch (Exception e) {
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
