package com.elvenex.casino.settings;

import com.badlogic.gdx.files.FileHandle;

/**
 * A pass-through in place of the missing decoder. The game hides its licence string and some
 * data files with a scheme that is not part of this project; here nothing is decoded and both
 * methods give back the text they are given. So the licence string reaches the billing helper as
 * it stands (the purchase check stays in force), config.json must be plain JSON, and only slot
 * theme files in plain XML (starting with "&lt;game&gt;") can be read.
 */
public class Coder {
    /** The key the callers pass on; the pass-through does not use it. */
    public static final String DEFAULT_KEY = "";

    /** Gives back data unchanged. */
    public String decodeString(String data, String key) {
        return data;
    }

    /** Gives back the file's text (UTF-8) unchanged. */
    public String decodeFile(FileHandle file) {
        return file.readString("UTF-8");
    }
}
