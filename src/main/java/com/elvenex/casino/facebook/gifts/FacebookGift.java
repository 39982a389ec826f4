/*
 * Describes one received gift decoded from a request's JSON payload: the gift type, whether it may
 * be regifted, and the sender's id and name.
 */
package com.elvenex.casino.facebook.gifts;

import com.badlogic.gdx.utils.JsonValue;

import java.util.Locale;

public class FacebookGift {
    private String senderId;
    private String senderName;
    private GiftType type;
    private boolean canRegift;

    public FacebookGift() {
    }

    public FacebookGift(JsonValue data) {
        // A missing or unrecognised gift string leaves type null.
        type = GiftType.fromString(data.getString("gift", null));
        canRegift = data.getBoolean("canRegift", false);
        senderId = data.getString("senderId", null);
        senderName = data.getString("senderName", null);
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public GiftType getType() {
        return type;
    }

    public boolean canRegift() {
        return canRegift;
    }

    public enum GiftType {
        Credits, Spins;

        /**
         * Compares against the lowercase toString form, so "credits" gives Credits while "Credits"
         * or null gives null.
         */
        public static GiftType fromString(String string) {
            for (GiftType giftType : GiftType.values()) {
                if (giftType.toString().equals(string)) {
                    return giftType;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            // Locale.ENGLISH keeps the lowercase form the same on every device locale, and the
            // same string goes into a sent gift's payload.
            return name().toLowerCase(Locale.ENGLISH);
        }
    }
}
