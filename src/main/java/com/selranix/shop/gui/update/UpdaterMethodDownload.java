/*
 * Downloads program updates and database files, checks them, and puts them in place.
 * downloadUpdate parses the version's file list from appversion and skips jars whose local
 * checksum and length already match the published info. Each remaining file gets its own thread,
 * which fetches it through downLoadFile and checks its MD5 before copying it, or unzips it when it
 * is a zip. A shared Counter tallies the files in place, and only a full count reports completion
 * to the server. An "ok" reply leads to rewriting appinfo.txt, recording the version and
 * reloading. downloadActive and downloadRefund fetch a database into freeDatabase and reload the
 * data store when the written length matches.
 */
package com.selranix.shop.gui.update;

import com.bean.AppInfo;
import com.bean.Counter;
import com.bean.Fileinfo;
import com.bean.LocalFile;
import com.bean.NewFile;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.solratia.client.impl.DeviceUser;
import com.solratia.client.impl.JsoupPostRequest;
import com.selranix.shop.UnzipFile;
import com.selranix.shop.gui.update.github.Updateinfo;
import com.selranix.shop.gui.update.network.DownloadData;
import com.selranix.shop.gui.update.network.GetUrl;

import datetime.CBData;
import datetime.Datetime;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import library.Library;
import library.LogV2;

import org.apache.commons.io.FileUtils;
import org.jsoup.nodes.Document;

public abstract class UpdaterMethodDownload extends UpdaterMethodDownloadGithub {

	UpdaterMethodDownload(JFrame f) {
		super(f);
	}

