// Stand-in for the obfuscated ACRA configuration name org.acra.a_2: holds only the report form URI.
package org.acra;

public class a_2 {
	String formUri;

	/** setFormUri. */
	public void a(String formUri) {
		this.formUri = formUri;
	}
}
