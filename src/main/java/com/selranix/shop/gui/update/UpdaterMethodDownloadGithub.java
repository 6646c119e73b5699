/*
 * Provides a static downloader that fetches a URL into a file with a fixed 120-second timeout,
 * without a token or fallback URL, for subclasses to call.
 */
package com.selranix.shop.gui.update;

import com.selranix.shop.gui.update.network.DownloadData;

import java.io.File;

import javax.swing.JFrame;

import org.apache.commons.io.FileUtils;

public abstract class UpdaterMethodDownloadGithub extends UpdaterData {

	UpdaterMethodDownloadGithub(JFrame f) {
		super(f);
	}

	/**
	 * Retries recursively, one try fewer each time, while the body is null, empty, or the saved
	 * file length differs; tries=3 allows at most three requests. Any exception stops retrying and
	 * leaves whatever was written.
	 */
	protected static void downLoadGithubFile(String filePath, String urlDownload, int tries) {
		if (tries == 0) {
			return;
		}
		try {
			System.out.println("downLoadFile " + urlDownload);
			File fileDownload = new File(filePath);
			DownloadData g = new DownloadData(120);
			g.start(urlDownload);
			byte[] bytes = g.getBytes();

			if (bytes != null) {
				int length = bytes.length;
				System.out.println("response bytes.length1 " + length);
				if (length > 0) {
					System.out.println("response bytes.length2 " + bytes.length);
					FileUtils.writeByteArrayToFile(fileDownload, bytes);
					long savefilelength = fileDownload.length();
					System.out.println("see " + fileDownload.getAbsolutePath() + " / " + savefilelength + " bytes");
					if (length != savefilelength) {
						downLoadGithubFile(filePath, urlDownload, tries - 1);
					}
				} else {
					downLoadGithubFile(filePath, urlDownload, tries - 1);
				}
			} else {
				downLoadGithubFile(filePath, urlDownload, tries - 1);
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}

	}

}
