// Stand-in for com.stericson.RootTools.RootTools: checks for `su` on this device.
package com.stericson.RootTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class RootTools {
	private RootTools() {
	}

	/** An executable `su` in one of the PATH directories. */
	public static boolean isRootAvailable() {
		String path = System.getenv("PATH");
		if (path == null) {
			return false;
		}
		for (String dir : path.split(File.pathSeparator)) {
			File su = new File(dir, "su");
			if (!dir.isEmpty() && su.isFile() && su.canExecute()) {
				return true;
			}
		}
		return false;
	}

	/** `su` runs `id` and reports uid 0. */
	public static boolean isAccessGiven() {
		try {
			Process su = new ProcessBuilder("su").start();
			OutputStream in = su.getOutputStream();
			in.write("id\n".getBytes("UTF-8"));
			in.close();
			InputStream out = su.getInputStream();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = out.read(buffer)) != -1;) {
				output.write(buffer, 0, n);
			}
			su.waitFor();
			return output.toString("UTF-8").contains("uid=0");
		} catch (IOException e) {
			return false;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}
}
