/*
 * One pickable mushroom in the bonus round: an image chosen by id, plus a prize label and a fail
 * marker stacked above it, hidden until the base game calls win, fail or revealPrize. The image
 * starts transparent, and resetData makes it opaque and touchable again, so it runs before each
 * round shows the mushroom.
 */
package com.elvenex.casino.screen.gamescreen.slots.bonus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.audio.AudioManager;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Label;

public class FantasyForestMushroom extends BonusGameElement {
    private Image image, failImage;
    private Label winLabel;

    public FantasyForestMushroom(int id)
    {
        super(id);
        setupDrawable();
        setupWinLabel();
        setupFailImage();
    }

    private void setupDrawable()
    {
        // Ids start at 0 while texture names start at 1, so id 0 loads bonus-mushroom-1.
        image = new Image("bonus-mushroom-" + (id+1));
        image.setSizeRelative(1f, 1f, this);
        image.setAlpha(0f);
        addActor(image);
    }

    private void setupWinLabel()
    {
        winLabel = new Label("0", "bonus-numbers-font", Color.WHITE);
        winLabel.setAlignment(Align.center);
        addActor(winLabel);
    }

    private void setupFailImage()
    {
        failImage = new Image("bonus-ui-fail-1");
        failImage.setTouchable(Touchable.disabled);
        failImage.setSizeX(-1f, 0.1f);
        addActor(failImage);
    }

    @Override
    protected void sizeChanged()
    {
        super.sizeChanged();
        // Re-applies the image's size whenever this group is resized, so the image follows the
        // size the bonus game sets after construction.
        image.setSizeX(-1f, -1f);
    }

    @Override
    public void resetData()
    {
        super.resetData();
        setTouchable(Touchable.enabled);
        winLabel.setAlpha(0f);
        winLabel.setText(0);
        failImage.setAlpha(0f);
        // Mushroom 0 gets its label and fail marker 80% across instead of centred. The label's
        // height is 10% of the screen height, so on a 1080-pixel screen it is 108 pixels.
        if(id == 0)
        {
            failImage.setPositionX(0.8f, 0.5f, Align.center);
            winLabel.setSizeX(0.4f, Gdx.graphics.getHeight() * 0.1f);
            winLabel.setPositionX(0.8f, 0.5f, Align.center);
        }
        else
        {
            failImage.setPositionX(0.5f, 0.5f, Align.center);
            winLabel.setSizeX(1f, Gdx.graphics.getHeight() * 0.1f);
            winLabel.setPositionX(0.5f, 0.5f, Align.center);
        }
        image.clearActions();
        image.setAlpha(1f);
    }

    @Override
    void win(float amount)
    {
        // Touch is turned off so a picked mushroom cannot be picked again, and toFront keeps its
        // rising label above the neighbouring mushrooms.
        setTouchable(Touchable.disabled);
        toFront();
        CasinoGame.game.slots.playSound(AudioManager.AudioTrack.SlotsBonusGameWin, 1f, 0.5f);
        image.clearActions();
        image.addAction(Actions.fadeOut(0.5f));
        // The cast drops any fraction, so 12.7 shows as 12. After 0.3s the label fades in over
        // 0.5s, holds 0.5s and fades out over 0.5s, the same 1.5s it takes to rise half its
        // height.
        winLabel.setText((long)amount);
        winLabel.addAction(Actions.delay(0.3f, Actions.parallel(
                Actions.sequence(Actions.fadeIn(0.5f), Actions.delay(0.5f), Actions.fadeOut(0.5f)),
                Actions.moveBy(0f, winLabel.getHeight() * 0.5f, 1.5f))));
    }

    @Override
    void fail()
    {
        setTouchable(Touchable.disabled);
        toFront();
        CasinoGame.game.slots.playSound(AudioManager.AudioTrack.SlotsBonusGameFail);
        image.clearActions();
        image.addAction(Actions.fadeOut(0.5f));
        failImage.clearActions();
        failImage.addAction(Actions.delay(0.3f, Actions.parallel(
                Actions.sequence(Actions.fadeIn(0.3f), Actions.delay(0.5f), Actions.fadeOut(0.2f)),
                Actions.moveBy(0f, failImage.getHeight() * 0.5f, 1f))));
    }

    @Override
    void revealPrize(float amount)
    {
        // Zero marks a fail, and the marker fades to 75% opacity. Otherwise the prize shows at 75%
        // and the mushroom dims to 20%.
        if(amount == 0)
            failImage.addAction(Actions.alpha(0.75f, 0.5f));
        else
        {
            winLabel.setText((long) amount);
            winLabel.addAction(Actions.alpha(0.75f, 0.5f));
            image.clearActions();
            image.addAction(Actions.alpha(0.2f, 0.5f));
        }
    }

    @Override
    public float getAutoWidth(float actorHeight)
    {
        return image.getAutoWidth(actorHeight);
    }

    @Override
    public float getAutoHeight(float actorWidth)
    {
        return image.getAutoHeight(actorWidth);
    }
}
