/*
 * Holds the address of one help page, which is read through getUrl.
 */
package com.belteto.help;

/**
 * One page of the help dialog. Only the address of the page is read; the title names it.
 */
class HelpItem {

	private final String url;

	HelpItem(String title, String url) {
		this.url = url;
	}

	String getUrl() {
		return url;
	}
}
