/*
 * Builds one translated menu whose items call abstract actions, leaving the concrete window class
 * to decide what backup, restore, update, restart and exit do.
 */
package com.selranix.shop.gui.menu;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import library.FontData;

import org.fseek.simon.swingi18n.components.I18nTool;

/**
 * The window's menu; the subclass supplies what each item does.
 */
public abstract class CustomMenu extends JMenuBar {

	public CustomMenu() {
		JMenu menu = new JMenu(I18nTool.translate("menu"));
		menu.setFont(FontData.font);
		item(menu, "backup", () -> backup());
		item(menu, "restore", () -> restore());
		// The menu always passes false, which marks the update as user-started rather than
		// automatic.
		item(menu, "update", () -> update(false));
		item(menu, "restart", () -> restart());
		item(menu, "exit", () -> exit(true));
		add(menu);
	}

	/**
	 * Each item gets the shared font and a translated label; the Runnable defers the call so the
	 * abstract method is resolved on the subclass at click time.
	 */
	private void item(JMenu menu, String key, Runnable action) {
		JMenuItem item = new JMenuItem(I18nTool.translate(key));
		item.setFont(FontData.font);
		item.addActionListener(e -> action.run());
		menu.add(item);
	}

	protected abstract void exit(boolean quit);

	protected abstract void backup();

	protected abstract void restore();

	protected abstract void update(boolean auto);

	protected abstract void restart();

	protected abstract JFrame getFrame();
}
