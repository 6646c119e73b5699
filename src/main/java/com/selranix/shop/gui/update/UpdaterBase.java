/*
 * Public updater type for the window; it only passes the frame down the UpdaterMethod chain.
 */
package com.selranix.shop.gui.update;

import javax.swing.JFrame;

/**
 * The public entry to the updater chain; the window supplies reload and killClb.
 */
public abstract class UpdaterBase extends UpdaterMethod {

	public UpdaterBase(JFrame f) {
		super(f);
	}
}
