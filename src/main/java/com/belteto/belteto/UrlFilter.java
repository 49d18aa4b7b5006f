/*
 * Case-insensitive URL list: entries and queries are both lowercased, duplicates are kept, and
 * lookups scan linearly.
 */
package com.belteto.belteto;

import java.util.ArrayList;

public class UrlFilter {
    private ArrayList entries = new ArrayList();

    public void addUrl(String url) {
        entries.add(url.toLowerCase());
    }

    public boolean containsUrl(String url) {
        return entries.contains(url.toLowerCase());
    }
}
