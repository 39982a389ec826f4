/*
 * The base class for modal dialogs. It is a fixed-size panel with header, content and footer
 * tables, a corner close button, a loading overlay and a dark shadow drawn behind it. show() and
 * hide() run the transition chosen by the style ("fade", "scale" or none) and call the
 * willShow/didShow/willHide/didHide hooks around it. Subclasses build their content in setup(),
 * which runs at the end of construction. The style fields drive size, layout and animation.
 */
package com.elvenex.casino.scene.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.scene.BaseWidgetGroup;
import com.elvenex.casino.scene.Button;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.Table;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.util.Language;
import com.elvenex.casino.util.ScreenUtils;

public abstract class Dialog extends Table
{
	/**
	 * Both sizes are 10% of the screen height and are read once, when the class loads.
	 */
	private static final float CLOSE_BUTTON_SIZE = Gdx.graphics.getHeight() * 0.1f;
	private static final float LOADING_SPINNER_SIZE = Gdx.graphics.getHeight() * 0.1f;

	protected Table header, content, footer, loading;
	protected BaseWidgetGroup close;
	protected final Shadow shadow;
	protected DialogStyle style;
	/**
	 * Changes as soon as show() or hide() is called, not when the transition finishes.
	 */
	private boolean shown;

	private final Runnable didShow = new Runnable()
	{
		@Override
		public void run()
		{
			didShow();
		}
	};

	/**
	 * Runs at the end of a hide transition. The dialog becomes invisible only after the fade or
	 * scale has finished.
	 */
	private final Runnable didHide = new Runnable()
	{
		@Override
		public void run()
		{
			setVisible(false);
			didHide();
		}
	};

	public Dialog()
	{
		this("default");
	}

	public Dialog(String style)
	{
		this(CasinoGame.skin.get(style, DialogStyle.class));
	}

	public Dialog(DialogStyle style)
	{
		// The style must be assigned before setBackground, because the override sizes the dialog
		// from style.background.
		this.style = style;
		setName("dialog");
		shadow = new Shadow();
		addActor(shadow);
		setBackground(style.background);
		setTransform(true);
		setVisible(false);
		// Sets the starting state for the chosen transition: fully transparent for "fade", zero
		// scale for "scale". Any other value starts the dialog fully visible.
		if (style.transition.equals("fade"))
		{
			setAlpha(0.0f);
		}
		else if (style.transition.equals("scale"))
		{
			setScale(0.0f);
		}
		// The sections, the loading overlay and the close button must exist before setStyle, which
		// sizes the sections and toggles close. setup() comes last so subclasses find everything
		// already built.
		setupSections();
		setupLoading();
		setupCloseButton();
		setStyle(style);
		setup();
	}

	@Override
	public void setBackground(Drawable background)
	{
		super.setBackground(background);
		// The dialog is sized from style.background, not from the parameter. Half a close button
		// is kept free so the corner button is not clipped. Example: maxHeight 1000, maxWidth
		// 1200, close size 100, and a 800x600 background. The height is 950 and the width 1266.7,
		// which exceeds 1150. The width is clamped to 1150, and the height becomes 862.5 to keep
		// the aspect ratio.
		float maxHeight = Gdx.graphics.getHeight() * ScreenUtils.getSize(0.98f, 0.98f);
		float maxWidth = Gdx.graphics.getWidth() * ScreenUtils.getSize(0.98f, 0.98f);
		if (style.background != null)
		{
			float height = maxHeight - CLOSE_BUTTON_SIZE / 2.0f;
			float width = (height / style.background.getMinHeight()) * style.background.getMinWidth();
			if (width > maxWidth - CLOSE_BUTTON_SIZE / 2.0f)
			{
				width = maxWidth - CLOSE_BUTTON_SIZE / 2.0f;
				height = (width / style.background.getMinWidth()) * style.background.getMinHeight();
			}
			setSize(width, height);
		}
		else
		{
			setSize(maxWidth, maxHeight);
		}
		setPositionX(0.5f, 0.5f, Align.center);
	}

