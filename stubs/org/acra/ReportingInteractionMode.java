// Stand-in for org.acra.ReportingInteractionMode: only the mode the app names.
package org.acra;

public enum ReportingInteractionMode {
	TOAST
}
