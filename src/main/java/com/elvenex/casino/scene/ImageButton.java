package com.elvenex.casino.scene;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.elvenex.casino.CasinoGame;

/**
 * A button with an image filling its content area. With an {@link ImageButtonStyle} the image
 * follows the button's state; any other style, or a state without an image, keeps the drawable
 * last given to {@link #getImage()}.
 */
public class ImageButton extends Button {
	protected Image image;

	/**
	 * Creates a button without style or size. A style must be set before it is drawn.
	 */
	public ImageButton() {
		initImage();
	}

	public ImageButton(ButtonStyle style) {
		super(style);
		initImage();
	}

	public ImageButton(String imageName, String styleName) {
		this(CasinoGame.skin.get(styleName, ButtonStyle.class));
		image.setDrawable(imageName);
	}

	// The image is added at size 0, so it gets its size from filling the expanded cell until it
	// is sized itself.
	private void initImage() {
		image = new Image();
		image.scaling = Scaling.fit;
		add(image).expand().fill();
	}

	public Image getImage() {
		return image;
	}

	@Override
	public void setStyle(ButtonStyle style) {
		super.setStyle(style);
		// image is null while the Button constructor sets the first style.
		if (image != null) updateImage();
	}

	// Same priority as the background: disabled, pressed, checked (checked-over while hovered),
	// over, then up.
	protected void updateImage() {
		if (!(style instanceof ImageButtonStyle)) return;
		ImageButtonStyle s = (ImageButtonStyle) style;
		Drawable drawable;
		if (isDisabled() && s.imageDisabled != null)
			drawable = s.imageDisabled;
		else if (isPressed() && s.imageDown != null)
			drawable = s.imageDown;
		else if (isChecked && s.imageChecked != null)
			drawable = (isOver() && s.imageCheckedOver != null) ? s.imageCheckedOver : s.imageChecked;
		else if (isOver() && s.imageOver != null)
			drawable = s.imageOver;
		else
			drawable = s.imageUp;
		if (drawable != null) image.setDrawable(drawable);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		updateImage();
		super.draw(batch, parentAlpha);
	}

	/**
	 * The style for an image button, read from the skin by field name. All images are optional.
	 */
	static public class ImageButtonStyle extends ButtonStyle {
		public Drawable imageUp, imageDown, imageOver, imageChecked, imageCheckedOver, imageDisabled;

		public ImageButtonStyle() {
		}
	}
}
