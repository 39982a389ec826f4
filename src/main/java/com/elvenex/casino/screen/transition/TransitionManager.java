/*
 * Switches screens by making itself the active screen while the outgoing and incoming screens
 * animate, then handing control to the incoming one. The short fadeScreens overloads fill in
 * defaults (a fade, 0.2 seconds, no listener) before reaching the full form. That form cancels
 * running animations, fires willHide and willShow, and queues a stage action whose last step sets
 * the new screen, fires didHide and didShow, calls the listener and clears the transitioning flag.
 */
package com.elvenex.casino.screen.transition;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.elvenex.casino.screen.AbstractScreen;

public class TransitionManager extends AbstractScreen
{
	private boolean transitioning;
	private AbstractScreen currentScreen;
	private AbstractScreen nextScreen;

	@Override
	public void setupStage() 
	{
	}
	
	public void fadeScreens(AbstractScreen newScreen) 
	{
		fadeScreens(TransitionType.FADE, newScreen);
	}
	
	public void fadeScreens(AbstractScreen newScreen, TransitionCompletionListener completionListener) 
	{
		fadeScreens(TransitionType.FADE, newScreen, completionListener);
	}
	
	public void fadeScreens(TransitionType type, AbstractScreen newScreen) 
	{
		fadeScreens(type, newScreen, null);
	}

	public void fadeScreens(TransitionType type, AbstractScreen newScreen, TransitionCompletionListener completionListener) 
	{
		fadeScreens(type, newScreen, 0.2f, completionListener);
	}

	public void fadeScreens(TransitionType type, AbstractScreen newScreen, float duration, TransitionCompletionListener completionListener) 
	{
		final AbstractScreen currentScreen = (AbstractScreen) game.getScreen();

		// Asking for the screen that is already shown only reports completion.
		if (currentScreen == newScreen) 
		{
			if (completionListener != null)
				completionListener.onComplete();
			return;
		}
		
		// while a transition is running, the screen being faded in counts as the current one
		AbstractScreen actualCurrentScreen = currentScreen instanceof TransitionManager ? this.nextScreen : currentScreen;
		fadeScreens(type, actualCurrentScreen, newScreen, duration, completionListener);
	}
	
