// Stand-in for org.acra.ACRAConfiguration: holds only the report form URI.
package org.acra;

public class ACRAConfiguration {
	String formUri;

	public void setFormUri(String formUri) {
		this.formUri = formUri;
	}
}
