/*
 * Performs first-run setup and verifies downloaded archives. Under the initKey lock, init first
 * handles a missing free database: it fetches an activation key, stores it in appinfo.txt, then
 * downloads both databases on two threads and waits for both. When only the spring database is
 * missing, init downloads that alone. RefreshToken runs a background thread that hourly repeats
 * checkForUpdate in automatic mode. extract unpacks the archive and accepts it only if length and
 * checksum match the bundled readme.
 */
package com.selranix.shop.gui.update;

import com.bean.KeyActive;
import com.solratia.client.impl.JsoupRequest;
import com.selranix.shop.UnzipFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import library.FileInfo;
import library.FileUtils;
import library.Library;
import library.NetWork;

import org.jsoup.nodes.Document;

public abstract class UpdaterMethod extends UpdaterMethodCheckData {

	UpdaterMethod(JFrame f) {
		super(f);
	}

	public void init() {
		l("init()");

		// Holding initKey keeps checkForUpdate from running while the databases are being
		// replaced.
		synchronized (initKey) {

			JsoupRequest request;

			if (!freeDatabase.exists()) {

				/// get key and download spring db ///

				System.out.println("load data base from server");

				try {
					// Removed so that both databases are fetched again together with the new key.
					springDatabase.delete();
				} catch (Exception ee) {

				}

				request = new JsoupRequest();
				l(appInfo.getGetKey());

				try {
					Document doc = request.get(appInfo.getGetKey(), null);

					String text = doc.text();
					l(text);
					// Only a reply containing "keyActive" is parsed; any other reply leaves
					// appinfo.txt unchanged and downloads nothing.
					if (text.indexOf("keyActive") != -1) {
						KeyActive k = gson.fromJson(text, KeyActive.class);
						appInfo.setKeyActive(k.getKeyActive());
						String s = gson.toJson(appInfo);
						l("update appInfo.txt " + s);
						Library.writeTextFile("appinfo.txt", s);

						List<Thread> threads = new ArrayList<>();

						threads.add(new Thread(() -> {
							// Repeats the download until the file exists, using the URL
							// appInfo.getFreeDatabase() + "/" + keyActive.
							while (!freeDatabase.exists()) {
								downLoadFile(freeDatabase.getAbsolutePath(),
										appInfo.getFreeDatabase() + "/" + appInfo.getKeyActive(), null, 3);
							}
						}));

						threads.add(new Thread(() -> {
							while (!springDatabase.exists()) {
								downloadSpringDatabase();
							}
						}));

						// Both threads start before either is joined, so the two downloads run at
						// once and init returns only after both files exist.
						for (var item : threads) {
							item.start();
						}

						for (var item : threads) {
							item.join();
						}
					}

				} catch (Exception e) {
				}

			} else if (!springDatabase.exists()) {

				/// download spring db ///

				while (!springDatabase.exists()) {
					downloadSpringDatabase();
				}

			}
		}

	}

	public void refreshToken() {
		new RefreshToken().start();

	}

	public class RefreshToken {
		/**
		 * 3600 * 1000 ms, that is one hour between automatic checks.
		 */
		private int delaycheck = 3600 * 1000;

		RefreshToken() {

		}

		public void start() {

			new Thread(() -> {
				while (true) {
					// A check runs only after a successful ping and a full hour's sleep; auto is
					// true, so failures raise no dialogs.
					if (NetWork.ping()) {

						try {
							Thread.sleep(delaycheck);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						checkForUpdate(f, true);
					}
				}
			}).start();

		}

	}

	@Override
	protected boolean extract(String path) {
		try {
			// db.mv.db lands at the springDatabase path and readme.txt in the system temp
			// directory.
			UnzipFile.extractEntry(path, "db.mv.db", "resources/static");
			UnzipFile.extractEntry(path, "readme.txt", tmpdir);

			String s = Library.textFile(tmpdir + "/readme.txt").trim();
			// readme.txt holds JSON giving the expected length and MD5 of the extracted database.
			FileInfo in = gson.fromJson(s, FileInfo.class);

			String sum = FileUtils.checksum(springDatabase);
			l(sum + "/" + springDatabase.length());

			// Success needs both length and checksum to match; the archive and readme are then
			// removed and the database kept.
			if (in.getLength() == springDatabase.length() && in.getMd5().equals(sum)) {

				new File(tmpdir + "/readme.txt").delete();
				new File(path).delete();
				return true;
			} else {
				new File(path).delete();
				// Deleting the database makes springDatabase.exists() false again, so the loops in
				// init keep calling downloadSpringDatabase.
				springDatabase.delete();
				new File(tmpdir + "/readme.txt").delete();
				return false;
			}

		} catch (Exception e) {
			// On any exception, the archive and database are removed and false is returned.
			new File(path).delete();
			springDatabase.delete();
		}
		return false;
	}

}
