package com.elvenex.casino.scene;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * Lays its children over each other, each one filling the whole stack. Later children are on top.
 */
public class Stack extends BaseWidgetGroup {

	public Stack() {
		setTransform(false);
		// Only the children take touches, so the empty stack doesn't block what lies beneath.
		setTouchable(Touchable.childrenOnly);
	}

	public void add(Actor actor) {
		addActor(actor);
	}

	@Override
	public void layout() {
		SnapshotArray<Actor> children = getChildren();
		for (int i = 0; i < children.size; i++) {
			Actor child = children.get(i);
			child.setBounds(0, 0, getWidth(), getHeight());
			if (child instanceof Layout) ((Layout) child).validate();
		}
	}

	// The preferred size is the largest among the children: their preferred size for widgets,
	// their current size otherwise.
	@Override
	public float getPrefWidth() {
		SnapshotArray<Actor> children = getChildren();
		float width = 0;
		for (int i = 0; i < children.size; i++) {
			Actor child = children.get(i);
			width = Math.max(width, child instanceof Layout ? ((Layout) child).getPrefWidth() : child.getWidth());
		}
		return width;
	}

	@Override
	public float getPrefHeight() {
		SnapshotArray<Actor> children = getChildren();
		float height = 0;
		for (int i = 0; i < children.size; i++) {
			Actor child = children.get(i);
			height = Math.max(height, child instanceof Layout ? ((Layout) child).getPrefHeight() : child.getHeight());
		}
		return height;
	}
}
