/*
 * Restores a Backup pair into the working folders, returning false instead of throwing.
 */
package com.selranix.shop.gui.tool;

import com.selranix.shop.UnzipFile;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The reverse of Backup: the .db becomes the shop database, the zip fills its images folder.
 */
public class Restore {

	public static boolean start(File db, File zip) {
		try {
			File target = new File("resources/static/db.mv.db");
			// Creates the database folder so the copy also works on a fresh install.
			target.getAbsoluteFile().getParentFile().mkdirs();
			Files.copy(db.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			// Files already in the images folder are overwritten only when the zip holds the same
			// name; others stay. The database is replaced first, so a failing zip leaves the new
			// database with the old images.
			UnzipFile.unzip(zip.getPath(), "resources/static/images");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
