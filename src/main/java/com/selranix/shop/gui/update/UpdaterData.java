/*
 * Holds the state and helpers shared by the updater classes. The constructor reads appinfo.txt
 * into appInfo with Gson and takes setupversion from the last line of license.txt. The trial and
 * licence text comes from the static H2Tool. Logging, dialogs and the wait-layer status text are
 * also here, while subclasses supply reload, extract and killClb. The static fields (state,
 * layerUI, splash, h2tool, setupversion) are shared by every instance.
 */
package com.selranix.shop.gui.update;

import com.bean.AppInfo;
import com.bean.Appversion;
import com.bean.NewFile;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.solratia.client.impl.SplashDemo;
import com.selranix.shop.gui.update.network.JwtResponseModel;
import com.selranix.shop.gui.utils.WaitLayerUI;

import h2database.H2Tool;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import library.Library;
import library.LogV2;

import org.fseek.simon.swingi18n.components.I18nTool;

public abstract class UpdaterData {

	/**
	 * Starts as "create"; finishUpdate and checkForUpdate both set it to "checkForUpdate".
	 */
	public static String state = "create";
	public String skill = "skill";

	protected String serverdl = "http://dl.vendor.example";
	protected String github_prefix = "https://github.com/example-vendor/updates/raw/main/";
	/**
	 * Must be assigned before the static state(String) is called, since that method dereferences
	 * it without a check.
	 */
	public static WaitLayerUI layerUI;
	/**
	 * init and checkForUpdate synchronize on this object, so the first-run download and an update
	 * check never overlap.
	 */
	protected String initKey = "";

	protected AppInfo appInfo;
	protected Appversion appversion;

	public static Gson gson = new GsonBuilder().setPrettyPrinting().create();

	/**
	 * Whether this file exists decides which branch init takes; clean deletes it.
	 */
	protected File freeDatabase = new File("resources/testdb2.mv.db");

	/**
	 * extract writes db.mv.db into resources/static, which is this path, and deletes it when
	 * verification fails.
	 */
	protected File springDatabase = new File("resources/static/db.mv.db");

	public static String tmpdir = System.getProperty("java.io.tmpdir");
	public static H2Tool h2tool = new H2Tool("resources");

	protected JwtResponseModel checkojb;

	public static SplashDemo splash;
	public static String setupversion;

	/**
	 * Map.of gives an immutable map with no defined iteration order, mapping a display label to an
	 * archive download URL.
	 */
	public Map<String, String> downloadMapUrl = Map.of(
			"Version beta 1.0 - 28/12/2022 - vendor.example",
			"https://codeload.github.com/example-vendor/betav1.0/zip/refs/heads/main",
			"Version beta 1.001 - 15/02/2023 - vendor.example",
			"https://codeload.github.com/example-vendor/betav1.001/zip/refs/heads/main");

	protected final JFrame f;

	protected List<NewFile> newFile;

	UpdaterData(JFrame f) {
		this.f = f;

		// The reader is closed by try-with-resources; if the file is missing or unparsable, only
		// the stack trace is printed and appInfo stays null.
		try (JsonReader reader = new JsonReader(new FileReader("appinfo.txt", StandardCharsets.UTF_8))) {
			appInfo = gson.fromJson(reader, AppInfo.class);
			l("load appInfo.txt " + gson.toJson(appInfo));
		} catch (Exception exc) {
			exc.printStackTrace();
		}

		List<String> license = Library.getData("license.txt");
		// An empty license.txt gives index -1 here and throws IndexOutOfBoundsException out of the
		// constructor.
		setupversion = license.get(license.size() - 1);
	}

	/**
	 * A trial shows its duration in days; otherwise the type and version from h2tool are shown.
	 */
	public String getVersion() {
		if (h2tool.isFree()) {
			return I18nTool.translate("Bản dùng thử") + " " + h2tool.getDuration() + " " + I18nTool.translate("Ngày");
		}
		return I18nTool.translate("Khách hàng") + "  " + h2tool.getType() + " / " + I18nTool.translate("phiên bản")
				+ " " + h2tool.getVersion();
	}

	public String useTime() {
		return I18nTool.translate("Đã sử dụng") + " " + h2tool.getUseDay() + " " + I18nTool.translate("Ngày");
	}

	/**
	 * Both branches show the remaining days while getConlai() is above zero, and zero counts as
	 * expired; they differ only in which expiry message is returned.
	 */
	public String conlai() {

		if (h2tool.isFree()) {
			if (h2tool.getConlai() > 0) {
				return I18nTool.translate("Còn lại") + " " + h2tool.getConlai() + " " + I18nTool.translate("Ngày");
			} else {
				return I18nTool.translate("Đã hết hạn dùng thử");
			}
		}

		if (h2tool.getConlai() > 0) {
			return I18nTool.translate("Còn lại") + " " + h2tool.getConlai() + " " + I18nTool.translate("Ngày");
		} else {
			return I18nTool.translate("Đã hết hạn dùng có phí");
		}

	}

	protected abstract void reload();

	protected abstract boolean extract(String path);

	/**
	 * The free database is deleted only when the stored keyActive equals "", so the next init sees
	 * it missing and fetches a key and both databases again.
	 */
	public void clean() {
		System.out.println("clean " + appInfo.getKeyActive());

		if (appInfo.getKeyActive().equals("")) {
			freeDatabase.delete();
		}
	}

	/**
	 * Writes each message both to standard output and appended to log/debug.txt.
	 */
	protected void l(String s) {
		System.out.println(s);
		LogV2.append("log/debug.txt", s);
	}

	public void finishUpdate() {
		state = "checkForUpdate";
	}

	protected void showDialog(String title, String message) {
		JOptionPane.showMessageDialog(f, I18nTool.translate(message), I18nTool.translate(title),
				JOptionPane.PLAIN_MESSAGE);
	}

	public abstract void killClb();

	/**
	 * Unrelated to the static field of the same name: this translates the text and puts it on the
	 * wait layer.
	 */
	public static void state(String s) {
		s = I18nTool.translate(s);
		layerUI.changeText(s);
	}

}
