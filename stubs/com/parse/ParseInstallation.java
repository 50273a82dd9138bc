/*
 * Stand-in for the Parse push service SDK: the device's installation, which gets a new random
 * objectId when it is first saved, as the service would give it, and reports on the main thread.
 */
package com.parse;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class ParseInstallation {

	private static final ParseInstallation current = new ParseInstallation();

	private String objectId;

	public static ParseInstallation getCurrentInstallation() {
		return current;
	}

	public String getObjectId() {
		return objectId;
	}

	public void saveInBackground(final SaveCallback callback) {
		if (objectId == null) {
			objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Always reports success; a real save can fail with a ParseException.
				callback.done(null);
			}
		});
	}
}
