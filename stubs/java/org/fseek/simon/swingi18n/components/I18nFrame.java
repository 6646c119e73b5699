/*
 * Stand-in for the SwingI18n library (org.fseek.simon.swingi18n), which no registry serves.
 */
package org.fseek.simon.swingi18n.components;

import javax.swing.JFrame;

public class I18nFrame extends JFrame {
    public I18nFrame() {
        super();
    }

    public I18nFrame(String title) {
        super(title);
    }
}
