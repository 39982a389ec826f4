/*
 * Empty screen; the constructor calls its no-op setupStage immediately.
 */
package com.elvenex.casino.screen;

public class TestScreen extends AbstractScreen {

	public TestScreen() {
		super();

		setupStage();
	}

	@Override
	public void setupStage() {

	}
}
