/*
 * Deletes a named file from the app's private files directory when run; NotificationHelper
 * schedules it as a delayed task, and a missing file is ignored.
 */
package com.aldalor;

import android.content.Context;

import java.io.File;

class FileDeleter implements Runnable {
		final NotificationHelper owner;
		String fileName = "";
		Context context;

		FileDeleter(NotificationHelper o,Context ctx, String fname) {
			super();
			owner=o;
			context = ctx;
			fileName = fname;
		}

		public void run() {
			File file = context.getFileStreamPath(fileName);
			if (file != null && file.exists())
				file.delete();
		}
	}
