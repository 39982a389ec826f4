package com.elvenex.casino.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.SnapshotArray;
import com.elvenex.casino.CasinoGame;

/**
 * libGDX table with the sizing and positioning rules of BaseActor and BaseGroup. A cell keeps the
 * size its actor has when it is added, and follows the actor's later setSize. Drawables are looked
 * up by name in CasinoGame.skin.
 */
public class Table extends com.badlogic.gdx.scenes.scene2d.ui.Table {

	public Table() {
	}

	// The cell is fixed at the actor's current size, so layout keeps that size instead of the
	// actor's preferred size. A null actor gives an empty cell.
	@Override
	public <T extends Actor> com.badlogic.gdx.scenes.scene2d.ui.Cell<T> add(T actor) {
		com.badlogic.gdx.scenes.scene2d.ui.Cell<T> cell = super.add(actor);
		if (actor != null) cell.size(actor.getWidth(), actor.getHeight());
		return cell;
	}

	// These overloads, not overrides, hand BaseActor and BaseGroup children the project's Cell.
	// Any other actor gets the libGDX cell from the inherited getCell.
	public <T extends BaseActor> Cell<T> getCell(T actor) {
		com.badlogic.gdx.scenes.scene2d.ui.Cell<T> cell = super.getCell(actor);
		return cell != null ? new Cell<T>(cell) : null;
	}

	public <T extends BaseGroup> Cell<T> getCell(T actor) {
		com.badlogic.gdx.scenes.scene2d.ui.Cell<T> cell = super.getCell(actor);
		return cell != null ? new Cell<T>(cell) : null;
	}

	// Same vertical pad at top and bottom, same horizontal pad at left and right.
	public Table pad(Value vertical, Value horizontal) {
		pad(vertical, horizontal, vertical, horizontal);
		return this;
	}

	@Override
	public void setBackground(String drawableName) {
		setBackground(drawableName == null ? null : CasinoGame.skin.getDrawable(drawableName));
	}

	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);

		// This mirrors the new size into the table's cell when the parent is a Table.
		if (getParent() instanceof Table) {
			com.badlogic.gdx.scenes.scene2d.ui.Cell<Table> cell = ((Table) getParent()).getCell(this);
			if (cell != null) new Cell<Table>(cell).size(width, height);
		}
	}

	// Same rules as BaseGroup.setSizeX: values from 0 to 2 are fractions of the parent, or of the
	// screen without a parent; both negative take the parent's or screen's size; one negative is
	// derived from the other through getAutoWidth/getAutoHeight.
	public void setSizeX(float x, float y) {
		Group parent = getParent();
		float w = parent != null ? parent.getWidth() : Gdx.graphics.getWidth();
		float h = parent != null ? parent.getHeight() : Gdx.graphics.getHeight();

		if (x < 0 && y < 0) {
			x = w;
			y = h;
		}
		else {
			if (x >= 0 && x <= 2) x = x * w;
			if (y >= 0 && y <= 2) y = y * h;
		}

		if (x < 0) x = getAutoWidth(y);
		if (y < 0) y = getAutoHeight(x);

		setSize(x, y);
	}

	public void setSizeRelative(float x, float y, Actor a) {
		if (a == null)
			throw new IllegalArgumentException("Argument a cannot be null!");

		setSizeX(x * a.getWidth(), y * a.getHeight());
	}

	// Values from -2 to 2 are fractions of the parent, or of the screen without a parent.
	public void setPositionX(float x, float y, int align) {
		Group parent = getParent();
		float w = parent != null ? parent.getWidth() : Gdx.graphics.getWidth();
		float h = parent != null ? parent.getHeight() : Gdx.graphics.getHeight();

		if (x >= -2 && x <= 2) x = x * w;
		if (y >= -2 && y <= 2) y = y * h;

		setPosition(x, y, align);
	}

	// Positions relative to the given actor, x and y being fractions of its size
	// If the actor is not the parent, its position is added as an offset
	public void setPositionRelative(float x, float y, Actor a) {
		if (a == null)
			throw new IllegalArgumentException("Argument a cannot be null!");

		setPosition(x * a.getWidth() + ((a != getParent()) ? a.getX() : 0.0f),
				y * a.getHeight() + ((a != getParent()) ? a.getY() : 0.0f));
	}

	public void setPositionRelative(float x, float y, int align, Actor a) {
		if (a == null)
			throw new IllegalArgumentException("Argument a cannot be null!");

		setPosition(x * a.getWidth() + ((a != getParent()) ? a.getX() : 0.0f),
				y * a.getHeight() + ((a != getParent()) ? a.getY() : 0.0f), align);
	}

	// With a background the missing side keeps the background's aspect ratio; without one the
	// table stays square.
	public float getAutoWidth(float height) {
		Drawable bg = getBackground();
		if (bg == null || bg.getMinHeight() == 0) return height;
		return height / bg.getMinHeight() * bg.getMinWidth();
	}

	public float getAutoHeight(float width) {
		Drawable bg = getBackground();
		if (bg == null || bg.getMinWidth() == 0) return width;
		return width / bg.getMinWidth() * bg.getMinHeight();
	}

	public void setAlpha(float a) {
		Color c = getColor();
		setColor(c.r, c.g, c.b, a);
	}

	public float getAlpha() {
		return getColor().a;
	}

	// As BaseGroup.drawChildren: the table's alpha applies to its children, except BaseActors
	// that ignore parent alpha, which are drawn at alpha 1.
	@Override
	protected void drawChildren(Batch batch, float parentAlpha) {
		parentAlpha *= getColor().a;
		Rectangle cull = getCullingArea();
		boolean transform = isTransform();
		// Without a transform the children are offset by the table's position while it sits at 0,0.
		float offsetX = getX(), offsetY = getY();
		if (!transform) setPosition(0, 0);

		SnapshotArray<Actor> children = getChildren();
		Actor[] actors = children.begin();
		for (int i = 0, n = children.size; i < n; i++) {
			Actor child = actors[i];
			if (!child.isVisible()) continue;
			float cx = child.getX(), cy = child.getY();
			if (cull != null && (cx > cull.x + cull.width || cy > cull.y + cull.height
					|| cx + child.getWidth() < cull.x || cy + child.getHeight() < cull.y)) continue;

			float alpha = (child instanceof BaseActor && ((BaseActor) child).ignoresParentAlpha()) ? 1.0f : parentAlpha;
			if (transform) {
				child.draw(batch, alpha);
			}
			else {
				child.setPosition(cx + offsetX, cy + offsetY);
				child.draw(batch, alpha);
				child.setPosition(cx, cy);
			}
		}
		children.end();

		if (!transform) setPosition(offsetX, offsetY);
	}
}
