/*
 * Waits in the background for the licence database, then fills the version, usage and
 * remaining-time labels and decides whether the renewal button shows.
 */
package com.selranix.shop.gui;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.fseek.simon.swingi18n.components.I18nTool;

/**
 * Fills the licence fields once the licence database is there.
 */
public class DisplayGui {

	public void start(File fi, JLabel l1, JLabel l2, JLabel l3, JTextField t4, AppData.Updater updater, JButton jb6) {
		Thread t = new Thread(() -> {
			// Polls once a second with no limit; an interrupt ends the thread without filling
			// anything.
			while (!fi.exists()) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
			}
			// Reloaded here because the file may have appeared after H2Tool's first read.
			AppData.Updater.h2tool.reload();
			t4.setText(AppData.Updater.h2tool.getKey());
			l1.setText(updater.getVersion());
			l2.setText(updater.useTime());
			l3.setText(updater.conlai());
			// A free licence, or one used for 366 days or more, shows the renewal button; 365 days
			// with a paid licence hides it.
			if (AppData.Updater.h2tool.isFree() || AppData.Updater.h2tool.getUseDay() >= 366) {
				jb6.setText(I18nTool.translate("downloadactive"));
				jb6.setVisible(true);
			} else {
				jb6.setVisible(false);
			}
		});
		// Daemon, so a wait that never ends does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
	}
}