	/**
	 * Writes the response body to filePath and retries recursively, with one fewer try, when the
	 * body is null, empty, or the saved length differs; tries=3 allows at most three requests. An
	 * exception ends all retries, and url2 is handed to DownloadData as its second URL.
	 */
	protected void downLoadFile(String filePath, String urlDownload, String url2, int tries) {
		if (tries == 0) {
			return;
		}
		try {
			splash.showText("Downloading...");
			l("downLoadFile " + urlDownload);
			File fileDownload = new File(filePath);

			// The timeout starts at 120 and is raised to 300 for URLs containing download-spring.
			int timeout = 120;
			if (urlDownload.indexOf("download-spring") != -1) {
				timeout = 300;
			}
			DownloadData g = new DownloadData(timeout);
			g.setUrl2(url2);

			// The token is attached only for URLs containing documents/download/.
			if (urlDownload.indexOf("documents/download/") != -1) {
				g.setToken(checkojb.getToken());
			}
			LogV2.append("log/log.txt", urlDownload);
			g.start(urlDownload);

			byte[] bytes = g.getBytes();
			int code = g.getCode();
			LogV2.append("log/log.txt", urlDownload + "- code: " + code);
			l(g.getMessage());
			// The dialog is shown, but whatever bytes were returned are still written below.
			if (!g.isFinish()) {
				showDialog(g.getMessage(), "Có lỗi");
			}

			if (bytes != null) {
				l("download bytes data");
				int length = bytes.length;
				splash.showText("Downloaded bytes: " + length);
				System.out.println("response bytes.length1 " + length);
				if (length > 0) {
					System.out.println("response bytes.length2 " + bytes.length);
					FileUtils.writeByteArrayToFile(fileDownload, bytes);
					long savefilelength = fileDownload.length();
					l("see " + fileDownload.getAbsolutePath() + " / " + savefilelength + " bytes");
					LogV2.append("log/log.txt", filePath + "- length/ " + savefilelength);
					if (length != savefilelength) {
						downLoadFile(filePath, urlDownload, url2, tries - 1);
					}
				} else {
					downLoadFile(filePath, urlDownload, url2, tries - 1);
				}
			} else {
				downLoadFile(filePath, urlDownload, url2, tries - 1);
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}

	}

	public void downloadUpdate() {
		killClb();
		state = "Bắt đầu tải dữ liệu";
		l(state);
		state(state);

		l(state);
		String v = appversion.getVersion();
		System.out.println("download verion " + v);
		newFile = gson.fromJson(appversion.getData(), new TypeToken<List<NewFile>>() {
		}.getType());

		Updateinfo updateinfo = new Updateinfo();
		updateinfo.start(v);
		Map<String, Fileinfo> mapInfo = updateinfo.getUpdateInfo();
		Counter counter = new Counter();
		List<Thread> threads = new ArrayList<>();

		for (NewFile f : newFile) {

			Fileinfo fi = mapInfo.get(f.getName());
			LocalFile local = new LocalFile(f.getAppLocation(), f.getName());

			// Only jar files can be skipped and counted as already present; every other file is
			// downloaded again even when identical.
			if (local.isEsxists() && f.getName().endsWith("jar") && local.getSum().equals(fi.getSum())
					&& local.getLength() == fi.getLength()) {
				counter.count();
				l(gson.toJson(local) + "/" + gson.toJson(f));
				continue;
			}

			threads.add(new Thread(() -> {
				// The download template has its ID, KEY and VERSION placeholders replaced with
				// this file's id, the stored key and the file's version.
				String url = appInfo.getDownload().replace("ID", "" + f.getId());
				url = url.replace("KEY", UpdaterBase.h2tool.getKey());
				url = url.replace("VERSION", f.getVersion());
				File tmpFile = new File(tmpdir + "/" + f.getName());
				File outputFile;
				File outputBase;
				// An empty app location targets the working directory, because new File("")
				// resolves to it once isInside makes it absolute.
				if (f.getAppLocation().equals("")) {
					outputFile = new File(f.getName());
					outputBase = new File("");
				} else {
					outputFile = new File(f.getAppLocation() + "/" + f.getName());
					outputBase = new File(f.getAppLocation());
				}

				try {
					// Rejects names that resolve outside tmpdir or the target directory, such as
					// "../x.jar", before anything is deleted or written.
					if (!isInside(new File(tmpdir + "/"), tmpFile) || !isInside(outputBase, outputFile)) {
						l("bad name " + f.getName());
						return;
					}
				} catch (IOException e1) {
					e1.printStackTrace();
					return;
				}

				tmpFile.delete();
				String url2 = serverdl + "/update/" + f.getVersion() + "/" + f.getName();

				String newurl = github_prefix + f.getVersion() + "/" + f.getName();
				// css and properties files try serverdl first with the templated URL as fallback;
				// all others try the GitHub prefix first with serverdl as fallback.
				boolean css = f.getName().endsWith(".css");
				boolean properties = f.getName().endsWith(".properties");

				l(f.getName() + " / " + css + "/" + properties);

				// The temp file was deleted above, so its existence means a write happened. This
				// gives up to three rounds of three attempts each.
				for (int k = 0; k < 3; k++) {
					if (css || properties) {
						l("not use github");
						downLoadFile(tmpFile.getAbsolutePath(), url2, url, 3);
					} else {
						downLoadFile(tmpFile.getAbsolutePath(), newurl, url2, 3);
					}

					if (tmpFile.exists()) {
						break;
					}
				}
				try {
					long length = tmpFile.length();
					// Zip files skip the checksum and are counted once unzip returns without
					// throwing.
					if (!f.getName().endsWith("zip")) {
						String md5 = library.FileUtils.checksum(tmpFile);
						l("checksize " + length + "/" + f.getSize() + " / " + f.getName());

						l("sum " + md5 + "/" + f.getChecksum() + " / " + f.getName());
						// The old output is deleted before the comparison, so a bad sum leaves no
						// file at outputFile.
						outputFile.delete();
						if (md5.equals(f.getChecksum())) {
							try {
								FileUtils.copyFile(tmpFile, outputFile);
								counter.count();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						} else {
							l("bad sum " + f.getName());
						}
					} else {
						UnzipFile.unzip(tmpFile.getAbsolutePath(), f.getAppLocation());
						counter.count();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}));
		}

		state("Bắt đầu tải dữ liệu");
		// All threads start before any join, so the counter is read only after every download has
		// finished.
		for (Thread item : threads) {
			item.start();
		}

		for (Thread item : threads) {
			try {
				item.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		state("Tải về hoàn tất");
		l("count " + counter.getCount() + "/" + newFile.size());
		// With 5 listed files and 4 counted, nothing is reported and "bad update" is logged.
		if (counter.getCount() == newFile.size()) {
			Map<String, String> map = new HashMap<>();
			map.put("finish", "true");
			map.put("key", UpdaterBase.h2tool.getKey());
			map.put("os", DeviceUser.getInfo());
			map.put("mainBoard", Library.mainBoard());
			try {
				// Up to 10 report attempts; per-attempt exceptions are ignored, and the loop stops
				// at the first response whose text is exactly "ok".
				for (int i = 0; i < 10; i++) {
					try {
						JsoupPostRequest request = new JsoupPostRequest();
						request.setToken(checkojb.getToken());
						Document doc = request.post(appInfo.getReport(), null, map);
						String text = doc.text();
						l(text);
						if (text.equals("ok")) {
							appInfo.setLastupdate(appversion.getLastupdate());
							String s = gson.toJson(appInfo);
							l("update appinfo.txt");
							Library.writeTextFile("appinfo.txt", s);
							// appInfo is re-read from the file just written, so memory matches
							// disk.
							try (JsonReader reader = new JsonReader(new FileReader("appinfo.txt", StandardCharsets.UTF_8))) {
								appInfo = gson.fromJson(reader, AppInfo.class);
							} catch (Exception exc) {
								exc.printStackTrace();
							}
							h2tool.updateVersion(v, Datetime.today());
							UpdaterData.h2tool.reload();
							System.out.println("reload()");
							reload();
							System.out.println("after reload()");
							break;
						}
					} catch (Exception exc) {
					}

				}
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		} else {
			l("bad update");
		}
		state("");
	}

	/**
	 * Returns false when no check-active value is set or the server does not answer "true". A null
	 * result throws inside the inner try, which is swallowed, so the method then goes on to the
	 * bad-internet check.
	 */
	public boolean downloadActive() {
		try {
			l("downloadActive() ");
			if (appInfo.getCheckActive() == null || appInfo.getCheckActive().equals("")) {
				return false;
			}
			String checkActiveUrl = CBData.checkactive() + "/" + h2tool.getKey();
			GetUrl g = new GetUrl(checkActiveUrl);
			g.setToken(checkojb.getToken());
			g.start();
			String result = g.getResult();
			l("check result " + result);
			try {
				if (!result.equals("true")) {
					return false;
				}
			} catch (Exception e) {
			}

			if (g.isBadInternet()) {
				showDialog("bad internet", "Có lỗi");
				return false;
			}

			String urlDownload = appInfo.getDownloadActive() + "/" + h2tool.getKey();
			DownloadData d = new DownloadData(120);
			d.setToken(checkojb.getToken());
			l("downloadActive " + urlDownload);
			d.start(urlDownload);
			l("response code " + d.getCode());
			if (d.getCode() == 200) {
				byte[] bytes = d.getBytes();
				long length = bytes.length;
				System.out.println("response bytes.length1 " + length);
				if (length > 0) {
					l("response bytes.length2 " + length);
					FileUtils.writeByteArrayToFile(freeDatabase, bytes);
					long newlength = freeDatabase.length();
					// On a length mismatch or empty body the method calls itself again and
					// discards that call's result, so this call returns false either way.
					if (newlength == length) {
						l("see " + freeDatabase.getAbsolutePath());
						UpdaterData.h2tool.reload();
						return true;
					} else {
						downloadActive();
						return false;
					}
				} else {
					System.out.println("cannot download");
					downloadActive();
					return false;
				}
			} else {
				showDialog("bad internet", "Có lỗi");
				return false;
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return false;
	}

	/**
	 * Follows downloadActive without the activation check. A non-200 code returns false without a
	 * dialog, and success also calls reload().
	 */
	public boolean downloadRefund() {
		try {
			String urlDownload = appInfo.getRefundActive() + "/" + h2tool.getKey();
			l("downloadRefund " + urlDownload);
			DownloadData d = new DownloadData(120);
			d.setToken(checkojb.getToken());
			l("downloadActive " + urlDownload);
			d.start(urlDownload);
			l("response code " + d.getCode());
			if (d.getCode() == 200) {
				byte[] bytes = d.getBytes();
				long length = bytes.length;
				System.out.println("response bytes.length1 " + length);
				if (length > 0) {
					l("response bytes.length2 " + length);
					FileUtils.writeByteArrayToFile(freeDatabase, bytes);
					long newlength = freeDatabase.length();
					if (newlength == length) {
						l("see " + freeDatabase.getAbsolutePath());
						UpdaterData.h2tool.reload();
						reload();
						return true;
					} else {
						downloadRefund();
						return false;
					}
				} else {
					System.out.println("cannot download");
					downloadRefund();
					return false;
				}
			} else {

				return false;
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}

		return false;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links. The appended separator stops "/app/data2"
	 * from counting as inside "/app/data", and base itself is not counted as inside.
	 */
	private static boolean isInside(File base, File file) throws IOException {
		String basePath = base.getAbsoluteFile().getCanonicalPath();
		String path = file.getAbsoluteFile().getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return path.startsWith(prefix);
	}

	/**
	 * Saves db.zip in tmpdir from the URL mapped for setupversion. The result comes only from
	 * extract, since download failures are not reported here.
	 */
	protected boolean downloadSpringDatabase() {
		String name = "db.zip";
		String path = tmpdir + "/" + name;
		downLoadGithubFile(path, downloadMapUrl.get(setupversion), 3);
		return extract(path);
	}
}
