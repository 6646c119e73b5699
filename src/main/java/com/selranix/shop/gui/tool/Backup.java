/*
 * Takes a snapshot of the shop into a chosen folder: the database file is copied as-is and every
 * regular file under the images folder is packed into a zip, both named from the same timestamp.
 */
package com.selranix.shop.gui.tool;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the shop database as NAME.db and its images folder as NAME.zip.
 */
public class Backup {

	public static boolean start(File folder) {
		// Stamped to the second, so two backups in the same second overwrite each other's files.
		String name = "backup_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
		Path images = new File("resources/static/images").toPath();
		try {
			Files.copy(new File("resources/static/db.mv.db").toPath(), new File(folder, name + ".db").toPath(),
					StandardCopyOption.REPLACE_EXISTING);
			// Stays empty when the images folder is missing, which still writes a valid zip with
			// no entries.
			List<Path> files = List.of();
			if (Files.isDirectory(images)) {
				try (Stream<Path> walk = Files.walk(images)) {
					files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
				}
			}
			try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, name + ".zip")))) {
				for (Path p : files) {
					// Entries are relative to the images folder with forward slashes, so Restore
					// can unpack them into the same place on any system.
					zip.putNextEntry(new ZipEntry(images.relativize(p).toString().replace(File.separatorChar, '/')));
					Files.copy(p, zip);
					zip.closeEntry();
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns false; a .db already copied before a zip failure is left in
			// place.
			return false;
		}
	}
}
