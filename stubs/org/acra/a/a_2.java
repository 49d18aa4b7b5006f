// Stand-in for the obfuscated ACRA settings annotation org.acra.a.a_2 (ReportsCrashes): C = toast text resource, j/l/m = form
// fields, k = report form URI, r = interaction mode.
package org.acra.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.acra.ReportingInteractionMode;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface a_2 {
	int C();

	String j();

	String k();

	String l();

	String m();

	ReportingInteractionMode r();
}
