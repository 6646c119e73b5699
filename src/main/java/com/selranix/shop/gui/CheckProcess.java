/*
 * Single-instance check run before any window exists; a running launcher answers on
 * AppServer.ADDRESS, and only the exact reply "ok" ends this process.
 */
package com.selranix.shop.gui;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import miniserver.AppServer;

/**
 * Before the window is built: when a launcher already runs, its AppServer is asked to bring its
 * window forward and this one exits.
 */
public class CheckProcess {

	public void start() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(AppServer.ADDRESS).openConnection();
			// The timeouts cap the wait at about seven seconds when nothing answers.
			c.setConnectTimeout(2000);
			c.setReadTimeout(5000);
			try (InputStream in = c.getInputStream()) {
				if (new String(in.readAllBytes()).equals("ok")) {
					System.out.println("the launcher already runs");
					System.exit(0);
				}
			}
		} catch (Exception e) {
			// Any failure, including a refused connection or timeout, lets start-up continue.
			System.out.println("no launcher running");
		}
	}
}
