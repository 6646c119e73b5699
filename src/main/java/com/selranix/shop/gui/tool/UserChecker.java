/*
 * Reports whether the process runs with administrator or root rights by running a system command
 * and reading its result.
 */
package com.selranix.shop.gui.tool;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class UserChecker {

	/**
	 * On Windows, "net session" succeeds only with administrator rights; elsewhere the user id
	 * must be 0.
	 */
	public static boolean isAdmin() {
		try {
			if (System.getProperty("os.name").startsWith("Windows")) {
				Process p = new ProcessBuilder("net", "session").redirectErrorStream(true).start();
				// The output is drained so the child cannot block on a full pipe before waitFor
				// returns.
				p.getInputStream().readAllBytes();
				return p.waitFor() == 0;
			}
			Process p = new ProcessBuilder("id", "-u").start();
			try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
				// Only a first line of exactly "0" counts; any failure to run either command
				// returns false.
				return "0".equals(r.readLine());
			}
		} catch (Exception e) {
			return false;
		}
	}
}
