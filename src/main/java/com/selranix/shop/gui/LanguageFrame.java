/*
 * Abstract localized frame. Subclasses supply the exit, restart, backup, restore and update
 * actions, and the inner MenuFrame forwards the CustomMenu callbacks to them. addCustomComponent
 * fills the language box from the supported locales and installs a listener. The listener sets the
 * locale, saves it as defaultlang, and refreshes the three labels, the CreateGui panel borders,
 * the title and the flag. It then applies the saved language, so the window starts in the language
 * chosen last time.
 */
package com.selranix.shop.gui;

import com.selranix.shop.gui.menu.CustomMenu;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

import library.PublicData;

import org.fseek.simon.swingi18n.I18nController;
import org.fseek.simon.swingi18n.components.I18nFrame;
import org.fseek.simon.swingi18n.components.I18nString;
import org.fseek.simon.swingi18n.components.I18nTool;

public abstract class LanguageFrame extends I18nFrame {

	public LanguageFrame() {
		super();

	}

	public LanguageFrame(String title) {
		super(title);

	}

	protected abstract void exit(boolean quit);

	protected abstract void restart();

	protected abstract void backup();

	protected abstract void restore();

	protected abstract void update(boolean auto);

	protected class MenuFrame extends CustomMenu {

		@Override
		protected void exit(boolean quit) {
			// The menu's flag is not passed on; exit is always called with true.
			LanguageFrame.this.exit(true);
		}

		@Override
		protected void backup() {
			LanguageFrame.this.backup();
		}

		@Override
		protected void restore() {
			LanguageFrame.this.restore();
		}

		@Override
		protected void update(boolean auto) {
			LanguageFrame.this.update(auto);
		}

		@Override
		protected void restart() {
			LanguageFrame.this.restart();

		}

		@Override
		protected JFrame getFrame() {
			return LanguageFrame.this;
		}
	}

	public void addCustomComponent(JComboBox<Locale> languageSwitch, JLabel l1, JLabel l2, JLabel l3,
			AppData.Updater updater) {
		System.out.println("addCustomComponent");
		// Add all supported locale languages
		for (Locale l : I18nController.getSupportedLocales()) {
			System.out.println(l.toString());

			languageSwitch.addItem(l);
		}

		// Configure component to switch the language if user selects one
		languageSwitch.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// The ItemEvent gets triggered twice when selecting a new item - one for
				// deselecting the old and one for selecting the new item
				if (e.getStateChange() == ItemEvent.SELECTED) {
					Locale lang = (Locale) e.getItem();
					System.out.println(lang.getDisplayCountry() + "/" + lang.getDisplayLanguage());
					String s = lang.toString();
					System.out.println("defaultlang " + s);
					// Set the controllers locale and remember it in the config
					I18nController.setLocale(lang);
					PublicData.config.change("defaultlang", s);
					PublicData.config.save();

					I18nString title = new I18nString("title");

					// The labels are read again from updater so their text follows the new locale.
					l1.setText(updater.getVersion());

					l2.setText(updater.useTime());

					l3.setText(updater.conlai());

					CreateGui.jp3.setBorder(BorderFactory.createTitledBorder(I18nTool.translate("phiên bản")));

					CreateGui.jp2.setBorder(BorderFactory.createTitledBorder(I18nTool.translate("Hạn sử dụng")));

					CreateGui.jp.setBorder(BorderFactory.createTitledBorder(I18nTool.translate("Công cụ")));

					LanguageFrame.this.setTitle(title.toString());
					changeFlag(lang);
				}
			}
		});

		// Set default language at start by updating the combo box selection
		String defaultLang = PublicData.config.getString("defaultlang");
		I18nController.setLocale(new Locale(defaultLang));
		Locale l = I18nController.getLocale();
		// setSelectedItem fires the listener only when l differs from the current item, so the
		// lines after it do the same label setup for the case where nothing fires.
		languageSwitch.setSelectedItem(l);
		changeFlag(l);

		System.out.println(PublicData.config.getString("defaultlang"));
		l1.setText(updater.getVersion());
		l2.setText(updater.useTime());
		l3.setText(updater.conlai());

		setJMenuBar(new MenuFrame());
	}

	protected void changeFlag(Locale l) {
		try {
			// A locale whose toString is "vi" loads data/countries/vi.png; if the image is
			// missing, the null URL makes ImageIcon throw, which is caught, and the flag keeps its
			// old icon.
			URL imageURL = getClass().getClassLoader().getResource("data/countries/" + l.toString() + ".png");
			ImageIcon icon = new ImageIcon(imageURL);
			CreateGui.flag.setIcon(icon);

		} catch (Exception e) {

		}

	}

}
