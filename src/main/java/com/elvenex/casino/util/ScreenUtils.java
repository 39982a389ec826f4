package com.elvenex.casino.util;

import com.badlogic.gdx.Gdx;

public class ScreenUtils {

    /** The size of 1 inch in CM */
    public static final float INCH_IN_CM = 2.54f;

    /** Smallest height in inch where the device will be classified as "big device" when calling isBigDevice() */
    public static final float MIN_INCH_HEIGHT_FOR_BIG_DEVICE = 3.50f;

    /**
     * @param smallDeviceSize Value scaled for small devices
     * @param bigDeviceSize Value scaled for big devices
     * @return The value scaled for that particular device
     */
    public static float getSize(float smallDeviceSize, float bigDeviceSize) {
        return isBigDevice() ? bigDeviceSize : smallDeviceSize;
    }

    /**
     * @return True for bigger device sizes, false otherwise.
     */
    public static boolean isBigDevice() {
        // Example: 1920 px tall at 480 ppi is 4.0 inches, so anything from 3.5 inches up gets the
        // big size.
        return getDeviceHeightInch() >= MIN_INCH_HEIGHT_FOR_BIG_DEVICE;
    }

    /**
     * @return The logically width of the display given in inch
     */
    public static float getDeviceWidthInch() {
        // Uses the horizontal density, while the height uses the vertical one; 1080 px at 432 ppi
        // gives 2.5 inches, or 6.35 cm.
        return Gdx.graphics.getWidth() / Gdx.graphics.getPpiX();
    }

    /**
     * @return The logically width of the display given in cm
     */
    public static float getDeviceWidthCM() {
        return getDeviceWidthInch() * INCH_IN_CM;
    }

    /**
     * @return The logically height of the display given in inch
     */
    public static float getDeviceHeightInch() {
        return Gdx.graphics.getHeight() / Gdx.graphics.getPpiY();
    }

    /**
     * @return The logically height of the display given in cm
     */
    public static float getDeviceHeightCM() {
        return getDeviceHeightInch() * INCH_IN_CM;
    }
}
