/*
 * Empty abstract type with no members, state or behavior of its own.
 */
package com.belteto.help;

public abstract class BaseHelper {
}
