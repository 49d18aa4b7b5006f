// Stand-in for org.acra.ACRA (crash reporting): no real backend, reports only go to the log and ErrorReporter.reports.
package org.acra;

import android.app.Application;

import org.acra.annotation.ReportsCrashes;

public final class ACRA {
	private static ErrorReporter reporter = new ErrorReporter();
	private static ACRAConfiguration config = new ACRAConfiguration();

	private ACRA() {
	}

	/**
	 * Starts a fresh session: no custom data, an empty report list, and the form URI from the
	 * application's ReportsCrashes annotation when it has one.
	 */
	public static synchronized void init(Application application) {
		// Unlike real ACRA, no uncaught-exception handler is installed, so crashes go unreported.
		ReportsCrashes settings = application.getClass().getAnnotation(ReportsCrashes.class);
		config = new ACRAConfiguration();
		if (settings != null) {
			config.setFormUri(settings.formUri());
		}
		reporter = new ErrorReporter();
		ErrorReporter.reports.clear();
	}

	public static synchronized ErrorReporter getErrorReporter() {
		return reporter;
	}

	public static synchronized ACRAConfiguration getConfig() {
		return config;
	}

	public static synchronized void setConfig(ACRAConfiguration newConfig) {
		config = newConfig;
	}
}
