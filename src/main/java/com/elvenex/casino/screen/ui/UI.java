/*
 * Runs the overlay UI drawn above every screen: one scene2d Stage that holds a toast, the shared
 * loading indicator, a bottom bar, a status bar and all dialogs. Dialogs asked for by type wait in
 * a queue, and draw shows them one at a time whenever no dialog is open; typed dialogs are built
 * on first use and cached per type, while alerts and confirms come from pools and go back to them
 * when hidden. While any dialog is open, input goes only to the stage, and closing the last one
 * hands input back to the current screen. setupStage must run before the bar and toast methods,
 * since those fields stay null until then.
 */
package com.elvenex.casino.screen.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.Table;
import com.elvenex.casino.scene.TextButton;
import com.elvenex.casino.scene.dialog.ButtonDialog;
import com.elvenex.casino.scene.dialog.Dialog;
import com.elvenex.casino.scene.dialog.DialogType;
import com.elvenex.casino.scene.dialog.FirstGiftDialog;
import com.elvenex.casino.scene.dialog.FreeSpinsShareDialog;
import com.elvenex.casino.scene.dialog.GameUnlockDialog;
import com.elvenex.casino.scene.dialog.GiftsDialog;
import com.elvenex.casino.scene.dialog.LeaderboardDialog;
import com.elvenex.casino.scene.dialog.LevelUpDialog;
import com.elvenex.casino.scene.dialog.LoginDialog;
import com.elvenex.casino.scene.dialog.NoMoreCoinsDialog;
import com.elvenex.casino.scene.dialog.OfferDialog;
import com.elvenex.casino.scene.dialog.RateAppDialog;
import com.elvenex.casino.scene.dialog.SettingsDialog;
import com.elvenex.casino.scene.dialog.ShareDialog;
import com.elvenex.casino.scene.dialog.ShopDialog;
import com.elvenex.casino.scene.dialog.SlotsBonusBuyDialog;
import com.elvenex.casino.scene.dialog.SlotsBonusGameEndDialog;
import com.elvenex.casino.scene.dialog.SlotsBonusGameStartDialog;
import com.elvenex.casino.scene.dialog.SlotsPaytableDialog;
import com.elvenex.casino.scene.dialog.SlotsThemeDownloadDialog;
import com.elvenex.casino.scene.dialog.SlotsThemeDownloadingDialog;
import com.elvenex.casino.scene.dialog.SlotsThemeUnlockDialog;
import com.elvenex.casino.scene.dialog.WelcomeDialog;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.screen.transition.ScreenTransitioning;
import com.elvenex.casino.ui.actions.Actions;
import com.elvenex.casino.util.Language;

public class UI implements ScreenTransitioning {

	public final Stage stage;
	
	private StatusBar statusbar;
	private BottomBar bottombar;
	private Table toast;
	private Label toastMessage;
	private boolean loading;
	
	/**
	 * One instance per type, built by setupDialog and reused on every later show; nothing shown
	 * here removes entries.
	 */
	private final ObjectMap<DialogType, Dialog> dialogs = new ObjectMap<DialogType, Dialog>();
	/**
	 * First in, first out: draw always takes index 0, so types appear in the order they were
	 * requested.
	 */
	private final Array<DialogType> dialogQueue = new Array<DialogType>();
	/**
	 * Used as a stack: dismissDialog pops the last entry, so the dialog shown most recently closes
	 * first.
	 */
	private final Array<Dialog> activeDialogs = new Array<Dialog>();
	
	/**
	 * A new alert gets its size set once, on creation; recycled instances keep that size.
	 */
	private final Pool<AlertDialog> alertDialogPool = new Pool<UI.AlertDialog>() {
		@Override
		protected AlertDialog newObject() {
			final AlertDialog alert = new AlertDialog();
			alert.setSizeX(-1, 0.7f);
			return alert;
		}
	};
	private final Pool<ConfirmDialog> confirmDialogPool = new Pool<ConfirmDialog>() {
		@Override
		protected ConfirmDialog newObject() {
			final ConfirmDialog confirm = new ConfirmDialog();
			confirm.setSizeX(-1, 0.7f);
			return confirm;
		}
	};
	
	/**
	 * False from the moment a dialog limits input until the queue and the stack are both empty
	 * again.
	 */
	private boolean screenActionEnabled = true;

