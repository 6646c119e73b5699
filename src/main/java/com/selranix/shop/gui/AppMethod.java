/*
 * Window actions built on AppData's state: the tool process, the cracked flag, the frame f and the
 * updater; each button handler calls one of these.
 */
package com.selranix.shop.gui;

import java.util.Optional;

import javax.swing.JOptionPane;

import library.CheckPort;

import org.fseek.simon.swingi18n.components.I18nTool;

/**
 * Window actions shared by the buttons: ending the tool, the licence verdict, dialogs, the port
 * check and the renewal download.
 */
public abstract class AppMethod extends AppData {

	AppMethod() {
		super();
	}

	@Override
	protected void killTool() {
		try {
			// A pid that is not a number is ignored, and the stored process is destroyed in either
			// case.
			Optional<ProcessHandle> handle = ProcessHandle.of(Long.parseLong(pid));
			handle.ifPresent(ProcessHandle::destroy);
		} catch (NumberFormatException e) {
		}
		if (process != null) {
			process.destroy();
		}
	}

	protected void showCrack() {
		// When the flag is set the dialog blocks until dismissed, then the whole JVM ends.
		if (cracked) {
			showDialog("Có lỗi", "Bản quyền không hợp lệ");
			System.exit(0);
		}
	}

	protected void showDialog(String title, String message) {
		JOptionPane.showMessageDialog(f, I18nTool.translate(message), I18nTool.translate(title),
				JOptionPane.PLAIN_MESSAGE);
	}

	protected boolean checkPort() {
		// All three ports, 8080 to 8082, must be free; the first busy one shows the dialog and
		// stops the loop.
		for (int port = 8080; port <= 8082; port++) {
			if (!CheckPort.available(port)) {
				showDialog("Có lỗi", "Không thể dùng cổng");
				return false;
			}
		}
		return true;
	}

	protected void downloadActive() {
		// Runs on its own thread so the download does not freeze the window; the updater reloads
		// only after a successful download.
		new Thread(() -> {
			if (updater.downloadActive()) {
				updater.reload();
				showDialog("downloadactive", "Hoàn tất");
			} else {
				showDialog("downloadactive", "Có lỗi");
			}
		}).start();
	}
}
