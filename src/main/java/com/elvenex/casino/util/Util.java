/*
 * Static helpers for the game: tagged logging gated by a global switch, an in-place array shuffle,
 * locale-aware formatting of numbers, credits, file sizes, clock times and durations, screen
 * orientation checks, random strings and an emptiness test. The number formatters share one
 * DecimalFormat and one symbols object, both taken from the default locale when the class loads.
 * Each formatNumber call reconfigures that shared formatter, so its settings persist until the
 * next call changes them, and calls from several threads share that state.
 */
package com.elvenex.casino.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Logger;
import com.elvenex.casino.CasinoGame;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

public class Util {

    /**
     * Off by default; every log overload checks it, so nothing is printed until
     * setLoggingEnabled(true) is called.
     */
    private static boolean logging;

    private static DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.getDefault());

    private static DecimalFormatSymbols sym = formatter.getDecimalFormatSymbols();

    /**
     * Captured from the startup locale and used by the overloads that take no separator arguments.
     */
    private static char defaultDecimalSeperator = sym.getDecimalSeparator();

    private static char defaultGroupingSeperator = sym.getGroupingSeparator();

    public static void log(String message) {
        if(logging) Gdx.app.log("[Casino]", message);
    }

    public static void log(String tag, String message) {
        if(logging) Gdx.app.log("[" + tag + "]", message);
    }

    public static void log(String tag, String message, Object... replacements) {
        if(logging) Gdx.app.log("[" + tag + "]", String.format(message, replacements));
    }

    public static void setLoggingEnabled(boolean logging) {
        Util.logging = logging;
        // The asset manager's logger follows the same switch only if the assets already exist;
        // otherwise only Util's own logging changes.
        if (CasinoGame.assets != null)
            CasinoGame.assets.getLogger().setLevel(logging ? Logger.DEBUG : Logger.NONE);
    }

    public static void shuffleArray(int[] array) {
        Random rnd = new Random();
        // Fisher-Yates: walks from the end and swaps each slot with a random slot at or before it,
        // which gives every permutation an equal chance; a new Random is created on each call.
        for (int i = array.length - 1; i > 0; i--) {
            int index = rnd.nextInt(i + 1);
            int temp = array[index];
            array[index] = array[i];
            array[i] = temp;
        }
    }

    public static String formatNumber(double num, int leadingZeros) {
        return formatNumber(num, leadingZeros, -1, defaultDecimalSeperator, defaultGroupingSeperator);
    }

    public static String formatNumber(double num, int leadingZeros, int decimalPlaces) {
        return formatNumber(num, leadingZeros, decimalPlaces, defaultDecimalSeperator, defaultGroupingSeperator);
    }

    public static String formatNumber(double num, int leadingZeros, int decimalPlaces, char decimalSeperator) {
        return formatNumber(num, leadingZeros, decimalPlaces, decimalSeperator, defaultGroupingSeperator);
    }

    public static String formatNumber(double num, int leadingZeros, int decimalPlaces, char decimalSeparator, char groupingSeparator) {

        // A negative decimalPlaces means no rounding and an unlimited number of fraction digits.
        if(decimalPlaces >= 0) {
            BigDecimal bd = new BigDecimal(num);
            if (decimalPlaces >= 0)
                bd = bd.setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP);
            num = bd.doubleValue();
        }

        // A char 0 turns grouping off; any other char turns grouping on and becomes the separator.
        if(groupingSeparator == (char) 0)
            formatter.setGroupingUsed( false );
        else {
            formatter.setGroupingUsed( true );
            sym.setGroupingSeparator( groupingSeparator );
        }

        sym.setDecimalSeparator(decimalSeparator);
        formatter.setDecimalFormatSymbols(sym);

        if(decimalPlaces >= 0) {
            formatter.setMinimumFractionDigits(decimalPlaces);
            formatter.setMaximumFractionDigits(decimalPlaces);
        } else {
            formatter.setMinimumFractionDigits(0);
            formatter.setMaximumFractionDigits(Integer.MAX_VALUE);
        }

        // Left-pads with '0' to leadingZeros + decimalPlaces + 1 characters, counted over the
        // whole formatted text including any sign and separators; e.g. 5 with leadingZeros 3 and 2
        // places formats as 5.00 and pads to width 6, giving 005.00.
        return StringUtils.leftPad(formatter.format(num), leadingZeros + (decimalPlaces == -1 ? 0 : decimalPlaces) + 1, '0');
    }

    public static String formatCredits(double credits) {
        // Whole amounts print with no decimals and all others with exactly two; e.g. 12.0 gives 12
        // and 12.5 gives 12.50, using the default separators.
        return credits % 1.0 == 0.0 ? formatNumber(credits, 0, 0) : formatNumber(credits, 0, 2);
    }

    public static String formatFileSize(long size) {
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        // The floor of log base 1024 picks the unit; e.g. 1536 gives 1, which prints 1.5 KB. The
        // decimal separator is whatever the shared symbols hold after the previous formatNumber
        // call.
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return formatNumber(size / Math.pow(1024, digitGroups), 0, 1, sym.getDecimalSeparator()) + " " + units[digitGroups];
    }

    public static String formatDayTime(boolean roundHour){
        return formatDayTime(System.currentTimeMillis(), roundHour);
    }

    public static String formatDayTime(long time, boolean roundHour){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // roundHour forces the minutes to 00, e.g. 14:37 shows as 14:00; the hour comes from
        // Calendar in the default time zone.
        int minute = roundHour ? 0 : calendar.get(Calendar.MINUTE);
        return String.format("%02d:%02d", hour, minute);
    }

    /**
     * @param milliseconds time in milliseconds to format
     * @return Formatted time in MM:SS
     */
    public static String formatTime(long milliseconds) {
        return formatTime(milliseconds, 2);
    }

    /**
     * @param milliseconds The time in milliseconds to format
     * @param digits The number of digits to use in the presentation, between 1-3; any other value adds milliseconds.
     * @return Formatted time, at most HH:MM:SS.ms
     */
    public static String formatTime(long milliseconds, int digits) {
        final int ms = (int) (milliseconds % 1000);
        final int seconds = (int) (milliseconds / 1000) % 60;
        final int minutes = (int) ((milliseconds / (1000 * 60)) % 60);
        // Hours wrap at 24, so whole days are dropped; e.g. 90,061,000 ms (25 h 1 min 1 s) gives
        // 01:01:01 with 3 digits.
        final int hours = (int) ((milliseconds / (1000 * 60 * 60)) % 24);
        return digits == 1 ? String.format("%02d", seconds) :
                digits == 2 ? String.format("%02d:%02d", minutes, seconds) :
                digits == 3 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) :
                String.format("%02d:%02d:%02d.%03d", hours, minutes, seconds, ms);
    }

    public static String formatTime(float time) {
        return formatTime(time, 2);
    }

    public static String formatTime(float time, int digits) {
        // Seconds cast to int before the modulo, while minutes and hours divide as floats first;
        // e.g. 125.7 gives seconds 5 and minutes 2.
        int seconds = (int) time % 60;
        int minutes = (int) ((time / 60) % 60);
        int hours = (int) ((time / 3600) % 24);
        // Any digits value other than 1 or 2 gives H:MM:SS with an unpadded hour and no
        // milliseconds.
        return digits == 1 ? String.format("%02d", seconds) :
                digits == 2 ? String.format("%02d:%02d", minutes, seconds) :
                String.format("%d:%02d:%02d", hours, minutes, seconds);
    }


    public static boolean isLandscape() {
        // A square screen counts as portrait.
        return Gdx.graphics.getWidth() > Gdx.graphics.getHeight();
    }

    /**
     * @param portrait Value scaled for portrait mode
     * @param landscape Value scaled for landscape mode
     * @return The value scaled for the current orientation
     */
    public static float getSize(float portrait, float landscape) {
        return isLandscape() ? landscape : portrait;
    }

    public static String generateRandomString(int length) {
        return generateRandomString("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890+#*-_$", length);
    }

    public static String generateRandomString(String characters, int length) {
        char[] text = new char[length];
        for (int i = 0; i < length; i++) {
            // MathUtils.random(n) includes n, so the index covers every position in the pool, from
            // 0 to length-1.
            text[i] = characters.charAt(MathUtils.random(characters.length() - 1));
        }
        return new String(text);
    }

    public static boolean isEmpty(String string) {
        // The literal text "null" also counts as empty, which catches null values that have
        // already been turned into strings.
        return string == null || string.isEmpty() || string.equals("null");
    }
}
