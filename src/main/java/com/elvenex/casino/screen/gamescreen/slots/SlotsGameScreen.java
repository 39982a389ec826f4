/*
 * Runs the slots screen: it loads the current machine, builds a themed background and an optional
 * bonus game by reflection from the machine's class names, and places a SlotMachineActor beneath
 * the bottom bar. A round starts through spin() or freeSpin(), which charge the bet or use up a
 * stored spin on the Slots model and then start the reels. spinningDidFinish() settles the round,
 * and endBonusGame() moves into any free spins that remain. The autoSpin flag and the play
 * button's disabled state are shared gates, and free spins are checked before that button is
 * enabled again.
 */
package com.elvenex.casino.screen.gamescreen.slots;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.audio.AudioManager.AudioTrack;
import com.elvenex.casino.game.GameType;
import com.elvenex.casino.game.slots.Slots;
import com.elvenex.casino.game.slots.SlotsSymbolSounds;
import com.elvenex.casino.game.slots.slotmachine.Outcome;
import com.elvenex.casino.scene.actions.Actions;
import com.elvenex.casino.scene.dialog.DialogType;
import com.elvenex.casino.scene.dialog.FreeSpinsShareDialog;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.screen.gamescreen.Background;
import com.elvenex.casino.screen.gamescreen.BottomBar;
import com.elvenex.casino.screen.gamescreen.GameScreen;
import com.elvenex.casino.screen.gamescreen.MegaWinAnimation;
import com.elvenex.casino.screen.gamescreen.slots.background.SlotsBackground;
import com.elvenex.casino.screen.gamescreen.slots.bonus.BonusGame;
import com.elvenex.casino.util.Util;

public class SlotsGameScreen extends GameScreen {

    /**
     * Slots model reached through CasinoGame; every spin, win amount and audio call on this screen
     * goes through it.
     */
    private final Slots slots = CasinoGame.game.slots;
    private SlotMachineActor slotMachineActor;
    private BonusGame bonusGame;
    /**
     * When true, autoSpin() starts another paid spin; it is cleared when credits run out, when a
     * mega win starts or when a new level unlocks after a bonus.
     */
    private boolean autoSpin;

    @Override
    public void setupStage() {
    	// Loaded first because the background, the slot machine actor and the bonus check below
    	// all read slots.getSlotMachine().
    	slots.loadMachine();
        
        super.setupStage();
        setupSlotMachine();

        // The slot machine actor was added after the bar, so the bar is raised to stay drawn above
        // it.
        bottomBar.toFront();
        
        if (slots.getSlotMachine().hasBonus()) {
            setupBonusGame();
        }
    }

    @Override
    protected Background setupBackground() {
        String backgroundClassName = slots.getSlotMachine().getBackground().getBackgroundClassName();
        Background background;
        if (backgroundClassName != null) {
            try {
                // Every branch here yields a SlotsBackground, which the music calls on this screen
                // rely on when they cast background for its volume.
                background = (SlotsBackground) Class.forName(backgroundClassName).newInstance();
            } catch (Exception e) { //If the theme background can't be created, load the default one
                Util.log("SlotsGameScreen", "Error instantiating background!");
                e.printStackTrace();
                background = new SlotsBackground();
            }
        }
        else {
            background = new SlotsBackground();
        }
        return background;
    }

    @Override
    protected BottomBar setupBottomBar() {
        return new SlotsBottomBar();
    }

    private void setupBonusGame() {
        try {
            // Created hidden and fully transparent; it stays on the stage for the life of the
            // screen and is only started through startBonusGame().
            bonusGame = (BonusGame) Class.forName(
                    slots.getSlotMachine().getBonus().getBonusGameClassName()).newInstance();
            bonusGame.setVisible(false);
            bonusGame.setAlpha(0);
            stage.addActor(bonusGame);
        } catch (Exception e) {
            Util.log("SlotsGameScreen", "Error instantiating bonus game!");
            e.printStackTrace();
        }
    }

