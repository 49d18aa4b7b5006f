// Stand-in for the ACRA settings annotation org.acra.annotation.ReportsCrashes: only the elements the app sets.
package org.acra.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.acra.ReportingInteractionMode;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ReportsCrashes {
	/**
	 * Unlike ACRA's annotation, no element has a default, so each must be set.
	 */
	int resToastText();

	String formKey();

	String formUri();

	String formUriBasicAuthLogin();

	String formUriBasicAuthPassword();

	ReportingInteractionMode mode();
}
