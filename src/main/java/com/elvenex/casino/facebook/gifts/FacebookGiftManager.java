/*
 * Sends gifts to friends as game requests and keeps the gifts received from them. Each recipient
 * has a 24-hour cooldown, and both sides can be rewarded. gift() logs in first when needed and
 * then calls itself again. After the cooldown check it opens a request dialog whose payload
 * carries the gift type, regift flag and sender. A successful send records the time, may credit
 * the sender and logs an event. Received gifts are kept as a list in the settings store: addGift
 * appends to it, and consumeGift grants the reward and removes the entry. Listener callbacks after
 * the dialog are posted to the application thread with Gdx.app.postRunnable.
 */
package com.elvenex.casino.facebook.gifts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.ObjectMap;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.audio.AudioManager;
import com.elvenex.casino.events.LogEvent;
import com.elvenex.casino.facebook.FacebookLoginListener;
import com.elvenex.casino.facebook.FacebookUserProfile;
import com.elvenex.casino.facebook.requests.FacebookGameRequest;
import com.elvenex.casino.facebook.requests.FacebookGameRequestListener;
import com.elvenex.casino.scene.dialog.DialogType;
import com.elvenex.casino.scene.dialog.GiftsDialog;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.settings.SettingsManager;
import com.elvenex.casino.util.Language;
import com.elvenex.casino.util.Util;

import java.io.IOException;
import java.util.Set;

public class FacebookGiftManager {
    /**
     * Credits paid to the sender, but only for gifts sent with canRegift true.
     */
    public static final int GIFT_SEND_REWARD = 50;
    public static final int GIFT_RECEIVE_REWARD_COINS = 100;
    public static final int GIFT_RECEIVE_REWARD_SPINS = 5;
    public static final String CANNOT_GIFT_ERROR = "CANT_GIFT";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long GIFT_WAIT_TIME = 24 * 60 * 60 * 1000; // 24 hours


