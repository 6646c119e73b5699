/*
 * Implements the main window's actions on top of AppMethod's shared state: the buttons jb1 and
 * jb3, the frame f, the start lock, and the process and pid fields. Starting runs h2.exe and reads
 * its output on background threads, then hides the glass pane once a started message appears.
 * Restore needs a .db file with a matching .zip beside it, and backup needs a chosen folder.
 * Update runs checkForUpdate off the event thread. Each action disables its button while it runs
 * and enables it again when its worker finishes.
 */
package com.selranix.shop.gui;

import com.selranix.shop.gui.tool.Backup;
import com.selranix.shop.gui.tool.Restore;
import com.selranix.shop.gui.update.UpdaterData;
import com.selranix.shop.sound.Sound;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.fseek.simon.swingi18n.components.I18nTool;

public class AppMethodButton extends AppMethod {

	AppMethodButton() {
		super();
	}

	protected void startApp() {
		// Disabling jb1 first blocks a second launch; every return path below, including the
		// IOException path, turns it back on.
		jb1.setEnabled(false);
		System.out.println("startApp()");
		UpdaterData.state("start");
		// The lock is held only while the check runs and the work is queued; the worker thread
		// runs after finish may already have taken the same lock.
		synchronized (start) {

			showCrack();

			// The relative path resolves against the working directory, so the app must start from
			// its install folder.
			File f = new File("resources/static/db.mv.db");
			if (!f.exists()) {
				System.out.println("no databse ");
				jb1.setEnabled(true);

				showDialog("Có lỗi", "Vui lòng khởi động lại");
				return;
			}
			showGlassPane();
			// The outer invokeLater queues the work on the event thread, and the inner Thread
			// moves the blocking process reads off it.
			SwingUtilities.invokeLater(() -> {
				new Thread(() -> {
					UpdaterData.state("");
					if (!checkPort()) {
						hideGlassPane();
						jb1.setEnabled(true);
						return;
					}
					Sound.start();
					try {
						process = Runtime.getRuntime().exec("h2.exe");
						BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
						BufferedReader error = new BufferedReader(new InputStreamReader(process.getErrorStream()));
						// Draining stderr on its own thread keeps the child from stalling when its
						// error pipe fills while stdout is read here.
						new Thread(() -> {
							String errLine = "";
							try {
								while ((errLine = error.readLine()) != null) {
									System.out.println(errLine);
								}
							} catch (Exception e) {
							}
						}).start();

						String ligne = "";
						while ((ligne = output.readLine()) != null) {
							System.out.println(ligne);
							if (ligne.indexOf("PID") != -1) {

								// For example, "Started PID 4312 on port 9092" splits to " 4312 on
								// port 9092", trims, and its first word gives "4312".
								pid = ligne.split("PID")[1].trim().split(" ")[0];

								break;
							}
						}
						// If stdout ends before any PID line, pid keeps the value it already had.
						System.out.println("pid " + pid);
						// This continues from the line after the PID line. The glass pane is
						// hidden once the started message appears, or when the tool ends without it.
						while ((ligne = output.readLine()) != null) {
							System.out.println(ligne);
							if (ligne.indexOf("app has been started") != -1) {
								hideGlassPane();
								break;
							}

						}
						// A null here means the output ended before the started message, so the
						// pane would otherwise stay up.
						if (ligne == null) {
							hideGlassPane();
						}
						// Reading to the end keeps the child's stdout pipe from blocking, and it
						// holds this thread until the process closes its output.
						while ((ligne = output.readLine()) != null) {
							System.out.println(ligne);

						}
						output.close();
						error.close();

					} catch (IOException e) {
						hideGlassPane();
					}
					jb1.setEnabled(true);
				}).start();
			});
		}
	}

