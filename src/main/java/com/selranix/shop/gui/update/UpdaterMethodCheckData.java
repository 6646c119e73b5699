/*
 * Checks licence status and looks for new versions. checkForUpdate holds initKey and returns early
 * when offline. It runs two dependency tasks and a CheckCrack thread at once, waits for all three,
 * then acts on CheckCrack's result text. Only the default result posts the key and mainboard id
 * with the JWT token to the version URL, parsing an Appversion and calling downloadUpdate.
 * checkCracked posts the licence fields to CBData.checkcrack(), stores the reply in checkojb and
 * reports whether it says "cracked".
 */
package com.selranix.shop.gui.update;

import com.bean.Appversion;
import com.solratia.client.impl.JsoupPostRequest;
import com.selranix.shop.gui.update.github.CuulongbaoDependencies;
import com.selranix.shop.gui.update.github.JavaDependencies;
import com.selranix.shop.gui.update.network.CheckCrack;
import com.selranix.shop.gui.update.network.JwtResponseModel;

import datetime.CBData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import library.Library;
import library.NetWork;

import org.fseek.simon.swingi18n.components.I18nTool;
import org.jsoup.nodes.Document;

public abstract class UpdaterMethodCheckData extends UpdaterMethodDownload {

	UpdaterMethodCheckData(JFrame f) {
		super(f);
	}

	public boolean checkData() {
		l("checkData()");

		// True only when both the free and the spring database files exist.
		if (freeDatabase.exists() && springDatabase.exists()) {
		} else {
			return false;
		}

		return true;
	}

	public void checkForUpdate(JFrame f, boolean auto) {
		l("checkForUpdate()");

		synchronized (initKey) {

			l("free trial " + h2tool.isFree());

			state("Kiểm tra cập nhật");

			// Assigns the static field, not the state(String) method called just above.
			state = "checkForUpdate";

			l("checkForUpdate");

			// Returning here also skips state(""), so the wait-layer text stays on "Kiểm tra cập
			// nhật".
			if (!NetWork.purePing()) {
				return;
			}

			List<Thread> lrs = new ArrayList<>();

			lrs.add(new Thread(() -> {
				new JavaDependencies().start();
			}));

			lrs.add(new Thread(() -> {
				new CuulongbaoDependencies().start();
			}));

			// CheckCrack is a Thread, run alongside the two dependency tasks; it is told whether
			// the free database exists.
			CheckCrack checkCrack = new CheckCrack(freeDatabase.exists());
			lrs.add(checkCrack);
			for (var lr : lrs) {
				lr.start();
			}

			// Every thread is joined before its result is read; an interrupt is only printed and
			// the next join proceeds.
			for (var lr : lrs) {
				try {
					lr.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			String text = checkCrack.getText();
			l("text " + text);
			// Once set, checkojb is kept, so a token stored earlier by checkCracked or a previous
			// check takes priority over CheckCrack's.
			if (checkojb == null) {
				checkojb = checkCrack.getCheckojb();
			}

			// "cracked" and "offserver" end the check with nothing done; "change" calls
			// downloadRefund.
			switch (text) {
			case "cracked":
				break;
			case "offserver":
				break;
			case "change":
				downloadRefund();
				break;
			default:
				try {
					l(appInfo.getCheckNewVersion());

					l("UpdaterData.h2tool.getKey() " + UpdaterData.h2tool.getKey());

					splash.showText("Check for updates");

					String url = appInfo.getCheckNewVersion();

					JsoupPostRequest request = new JsoupPostRequest();
					Map<String, String> map = new HashMap<>();

					map.put("key", UpdaterData.h2tool.getKey());
					map.put("mainBoard", Library.mainBoard());

					// A null checkojb throws here; the outer catch then shows the network-error
					// dialog unless auto is true.
					request.setToken(checkojb.getToken());

					l("request post() " + url);

					Document doc = request.post(url, null, map);

					try {
						text = doc.text();
						l("appInfo.getCheckNewVersion() " + text);

						// A reply containing "version" becomes the Appversion to install; any
						// other reply is shown, translated, only on a manual check.
						if (text.indexOf("version") != -1) {
							appversion = gson.fromJson(text, Appversion.class);
							downloadUpdate();
						} else {
							if (!auto) {
								JOptionPane.showMessageDialog(f, I18nTool.translate(text));
							}
						}

					} catch (Exception e) {
					}
				} catch (Exception exc) {
					exc.printStackTrace();

					if (!auto) {
						JOptionPane.showMessageDialog(f, "Cập nhật có lỗi, vui lòng kiểm tra kết nối mạng");
					}

				}
				// Reached only in the default branch, clearing the wait-layer text.
				state("");
				break;
			}

		}
	}

	public boolean checkCracked() {
		l("checkCracked()");

		// No request is made, and false is returned, when the server is not reachable.
		if (!NetWork.liveServer()) {
			return false;
		}

		JsoupPostRequest request;

		Document doc = null;
		String text = null;

		request = new JsoupPostRequest();

		Map<String, String> map = new HashMap<>();
		map.put("key", UpdaterData.h2tool.getKey());
		map.put("startTime", UpdaterData.h2tool.getStartTime() + "");
		map.put("duration", UpdaterData.h2tool.getDuration() + "");
		map.put("type", UpdaterData.h2tool.getType() + "");
		map.put("limitorder", UpdaterData.h2tool.getLimitorder() + "");
		map.put("mainBoard", Library.mainBoard());

		try {
			// up to five attempts, waiting a second while offline
			for (int i = 0; i < 5; i++) {
				try {
					boolean ping = NetWork.purePing();
					if (ping) {
						l("i= " + i);

						doc = request.post(CBData.checkcrack(), null, map);

						text = doc.text();

						// Replaces any previous checkojb, so checkForUpdate later uses this
						// reply's token.
						checkojb = gson.fromJson(text, JwtResponseModel.class);

						text = checkojb.getResult();

						l("text " + text);

						if (text.equals("cracked")) {
							return true;
						}

						return false;
					} else {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
						}
						// After the fifth offline wait, a dialog is shown only if the network is
						// now back, and false is returned.
						if (i == 4) {
							if (NetWork.purePing()) {
								showDialog("bad internet", "Có lỗi");
							}
							return false;
						}
					}
				} catch (Exception e) {
					// A failed request retries at once, with no sleep; on the fifth failure it
					// ends the same way as going offline.
					if (i == 4) {
						if (NetWork.purePing()) {
							showDialog("bad internet", "Có lỗi");
						}
						return false;
					}
				}

			}
		} catch (Exception e) {
			return false;
		}

		return false;
	}

}
