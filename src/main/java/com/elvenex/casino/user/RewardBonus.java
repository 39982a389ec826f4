/*
 * Computes and pays out the timed special bonus and keeps a mega bonus progress counter in the
 * settings. The time of the last collection is the schedule time of Event.SpecialBonusCollected.
 * Once the cooldown has passed, the payout grows linearly with the time since then up to a
 * level-based cap, plus an amount for each friend when logged in to Facebook. collectBonus pays
 * the credits, advances the progress counter, reschedules the event and the notification, logs the
 * collection and synchronizes the user.
 */
package com.elvenex.casino.user;

import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.events.Event;
import com.elvenex.casino.events.FutureEventTime;
import com.elvenex.casino.events.LogEvent;
import com.elvenex.casino.events.Notification;
import com.elvenex.casino.settings.SettingsManager;
import com.elvenex.casino.util.Util;

public class RewardBonus {

    /**
     * 30 minutes of cooldown after each collection before the next collection is allowed.
     */
    public static final long COLLECT_BONUS_MIN_TIME = 1800000L;
    /**
     * 4 hours; at this age the base value reaches its maximum, and the notification is scheduled
     * this far ahead.
     */
    private static final long COLLECT_BONUS_MAX_TIME = 14400000L;
    private static final int COLLECT_BONUS_MIN_VALUE = 100;
    private static final int COLLECT_BONUS_MAX_VALUE = 3000;
    private static final int COLLECT_BONUS_LOGIN_PLUS = 200;
    private static final int COLLECT_BONUS_FRIEND_PLUS = 25;
    public static final int MEGA_PROGRESS_STEPS = 10;
    /**
     * Indexed by level through min(level + 1, length) - 1, so level 0 uses 9, level 3 uses 15, and
     * level 12 and above use 30.
     */
    public static final int[] BONUS_MULTIPLICATORS = {9, 9, 15, 15, 20, 20, 20, 20, 25, 25, 25, 25, 30};
    /**
     * Factors applied to the maximum base value to produce the mega bonus amounts.
     */
    private static final float[] MEGA_BONUS_WINS = {1, 1.25f, 2, 0.5f, 0.8f, 1.6f, 0.25f, 1.5f, 0.6f, 5.0f, 0.4f, 1.8f, 2.0f, 0.9f, 0.7f, 2.5f};

    public float getMegaBonusProgress() {
        return getMegaBonusProgressValue() / (float) MEGA_PROGRESS_STEPS;
    }

    /**
     * A progress value that was never stored counts as 0.
     */
    public int getMegaBonusProgressValue() {
        final Integer progress = CasinoGame.settings.get(SettingsManager.Setting.UserMegaBonusProgress);
        return progress == null ? 0 : progress;
    }

    private void setMegaBonusProgressValue(int value) {
        CasinoGame.settings.store(SettingsManager.Setting.UserMegaBonusProgress, value);
    }

    /**
     * Returns false and changes nothing while the cooldown is still running.
     */
    public boolean collectBonus() {
        boolean bonusCollected = false;
        if (getRemainingBonusTime() == 0) {
            // Read before the event is rescheduled below, because the value is derived from that
            // event's schedule time.
            final float bonus = getBonusValue();
            CasinoGame.user.addCredits(bonus, false);

            int currentProgress = getMegaBonusProgressValue();
            currentProgress++;
            // Wraps around after the last step, e.g. 9 becomes 10 and is reset to 0.
            if (currentProgress >= MEGA_PROGRESS_STEPS) {
                currentProgress = 0;
            }
            setMegaBonusProgressValue(currentProgress);

            CasinoGame.events.scheduleEvent(Event.SpecialBonusCollected);
            CasinoGame.events.cancelNotification(Notification.SpecialBonus);
            // Replaces any pending bonus notification with one set to fire when the base value
            // next reaches its cap.
            CasinoGame.events.scheduleNotification(Notification.SpecialBonus, FutureEventTime.inMilliSeconds(COLLECT_BONUS_MAX_TIME));
            CasinoGame.events.logEvent(LogEvent.BonusCollect, "level", CasinoGame.user.getLevel(), "time", Util.formatDayTime(true), "reward_amount", bonus);
            CasinoGame.user.synchronize(false);
            bonusCollected = true;
        }
        return bonusCollected;
    }

    /**
     * The elapsed time is clamped at 0 first. A collection 10 minutes ago leaves 1800000 - 600000
     * = 1200000 ms; after 30 minutes or more the result is 0.
     */
    public long getRemainingBonusTime() {
        return Math.max(0, COLLECT_BONUS_MIN_TIME - Math.max(0, System.currentTimeMillis() - Event.SpecialBonusCollected.getScheduleTime()));
    }

    public int getMaxSpecialBonus() {
        return getBonusMaxBaseValue() + getBonusFriendsPlus();
    }

    private int getBonusMaxBaseValue() {
        // Example: level 3 with a default bet of 50 gives index 3, so 15 * 50 = 750. That is
        // raised to at least 100, then 200 is added when logged in, giving 950, and the sum is
        // capped at 3000.
        int bonusBaseValue = (int) (BONUS_MULTIPLICATORS[Math.min(CasinoGame.user.getLevel() + 1, BONUS_MULTIPLICATORS.length) - 1] * CasinoGame.game.slots.getDefaultBet());
        bonusBaseValue = Math.max(COLLECT_BONUS_MIN_VALUE, bonusBaseValue);
        bonusBaseValue = Math.min(COLLECT_BONUS_MAX_VALUE, bonusBaseValue + (CasinoGame.facebook.isLoggedIn() ? COLLECT_BONUS_LOGIN_PLUS : 0));
        return bonusBaseValue;
    }

    private float getBonusBaseValue() {
        // The elapsed fraction of 4 hours, capped at 1, scales the maximum; e.g. 2 hours after the
        // last collection pays 0.5 of it.
        return Math.min(1, (System.currentTimeMillis() - Event.SpecialBonusCollected.getScheduleTime()) / (float) COLLECT_BONUS_MAX_TIME) * getBonusMaxBaseValue();
    }

    public int getBonusFriendsPlus() {
        // 25 credits per friend, e.g. 8 friends give 200; 0 when not logged in.
        return !CasinoGame.facebook.isLoggedIn() ? 0 : CasinoGame.facebook.getFriendsManager().getFriendsCount() * COLLECT_BONUS_FRIEND_PLUS;
    }

    private float getBonusValue() {
        return getBonusBaseValue() + getBonusFriendsPlus();
    }

    public String getBonusText() {
        final long remainingTime = getRemainingBonusTime();
        // Shows the payable amount once the cooldown is over, and otherwise the countdown until
        // then.
        return remainingTime == 0 ? Util.formatCredits(getBonusValue()) : Util.formatTime(remainingTime);
    }

    /**
     * Adds the friend bonus before truncating to int, unlike the per-slot values of
     * getMegaBonusValues.
     */
    public int getMaxMegaBonus() {
        // index 9 holds the highest win factor
        return (int) (MEGA_BONUS_WINS[9] * getBonusMaxBaseValue() + getBonusFriendsPlus());
    }

    public int[] getMegaBonusValues() {
        final int[] bonusWins = new int[MEGA_BONUS_WINS.length];
        int bonusCount = 0;
        for (float wins : MEGA_BONUS_WINS) {
            // Each entry is truncated to int, and the friend bonus is not included.
            bonusWins[bonusCount] = (int) (wins * getBonusMaxBaseValue());
            bonusCount++;
        }
        return bonusWins;
    }
}