	@Override
	protected void restore() {
		// killTool runs on the calling thread before the file dialog is queued.
		killTool();
		SwingUtilities.invokeLater(() -> {
			showCrack();
			FileNameExtensionFilter filter = new FileNameExtensionFilter("*.db", "db");
			JFileChooser fileDialog = new JFileChooser();
			fileDialog.addChoosableFileFilter(filter);

			fileDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fileDialog.setDialogTitle("Chọn *.db file");
			int returnVal = fileDialog.showOpenDialog(f);

			if (returnVal == JFileChooser.APPROVE_OPTION) {
				restoreFile = fileDialog.getSelectedFile();

				String name = restoreFile.getName();
				// addChoosableFileFilter keeps the chooser's accept-all filter, so any file can
				// still be picked and needs this check.
				if (!name.endsWith(".db")) {
					showDialog(I18nTool.translate("Chọn *.db file"), I18nTool.translate("Có lỗi"));
					return;
				}
				// The regex is anchored, so D:\bk\shop.db becomes D:\bk\shop.zip and only a final
				// ".db" is replaced.
				File imagezipfile = new File(restoreFile.getAbsolutePath().replaceAll("\\.db$", ".zip"));
				if (!imagezipfile.exists()) {

					showDialog(I18nTool.translate("Kho dữ liệu có lỗi"), I18nTool.translate("Có lỗi"));

					return;
				}

				// Restore.start runs on the event thread, so the window does not respond until it
				// returns.
				boolean ok = Restore.start(restoreFile, imagezipfile);

				if (ok) {

					showDialog(I18nTool.translate("Thông báo khôi phục dữ liệu"), I18nTool.translate("Hoàn tất"));

				} else {

					showDialog(I18nTool.translate("Thông báo khôi phục dữ liệu"), I18nTool.translate("Có lỗi"));

				}
			}
		});

	}

	@Override
	protected void backup() {
		killTool();
		SwingUtilities.invokeLater(() -> {
			showCrack();
			JFileChooser fileDialog = new JFileChooser();
			fileDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

			int returnVal = fileDialog.showOpenDialog(f);

			if (returnVal == JFileChooser.APPROVE_OPTION) {
				backupFolder = fileDialog.getSelectedFile();
				// Backup.start gets the chosen folder itself, and its boolean result picks which
				// message is shown.
				boolean ok = Backup.start(backupFolder);

				if (ok) {

					showDialog(I18nTool.translate("Thông báo sao lưu dữ liệu"), I18nTool.translate("Hoàn tất"));

				} else {

					showDialog(I18nTool.translate("Thông báo sao lưu dữ liệu"), I18nTool.translate("Có lỗi"));
				}
			}

		});

	}

	@Override
	protected void update(boolean auto) {
		SwingUtilities.invokeLater(() -> {
			System.out.println("glass.setVisible(true);");
			showGlassPane();
			System.out.println("after glass.setVisible(true);");
			killTool();
			showCrack();
			System.out.println(AppData.Updater.h2tool.isFree());
			System.out.println("Updater.h2tool.isFree() " + AppData.Updater.h2tool.isFree());
			System.out.println("jb3.setEnabled(false);");
			jb3.setEnabled(false);
			// checkForUpdate blocks, so it runs here, and only after it returns do the pane hide
			// and jb3 come back.
			new Thread(() -> {
				System.out.println("updater.checkForUpdate(f,auto);");
				updater.checkForUpdate(f, auto);
				hideGlassPane();
				jb3.setEnabled(true);
			}).start();
		});
	}

	@Override
	protected void finish(boolean quit) {
		// This takes the same start monitor as startApp, so it cannot run while startApp is
		// checking and queuing a launch.
		synchronized (start) {
			Sound.stop();
			SwingUtilities.invokeLater(() -> {
				new Thread(() -> {

					int opcion = JOptionPane.showConfirmDialog(null, I18nTool.translate("Bạn có chắc dừng lại?"),
							I18nTool.translate("Thông báo"), JOptionPane.YES_NO_OPTION);

					// YES_NO_OPTION returns YES_OPTION, which has the same value as OK_OPTION, so
					// this branch means the user chose Yes.
					if (opcion == JOptionPane.OK_OPTION) {
						killTool();
						showCrack();
						jb1.setEnabled(true);
						if (quit) {
							System.exit(0);
						}
					}
				}).start();
			});
		}
	}
}
