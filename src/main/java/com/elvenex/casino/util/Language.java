/*
 * Static localization lookup built on a libGDX I18NBundle. setTranslationFile has to come before
 * setLanguage, which builds the bundle for the locale of the given language code. Every lookup
 * goes through one of the two get methods, which catch any exception, including a missing key or a
 * bundle that was never built, print the stack trace and return an empty string.
 */
package com.elvenex.casino.util;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Locale;

public class Language {

    private static I18NBundle bundle;
    private static FileHandle translationFile;

    public static void setTranslationFile(FileHandle file) {
        translationFile = file;
    }

    public static void setLanguage(String language) {
        bundle = I18NBundle.createBundle(translationFile, new Locale(language));
    }

    public static String get(String key) {
        String result;
        try {
            result = bundle.get(key);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    public static String getUpperCase(String key) {
        // Locale.ENGLISH keeps the case mapping the same whatever the device locale, e.g. a
        // Turkish locale would otherwise change how 'i' is converted.
        return get(key).toUpperCase(Locale.ENGLISH);
    }

    public static String getUpperCase(String key, Object... args) {
        return get(key, args).toUpperCase(Locale.ENGLISH);
    }

    public static String getLowerCase(String key) {
        return get(key).toLowerCase(Locale.ENGLISH);
    }

    public static String getLowerCase(String key, Object... args) {
        return get(key, args).toLowerCase(Locale.ENGLISH);
    }

    /**
     * Fills the message's placeholders from args using the bundle's locale; any failure gives an
     * empty string.
     */
    public static String get(String key, Object... args) {
        String result;
        try {
            result = bundle.format(key, args);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }
}
