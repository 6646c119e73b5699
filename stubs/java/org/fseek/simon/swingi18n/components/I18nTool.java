/*
 * Stand-in for the SwingI18n library (org.fseek.simon.swingi18n), which no registry serves.
 */
package org.fseek.simon.swingi18n.components;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.fseek.simon.swingi18n.I18nController;

public class I18nTool {
    /** The text for the key in the current locale's bundle, or the key itself. */
    public static String translate(String key) {
        try {
            return ResourceBundle.getBundle(I18nController.getBaseName(), I18nController.getLocale()).getString(key);
        } catch (MissingResourceException | NullPointerException e) {
            return key;
        }
    }
}
