package com.elvenex.casino.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;

/**
 * Actor with sizing and positioning helpers that take fractions of the parent or the screen. It is
 * poolable.
 */
public class BaseActor extends Actor implements Pool.Poolable {
	boolean ignoresParentAlpha;

	public BaseActor() {
		// The default scale and rotation origin is the center of the actor.
		setOrigin(Align.center);
	}
	
	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);

		// This mirrors the new size into the actor's cell when the parent is a Table.
		if (getParent() instanceof Table) {
			Table table = (Table) getParent();
			Cell<BaseActor> cell = table.getCell(this);

			if (cell != null) {
				cell.size(width, height);
			}
		}
	}

	// Sets the size based on the size of the parent
	// If parent is null global screen size is used
	// Values between 0 and 2 are treated as fractions of the parent or screen size
	// If both values are negative the parent/screen width and height are used
	// If only one value is negative it is derived from the other via
	// getAutoWidth/getAutoHeight
	public void setSizeX(float x, float y) {
		Group parent = this.getParent();

		if (parent != null) {
			if (x < 0 && y < 0) {
				x = parent.getWidth();
				y = parent.getHeight();
			}
			else {
				// For example, x 0.5 with parent width 800 gives 400. Because x 3 stays 3 pixels,
				// sizes of 2 pixels or less can't be given directly.
				if (x >= 0 && x <= 2)
					x = x * parent.getWidth();
				
				if (y >= 0 && y <= 2)
					y = y * parent.getHeight();
			}

		} else { // TODO: Need to use viewport here?
			if (x < 0 && y < 0) {
				x = Gdx.graphics.getWidth();
				y = Gdx.graphics.getHeight();
			}
			else {
				if (x >= 0 && x <= 2)
					x = x * Gdx.graphics.getWidth();

				if (y >= 0 && y <= 2)
					y = y * Gdx.graphics.getHeight();
			}
		}
		
		// Width is derived from the already resolved height, and height from the resolved width.
		// If both were negative, they were replaced above.
		if (x < 0) x = getAutoWidth(y);
		
		if (y < 0) y = getAutoHeight(x);
		
		setSize(x, y);
	}

	public void setSizeRelative(float x, float y, Actor a) {
		if (a == null)
			throw new IllegalArgumentException("Argument a cannot be null!");

		// The product goes through setSizeX's rules again, so a result between 0 and 2 is read as
		// a fraction.
		float sx = x * a.getWidth();
		float sy = y * a.getHeight();

		setSizeX(sx, sy);
	}

	public void setPositionX(float x, float y) {
		Group parent = this.getParent();

		if (parent != null) {			
			// Values from -2 to 2 are fractions, so -0.5 means half the parent width to the left.
			// Pixel positions in that range can't be given.
			if (x >= -2 && x <= 2)
				x = x * parent.getWidth();

			if (y >= -2 && y <= 2)
				y = y * parent.getHeight();
		} else { // TODO: Need to use viewport here?			
			if (x >= -2 && x <= 2)
				x = x * Gdx.graphics.getWidth();

			if (y >= -2 && y <= 2)
				y = y * Gdx.graphics.getHeight();
		}

		this.setPosition(x, y);
	}

	public void setPositionX(float x, float y, int align) {
		Group parent = this.getParent();

		if (parent != null) {
			if (x >= -2 && x <= 2)
				x = x * parent.getWidth();

			if (y >= -2 && y <= 2)
				y = y * parent.getHeight();
		} else { // TODO: Need to use viewport here?
			if (x >= -2 && x <= 2)
				x = x * Gdx.graphics.getWidth();

			if (y >= -2 && y <= 2)
				y = y * Gdx.graphics.getHeight();
		}

		this.setPosition(x, y, align);
	}

	// Positions relative to the given actor, x and y being fractions of its size
	// If the actor is not the parent, its position is added as an offset
	public void setPositionRelative(float x, float y, Actor a) {
		if (a == null)
			throw new IllegalArgumentException("Argument a cannot be null!");

		// Positions are already in the parent's coordinates, so no offset is added for it.
		float sx = x * a.getWidth() +
				((a != this.getParent()) ? a.getX() : 0.0f);
		
		float sy = y * a.getHeight() +
				((a != this.getParent()) ? a.getY() : 0.0f);

		this.setPosition(sx, sy);
	}

	public void setPositionRelative(float x, float y, int align, Actor a) {
		if (a == null)
			throw new IllegalArgumentException("Argument a cannot be null!");

		float sx = x * a.getWidth() + ((a != this.getParent()) ? a.getX() : 0.0f);
		float sy = y * a.getHeight() + ((a != this.getParent()) ? a.getY() : 0.0f);

		this.setPosition(sx, sy, align);
	}
	
	public float getAutoWidth(float height) {
		return height;
	}
	
	public float getAutoHeight(float width) {
		return width;
	}

	public void setAlpha(float a) {
		Color c = getColor();
		setColor(c.r, c.g, c.b, a);
	}

	public float getAlpha() {
		return getColor().a;
	}

	public void setIgnoresParentAlpha(boolean tf) {
		this.ignoresParentAlpha = tf;
	}

	public boolean ignoresParentAlpha() {
		return this.ignoresParentAlpha;
	}

	/**
	 * This restores defaults for reuse from a pool. clear() removes actions and listeners.
	 */
	@Override
	public void reset() {
		setColor(Color.WHITE);
		setBounds(0,0,0,0);
		ignoresParentAlpha = false;
		setName(null);
		setParent(null);
		setTouchable(Touchable.enabled);
		setVisible(true);
		setOrigin(Align.center);
		setScale(1);
		setRotation(0);
		clear();
	}
}
