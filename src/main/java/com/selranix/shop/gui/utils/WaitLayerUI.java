/*
 * A LayerUI over a transparent panel of a given size; a Swing timer turns an angle and repaints,
 * and paint draws a grey veil, a spinning arc and a centred line of text.
 */
package com.selranix.shop.gui.utils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.plaf.LayerUI;

import library.FontData;

/**
 * The busy veil of the glass pane: a turning arc and a line of text.
 */
public class WaitLayerUI extends LayerUI<JPanel> {
	public final JLayer<JPanel> jlayer;
	private final Timer timer;
	private int angle = 0;
	private String text = "";

	public WaitLayerUI(int width, int height) {
		JPanel view = new JPanel();
		view.setOpaque(false);
		view.setPreferredSize(new Dimension(width, height));
		// The layer is the component callers add; this UI paints over its transparent view.
		jlayer = new JLayer<>(view, this);
		// Fires every 50 ms and adds 10 degrees each time, so one turn takes 36 ticks, about 1.8
		// seconds; the modulo keeps the angle within 0 to 359.
		timer = new Timer(50, e -> {
			angle = (angle + 10) % 360;
			jlayer.repaint();
		});
	}

	public void start() {
		timer.start();
	}

	public void changeText(String s) {
		text = s;
		jlayer.repaint();
	}

	/**
	 * Reports whether the spinner is running, read straight from the timer.
	 */
	public boolean getStatus() {
		return timer.isRunning();
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		super.paint(g, c);
		Graphics2D g2 = (Graphics2D) g.create();
		int w = c.getWidth(), h = c.getHeight();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// A 50% grey fill dims whatever is under the layer; the next composite makes the arc and
		// text opaque.
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
		g2.setColor(Color.GRAY);
		g2.fillRect(0, 0, w, h);
		g2.setComposite(AlphaComposite.SrcOver);
		g2.setColor(Color.WHITE);
		g2.setStroke(new BasicStroke(6));
		// A 270-degree arc in a 50 by 50 box, centred horizontally and above the middle; with w
		// 400 and h 300 its box starts at 175, 100.
		g2.drawArc(w / 2 - 25, h / 2 - 50, 50, 50, angle, 270);
		g2.setFont(FontData.font);
		int tw = g2.getFontMetrics().stringWidth(text);
		// Measured with the same font so the text is centred; the baseline is 30 px below the
		// middle.
		g2.drawString(text, (w - tw) / 2, h / 2 + 30);
		g2.dispose();
	}
}
