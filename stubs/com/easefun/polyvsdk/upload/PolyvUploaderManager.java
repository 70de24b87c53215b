// Stand-in for Polyv's uploader registry (com.easefun.polyvsdk.upload.PolyvUploaderManager): one uploader per file.
package com.easefun.polyvsdk.upload;

import java.util.HashMap;
import java.util.Map;

public class PolyvUploaderManager {

	private static final Map<String, PolyvUploader> uploaders = new HashMap<String, PolyvUploader>();

	public static synchronized PolyvUploader getPolyvUploader(String filePath, String title, String desc) {
		PolyvUploader uploader = uploaders.get(filePath);
		if (uploader == null) {
			uploader = new PolyvUploader(filePath, title, desc);
			uploaders.put(filePath, uploader);
		}
		return uploader;
	}

	public static synchronized void removePolyvUpload(String filePath) {
		PolyvUploader uploader = uploaders.remove(filePath);
		if (uploader != null) {
			uploader.pause();
		}
	}
}
