/*
 * Shows a bet as a stack of chip images with an amount badge that fades after each change. The
 * chips list and amount are the model: removeChips drops and frees the chip images, while
 * updateChips merges small chips into larger ones, rebuilds the list and stacks pooled images from
 * it. Changes therefore go through removeChips and then updateChips. win and half play payout and
 * halving animations and then free the pile to pool, which the constructor sets to
 * CasinoGame.pools.chipPile. setup(float) sets chipSize, which sizes and spaces every chip image.
 */
package com.elvenex.casino.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.audio.AudioManager;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.ui.Image;
import com.elvenex.casino.ui.Table;
import com.elvenex.casino.ui.actions.Actions;
import com.elvenex.casino.util.Util;

public class ChipPile extends Table {
    
    protected final CasinoGame game;
    private final Array<Chip> chips = new Array<Chip>();
    private float chipSize;
    /**
     * Run as a step of addChipPile's animation, so the merged chips are redrawn only once the
     * other pile has arrived.
     */
    private final Runnable runUpdate = new Runnable() {
        
        @Override
        public void run() {
            removeChips();
            updateChips();
        }
    };
    private final Table tblAmount;
    private final Label lblAmount;
    private float amount;
    protected Pool<? extends ChipPile> pool;
    
    public ChipPile(CasinoGame game) {
        this.game = game;
        pool = CasinoGame.pools.chipPile;
        
        tblAmount = new Table(game);
        tblAmount.setBackground("chippile-indicator");
        tblAmount.pad(0);
        lblAmount = new Label();
        lblAmount.setAlignment(Align.center);
        tblAmount.add(lblAmount);
        addActor(tblAmount);
    }
    
    public void setup(float chipSize) {
        this.chipSize = chipSize;
        setSize(chipSize, chipSize);
        setTouchable(Touchable.disabled);
        // The badge is sized from screen height, not chipSize, and sits just below the stack.
        tblAmount.setSize(Gdx.graphics.getHeight() * 0.1f, Gdx.graphics.getHeight() * 0.1f);
        tblAmount.setPosition((chipSize - tblAmount.getWidth()) / 2, -tblAmount.getHeight() * 1.1f);
        lblAmount.setSize(tblAmount.getWidth() * 0.9f, tblAmount.getHeight() * 0.35f);
        lblAmount.setText("");
    }
    
    /**
     * Adds the clone's chips and takes its amount without clearing this pile's list first, and
     * redraws without calling removeChips.
     */
    public void setup(ChipPile clone) {
        setup(clone.chipSize);
        setPosition(clone.getX(), clone.getY());
        chips.addAll(clone.chips);
        amount = clone.amount;
        updateChips();
    }
    
    @Override
    public void reset() {
        removeAllChips();
    }
    
    public void addChip(Chip chip) {
        chips.add(chip);
        amount += chip.getAmount();
        removeChips();
        updateChips();
    }
    
    public void addChips(Array<Chip> chips) {
        this.chips.addAll(chips);
        amount += Chip.getAmount(chips);
        removeChips();
        updateChips();
    }
    
    public void addChipPile(ChipPile pile) {
        chips.addAll(pile.chips);
        amount += Chip.getAmount(pile.chips);
        // Converts this pile's origin to stage coordinates in the shared CasinoGame.vector, which
        // becomes the target of the other pile's move.
        localToStageCoordinates(CasinoGame.vector.set(0, 0));
        // The totals change at once, but the images are redrawn only when runUpdate runs after the
        // 0.2 second move.
        pile.addAction(Actions.sequence(Actions.moveTo(CasinoGame.vector.x, CasinoGame.vector.y, 0.2f), Actions.run(runUpdate), Actions
                .removeActor(), Actions.freePool(pool)));
    }
    