	public UI() {
		// The viewport starts at the current window size and draws with the batch shared from
		// CasinoGame.
		stage = new Stage(new ExtendViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()), CasinoGame.batch);
		stage.getRoot().setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}
	
	/**
	 * Actors added later draw above earlier ones, so the toast sits lowest and the status bar on
	 * top; showToast calls toFront to lift the toast when it appears.
	 */
	public void setupStage() {
		setupToast();
		stage.addActor(CasinoGame.loading);
		setupBottomBar();
		setupStatusBar();
	}

	private void setupToast() {
		toast = new Table();
		toast.setSizeX(0.5f, 0.2f);
		toast.setPositionX(0.5f, 0.5f, Align.center);
		toast.setBackground("toast-background");
		// Starting fully transparent lets the first fadeIn in showToast ramp up from zero.
		toast.setAlpha(0);
		toast.setVisible(false);
		toastMessage = new Label(Align.center);
		toastMessage.setSizeRelative(0.8f, 0.3f, toast);
		toastMessage.setWrap(true);
		toast.add(toastMessage);
		stage.addActor(toast);
	}
	
	private void setupStatusBar() {
		statusbar = new StatusBar();
		stage.addActor(statusbar);
	}
	
	public void showStatusBar() {
		statusbar.show();
	}
	
	public void hideStatusBar() {
		statusbar.hide();
	}
	
	private void setupBottomBar() {
		bottombar = new BottomBar();
		stage.addActor(bottombar);
	}
	
	public void showBottomBar() {
		bottombar.show();
	}
	
	public void hideBottomBar() {
		bottombar.hide();
	}
	
	public BottomBar getBottomBar() {
		return bottombar;
	}
	
	/**
	 * On the splash screen the explosion effect is not reset, which keeps whatever the splash
	 * screen started.
	 */
	public void startLoading() {
		loading = true;
		hideStatusBar();
		CasinoGame.loading.setLabelText(Language.get("connecting"));
		CasinoGame.loading.setVisible(true);
		CasinoGame.loading.addAction(Actions.fadeIn(0.1f));
		CasinoGame.loading.startLoading();
		if (Screens.getCurrentScreen() != Screens.splashScreen)
			CasinoGame.loading.resetExplosion();
	}
	
	public void endLoading() {
		loading = false;
		CasinoGame.loading.endLoading();
		// On the splash screen the overlay stays visible and the status bar is not restored;
		// elsewhere clearActions cancels a fade-in still running before the fade-out and hide.
		if (Screens.getCurrentScreen() != Screens.splashScreen) {
			if (Screens.getCurrentScreen().isStatusBarEnabled())
				showStatusBar();
			
			CasinoGame.loading.clearActions();
			CasinoGame.loading.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.visible(false)));
		}
	}
	
	public boolean isLoading() {
		return loading;
	}
	
	/**
	 * Only queues the type; it appears on a later draw once no dialog is active. A type already
	 * waiting is ignored, but a type that is currently open can still be queued again.
	 */
	public void showDialog(DialogType dialog) {
		if (!dialogQueue.contains(dialog, false))
			dialogQueue.add(dialog);
	}
	
	/**
	 * With now true the queue is skipped and the dialog opens on top of any open dialog, pushed
	 * onto the stack.
	 */
	public void showDialog(DialogType dialog, boolean now) {
		if (now)
			activeDialogs.add(handleDialog(dialog));
		else
			showDialog(dialog);
	}
	
	/**
	 * Input goes back to the screen only when nothing is waiting and nothing is open. For example,
	 * closing one of two queued dialogs leaves one in the queue, so input stays with the stage
	 * until draw shows and the user closes it.
	 */
	public void dismissDialog() {
		if (activeDialogs.size > 0) {
			final Dialog dialog = activeDialogs.pop();
			if (dialog.isShown()) 
				dialog.hide(false);
		}
		if (dialogQueue.size == 0 && activeDialogs.size == 0) 
			removeInputLimit();
	}
	
	private Dialog setupDialog(DialogType type) {
		Dialog dialog;
		switch (type) {
		case WELCOME:
			dialog = new WelcomeDialog();
			break;
		case LOGIN:
			dialog = new LoginDialog();
			break;
		case FIRST_GIFT:
			dialog = new FirstGiftDialog();
			break;
		case SHOP:
			dialog = new ShopDialog();
			break;
		case SETTINGS:
			dialog = new SettingsDialog();
			break;
		case LEADERBOARD:
			dialog = new LeaderboardDialog();
			break;
		case GIFTS:
			dialog = new GiftsDialog();
			break;
		case LEVEL_UP:
			dialog = new LevelUpDialog();
			break;
		case GAME_UNLOCKED:
			dialog = new GameUnlockDialog();
			break;
		case NO_MORE_COINS:
			dialog = new NoMoreCoinsDialog();
			break;
		case SHARE:
			dialog = new ShareDialog();
			break;
		case SHARE_FREE_SPINS:
			dialog = new FreeSpinsShareDialog();
			break;
		case RATE_APP:
			dialog = new RateAppDialog();
			break;
		case SLOTS_PAYTABLE:
			dialog = new SlotsPaytableDialog();
			break;
		case SLOTS_BONUS_START:
			dialog = new SlotsBonusGameStartDialog();
			break;
		case SLOTS_BONUS_END:
			dialog = new SlotsBonusGameEndDialog();
			break;
		case SLOTS_BONUS_BUY:
			dialog = new SlotsBonusBuyDialog();
			break;
		case SLOT_THEME_DOWNLOAD:
			dialog = new SlotsThemeDownloadDialog();
			break;
		case SLOT_THEME_DOWNLOADING:
			dialog = new SlotsThemeDownloadingDialog();
			break;
		case SLOTS_UNLOCK:
			dialog = new SlotsThemeUnlockDialog();
			break;
		case OFFER:
			dialog = new OfferDialog();
			break;
		// A type with no case gets a plain AlertDialog with a fixed title; it is built with new,
		// not taken from the pool, and is cached like the others.
		default:
			dialog = new AlertDialog();
			((AlertDialog)dialog).setTitle("Under construction");
			break;
		}
		// Added to the stage once, at creation; cached dialogs stay on the stage between shows.
		stage.addActor(dialog);
		return dialog;
	}
	
	/**
	 * Input is limited before the dialog is built or shown, so the screen gets no events from the
	 * same frame.
	 */
	private Dialog handleDialog(DialogType type) {
		limitInputToUI();
		if (!dialogs.containsKey(type))
			dialogs.put(type, setupDialog(type));
		
		final Dialog dialog = dialogs.get(type);
		dialog.show();
		return dialog;
	}
	
	/**
	 * Builds and caches the dialog without showing it or changing input, so callers can reach it
	 * before or after it is displayed.
	 */
	public Dialog getDialog(DialogType type) {
		if (!dialogs.containsKey(type))
			dialogs.put(type,  setupDialog(type));
		return dialogs.get(type, null);
	}
	
	public Array<Dialog> getActiveDialogs() {
		return activeDialogs;
	}
	
	public Dialog showAlert(String title, String message) {
		return showAlert(title, message, Language.get("ok"), null);
	}
	
	/**
	 * Each call takes its own pooled instance instead of a cached one, so several alerts can be
	 * open at once, each pushed onto the stack.
	 */
	public AlertDialog showAlert(String title, String message, String button, EventListener ok) {
		final AlertDialog alert = alertDialogPool.obtain();
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setButtonText(button);
		alert.setButtonListener(ok);
		limitInputToUI();
		activeDialogs.add(alert);
		alert.show();
		return alert;
	}
	
	public Dialog showConfirm(String title, String message, EventListener confirm, EventListener abort) {
		return showConfirm(title, message, Language.get("ok"), Language.get("abort"), confirm, abort);
	}
	
	/**
	 * Works like showAlert, but sets text and a listener on both buttons of the pooled instance.
	 */
	public ConfirmDialog showConfirm(String title, String message, String buttonLeft, String buttonRight, EventListener left, EventListener right) {
		final ConfirmDialog confirm = confirmDialogPool.obtain();
		confirm.setTitle(title);
		confirm.setMessage(message);
		confirm.setLeftButtonText(buttonLeft);
		confirm.setLeftButtonListener(left);
		confirm.setRightButtonText(buttonRight);
		confirm.setRightButtonListener(right);
		limitInputToUI();
		activeDialogs.add(confirm);
		confirm.show();
		return confirm;
	}
	
	public void showToast(String message) {
		showToast(message, 1.5f);
	}
	
	/**
	 * clearActions stops any toast already fading, so a new message restarts the full cycle: 0.5s
	 * in, duration held, 0.5s out, which is 2.5s for the default 1.5. After fading out it stays
	 * visible at zero alpha.
	 */
	public void showToast(String message, float duration) {
		toast.toFront();
		toastMessage.setText(message);
		toast.clearActions();
		toast.setVisible(true);
		toast.addAction(Actions.sequence(Actions.fadeIn(0.5f), Actions.delay(duration), Actions.fadeOut(0.5f)));
	}
	
	public void updateStatusBar(boolean animate) {
		if (statusbar != null)
			statusbar.update(animate);
	}
	
	public void updateBottomBar() {
		if (bottombar != null)
			bottombar.update();
	}
	
	public void startBonusCollectCoinsAnimation() {
		statusbar.startBonusCollectCoinsAnimation();
	}
	
	/**
	 * The queue is read after drawing, at most one dialog per frame and only when the stack is
	 * empty, so queued dialogs show one after another as each is closed.
	 */
	public void draw(float delta) {
		stage.act(delta);
		stage.draw();
		
		if (activeDialogs.size == 0 && dialogQueue.size > 0) 
			activeDialogs.add(handleDialog(dialogQueue.removeIndex(0)));
	}
	
	/**
	 * Replacing the input processor with the stage means the screen's own processor gets no events
	 * until removeInputLimit.
	 */
	private void limitInputToUI() {
		screenActionEnabled = false;
		Gdx.input.setInputProcessor(stage);
	}
	
	/**
	 * The current screen sets its own input handling again through enableInput.
	 */
	private void removeInputLimit() {
		Screens.getCurrentScreen().enableInput();
		screenActionEnabled = true;
	}
	
	public boolean isScreenActionEnabled() {
		return screenActionEnabled;
	}
	
	/**
	 * Returns true only when a dialog was closed, telling the caller the key was used; with no
	 * dialog open, back and escape fall through as false.
	 */
	public boolean keyDown(int keycode) {
		// Back and escape keys close the topmost dialog
		if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
			final boolean hasActiveDialogs = activeDialogs.size > 0;
			if (hasActiveDialogs) 
				dismissDialog();
			return hasActiveDialogs;
		}
		return false;
	}

	@Override
	public void show() {}

	@Override
	public void hide() {}

	@Override
	public void willShow() {
		// Moving to the main menu fades the lobby button out and then hides it; any other screen
		// makes it visible first, so its fade-in can be seen.
		if (Screens.transition.getNextScreen() == Screens.mainMenuScreen) 
			statusbar.getLobbyButton().addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.visible(false)));
		else {
			statusbar.getLobbyButton().setVisible(true);
			statusbar.getLobbyButton().addAction(Actions.fadeIn(0.5f));
		}
		bottombar.update();
	}

	@Override
	public void willHide() {
		// Only fades the toast during the transition; didHide then resets it to hidden at zero
		// alpha.
		toast.clearActions();
		toast.addAction(Actions.fadeOut(0.5f));
	}
	
	@Override
	public void didShow() {}

	@Override
	public void didHide() {
		toast.clearActions();
		toast.setAlpha(0);
		toast.setVisible(false);
	}
	
	@Override
	public void pause() {}

	@Override
	public void resume() {}
	
	/**
	 * Reaches the owning UI's stage and pool. show adds it to the stage each time, because didHide
	 * removes it from the stage and frees it back to the pool for the next showAlert. Only the
	 * left button is used.
	 */
	public class AlertDialog extends ButtonDialog {
		private EventListener buttonListener;
		
		public AlertDialog() {
			super("alert");
		}
		
		@Override
		public void show() {
			UI.this.stage.addActor(this);
			super.show();
		}
		
		@Override
		protected void didHide() {
			super.didHide();
			remove();
			alertDialogPool.free(this);
		}
		
		public void setButtonText(String text) {
			final TextButton button = (TextButton) getLeftButton();
			button.setText(text);
		}
		
		/**
		 * The stored listener is removed before the new one is added, so a recycled alert never
		 * fires the previous caller's listener; null leaves the button with no listener set from
		 * here.
		 */
		public void setButtonListener(EventListener listener) {
			if (buttonListener != null)
				getLeftButton().removeListener(buttonListener);
			buttonListener = listener;
			if (listener != null)
				getLeftButton().addListener(listener);
		}
	}
	
	/**
	 * Same life cycle as AlertDialog, but uses its own pool and both buttons.
	 */
	public class ConfirmDialog extends ButtonDialog {
		private EventListener leftButtonListener, rightButtonListener;
		
		public ConfirmDialog() {
			super("confirm");
		}
		
		@Override
		public void show() {
			UI.this.stage.addActor(this);
			super.show();
		}
		
		@Override
		protected void didHide() {
			super.didHide();
			remove();
			confirmDialogPool.free(this);
		}
		
		public void setLeftButtonText(String text) {
			final TextButton button = (TextButton) getLeftButton();
			button.setText(text);
		}
		
		public void setRightButtonText(String text) {
			final TextButton button = (TextButton) getRightButton();
			button.setText(text);
		}
		
		/**
		 * Like setButtonListener in AlertDialog, but for the left and right buttons separately.
		 */
		public void setLeftButtonListener(EventListener listener) {
			if (leftButtonListener != null)
				getLeftButton().removeListener(leftButtonListener);
			leftButtonListener = listener;
			if (listener != null)
				getLeftButton().addListener(listener);
		}
		
		public void setRightButtonListener(EventListener listener) {
			if (rightButtonListener != null)
				getRightButton().removeListener(rightButtonListener);
			rightButtonListener = listener;
			if (listener != null)
				getRightButton().addListener(listener);
		}
	}
}