	public void fadeScreens(TransitionType type, final AbstractScreen currentScreen, final AbstractScreen newScreen, 
			float duration, final TransitionCompletionListener completionListener) 
	{
		// A second request for the target that is already being animated to is dropped, and its
		// listener is called right away instead of when the animation ends.
		if (transitioning && nextScreen == newScreen) 
		{
			if (completionListener != null)
				completionListener.onComplete();
			return;
		}

		transitioning = true;

		// Clearing the previous pair's root actions cancels the end-of-transition runnable of an
		// interrupted transition, so only the newest transition switches screens.
		if (this.currentScreen != null)
			this.currentScreen.stage.getRoot().clearActions();
		if (this.nextScreen != null)
			this.nextScreen.stage.getRoot().clearActions();

		this.currentScreen = currentScreen;
		this.nextScreen = newScreen;

		// Resets both roots to their rest state, because an interrupted slide or fade may have
		// left them moved or partly transparent.
		newScreen.stage.getRoot().clearActions();
		newScreen.stage.getRoot().setPosition(0,0);
		newScreen.stage.getRoot().setColor(Color.WHITE);
		
		currentScreen.stage.getRoot().clearActions();
		currentScreen.stage.getRoot().setPosition(0,0);
		currentScreen.stage.getRoot().setColor(Color.WHITE);

		currentScreen.willHide();
		newScreen.willShow();

		game.setScreen(this); // render transition screen
		// Input goes to the incoming screen at once, not only after the animation ends.
		Gdx.input.setInputProcessor(newScreen.getInputMultiplexer());
		Gdx.input.setCatchBackKey(true);

		switch (type) 
		{
			case FADE:
				// Fading the outgoing stage reveals the incoming one drawn beneath it, and the
				// final color action restores full opacity so the hidden screen looks normal when
				// it is shown again.
				currentScreen.stage.addAction(Actions.sequence(Actions.fadeOut(duration), Actions.run(new Runnable() {
					public void run() {
						game.setScreen(newScreen); // render next screen

						currentScreen.didHide();
						newScreen.didShow();

						if (completionListener != null) 
							completionListener.onComplete();

						transitioning = false;
					}
				}),
				Actions.color(Color.WHITE)));
				break;

			case SLIDE_LEFT_RIGHT:
				// Both stages move rightward: with a 480-wide stage, the new one goes from -480 to
				// 0 while the old one goes from 0 to 480.
				newScreen.stage.getRoot().setPosition(-newScreen.stage.getWidth(), 0);
				newScreen.stage.addAction(Actions.sequence(Actions.moveTo(0, 0, duration, Interpolation.exp10Out)));
				currentScreen.stage.addAction(Actions.sequence(Actions.moveTo(currentScreen.stage.getWidth(), 0, duration, Interpolation.exp10Out), 
				Actions.run(new Runnable() {
					public void run() {
						game.setScreen(newScreen); // render next screen

						currentScreen.didHide();
						newScreen.didShow();

						if (completionListener != null) 
							completionListener.onComplete();

						transitioning = false;
					}
				})));
				break;

			case SLIDE_RIGHT_LEFT:
				// Mirror of the previous case: the incoming stage enters from the right while the
				// outgoing one leaves to the left.
				newScreen.stage.getRoot().setPosition(newScreen.stage.getWidth(), 0);
				newScreen.stage.addAction(Actions.sequence(Actions.moveTo(0, 0, duration, Interpolation.exp10Out)));
				currentScreen.stage.addAction(Actions.sequence(Actions.moveTo(-currentScreen.stage.getWidth(), 0, duration, Interpolation.exp10Out), 
				Actions.run(new Runnable() {
					public void run() {
						game.setScreen(newScreen); // render next screen

						currentScreen.didHide();
						newScreen.didShow();

						if (completionListener != null) 
							completionListener.onComplete();

						transitioning = false;
					}
				})));
				break;

			case SLIDE_UP_DOWN:
				// The incoming stage starts one height below and the outgoing one rises by one
				// height, so both move up together.
				newScreen.stage.getRoot().setPosition(0, -newScreen.stage.getHeight());
				newScreen.stage.addAction(Actions.sequence(Actions.moveTo(0, 0, duration, Interpolation.exp10Out)));
				currentScreen.stage.addAction(Actions.sequence(Actions.moveTo(0, currentScreen.stage.getHeight(), duration, Interpolation.exp10Out), 
				Actions.run(new Runnable() {
					public void run() {
						game.setScreen(newScreen); // render next screen

						currentScreen.didHide();
						newScreen.didShow();

						if (completionListener != null) 
							completionListener.onComplete();

						transitioning = false;
					}
				})));
				break;

			case SLIDE_DOWN_UP:
				newScreen.stage.getRoot().setPosition(0, newScreen.stage.getHeight());
				newScreen.stage.addAction(Actions.sequence(Actions.moveTo(0, 0, duration, Interpolation.exp10Out)));
				currentScreen.stage.addAction(Actions.sequence(Actions.moveTo(0, -currentScreen.stage.getHeight(), duration, Interpolation.exp10Out), 
				Actions.run(new Runnable() {
					public void run() {
						game.setScreen(newScreen); // render next screen

						currentScreen.didHide();
						newScreen.didShow();

						if (completionListener != null) 
							completionListener.onComplete();

						transitioning = false;
				}
				})));
				break;

			default:
				break;
		}
	}

	public AbstractScreen getNextScreen() 
	{
		return nextScreen;
	}

	public AbstractScreen getCurrentScreen() 
	{
		return currentScreen;
	}
	
	@Override
	public void render(float delta)
	{
		// The incoming screen is drawn first and the outgoing one on top of it, which lets the
		// fade uncover the next screen.
		nextScreen.renderScreen(delta);
		currentScreen.render(delta);
	}
	
	@Override
	public boolean isStatusBarEnabled() 
	{
		// Follows the incoming screen's setting during a transition and defaults to enabled before
		// any transition.
		return (nextScreen == null) ? true : nextScreen.isStatusBarEnabled(); 
	}
}