    private void setupSlotMachine() {
    	slotMachineActor = new SlotMachineActor(slots.getSlotMachine());
        stage.addActor(slotMachineActor);
        
        //Swipe down on the slot machine to spin
        slotMachineActor.addListener(new InputListener() {
            // Y where the current touch began, or -1 once this drag has already fired a spin, so
            // one drag starts at most one spin.
            float startY;
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                startY = y;
                return true;
            }

            public void touchDragged (InputEvent event, float x, float y, int pointer) {
                // Fires once the finger has moved down more than a fifth of the actor's height;
                // with a 500 px tall actor and startY 400, the spin starts when y drops below 300.
                if (!slotMachineActor.isSpinning() && !bottomBar.getPlayButton().isDisabled() &&
                        (startY != -1 &&
                                y < startY - (slotMachineActor.getHeight() * 0.20f))) {
                    startY = -1f;

                    // Disabled before spin() so the button can't start a second spin; spin()
                    // enables it again if credits fall short.
                    bottomBar.getPlayButton().setDisabled(true);
                    spin();
                }
            }
        });
    }

    public void spin() {
        // A paid spin starts only when credits cover the total bet; otherwise the no-coins dialog
        // opens and auto spin stops.
        if (CasinoGame.user.getCredits() >= slots.getTotalBet()) {
            stopAllAudioExceptBackground();
            
            megaWinAnimation.stopAnimation();

            slots.play(); //Updates values
            ((SlotsBottomBar) bottomBar).disableButtons();
            if (!isAutoSpin())
                ((SlotsBottomBar) bottomBar).enableStop();
            slotMachineActor.spin(false);
            // Reset after play() so the refresh below shows no win for the spin in progress.
            slots.setWinAmount(0.0);
            refresh(true);
        } else {
            Screens.ui.showDialog(DialogType.NO_MORE_COINS);
            setAutoSpin(false);
            bottomBar.getPlayButton().setDisabled(false);
        }
    }

    public void spinningDidFinish() {
    	// With free spins left the reel sound is paused rather than stopped.
    	if (CasinoGame.game.slots.getFreeSpins() > 0)
    		CasinoGame.game.slots.pauseMusic(AudioTrack.SlotsReelSpinning);
    	else
    		CasinoGame.game.slots.stopMusic(AudioTrack.SlotsReelSpinning);

    	Outcome outcome = CasinoGame.game.slots.getOutcome(); //Retrieve outcome before game is finished so we have it for animations

        slots.finishGame(); //Updates values
        refresh(true);
        
        slotMachineActor.celebrateWins(outcome); //Celebrate all wins
        
        //Disable play button while free spins or a bonus follow
        if (slots.getFreeSpins() > 0 || outcome.goToBonus || outcome.freeSpins > 0)
            bottomBar.getPlayButton().setDisabled(true);
    }
    
    /**
     * Auto spin stops first so no new spin starts under the animation, then the listener is handed
     * over and controls are enabled again.
     */
    public void startMegaWinAnimation(MegaWinAnimation.AnimationType animationType, MegaWinAnimation.AnimationListener animationListener) {
    	setAutoSpin(false);
    	megaWinAnimation.setAnimationListener(animationListener);
    	megaWinAnimation.startAnimation(animationType);
    	setControlsEnabled();
    }

    public void stop() {
        // Play stays disabled while the reels are told to stop.
        bottomBar.getPlayButton().setDisabled(true);
        slotMachineActor.stop();
    }

    /**
     * Returns true only when a stored free spin was used up and started; callers treat false as
     * the end of free spins.
     */
    public boolean freeSpin() {
        boolean shouldSpin = false;
        if (slots.useFreeSpin()) {
            stopAllAudioExceptBackground();
            
            megaWinAnimation.stopAnimation(false);

            slots.freeSpin(); //Updates values
            ((SlotsBottomBar) bottomBar).disableButtons();
            ((SlotsBottomBar) bottomBar).enableStop();
            slotMachineActor.spin(true);
            slots.setWinAmount(0.0);
            refresh(true);

            shouldSpin = true;
        }
        return shouldSpin;
    }
    
    /**
     * Stops every sound, then restarts the looping background track at the theme's volume if the
     * machine has one.
     */
    private void stopAllAudioExceptBackground() {
    	CasinoGame.audio.stopAll();
    	
    	//Reset slotmachine background music
    	if (slots.hasSound(AudioTrack.SlotsBackground))
    		slots.playMusic(AudioTrack.SlotsBackground, true, ((SlotsBackground)background).getBackgroundMusicVolume());
    }

    @Override
	public void willShow() {
    	super.willShow();
        slots.updateBetStep();
        setControlsEnabled();
        slotMachineActor.reset();

        // Gift spins are used up once when the screen shows; they start a free spin at once unless
        // a free bonus game is pending, which then runs instead.
        if (slots.getFreeGiftSpins() > 0) {
            slots.consumeFreeGiftSpins();
            if (!slots.hasFreeBonusGame()) {
                freeSpin(); //Spin only if it is activated through the gift
                slotMachineActor.showFreeSpinsUI();
            }
        }

        //If we need to, start the bonus game
        if (slots.hasFreeBonusGame()) {
            startBonusGame();
            // Cleared after starting so the bonus does not start again on the next show.
            slots.setFreeBonusGame(false);
        }
        //Else, start normal music
        else if (slots.hasSound(AudioTrack.SlotsBackground)) {
        	slots.playMusic(AudioTrack.SlotsBackground, true, ((SlotsBackground)background).getBackgroundMusicVolume());
        }
    }
    
    @Override
    public void willHide() {
    	super.willHide();
    	// The paytable dialog is reset each time the screen leaves.
    	Screens.ui.getDialog(DialogType.SLOTS_PAYTABLE).reset();
    }
    
    @Override
    public void didHide() {
    	super.didHide();
        slots.stopMusic(AudioTrack.SlotsBackground);
        SlotsSymbolSounds.getInstance().reset();
    }

    /**
     * Turning auto spin on while the reels are idle enables the bar's buttons at once; turning it
     * off only updates the bar.
     */
    public void setAutoSpin(boolean toggle) {
        autoSpin = toggle;
        bottomBar.update();
        if (autoSpin && !slotMachineActor.isSpinning())
            ((SlotsBottomBar) bottomBar).enableButtons();
    }

    public boolean isAutoSpin() {
        return autoSpin;
    }

    public void autoSpin() {
        //If auto spin is activated, spin
        if (autoSpin)
            spin();
    }

    /**
     * Enables the bar's buttons; the play button is enabled only when no free spins are left, so
     * it stays disabled during free spins.
     */
    public void setControlsEnabled() {
        ((SlotsBottomBar) bottomBar).enableButtons();
        
        if (CasinoGame.game.slots.getFreeSpins() == 0) //Don't override disabled play button if we have free spins
        	bottomBar.getPlayButton().setDisabled(false);
    }

    public void startBonusGame() {
    	slots.stopMusic(AudioTrack.SlotsBackground);
    	
    	//Hide other actors so the transition from slots to bonus looks smooth (we don't remove them to avoid re-building them afterwards)
    	bottomBar.addAction(Actions.fadeOut(0.5f));
    	slotMachineActor.addAction(Actions.fadeOut(0.5f));
    	
        // Slots and bar are only faded, not removed, so endBonusGame() can fade the same actors
        // back in.
        bonusGame.startGame();
    }

    public void endBonusGame() {
    	// Restores the slots state step by step (input, status bar, bonus purchase flag,
    	// background music, displayed values) before the slots fade back in.
    	enableInput(); //Enable screen input
        Screens.ui.showStatusBar();
        CasinoGame.game.slots.setBonusPurchaseShown(false);

    	//Reactivate normal slotmachine background music
    	if (slots.hasSound(AudioTrack.SlotsBackground))
    		slots.playMusic(AudioTrack.SlotsBackground, true, ((SlotsBackground)background).getBackgroundMusicVolume());
    	
        refresh(true);
        
        if (slots.getFreeSpins() == 0) //Dont override disabled play button if we have free spins
        	bottomBar.getPlayButton().setDisabled(false);
        
        //Show actors so the transition from bonus to slots looks smooth
    	bottomBar.addAction(Actions.fadeIn(0.5f));
    	slotMachineActor.addAction(Actions.fadeIn(0.5f));
    	// The bonus fades out over 0.5 s and is hidden, and after a further 0.5 s the runnable
    	// decides what comes next.
    	bonusGame.addAction(
    			Actions.sequence(
    					Actions.fadeOut(0.5F),
    					Actions.visible(false),
    					Actions.delay(0.5F,
    							Actions.run(
		    						new Runnable() {
		    	                        @Override
		    	                        public void run() {
		    	                            // Free spins won in the bonus come first; only when
		    	                            // none remain are buttons restored and the
		    	                            // end-of-round dialogs shown.
		    	                            if (freeSpin()) //First try free spins, if no more free spins, end the bonus
		    	                                slotMachineActor.showFreeSpinsUI();
		    	                            else {
		    	                            	((SlotsBottomBar) bottomBar).enableButtons();
		    	                            	
		    	                            	//If free spins shown, show shareFreeSpins dialog when spins finish
		    	                            	if (slotMachineActor.isFreeSpinsUIShown()) {
		    	                            		FreeSpinsShareDialog shareFreeSpinsDialog = (FreeSpinsShareDialog) Screens.ui.getDialog(DialogType.SHARE_FREE_SPINS);
		    	                            		shareFreeSpinsDialog.setShareData(CasinoGame.game.slots.getCategory().getName(), CasinoGame.game.slots.getPlayedFreeSpins());
		    	                            		Screens.ui.showDialog(DialogType.SHARE_FREE_SPINS);
		    	                            	}
		    	                            	
		    	                            	//If level up gift show levelup dialog
		    	                            	if (CasinoGame.user.isNewLevelUnlocked()) {
		    	                                	// A new level stops auto spin so play does not go on
		    	                                	// behind the level-up dialog.
		    	                                	Screens.ui.showDialog(DialogType.LEVEL_UP);
		    	                                	setAutoSpin(false);
		    	                                }
		    	                            	
		    	                                //If autoSpinning, spin, else show last normal outcome (if there was)
		    	                            	if (autoSpin)
		    	                                    autoSpin();
		    	                            	else {
		    	                            		//Show last normal Outcome if any
		    	                            		Outcome outcome = slots.getOutcome();
		    	                      				if (outcome != null) {
		    	                      					// The stored outcome's bonus flag is cleared before
		    	                      					// its win animation is replayed, so it no longer
		    	                      					// reports a pending bonus.
		    	                      					outcome.goToBonus = false;
		    	                      					slotMachineActor.getPaylines().startNormalWinAnimation(outcome);
		    	                      				}
		    	                            	}
		    	                            }
		    	                        }
		    	                    }
							)))
    	);
    }

    public void showActivePaylines() {
        slotMachineActor.getPaylines().showActivePaylines();
    }

    public BonusGame getBonusGame() {
        return bonusGame;
    }

    public SlotMachineActor getSlotMachineActor() {
        return slotMachineActor;
    }
    
    @Override
    public GameType getGameType() {
        return GameType.Slots;
    }
    
    @Override
    public void render(float delta) {
        super.render(delta);
        // Symbol sounds advance once per frame, after the stage has been rendered.
        SlotsSymbolSounds.getInstance().update(delta);
    }
}
