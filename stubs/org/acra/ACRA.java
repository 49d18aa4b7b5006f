// Stand-in for org.acra.ACRA (crash reporting): no real backend, reports only go to the log and ErrorReporter.reports.
package org.acra;

import android.app.Application;

public final class ACRA {
	private static ErrorReporter reporter = new ErrorReporter();
	private static a_2 config = new a_2();

	private ACRA() {
	}

	/**
	 * Starts a fresh session: no custom data, an empty report list, and the form URI from the
	 * application's org.acra.a.a_2 annotation (element k) when it has one.
	 */
	public static synchronized void init(Application application) {
		org.acra.a.a_2 settings = application.getClass().getAnnotation(org.acra.a.a_2.class);
		config = new a_2();
		if (settings != null) {
			config.a(settings.k());
		}
		reporter = new ErrorReporter();
		ErrorReporter.reports.clear();
	}

	public static synchronized ErrorReporter getErrorReporter() {
		return reporter;
	}

	public static synchronized a_2 getConfig() {
		return config;
	}

	public static synchronized void setConfig(a_2 newConfig) {
		config = newConfig;
	}
}
