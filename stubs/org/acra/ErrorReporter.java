// Stand-in for org.acra.ErrorReporter: keeps custom data and records silent reports in memory and in the log, nowhere else.
package org.acra;

import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ErrorReporter {
	/** One recorded report: the throwable's message and the custom data at that moment. */
	public static final class Report {
		public final String message;
		public final Map<String, String> customData;

		Report(String message, Map<String, String> customData) {
			this.message = message;
			this.customData = customData;
		}
	}

	/** Every report recorded since ACRA.init, oldest first. */
	public static final List<Report> reports = new CopyOnWriteArrayList<Report>();

	private final Map<String, String> customData = new LinkedHashMap<String, String>();

	ErrorReporter() {
	}

	public synchronized void putCustomData(String key, String value) {
		customData.put(key, value);
	}

	public synchronized void removeCustomData(String key) {
		customData.remove(key);
	}

	public void handleSilentException(Throwable throwable) {
		String message = throwable == null ? null : throwable.getMessage();
		Map<String, String> data;
		synchronized (this) {
			data = Collections.unmodifiableMap(new LinkedHashMap<String, String>(customData));
		}
		reports.add(new Report(message, data));
		// Real ACRA sends the report to its form URI; here the URI only appears in this log line.
		Log.w("ACRA", "silent report (form " + ACRA.getConfig().formUri + "): " + message + " " + data, throwable);
	}
}
