/*
 * Gives each upload file path its own notification number, kept in a static map for the life of
 * the process. All callers share that map, so the first request for a path fixes its number. The
 * service itself refuses binding.
 */
package com.tallario.entertainment.upload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Service for Polyv video uploads; hands out one notification id per uploaded file.
 */
public class PolyvULNotificationService extends Service {

	/**
	 * Maps a file path to its notification id. It is static, so every instance and caller shares
	 * it, and getId's synchronized guards it.
	 */
	private static final Map<String, Integer> ids = new HashMap<String, Integer>();
	private static int nextId = 1;

	/** The notification id of the upload of this file; the same file keeps its id. */
	public static synchronized int getId(String path) {
		Integer id = ids.get(path);
		if (id == null) {
			// Ids are handed out from 1 upward in order of first request: path A gets 1, path B
			// gets 2, and A asked again still gets 1.
			id = nextId++;
			ids.put(path, id);
		}
		return id;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
