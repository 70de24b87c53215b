// Stand-in for Polyv's cloud video uploader (com.easefun.polyvsdk.upload.PolyvUploader); the Polyv SDK is not served
// and there is no Polyv cloud here. start() reads the file on a worker thread, reports its progress through the
// listener, then success with a local upload id ("local_..."); a missing or unreadable file reports fail.
package com.easefun.polyvsdk.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PolyvUploader {

	/** Failure category: the file is missing or unreadable. */
	static final int FAIL_FILE = 1;

	public interface UploadListener {

		void upCount(long count, long total);

		void success(long total, String vid);

		void fail(int category);
	}

	private final String filePath;
	/**
	 * Title and desc are kept but never used, where the real uploader sends them with the video.
	 */
	private final String title;
	private final String desc;
	private volatile UploadListener listener;
	private volatile boolean paused;
	private Thread worker;

	PolyvUploader(String filePath, String title, String desc) {
		this.filePath = filePath;
		this.title = title;
		this.desc = desc;
	}

	public void setUploadListener(UploadListener listener) {
		this.listener = listener;
	}

	public synchronized void start() {
		if (worker != null && worker.isAlive()) {
			return;
		}
		paused = false;
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				upload();
			}
		}, "polyv-upload");
		worker.start();
	}

	public void pause() {
		paused = true;
	}

	private void upload() {
		File file = filePath == null ? null : new File(filePath);
		if (file == null || !file.isFile()) {
			report(-1, 0);
			return;
		}
		long total = file.length();
		long count = 0;
		byte[] buffer = new byte[64 * 1024];
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			int n;
			while (!paused && (n = in.read(buffer)) != -1) {
				count += n;
				UploadListener l = listener;
				if (l != null) {
					l.upCount(count, total);
				}
			}
		} catch (IOException e) {
			report(-1, total);
			return;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
		if (!paused) {
			report(count, total);
		}
	}

	private void report(long count, long total) {
		UploadListener l = listener;
		if (l == null) {
			return;
		}
		if (count < 0) {
			l.fail(FAIL_FILE);
		} else {
			l.success(total, "local_" + Integer.toHexString((filePath + "|" + total).hashCode()));
		}
	}
}
