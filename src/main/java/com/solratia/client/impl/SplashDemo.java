/*
 * Shows a small undecorated start-up window as soon as it is constructed; showText changes its
 * status line and close disposes it.
 */
package com.solratia.client.impl;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

/**
 * The start-up splash window.
 */
public class SplashDemo {
    private final JWindow window = new JWindow();
    private final JLabel label = new JLabel("Loading...");

    public SplashDemo() {
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        panel.add(new JLabel("Cửu Long Bảo"), BorderLayout.NORTH);
        panel.add(label, BorderLayout.CENTER);
        JProgressBar bar = new JProgressBar();
        // Indeterminate because start-up gives no measurable progress.
        bar.setIndeterminate(true);
        panel.add(bar, BorderLayout.SOUTH);
        window.add(panel);
        window.setSize(new Dimension(400, 120));
        // Centred on screen; this works only after the size is set above.
        window.setLocationRelativeTo(null);
        window.setVisible(true);
    }

    public void showText(String text) {
        label.setText(text);
    }

    public void close() {
        window.dispose();
    }
}
