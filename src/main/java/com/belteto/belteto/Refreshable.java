/*
 * One-method contract: each implementer decides what refresh() reloads or redraws.
 */
package com.belteto.belteto;

public interface Refreshable {
    public void refresh();
}
