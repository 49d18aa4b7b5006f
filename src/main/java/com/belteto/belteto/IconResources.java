/*
 * Public static fields holding drawable ids. Renaming a field breaks the reflective lookup by
 * field name.
 */
package com.belteto.belteto;

/**
 * Browser icons, looked up by field name through reflection (the import lists' ICON values).
 */
public class IconResources {
	public static int browser96 = R.drawable.browser96;
	public static int chrome96 = R.drawable.chrome96;
	public static int opera96 = R.drawable.opera96;
	public static int opera_mini96 = R.drawable.opera_mini96;
}
