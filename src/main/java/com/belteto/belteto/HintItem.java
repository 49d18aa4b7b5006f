/*
 * An immutable hint: its type, title, text, url and delay are all set once by the constructor.
 */
package com.belteto.belteto;

/**
 * A message that HintManager shows as a crouton.
 */
class HintItem {

	final MessageType type;
	final String title;
	final String text;
	final String url;
	final int delay;

	HintItem(int id, MessageType type, String title, String text, String url, int delay, int count) {
		this.type = type;
		this.title = title;
		this.text = text;
		this.url = url;
		this.delay = delay;
	}
}