    public void gift(final String id, final FacebookGift.GiftType type, final boolean canRegift, final FacebookGameRequestListener listener) {
        if (!CasinoGame.facebook.isLoggedIn()) {
            CasinoGame.facebook.login(new FacebookLoginListener() {
                @Override
                public void onSuccess(FacebookUserProfile userProfile, Set<String> declinedPermissions) {
                    // After a successful login the method runs again from the top, so it now
                    // passes the login check and reaches the cooldown check.
                    gift(id, type, canRegift, listener);
                }

                @Override
                public void onError(String message) {
                    if (listener != null) {
                        listener.onError(message);
                    }
                }

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        } else if (!canGift(id)) {
            if (listener != null) {
                listener.onError(CANNOT_GIFT_ERROR);
            }
        } else {
            FacebookGameRequest.Builder request = new FacebookGameRequest.Builder()
                    .to(id);
            String title;
            String message;
            // Every type other than Credits uses the spins title and message.
            if (type == FacebookGift.GiftType.Credits) {
                title = Language.get("facebook.gift.coins.title");
                message = Language.get("facebook.gift.coins.message", GIFT_RECEIVE_REWARD_COINS);
            } else {
                title = Language.get("facebook.gift.spins.title");
                message = Language.get("facebook.gift.spins.message", GIFT_RECEIVE_REWARD_SPINS);
            }
            request.title(title).message(message);
            // These keys match the ones FacebookGift(JsonValue) reads (gift, canRegift, senderId
            // and senderName), so renaming a key on either side breaks decoding. The gift value is
            // the lowercase form that GiftType.fromString accepts.
            request.data(new FacebookGameRequest.Builder.JsonContentWriter() {
                @Override
                public void write(JsonWriter json) throws IOException {
                    json.object()
                            .set("gift", type.toString())
                            .set("canRegift", canRegift)
                            .set("senderId", CasinoGame.facebook.getUserProfile().getId())
                            .set("senderName", CasinoGame.facebook.getUserProfile().getName())
                            .pop();
                }
            });
            request.listener(new FacebookGameRequestListener() {
                @Override
                public void onSuccess(final JsonValue result) {
                    CasinoGame.audio.playSound(AudioManager.AudioTrack.FacebookGiftSend);
                    if (canRegift) {
                        rewardGiftSend();
                    }
                    // Recording the time only on success starts this recipient's 24-hour cooldown,
                    // while a failed or cancelled dialog leaves the cooldown untouched.
                    setLastGiftTime(id, System.currentTimeMillis());
                    CasinoGame.events.logEvent(LogEvent.FacebookGift, "type", type.toString(), "level", CasinoGame.user.getLevel(), "time", Util.formatDayTime(true));
                    if (listener != null) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    }
                }

                @Override
                public void onError(final String message) {
                    // The error path is posted even with no listener, because the alert dialog is
                    // shown inside the posted runnable.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            displayErrorDialog(message);
                            if (listener != null) {
                                listener.onError(message);
                            }
                        }
                    });
                }

                @Override
                public void onCancel() {
                    if (listener != null) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                listener.onCancel();
                            }
                        });
                    }
                }
            });
            CasinoGame.facebook.requestGameDialog(request.build());
        }
    }

    private void rewardGiftSend() {
        CasinoGame.user.addCredits(GIFT_SEND_REWARD);
        CasinoGame.user.synchronize(false);
        // The status bar refresh is posted to the application thread here, while consumeGift calls
        // it directly.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Screens.ui.updateStatusBar(true);
            }
        });
    }

    public void addGift(FacebookGift gift) {
        Array<FacebookGift> gifts = getGifts();
        gifts.add(gift);
        CasinoGame.audio.playSound(AudioManager.AudioTrack.FacebookGiftReceived);
        // The list is stored again after the append so the settings store holds the new entry.
        setGifts(gifts);
        GiftsDialog giftsDialog = (GiftsDialog) Screens.ui.getDialog(DialogType.GIFTS);
        // The gifts dialog is refreshed only while it is showing, so an open list picks up the new
        // gift at once.
        if (giftsDialog.isShown()) {
            giftsDialog.update();
        }
    }

    public void consumeGift(FacebookGift gift) {
        Array<FacebookGift> gifts = getGifts();
        // The comparison is by identity, so only an instance obtained from the stored list counts.
        // An equal-looking gift built elsewhere changes nothing.
        if (gifts.contains(gift, true)) {
            // A gift whose type is null grants nothing but is still removed below.
            if (gift.getType() != null) switch (gift.getType()) {
                case Credits:
                    CasinoGame.user.addCredits(GIFT_RECEIVE_REWARD_COINS);
                    CasinoGame.user.synchronize(false);
                    Screens.ui.updateStatusBar(true);
                    break;
                case Spins:
                    CasinoGame.game.slots.addFreeGiftSpins(GIFT_RECEIVE_REWARD_SPINS);
                    break;
            }
            gifts.removeValue(gift, true);
            setGifts(gifts);
        }
    }

    public int getGiftCount() {
        return getGifts().size;
    }

    public Array<FacebookGift> getGifts() {
        Array<FacebookGift> gifts = (Array<FacebookGift>) CasinoGame.settings.get(SettingsManager.Setting.FacebookGifts);
        // When nothing is stored, an empty list is created and stored, so callers never receive
        // null.
        if (gifts == null) {
            gifts = new Array<>();
            setGifts(gifts);
        }
        return gifts;
    }

    private void setGifts(Array<FacebookGift> gifts) {
        CasinoGame.settings.store(SettingsManager.Setting.FacebookGifts, gifts);
    }

    public boolean canGift(String fid) {
        // For example, after a gift sent at time T, this turns true once now reaches T +
        // 86,400,000. A friend who was never gifted has time 0 and passes at once.
        return fid != null && getLastGiftTime(fid) + GIFT_WAIT_TIME <= System.currentTimeMillis();
    }

    public long getGiftWaitTime(String fid) {
        // Gives the remaining cooldown in ms, clamped at 0. One hour after a gift it returns
        // 86,400,000 − 3,600,000 = 82,800,000.
        return Math.max(0, (getLastGiftTime(fid) + GIFT_WAIT_TIME) - System.currentTimeMillis());
    }

    private long getLastGiftTime(String fid) {
        //noinspection unchecked
        ObjectMap<String, String> data = (ObjectMap<String, String>) CasinoGame.settings.get(SettingsManager.Setting.FacebookGiftTimes);
        // Times are stored as decimal strings keyed by friend id, and a missing map or id gives 0.
        return data != null && data.containsKey(fid) ? Long.valueOf(data.get(fid)) : 0;
    }

    private void setLastGiftTime(String fid, long time) {
        //noinspection unchecked
        ObjectMap<String, String> data = (ObjectMap<String, String>) CasinoGame.settings.get(SettingsManager.Setting.FacebookGiftTimes);
        // The first gift ever sent creates the map, which is then stored with its first entry.
        if (data == null) {
            data = new ObjectMap<>();
        }
        data.put(fid, String.valueOf(time));
        CasinoGame.settings.store(SettingsManager.Setting.FacebookGiftTimes, data);
    }

    private void displayErrorDialog(String error) {
        String title = null;
        String message = null;
        // A null error shows the generic unknown-error text, and CANNOT_GIFT_ERROR shows nothing.
        // Any other message is shown unchanged under the unknown-error title.
        if (error == null) {
            title = Language.get("facebook.gift.error.unknown.title");
            message = Language.get("facebook.gift.error.unknown.message");
        } else if (!error.equals(CANNOT_GIFT_ERROR)) {
            title = Language.get("facebook.gift.error.unknown.title");
            message = error;
        }

        if (title != null && message != null) {
            Screens.ui.showAlert(title, message);
        }
    }
}
