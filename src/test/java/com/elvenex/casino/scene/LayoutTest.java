package com.elvenex.casino.scene;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import org.junit.BeforeClass;
import org.junit.Test;

public class LayoutTest {
	@BeforeClass
	public static void backend() {
		Headless.install();
	}

	/** A drawable without texture; only its min size matters to layout. */
	static Drawable drawable(float width, float height) {
		BaseDrawable drawable = new BaseDrawable();
		drawable.setMinWidth(width);
		drawable.setMinHeight(height);
		return drawable;
	}

	@Test
	public void sizesAreFractionsOfTheParentAndMinusOneKeepsTheAspect() {
		BaseWidgetGroup parent = new BaseWidgetGroup();
		parent.setSize(400, 200);
		Image image = new Image(drawable(100, 50));
		Table table = new Table();
		parent.addActor(image);
		parent.addActor(table);

		image.setSizeX(0.5f, -1);
		table.setBackground(drawable(10, 40));
		table.setSizeX(-1, 0.5f);

		// Half the parent's width, and the drawable's 2:1 shape gives the height.
		assertEquals(200, image.getWidth(), 0);
		assertEquals(100, image.getHeight(), 0);
		// Half the parent's height, and the background's 1:4 shape gives the width.
		assertEquals(25, table.getWidth(), 0);
		assertEquals(100, table.getHeight(), 0);
	}

	@Test
	public void tableKeepsTheSizeOfAnAddedActorAndFollowsItsResize() {
		Table table = new Table();
		table.setSize(600, 600);
		Image image = new Image(drawable(10, 10));
		image.setSize(120, 60);
		table.add(image);
		table.validate();

		// Not the image's preferred 10x10 but the size it had when it was added, centred.
		assertEquals(120, image.getWidth(), 0);
		assertEquals(60, image.getHeight(), 0);
		assertEquals(240, image.getX(), 0);

		image.setSize(200, 80);
		table.validate();

		// The cell follows, so the table lays the image out again at its new size.
		assertEquals(200, image.getWidth(), 0);
		assertEquals(200, image.getX(), 0);
		assertEquals(260, image.getY(), 0);
	}

	@Test
	public void stackChildrenFillItsBounds() {
		Stack stack = new Stack();
		Table table = new Table();
		Image image = new Image(drawable(10, 10));
		stack.add(table);
		stack.add(image);
		stack.setSize(300, 100);
		stack.validate();

		for (int i = 0; i < 2; i++) {
			assertEquals(0, stack.getChildren().get(i).getX(), 0);
			assertEquals(300, stack.getChildren().get(i).getWidth(), 0);
			assertEquals(100, stack.getChildren().get(i).getHeight(), 0);
		}
	}
}
