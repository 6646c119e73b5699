/*
 * Finishes the main window's start-up and makes it interactive. It closes the splash, installs the
 * close handler and builds the panel. It puts a wait layer into the glass pane, wires each button
 * to its action and shows the frame. Then it runs the updater's initialisation behind the glass
 * pane and enables Start only when the updater's data check passes. It also runs an automatic
 * update pass, starts the embedded AppServer on this frame and refreshes the updater's token.
 */
package com.selranix.shop.gui;

import com.selranix.shop.gui.update.UpdaterData;
import com.selranix.shop.gui.utils.WaitLayerUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

import miniserver.AppServer;

public class App extends AppMethodButton {
    public void show() {
        AppData.Updater.splash.showText("Ready.");
        AppData.Updater.splash.close();

        // Closing is handled by hand: if the updater's data check fails, the process exits at
        // once; otherwise finish(true) runs the normal shutdown.
        f.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        f.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent windowEvent) {
                if (!updater.checkData()) {
                    System.exit(0);
                }
                System.out.println("layerUI.getStatus() " + UpdaterData.layerUI.getStatus());
                finish(true);
            }
        });

        JPanel panel = CreateGui.create(jb1, jb2, jb3, jb4, jb5, l1, l2, l3, t4, jb6, languageSwitch);
        // The wait layer must exist and sit in the glass pane before showGlassPane() makes that
        // pane visible below.
        UpdaterData.layerUI = new WaitLayerUI(950, 410);
        glass = (JPanel)f.getGlassPane();
        glass.setOpaque(false);
        glass.setLayout(new BorderLayout());
        glass.add(UpdaterData.layerUI.jlayer, BorderLayout.CENTER);
        UpdaterData.layerUI.start();
        jb1.addActionListener(e -> startApp());
        jb2.addActionListener(e -> backup());
        jb5.addActionListener(e -> restore());
        jb3.addActionListener(e -> update(false));
        jb4.addActionListener(e -> finish(false));
        jb6.addActionListener(e -> downloadActive());
        f.add(panel);
        f.setPreferredSize(new Dimension(950, 350));
        f.pack();
        ImageIcon icon = new ImageIcon(getClass().getResource("/data/images/icon-logo.png"));
        ImageIcon iconStart = new ImageIcon(getClass().getResource("/data/images/start.png"));
        ImageIcon iconStop = new ImageIcon(getClass().getResource("/data/images/stop.png"));
        ImageIcon iconCopy = new ImageIcon(getClass().getResource("/data/images/copy.png"));
        ImageIcon iconimport = new ImageIcon(getClass().getResource("/data/images/Import.png"));
        ImageIcon iconUpdate = new ImageIcon(getClass().getResource("/data/images/update.png"));
        f.setIconImage(icon.getImage());
        f.setVisible(true);
        // Start stays disabled from the moment the frame appears until updater.init() has run and
        // checkData() returns true.
        jb1.setEnabled(false);
        jb1.setIcon(iconStart);
        jb4.setIcon(iconStop);
        jb3.setIcon(iconUpdate);
        jb2.setIcon(iconCopy);
        jb5.setIcon(iconimport);
        jb6.setIcon(iconUpdate);
        // init() runs on this same thread, so the glass pane covers the window for exactly that
        // call; hideGlassPane() shows buttons jb2 to jb5 again.
        showGlassPane();
        updater.init();
        hideGlassPane();
        if (updater.checkData()) {
            jb1.setEnabled(true);
        }
        // Passing true marks this as the automatic update pass rather than the one the update
        // button starts.
        update(true);
        // The server starts only after the window and the updater are ready, and it gets the
        // frame.
        appServer = new AppServer(f);
        appServer.start();
        updater.refreshToken();
    }
}