	private void setupSections()
	{
		header = new Table();
		header.setName("header");
		header.setSizeRelative(1.0f, style.headerHeight, this);
		add(header).row();
		content = new Table();
		content.setName("content");
		content.setSizeRelative(1.0f, style.contentHeight, this);
		add(content).row();
		footer = new Table();
		footer.setName("footer");
		footer.setSizeRelative(1.0f, style.footerHeight, this);
		add(footer).row();
	}

	private void setupCloseButton()
	{
		close = new BaseWidgetGroup();
		close.setSize(CLOSE_BUTTON_SIZE * 1.2f, CLOSE_BUTTON_SIZE * 1.2f);
		addActor(close);
		// Centres the close button near the top-right corner of the dialog.
		close.setPositionRelative(0.985f, 0.98f, Align.center, this);
		Button closeButton = new Button("dialog-close");
		closeButton.setSizeX(-1.0f, CLOSE_BUTTON_SIZE);
		close.addActor(closeButton);
		closeButton.setPositionX(0.5f, 0.5f, Align.center);
		close.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				hide();
			}
		});
	}

	/**
	 * The overlay covers the whole dialog with the same background and a spinning image. It stays
	 * hidden and transparent until startLoading().
	 */
	private void setupLoading()
	{
		loading = new Table();
		loading.setName("loading");
		loading.setSizeRelative(1.0f, 1.0f, this);
		loading.setBackground(style.background);
		loading.setAlpha(0.0f);
		loading.setVisible(false);
		Image spinner = new Image("loading-spinner");
		spinner.setSizeX(-1.0f, LOADING_SPINNER_SIZE);
		spinner.setOrigin(Align.center);
		spinner.addAction(Actions.forever(Actions.rotateBy(-360, 0.4f)));
		loading.add(spinner).row();
		Label text = new Label(Language.get("loading"), Align.center);
		loading.add(text).space(spinner.getHeight() * 0.1f);
		text.setSizeX(1.0f, LOADING_SPINNER_SIZE * 0.5f);
		addActor(loading);
	}

	public void show()
	{
		shown = true;
		toFront();
		willShow();
		// Cancels any hide transition still running. Otherwise its didHide step would make the
		// dialog invisible again after it has been shown.
		clearActions();
		if (!style.transition.equals("none"))
		{
			showShadow();
		}
		setVisible(true);
		setTouchable(Touchable.enabled);
		if (style.transition.equals("fade"))
		{
			addAction(Actions.sequence(Actions.fadeIn(style.transitionLength, Interpolation.linear), Actions.run(didShow)));
		}
		else if (style.transition.equals("scale"))
		{
			setOrigin(Align.center);
			addAction(Actions.sequence(Actions.scaleTo(1.0f, 1.0f, style.transitionLength, Interpolation.linear), Actions.run(didShow)));
		}
		else
		{
			// Covers "none" and every unrecognized transition value: the dialog appears at once
			// and didShow runs synchronously.
			setAlpha(1.0f);
			setScale(1.0f);
			didShow();
		}
	}

	public void hide()
	{
		hide(true);
	}

	public void hide(boolean dismiss)
	{
		shown = false;
		willHide();
		if (dismiss)
		{
			// Only hide(true) tells the UI screen. hide(false) just animates the dialog out.
			Screens.ui.dismissDialog();
		}
		clearActions();
		if (!style.transition.equals("none"))
		{
			hideShadow();
		}
		// Touch is turned off at once, so the dialog ignores clicks while it animates out.
		setTouchable(Touchable.disabled);
		if (style.transition.equals("fade"))
		{
			addAction(Actions.sequence(Actions.fadeOut(style.transitionLength, Interpolation.linear), Actions.run(didHide)));
		}
		else if (style.transition.equals("scale"))
		{
			setOrigin(Align.center);
			addAction(Actions.sequence(Actions.scaleTo(0.0f, 0.0f, style.transitionLength, Interpolation.linear), Actions.run(didHide)));
		}
		else
		{
			setVisible(false);
			setAlpha(0.0f);
			setScale(0.0f);
			didHide();
		}
	}

	void showShadow()
	{
		shadow.clearActions();
		// Fades the shadow to 70% opacity over 0.2 seconds.
		shadow.addAction(Actions.alpha(0.7f, 0.2f));
	}

	void hideShadow()
	{
		shadow.clearActions();
		shadow.addAction(Actions.fadeOut(0.2f));
	}

	protected abstract void setup();

	public void startLoading()
	{
		loading.toFront();
		loading.clearActions();
		loading.setVisible(true);
		loading.addAction(Actions.fadeIn(0.1f));
		// Keeps the close button above the overlay so the dialog can still be closed while
		// loading.
		close.toFront();
	}

	public void endLoading()
	{
		loading.clearActions();
		// Turns the overlay invisible only after the fade, so it stops covering the dialog.
		loading.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.visible(false)));
	}

	@Override
	protected void sizeChanged()
	{
		super.sizeChanged();
		setPositionX(0.5f, 0.5f, Align.center);
		// The null check is needed because setBackground resizes the dialog in the constructor
		// before setupLoading has created the overlay.
		if (loading != null)
		{
			loading.setSizeX(-1.0f, -1.0f);
		}
	}

	protected void willShow()
	{
	}

	protected void didShow()
	{
	}

	protected void willHide()
	{
	}

	protected void didHide()
	{
	}

	public boolean isShown()
	{
		return shown;
	}

	@Override
	public void reset()
	{
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		if (shadow.getAlpha() > 0.0f)
		{
			// The shadow is drawn before the dialog body so it sits behind it. It is skipped while
			// fully transparent.
			shadow.drawImmediate(batch, parentAlpha);
		}
		super.draw(batch, parentAlpha);
	}

	public void setStyle(DialogStyle style)
	{
		if (style == null)
		{
			throw new NullPointerException("style");
		}
		this.style = style;
		setBackground(style.background);
		header.setSizeRelative(1.0f, style.headerHeight, this);
		content.setSizeRelative(1.0f, style.contentHeight, this);
		footer.setSizeRelative(1.0f, style.footerHeight, this);
		close.setVisible(style.closeEnabled);
	}

	public DialogStyle getStyle()
	{
		return style;
	}

	/**
	 * A black fill three times the screen size. Its normal draw does nothing, so Dialog.draw
	 * paints it instead. Its listener claims every touch-down that lands on it.
	 */
	private class Shadow extends Image
	{
		public Shadow()
		{
			super("fill");
			setColor(0, 0, 0, 0);
			setSize(Gdx.graphics.getWidth() * 3, Gdx.graphics.getHeight() * 3);
			setTouchable(Touchable.enabled);
			addListener(new InputListener()
			{
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
				{
					return true;
				}
			});
		}

		@Override
		public void draw(Batch batch, float parentAlpha)
		{

		}

		public void drawImmediate(Batch batch, float parentAlpha)
		{
			// The colour comes only from the alpha; the actor's own RGB is ignored.
			batch.setColor(0, 0, 0, getAlpha() * parentAlpha);
			drawable.draw(batch, 0, 0, getWidth(), getHeight());
		}
	}

	public static class DialogStyle
	{
		public Drawable background = CasinoGame.skin.getDrawable("dialog-background");
		public String transition = "scale";
		public float transitionLength = 0.2f;
		/**
		 * The three heights are fractions of the dialog height and add up to 1.0 by default.
		 */
		public float headerHeight = 0.2f, contentHeight = 0.5f, footerHeight = 0.3f;
		public boolean closeEnabled = true;

		public DialogStyle()
		{
		}

		public DialogStyle(DialogStyle style)
		{
			this.background = style.background;
			this.transition = style.transition;
			this.transitionLength = style.transitionLength;
			this.headerHeight = style.headerHeight;
			this.contentHeight = style.contentHeight;
			this.footerHeight = style.footerHeight;
			this.closeEnabled = style.closeEnabled;
		}
	}
}