    private void updateChips() {
        lblAmount.setText(Util.formatNumber(amount, 0, -1));
        Chip[] chipValues = Chip.values();
        int[] chipCount = new int[chipValues.length];
        for (Chip c : chips) {
            chipCount[c.ordinal()]++;
        }
        // Three passes let merges carry upward: within a pass a runs from high to low, so chips
        // made at one level merge further only in the next pass. Example: 25 C1 become 5 C5 in the
        // first pass and 1 C25 in the second.
        for (int ii = 0; ii < 3; ii++) {
            for (int a = chipValues.length-2; a >= 0; a--) {
                int b = a + 1;
                // C1 merges straight into C5, skipping C2_5.
                if (a == 0) {
                    b++;
                }
                // Whole higher chips that the count of a is worth; e.g. five C1 give one C5 and
                // five C1 are taken away.
                int multiple = (int) (chipCount[a] * chipValues[a].getAmount() / chipValues[b].getAmount());
                if (multiple > 0) {
                    chipCount[b] += multiple;
                    chipCount[a] -= chipValues[b].getAmount() / chipValues[a].getAmount() * multiple;
                }
            }
        }
        chips.clear();
        int a = 0;
        // Rebuilds the list largest first and stacks one pooled image per chip, each 0.15 of
        // chipSize above the last; old images are not removed here.
        for (int b = chipCount.length-1; b >= 0; b--) {
            for (int c = 0; c < chipCount[b]; c++) {
                chips.add(chipValues[b]);
                Image imgChip = CasinoGame.pools.image.obtain();
                imgChip.reset();
                imgChip.setDrawable("chip-perspective-"+Util.formatNumber(chipValues[b].getAmount(), 0, -1, '-'));
                imgChip.setSize(chipSize, chipSize);
                imgChip.setY(a * chipSize * 0.15f);
                addActor(imgChip);
                a++;
            }
        }
        tblAmount.setWidth(lblAmount.getTextBounds().x + Gdx.graphics.getHeight() * 0.1f);
        tblAmount.setX((chipSize - tblAmount.getWidth()) / 2);
        tblAmount.setAlpha(1);
        tblAmount.clearActions();
        // clearActions stops a fade still running from an earlier change before the badge, now at
        // full alpha, fades out after a one second delay.
        tblAmount.addAction(Actions.delay(1, Actions.fadeOut(1, Interpolation.sineOut)));
        tblAmount.toFront();
    }
    
    public void win(float delay, final float winAmount, final boolean stay) {
        // Height above the stack that the payout clone starts from.
        final float y = chipSize + chipSize * chips.size * 0.12f;
        final ChipPile clone = pool.obtain();
        clone.reset();
        clone.setup(chipSize);
        // winAmount is a multiplier that includes the stake: a bet of 10 with winAmount 3 shows a
        // clone of 20 and leaves the pile at 30, drawn as 25 and 5.
        clone.amount = amount * (winAmount - 1);
        clone.chips.addAll(Chip.getChips(clone.amount));
        clone.updateChips();
        clone.setColor(1, 1, 1, 0);
        clone.setPosition(0, y);
        clone.addAction(Actions.delay(delay, Actions.sequence(Actions.parallel(Actions.fadeIn(0.5f),
                Actions.moveBy(0, -y * 0.75f, 0.5f)), Actions.run(new Runnable() {
            
            @Override
            public void run() {
                CasinoGame.audio.playSound(AudioManager.AudioTrack.RouletteWin);
                amount *= winAmount;
                removeChips();
                chips.clear();
                chips.addAll(Chip.getChips(amount));
                updateChips();
                // Unless stay is set, the pile itself fades and is freed 1.5 seconds after the
                // payout lands.
                if (!stay) {
                    addAction(Actions.delay(1.5f, Actions.sequence(Actions.fadeOut(0.2f), Actions.removeActor(), Actions
                            .freePool(pool))));
                }
            }
        }), Actions.fadeOut(0.2f), Actions.removeActor(), Actions.freePool(pool))));
        addActor(clone);
        clone.toFront();
        toFront();
    }
    
    public void half() {
        float y = chipSize + chipSize * chips.size * 0.12f;
        // The current chip images float up and fade on their own actions, while updateChips adds
        // new images for the halved amount; the whole pile then fades and is freed after 1.5
        // seconds.
        Array<Actor> actors = getChildren();
        for (Actor actor : actors) {
            if (actor instanceof Image) {
                actor.addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(0.5f),
                        Actions.moveBy(0, y, 0.5f)), Actions.removeActor(), Actions.freePool(CasinoGame.pools.image)));
            }
        }
        amount /= 2;
        chips.clear();
        chips.addAll(Chip.getChips(amount));
        updateChips();
        addAction(Actions.delay(1.5f, Actions.sequence(Actions.fadeOut(0.2f), Actions.removeActor(), Actions.freePool(pool))));
    }
    
    public void removeAllChips() {
        removeChips();
        chips.clear();
        amount = 0;
    }
    
    private void removeChips() {
        // Copied to an array first because removing children while walking getChildren would
        // change the list being walked; only Image children are removed, so the badge table stays.
        Actor[] actors = getChildren().toArray();
        for (Actor actor : actors) {
            if (actor instanceof Image) {
                actor.remove();
                CasinoGame.pools.image.free((Image) actor);
            }
        }
    }
    
    /**
     * Returns the live list, so a caller's changes alter this pile without updating amount or
     * images.
     */
    public Array<Chip> getChips() {
        return chips;
    }
    
    public float getBetAmount() {
        return amount;
    }
    
    @Override
    public String toString() {
        return String.valueOf(amount);
    }
}
