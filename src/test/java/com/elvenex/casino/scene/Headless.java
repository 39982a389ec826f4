package com.elvenex.casino.scene;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

/**
 * Stand-ins for the libGDX backend in tests: an 800x600 screen, and input, files and app calls
 * that do nothing, and a stage on them. Enough for tables and touch input without natives.
 */
final class Headless {
	static void install() {
		Gdx.app = stub(Application.class);
		// libGDX builds its table cell defaults once per Gdx.files.
		Gdx.files = stub(Files.class);
		Gdx.graphics = stub(Graphics.class);
		Gdx.input = stub(Input.class);
	}

	/**
	 * A stage over the 800x600 screen whose stage coordinates are the screen's with y up. The
	 * camera is left alone: its matrices are native code.
	 */
	static Stage stage() {
		ScreenViewport viewport = new ScreenViewport() {
			@Override
			public void update(int screenWidth, int screenHeight, boolean centerCamera) {
				setScreenBounds(0, 0, screenWidth, screenHeight);
			}
		};
		return new Stage(viewport, stub(Batch.class)) {
			@Override
			public Vector2 screenToStageCoordinates(Vector2 screenCoords) {
				return screenCoords.set(screenCoords.x, getViewport().getScreenHeight() - screenCoords.y);
			}
		};
	}

	/** Every method returns 0, false or null, except int ...Width() 800 and int ...Height() 600. */
	static <T> T stub(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				Class<?> r = method.getReturnType();
				if (r == int.class) return method.getName().endsWith("Width") ? 800 : method.getName().endsWith("Height") ? 600 : 0;
				if (r == boolean.class) return false;
				if (r == long.class) return 0L;
				if (r == float.class) return 0f;
				return null;
			}
		}));
	}
}
