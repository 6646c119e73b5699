/*
 * Stand-in for the SwingI18n library (org.fseek.simon.swingi18n), which no registry serves.
 */
package org.fseek.simon.swingi18n.components;

public class I18nString {
    private final String key;

    public I18nString(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return I18nTool.translate(key);
    }
}
