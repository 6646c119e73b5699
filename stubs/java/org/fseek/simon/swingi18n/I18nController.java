/*
 * Stand-in for the SwingI18n library (org.fseek.simon.swingi18n), which no registry serves:
 * only the members the launcher calls, written from its callers.
 */
package org.fseek.simon.swingi18n;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class I18nController {
    private static String baseName;
    private static Locale locale = Locale.getDefault();

    public static void init(String name) {
        baseName = name;
    }

    public static String getBaseName() {
        return baseName;
    }

    /** The languages that have their own bundle file, language only. */
    public static List<Locale> getSupportedLocales() {
        List<Locale> list = new ArrayList<>();
        String path = "/" + baseName.replace('.', '/') + "_";
        for (String language : Locale.getISOLanguages()) {
            if (I18nController.class.getResource(path + language + ".properties") != null) {
                list.add(new Locale(language));
            }
        }
        return list;
    }

    public static void setLocale(Locale l) {
        locale = l;
    }

    public static Locale getLocale() {
        return locale;
    }
}
