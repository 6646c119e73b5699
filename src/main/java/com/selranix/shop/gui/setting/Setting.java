/*
 * Applies the shared font to the six main buttons and translated labels to five of them.
 */
package com.selranix.shop.gui.setting;

import javax.swing.JButton;

import library.FontData;

import org.fseek.simon.swingi18n.components.I18nTool;

public class Setting {

	public static void setFontText(JButton jb1, JButton jb2, JButton jb5, JButton jb3, JButton jb4, JButton jb6) {
		for (JButton jb : new JButton[] { jb1, jb2, jb5, jb3, jb4, jb6 }) {
			jb.setFont(FontData.font);
		}
		jb1.setText(I18nTool.translate("start"));
		jb2.setText(I18nTool.translate("backup"));
		jb5.setText(I18nTool.translate("restore"));
		jb3.setText(I18nTool.translate("update"));
		// jb6 gets only the font; DisplayGui sets its text when it shows the button.
		jb4.setText(I18nTool.translate("stop"));
	}
}
