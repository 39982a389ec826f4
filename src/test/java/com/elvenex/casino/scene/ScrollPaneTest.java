/*
 * Drags the project's ScrollPane on a stub stage and checks that it reports the pointer's movement
 * to onDragged. It also checks that the libGDX scroll pane inside moves the content and that
 * scrollTo reaches the far end.
 */
package com.elvenex.casino.scene;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Stage;
import org.junit.BeforeClass;
import org.junit.Test;

public class ScrollPaneTest {
	@BeforeClass
	public static void backend() {
		Headless.install();
	}

	@Test
	public void dragMovesTheContentAndReportsTheDistance() {
		Stage stage = Headless.stage();
		Table content = new Table();
		BaseWidgetGroup page = new BaseWidgetGroup();
		// A 1600-wide page in a 400-wide pane can scroll by up to 1600 - 400 = 1200.
		page.setSize(1600, 300);
		content.add(page);
		final float[] dragged = new float[2];
		ScrollPane pane = new ScrollPane(content) {
			@Override
			protected void onDragged(float x, float y) {
				dragged[0] = x;
				dragged[1] = y;
			}
		};
		// Only horizontal scrolling stays on.
		pane.setScrollingDisabled(false, true);
		pane.setSize(400, 300);
		stage.addActor(pane);
		pane.validate();

		// Screen coordinates, y down: 120 px to the left, 10 px down.
		stage.touchDown(300, 450, 0, 0);
		stage.touchDragged(250, 455, 0);
		stage.touchDragged(180, 460, 0);
		stage.touchUp(180, 460, 0, 0);

		// The pointer moved from x 300 to 180, which is -120. In stage coordinates, y is 600 - y,
		// so 150 becomes 140, which is -10.
		assertEquals(-120, dragged[0], 0);
		assertEquals(-10, dragged[1], 0);
		// The libGDX pane inside scrolled the content along with the pointer.
		com.badlogic.gdx.scenes.scene2d.ui.ScrollPane inner = (com.badlogic.gdx.scenes.scene2d.ui.ScrollPane) pane.getChildren().first();
		// The content follows the pointer left, so the scroll moves right by 120.
		assertEquals(120, inner.getScrollX(), 0);

		// Asking to show x 1200 to 1600 scrolls to the maximum, 1200.
		pane.scrollTo(1200, 0, 400, 0);
		assertEquals(1200, inner.getScrollX(), 0);
	}
}
