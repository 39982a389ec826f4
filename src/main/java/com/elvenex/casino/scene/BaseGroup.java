/*
 * Group base class for pooled scene nodes that adds layout helpers and per-child alpha control.
 * setSizeX and setPositionX read small values as fractions of the parent or screen, and setSize
 * also updates the size stored in a parent Table's cell. draw applies the transform, calls the
 * drawBackground hook, then drawChildren. drawChildren multiplies in this group's alpha,
 * optionally skips children outside cullingArea, and draws each child with that alpha or with full
 * alpha when the child is a BaseActor that ignores parent alpha. reset returns the group to
 * defaults so a pool can reuse it.
 */
package com.elvenex.casino.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.SnapshotArray;

public class BaseGroup extends Group implements Pool.Poolable {
	/**
	 * When set, draw replaces the incoming parentAlpha with 1 before passing it on.
	 */
	boolean ignoresParentAlpha;
	/**
	 * Kept in this class rather than handed to Group, because setCullingArea stores it here and
	 * drawChildren reads this field.
	 */
	private Rectangle cullingArea;
	
	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);

		// Updates the Table cell's stored size as well, so it matches the size just set here.
		if (getParent() instanceof Table) {
			Table table = (Table) getParent();
			Cell<BaseGroup> cell = table.getCell(this);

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
		// Example: with an 800x600 parent, setSizeX(0.5f, -1) gives width 400, then height
		// getAutoHeight(400), which is 400 here. Values above 2 are pixels, and 0 means zero size.
		Group parent = this.getParent();

		if (parent != null) {
			if (x < 0 && y < 0) {
				x = parent.getWidth();
				y = parent.getHeight();
			}
			else {
				if (x >= 0 && x <= 2)
					x = x * parent.getWidth();

				if (y >= 0 && y <= 2)
					y = y * parent.getHeight();
			}
		}
		else { // TODO: Need to use viewport here?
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
		
		// Width is derived before height, and only one value can still be negative at this point.
		if (x < 0) x = getAutoWidth(y);
		
		if (y < 0) y = getAutoHeight(x);
		
		setSize(x, y);
	}

	/**
	 * Converts fractions of another actor's size to pixels, then applies the setSizeX rules to the
	 * result.
	 */
	public void setSizeRelative(float x, float y, Actor a) {
		if (a == null)
			throw new IllegalArgumentException("Argument a cannot be null!");

		float sx = x * a.getWidth();
		float sy = y * a.getHeight();

		setSizeX(sx, sy);
	}

	/**
	 * Unlike size, the fractional range here includes negatives: with parent width 800, x = 0.25
	 * gives 200, x = -0.5 gives -400, and x = 300 stays 300 pixels.
	 */
	public void setPositionX(float x, float y) {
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

		this.setPosition(x, y);
	}

	/**
	 * Same scaling; the resulting point is where the given align corner of this actor is placed.
	 */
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
		// Example: a non-parent actor at (100, 50) sized 200x100 with x = 0.5, y = 1 gives (200,
		// 150). For the parent, no offset is added because children are already in its
		// coordinates.
		if (a == null)
			throw new IllegalArgumentException("Argument a cannot be null!");

		float sx = x * a.getWidth() + ((a != this.getParent()) ? a.getX() : 0.0f);
		float sy = y * a.getHeight() + ((a != this.getParent()) ? a.getY() : 0.0f);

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

	/**
	 * Subclass hook drawn under the children; x and y are 0 under a transform, because the batch
	 * is already moved, and the group position otherwise.
	 */
	protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (ignoresParentAlpha) parentAlpha = 1.0f;
		
		boolean transform = isTransform(); 
        if (transform) {
        	// The transform is applied before the background and reset only after the children, so
        	// both are drawn in local coordinates.
        	applyTransform(batch, computeTransform());
        	drawBackground(batch, parentAlpha, 0, 0);
        }
        else {
        	drawBackground(batch, parentAlpha, getX(), getY());
        }
        drawChildren(batch, parentAlpha);
        if (transform) resetTransform(batch);
	}
	
	@Override
	public void setCullingArea (Rectangle cullingArea) {
		this.cullingArea = cullingArea;
	}
	
	// Children get this group's alpha applied; BaseActors that ignore parent alpha are drawn with full alpha
	@Override
	protected void drawChildren (Batch batch, float parentAlpha) {
		// Example: a group alpha of 0.5 under a parent alpha of 0.8 gives children 0.4, while
		// children that ignore parent alpha get 1.
		parentAlpha *= this.getAlpha();
		SnapshotArray<Actor> children = this.getChildren();
		// begin/end iterate a snapshot, so children added or removed while drawing do not disturb
		// this loop; end at the bottom releases it.
		Actor[] actors = children.begin();
		Rectangle cullingArea = this.cullingArea;
		
		if (cullingArea != null) {
			// Culling bounds are in this group's local coordinates, compared against each child's
			// unrotated box.
			float cullLeft = cullingArea.x;
			float cullRight = cullLeft + cullingArea.width;
			float cullBottom = cullingArea.y;
			float cullTop = cullBottom + cullingArea.height;
			
			if (isTransform()) {
				for (int i = 0, n = children.size; i < n; i++) {
					Actor child = actors[i];
					if (!child.isVisible()) continue;
					if (child.getColor().a == 0) continue;
					
					float cx = child.getX(), cy = child.getY();
					// Strict comparisons mean a child just touching the area edge is still drawn.
					if (cx > cullRight || cy > cullTop) continue;
					if (cx + child.getWidth() < cullLeft || cy + child.getHeight() < cullBottom) continue;
					
					if (child instanceof BaseActor && ((BaseActor) child).ignoresParentAlpha()) {
						child.draw(batch, 1.0f);
					}
					else {
						child.draw(batch, parentAlpha);
					}
				}
			}
			else {
				// No transform for this group, offset each child.
				float offsetX = getX(), offsetY = getY();
				// Without a transform, children are temporarily shifted by the group offset, and
				// the group itself is moved to 0,0. Stage coordinates computed during a child's
				// draw then do not count the offset twice. Both positions are restored afterwards.
				setPosition(0, 0);
				for (int i = 0, n = children.size; i < n; i++) {
					Actor child = actors[i];
					if (!child.isVisible()) continue;
					if (child.getColor().a == 0) continue;
					
					float cx = child.getX(), cy = child.getY();
					if (cx > cullRight || cy > cullTop) continue;
					if (cx + child.getWidth() < cullLeft || cy + child.getHeight() < cullBottom) continue;
					
					child.setPosition(cx + offsetX, cy + offsetY);
					if (child instanceof BaseActor && ((BaseActor) child).ignoresParentAlpha()) {
						child.draw(batch, 1.0f);
					}
					else {
						child.draw(batch, parentAlpha);
					}
					// Restore the child's own coordinates immediately so layout and hit testing
					// see unchanged values.
					child.setPosition(cx, cy);
				}
				setPosition(offsetX, offsetY);
			}
		}
		else {
			if (!isTransform()) {
				// No transform for this group, offset and draw each child.
				float offsetX = getX(), offsetY = getY();
				setPosition(0, 0);
				for (int i = 0, n = children.size; i < n; i++) {
					Actor child = actors[i];
					// Hidden or fully transparent children are skipped before any position change.
					if (!child.isVisible() || child.getColor().a == 0) continue;
					float cx = child.getX(), cy = child.getY();
					child.setPosition(cx + offsetX, cy + offsetY);
					if (child instanceof BaseActor && ((BaseActor) child).ignoresParentAlpha()) {
						child.draw(batch, 1.0f);
					}
					else {
						child.draw(batch, parentAlpha);
					}
					child.setPosition(cx, cy);
				}
				setPosition(offsetX, offsetY);
			}
			else {
				// Draw children without a scissor.
				for (int i = 0, n = children.size; i < n; i++) {
					Actor child = actors[i];
					if (!child.isVisible()) continue;
					if (child.getColor().a == 0) continue;
					if (child instanceof BaseActor && ((BaseActor) child).ignoresParentAlpha()) {
						child.draw(batch, 1.0f);
					}
					else {
						child.draw(batch, parentAlpha);
					}
				}
			}		
		}

		children.end();
	}

	@Override
	public void reset() {
		// Restores defaults for pool reuse; clear also removes children, actions and listeners.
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
