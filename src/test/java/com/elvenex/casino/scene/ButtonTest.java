/*
 * Drives the project's Button through its own ClickListener without a real backend. It checks that
 * a click toggles the checked state, fires a ChangeEvent, and that draw picks the matching style
 * drawable; a disabled button ignores clicks.
 */
package com.elvenex.casino.scene;

import static com.elvenex.casino.scene.LayoutTest.drawable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import org.junit.BeforeClass;
import org.junit.Test;

public class ButtonTest {
	@BeforeClass
	public static void backend() {
		// Stubs Gdx.app, files, graphics and input, which the widgets reach during construction
		// and layout.
		Headless.install();
	}

	/** A press and release at the button's centre, through its own click listener. */
	private static void click(Button button) {
		// The press and release both land at the centre, inside the bounds, so the listener counts
		// them as a click; other kinds of listener are skipped.
		InputEvent event = new InputEvent();
		event.setListenerActor(button);
		event.setTarget(button);
		float x = button.getWidth() / 2, y = button.getHeight() / 2;
		for (EventListener listener : button.getListeners()) {
			if (listener instanceof ClickListener) {
				((ClickListener) listener).touchDown(event, x, y, 0, 0);
				((ClickListener) listener).touchUp(event, x, y, 0, 0);
			}
		}
	}

	@Test
	public void clickTogglesCheckedAndFiresChangeUnlessDisabled() {
		Drawable up = drawable(80, 40), checked = drawable(80, 40), disabled = drawable(80, 40);
		Button.ButtonStyle style = new Button.ButtonStyle(up, null, checked);
		style.disabled = disabled;
		Button button = new Button(style);
		// Turned off so a click plays no sound, since there is no audio backend.
		button.setClickSoundEnabled(false);
		// A one-element array, so the anonymous listener can update the count.
		final int[] changes = {0};
		button.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				changes[0]++;
			}
		});

		// It starts at the size of its style's drawables, showing "up".
		assertEquals(80, button.getWidth(), 0);
		assertSame(up, button.getBackground());

		click(button);
		assertTrue(button.isChecked());
		assertEquals(1, changes[0]);
		// The background is only chosen while drawing, so the button is drawn with a Batch stub
		// before each check.
		button.draw(Headless.stub(com.badlogic.gdx.graphics.g2d.Batch.class), 1);
		assertSame(checked, button.getBackground());

		button.setDisabled(true);
		// While disabled, a click neither unchecks the button nor fires a change.
		click(button);
		assertTrue(button.isChecked());
		assertEquals(1, changes[0]);
		button.draw(Headless.stub(com.badlogic.gdx.graphics.g2d.Batch.class), 1);
		// The disabled drawable takes precedence over the checked one.
		assertSame(disabled, button.getBackground());

		button.setDisabled(false);
		// Once enabled again, the next click unchecks the button and fires the second change.
		click(button);
		assertFalse(button.isChecked());
		assertEquals(2, changes[0]);
	}
}
