/*
 * Builds the main panel: three labels at the top, the tool buttons in the middle, and the key
 * field, version text, language box and flag at the bottom. The three titled panels and the flag
 * label are static so LanguageFrame can re-title their borders and change the flag after a locale
 * switch. Because those panels are static, create fills them once and returns a fresh BorderLayout
 * panel that holds them.
 */
package com.selranix.shop.gui;

import com.selranix.shop.gui.update.UpdaterData;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.fseek.simon.swingi18n.components.I18nTool;

public class CreateGui {

	public static JLabel flag = new JLabel();
	public static JPanel jp = new JPanel();
	public static JPanel jp2 = new JPanel();
	public static JPanel jp3 = new JPanel();

	public static JPanel create(JButton jb1, JButton jb2, JButton jb3, JButton jb4, JButton jb5, JLabel l1, JLabel l2,
			JLabel l3, JTextField t4, JButton jb6, JComboBox<Locale> languageSwitch) {
		
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		// One FlowLayout is shared by c, c2 and c3; it lays out whatever container calls it, so
		// sharing it keeps the same left alignment and 20px gap.
		FlowLayout flowLayout = new FlowLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		flowLayout.setHgap(20);

		Container c = new Container();
		Dimension d = new Dimension(900, 340);
		c.setMinimumSize(d);

		Container c2 = new Container();

		Container c3 = new Container();
		c3.setPreferredSize(new Dimension(900, 80));

		c2.setMinimumSize(d);

		panel.setSize(d);

		c.setLayout(flowLayout);
		c2.setLayout(flowLayout);
		c3.setLayout(flowLayout);
		// The buttons are added in the order jb1, jb2, jb5, jb3, jb4, which is not the order of
		// the parameters.
		c.add(jb1);
		c.add(jb2);
		c.add(jb5);
		c.add(jb3);

		c.add(jb4);

		c2.add(l1);
		c2.add(l2);
		c2.add(l3);
		jp2.add(c2);
		jp.add(c);

		
		jp3.add(c3);

		jp3.setBorder(BorderFactory.createTitledBorder(I18nTool.translate("phiên bản")));

		jp2.setBorder(BorderFactory.createTitledBorder(I18nTool.translate("Hạn sử dụng")));
		jp.setBorder(BorderFactory.createTitledBorder(I18nTool.translate("Công cụ")));

		
		 // The key icon must be on the classpath; a missing resource gives a null URL and
		 // ImageIcon fails.
		 ImageIcon iconkey = new ImageIcon(CreateGui.class.getResource(
				"/data/images/key.png"));
		JLabel key = new JLabel("Key");
		key.setIcon(iconkey);
		c3.add(key);

		c3.add(t4);
		t4.setPreferredSize(new Dimension(350, 40));

		c3.add(jb6);
		// jb6 stays hidden unless it already has non-empty text when the panel is built.
		jb6.setVisible(false);
		System.out.println(jb6.getText());

		try {
			String jb6text = jb6.getText();
			if (jb6text != null && jb6text.length() > 0) {

				jb6.setVisible(true);
			}
		} catch (Exception e) {

		}
		panel.add(jp2, BorderLayout.NORTH);
		panel.add(jp, BorderLayout.CENTER);

		// The version label shows the value of UpdaterData.setupversion at build time and is not
		// changed when the language changes.
		JLabel lend = new JLabel(UpdaterData.setupversion);
		lend.setPreferredSize(new Dimension(600, 30));

		
		languageSwitch.setPreferredSize(new Dimension(100, 28));
		
		c3.add(lend);
		c3.add(languageSwitch);
		
		// The flag icon is filled in later by LanguageFrame.changeFlag.
		c3.add(flag);
		panel.add(jp3, BorderLayout.SOUTH);

		return panel;
	}

	public static void frameSetting(JFrame f) {

	}
}
