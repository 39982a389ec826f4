package com.elvenex.casino.game.slots;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.assets.MyBitmapFont;
import com.elvenex.casino.assets.MyBitmapFontLoader.MyBitmapFontParameter;
import com.elvenex.casino.audio.AudioManager;
import com.elvenex.casino.audio.AudioManager.AudioTrack;
import com.elvenex.casino.events.LogEvent;
import com.elvenex.casino.game.AbstractGame;
import com.elvenex.casino.game.slots.slotmachine.Outcome;
import com.elvenex.casino.game.slots.slotmachine.Reel;
import com.elvenex.casino.game.slots.slotmachine.SlotMachine;
import com.elvenex.casino.screen.gamescreen.MegaWinAnimation;
import com.elvenex.casino.screen.gamescreen.MegaWinAnimation.AnimationType;
import com.elvenex.casino.settings.Coder;
import com.elvenex.casino.settings.SettingsManager.Setting;

import java.io.IOException;

public class Slots extends AbstractGame {

	private final SlotThemeManager themeManager;
	
	//	Play variables
	private SlotMachine slotMachine;
	private Outcome lastOutcome;
	
	private int freeSpins;
	private int playedFreeSpins;
	
	private float bonusWin; // Multiplied with the bet
	private boolean didShowBonusPurchase;
	
	public Slots() {
		super();
		themeManager = new SlotThemeManager();
		setCategory(SlotsTheme.EGYPT_TREASURES);
	}
	
	public void loadMachine() {
		loadMachine((SlotsTheme) getCategory());
	}
	
	/**
	 * The path is "<id>/<id>.xml" and is resolved through getFileHandle, so a downloaded copy
	 * takes precedence over the bundled one. An IOException is only printed and leaves slotMachine
	 * unchanged.
	 */
	private void loadMachine(SlotsTheme category) {
		XmlReader reader = new XmlReader();
		
		try {
			String xml = getFileHandle(category.getId() + "/" + category.getId() + ".xml").readString();
			
			// Encoded XML has to be decoded first
			if ( !xml.startsWith("<game>") ) {
				Coder coder = new Coder();
				xml = coder.decodeString(xml, Coder.DEFAULT_KEY);
			}
			
			// Text not starting with "<game>" is treated as encoded and decoded with
			// Coder.DEFAULT_KEY before parsing. Plain XML must begin exactly with that tag, with
			// no leading whitespace or declaration.
			Element root = reader.parse(xml);
							
			// Init new slotMachine
			slotMachine = new SlotMachine((SlotsTheme) getCategory());
			slotMachine.setup(root);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Plays a round with fixed symbols instead of a random spin.
	 * 
	 * rows[i].charAt(r) represents the symbol in reel 'r' and row 'i'.
	 * Reel and row numbers start with 0.
	 * 
	 * For example, if the reels display:
	 * 	WBAN
	 *  AKT3
	 *  JAQ2
	 * 
	 * Then
	 * 	- W will be at the first row of the first reel
	 * 	- B will be at the first row of the second reel
	 *  - T will be at the second row of the third reel
	 * 
	 * Symbols are represented by their place in the SlotSymbol enum;
	 * unknown characters map to the first symbol.
	 * 
	 * @param rows The symbol characters
	 */
	public boolean playFixed(String ...rows) {
		
		// Each row string holds one symbol per reel
		int rowCount = rows[0].length(); 
		
		// Get all reels and clear their symbols
		for (int r = 0; r < rowCount; ++r ) {
			// The loops run over reels 0 to rows[0].length() - 1, and every row string must be at
			// least that long. Reels are emptied before spin() and refilled after it, so
			// calculateOutcome sees only the given symbols.
			Reel reel = slotMachine.getReel(r);
			reel.clear();
		}
		
		// Spin the reels
		slotMachine.spin();
		
		// Now set the symbols of the reels to match our row string parameters
		// Go through the reels
		for (int r = 0; r < rowCount; ++r ) {
			
			Reel reel = slotMachine.getReel(r);
			
			// Go through the row of each reel
			for (int s = 0; s < rows.length; ++s) {
				
				// Convert row symbol char to integer
				int symbolId = symbolCharToInt(rows[s].charAt(r));

				// Add the symbol to the reel
				reel.addSymbol(symbolId, 1);
			}
		}
				
		// Now that the symbols have been set, calculate the output
		lastOutcome = slotMachine.calculateOutcome();
		
		// If there are free spins, add them
		freeSpins += lastOutcome.freeSpins;

		return true;
	}
	
	/**
	 * Converts a char to a specific SlotSymbol id
	 */
	private int symbolCharToInt(char rowSymbol) {
		
		int id = 0;
		
		// Go through the given symbol and set it according to the SlotSymbol enumerator
		switch (rowSymbol) {
		
			case 'S': id = SlotSymbol.Scatter.ordinal(); break;
			case 'B': id = SlotSymbol.Bonus.ordinal(); break;
			
			case 'T': id = SlotSymbol.T.ordinal(); break;
			case 'J': id = SlotSymbol.J.ordinal(); break;
			case 'Q': id = SlotSymbol.Q.ordinal(); break;
			case 'K': id = SlotSymbol.K.ordinal(); break;
			case 'A': id = SlotSymbol.A.ordinal(); break;
			
			case '1': id = SlotSymbol.Pic1.ordinal(); break;
			case '2': id = SlotSymbol.Pic2.ordinal(); break;
			case '3': id = SlotSymbol.Pic3.ordinal(); break;
			case 'N': id = SlotSymbol.N.ordinal(); break;
			
			case 'W': id = SlotSymbol.Wild.ordinal(); break;
		}
		
		return id;
	}
		
	public boolean play() {
		
		//	Use credits through the AbstractGame class
		if ( useCredits(getTotalBet()) ) {
			
			// Play results
			slotMachine.spin();
			
			// Once the results are known, get the Outcome
			lastOutcome = slotMachine.calculateOutcome();
			
			// If there are free spins, add them
			freeSpins += lastOutcome.freeSpins;
			// Only a paid play resets this counter. freeSpin() increments it, so it counts the
			// free spins played since the last paid spin.
			playedFreeSpins = 0;
			
			// Log the play
			CasinoGame.events.logEvent(LogEvent.SlotsPlay,
					"bet", getBet(),
					"lines", slotMachine.getActivatedPaylines(),
					"total_bet", getTotalBet(),
					"is_max_bet", getBet() == getMaxBet() ? true : false,
					"win_amount", lastOutcome.credits,
					"free_spins", lastOutcome.freeSpins,
					"is_bonus", lastOutcome.goToBonus,
					"game", getCategory().getId(),
					"level", CasinoGame.user.getLevel());
			
			return true;
			
		} else {
			return false;
		}
	}
	
	/**
	 * Costs no credits and does not decrement freeSpins. The caller must take a spin with
	 * useFreeSpin() first.
	 */
	public void freeSpin() {
		
			// Play results
			slotMachine.spin();
			
			// Once the results are known, get the Outcome
			lastOutcome = slotMachine.calculateOutcome();
			
			// If there are free spins, add them
			freeSpins += lastOutcome.freeSpins;
			playedFreeSpins++;
	}
	
	/**
	 * Requires lastOutcome from play, freeSpin or playFixed; it is null after reset(). A spin
	 * counts as winning on a bonus, free spins or any prize, even when it pays zero credits.
	 */
	public void finishGame() {
		
		// Update amount of won credits
		setWinAmount(lastOutcome.credits);
		
		// Log the spin for the user
		CasinoGame.user.logSpin();
		
		// Winnings and balance both receive the same amount before the user is synchronized.
		if ( lastOutcome.goToBonus || lastOutcome.freeSpins > 0 || lastOutcome.prizes.size > 0 ) {
			CasinoGame.user.logWinningSpin();
		}
		
		// Award the winnings to the user
		CasinoGame.user.addWinnings(lastOutcome.credits);
		CasinoGame.user.addCredits(lastOutcome.credits);
		
		CasinoGame.user.synchronize(false);
	}
	
	@Override
	public void setBet(float amount) {
		super.setBet(amount);
		
		// Pass the bet on to the SlotMachine
		slotMachine.setBet(amount);
	}
	
	@Override
	public void updateBetStep() {
		super.updateBetStep();
		// slotMachine is null until loadMachine runs and again after reset(), so bet changes are
		// only forwarded when a machine exists.
		if( slotMachine != null) {
			slotMachine.setBet(getBet());
		}
	}
	
	@Override
	public void nextBetStep() {
		super.nextBetStep();
		if( slotMachine != null) {
			slotMachine.setBet(getBet());
		}
	}
	@Override
	public void previousBetStep() {
		super.previousBetStep();
		if(slotMachine != null){
			slotMachine.setBet(getBet());
		}
	}
	
	@Override
	public void setMaxBet() {
		super.setMaxBet();
		
		if( slotMachine != null ) {
			// Also activate all paylines
			slotMachine.setActivatedPaylines(slotMachine.getMaxPaylines());
			slotMachine.setBet(getBet());
		}
	}

	/**
	 * Increases the activated paylines by one.
	 */
	public void increaseLines() {
		// Wraps around: past the maximum goes back to 1. With 20 max lines, 20 becomes 1.
		int lines = slotMachine.getActivatedPaylines();
		lines += 1;
		
		if ( lines > slotMachine.getMaxPaylines() ) {
			lines = 1;
			slotMachine.setActivatedPaylines(lines);
		} else {
			slotMachine.setActivatedPaylines(lines);
		}
	}
	
	/**
	 * Decreases the activated paylines by one.
	 */
	public void decreaseLines() {
		// Wraps around: below 1 goes to the maximum. With 20 max lines, 1 becomes 20.
		int lines = slotMachine.getActivatedPaylines();
		lines -= 1;
		
		if ( lines <= 0 ) {
			lines = slotMachine.getMaxPaylines();
			slotMachine.setActivatedPaylines(lines);
		} else {
			slotMachine.setActivatedPaylines(lines);
		}
	}
	
	/**
	 * Activates the maximum paylines.
	 */
	public void setMaxLines() {
		slotMachine.setActivatedPaylines(slotMachine.getMaxPaylines());
	}
	
	/**
	 * Sets the activated paylines.
	 */
	public void setLines( int lines ) {
		slotMachine.setActivatedPaylines(lines);
	}
	
	/**
	 * Returns the number of currently activated paylines.
	 */
	public int getLines() {
		return slotMachine.getActivatedPaylines();
	}
	
	/**
	 * Uses a single free spin and returns true if available.
	 * 
	 * @return True if a free spin has been available.
	 */
	public boolean useFreeSpin() {
		// Never lets the counter go below zero.
		if(freeSpins > 0) {
			freeSpins--;
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns the actual total bet including betting on multiple paylines.
	 * 
	 * @return The actual total bet.
	 */
	public float getTotalBet() {
		// Per-line bet times active lines. 0.2 on 25 lines gives 5.0, which is what play()
		// charges.
		return getBet() * slotMachine.getActivatedPaylines();
	}
	
	@Override
	public float getMinBet() {
		// Fixed lower bound for every slot theme.
		return 0.1f;
	}
	
	public SlotMachine getSlotMachine() {
		return this.slotMachine;
	}
	
	public Outcome getOutcome() {
		return lastOutcome;
	}
	
	public int getFreeSpins() {
		return freeSpins;
	}
	
	public int getPlayedFreeSpins() {
		return playedFreeSpins;
	}
	
	public void setBonusWin(float win) {
		// win is the win multiplier here
		
		bonusWin = win;
		
		//	Award credits to the user
		CasinoGame.user.addWinnings( getBet() * win );
		CasinoGame.user.addCredits( getBet() * win );
		
		// Update credits won in this game
		double initial = getWinAmount() == 0 && lastOutcome != null ? lastOutcome.credits : getWinAmount();
		setWinAmount( (bonusWin * getBet()) + initial );
		
		// Store user
		CasinoGame.user.synchronize(false);
	}
	
	public float getBonusWin() {
		return bonusWin;
	}
	
	public void setBonusPurchaseShown(boolean shown) {
		didShowBonusPurchase = shown;
	}
	
	public boolean didShowBonusPurchase() {
		return didShowBonusPurchase;
	}
	
	public boolean hasFreeBonusGame() {
		
		Boolean freeBonus = (Boolean) CasinoGame.settings.get(Setting.SlotsFreeBonusGame);
		
		// An unset setting counts as no free bonus game.
		return freeBonus == null ? false : freeBonus;
	}
	
	public void setFreeBonusGame(boolean free) {
		
		CasinoGame.settings.store(Setting.SlotsFreeBonusGame, free, true);
	}
	
	public void addFreeGiftSpins(int spins) {
		int totalSpins = getFreeGiftSpins() + spins;
		setFreeGiftSpins( totalSpins );
	}
	
	public int getFreeGiftSpins() {
		Integer spins = (Integer) CasinoGame.settings.get(Setting.SlotsFreeGiftSpins);
		// An unset setting counts as zero gift spins.
		return spins == null ? 0 : spins;
	}
	
	public void consumeFreeGiftSpins() {
		// The stored count is read before it is cleared, so the gift spins move into the session
		// once and are then zeroed in storage.
		freeSpins += getFreeGiftSpins();

		setFreeGiftSpins(0);
	}
	
	private void setFreeGiftSpins(int spins) {
		// The third argument is passed as true on every store in this class.
		CasinoGame.settings.store(Setting.SlotsFreeGiftSpins, spins, true);
	}
	
	/**
	 * Checks if a file exists and returns it.
	 * 
	 * Files are first searched in external storage, then in local storage
	 * and if not found there, from internal storage. If file is not found
	 * at all, a non-existing file handle is returned from internal storage.
	 * 
	 * @param filename File path relative to the slots folder, e.g. img/1.png
	 * @return Existing file handle from external to internal file storage
	 * or a non-existing file handle.
	 */
	public FileHandle getFileHandle(String filename) {
		
		// Lookup order is external, then local, then bundled internal storage, so downloaded theme
		// files override bundled ones. The internal handle may not exist, so optional files are
		// checked with exists().
		FileHandle handle;
		
		// First check for files in external storage
		if ( Gdx.files.isExternalStorageAvailable() ) {
			
			handle = Gdx.files.external(SlotThemeManager.SLOTS_DOWNLOADS_PATH + filename);
			if ( handle.exists() ) {
				return handle;
			}
		}
		
		// If not found, check local storage
		if ( Gdx.files.isLocalStorageAvailable() ) {
			
			handle = Gdx.files.local(SlotThemeManager.SLOTS_DOWNLOADS_PATH + filename);
			if ( handle.exists() ) {
				return handle;
			}
		}
		
		// If not found at all, get from internal file storage
		handle = Gdx.files.internal("slots/" + filename);
		return handle;
	}
	
	@Override
	public Array<AssetDescriptor<?>> getAssets() {
		
		// Texture parameters with linear filtering
		TextureParameter textureParams = new TextureParameter();
		textureParams.minFilter = TextureFilter.Linear;
		textureParams.magFilter = TextureFilter.Linear;
		
		Array<AssetDescriptor<?>> assets = new Array<AssetDescriptor<?>>();

		// Base folder
		String basePath = getCategory().getId() + "/";
		
		// Textures
		AssetDescriptor<TextureAtlas> ad_atlas = new AssetDescriptor<TextureAtlas>(getFileHandle(basePath + "img/images.atlas"), TextureAtlas.class);
		assets.add(ad_atlas);
		
		AssetDescriptor<Texture> ad_background = new AssetDescriptor<Texture>(getFileHandle(basePath + "img/background.jpg"), Texture.class, textureParams);
		assets.add(ad_background);

		// Load the bonus background and bonus game audio, if file exists.
		FileHandle hBonusBackground = getFileHandle(basePath + "img/bonus-background.jpg");
		// Bonus assets load only when the theme has a bonus background. Within that group, the
		// fail and win sounds are optional, while the rest are expected to exist.
		if (hBonusBackground.exists()) {

			AssetDescriptor<Texture> ad_bonusBackground = new AssetDescriptor<Texture>(hBonusBackground, Texture.class, textureParams);
			assets.add(ad_bonusBackground);
			
			// Bonus game audio
			AssetDescriptor<Music> ad_bonusGameBackgroundMusic = new AssetDescriptor<Music>(getFileHandle(basePath + "snd/bonus-game-background-music.mp3"), Music.class);
			assets.add(ad_bonusGameBackgroundMusic);
			
			AssetDescriptor<Sound> ad_bonusGameEnd = new AssetDescriptor<Sound>(getFileHandle(basePath + "snd/bonus-game-end.mp3"), Sound.class);
			assets.add(ad_bonusGameEnd);
			
			FileHandle hBonusGameFail = getFileHandle(basePath + "snd/bonus-game-fail.mp3");
			if (hBonusGameFail.exists()) {
				AssetDescriptor<Sound> ad_bonusGameFail = new AssetDescriptor<Sound>(hBonusGameFail, Sound.class);
				assets.add(ad_bonusGameFail);
			}
			
			FileHandle hBonusGameWin = getFileHandle(basePath + "snd/bonus-game-win.mp3");
			if (hBonusGameWin.exists()) {
				AssetDescriptor<Sound> ad_bonusGameWin = new AssetDescriptor<Sound>(hBonusGameWin, Sound.class);
				assets.add(ad_bonusGameWin);
			}
			
			AssetDescriptor<Sound> ad_bonusSymbolHit1 = new AssetDescriptor<Sound>(getFileHandle(basePath + "snd/bonus-symbol-hit1.mp3"), Sound.class);
			assets.add(ad_bonusSymbolHit1);
			
			AssetDescriptor<Sound> ad_bonusSymbolHit2 = new AssetDescriptor<Sound>(getFileHandle(basePath + "snd/bonus-symbol-hit2.mp3"), Sound.class);
			assets.add(ad_bonusSymbolHit2);
			
			AssetDescriptor<Sound> ad_bonusSymbolHit3 = new AssetDescriptor<Sound>(getFileHandle(basePath + "snd/bonus-symbol-hit3.mp3"), Sound.class);
			assets.add(ad_bonusSymbolHit3);
			
			AssetDescriptor<Sound> ad_bonusSymbolHit4 = new AssetDescriptor<Sound>(getFileHandle(basePath + "snd/bonus-symbol-hit4.mp3"), Sound.class);
			assets.add(ad_bonusSymbolHit4);
			
			AssetDescriptor<Sound> ad_bonusSymbolHit5 = new AssetDescriptor<Sound>(getFileHandle(basePath + "snd/bonus-symbol-hit5.mp3"), Sound.class);
			assets.add(ad_bonusSymbolHit5);
		}
		
		// Animation assets
		assets.addAll(MegaWinAnimation.getAssetsForAnimation(AnimationType.LEVEL_UP));
		assets.addAll(MegaWinAnimation.getAssetsForAnimation(AnimationType.SLOTS_MEGA_WIN));
		assets.addAll(MegaWinAnimation.getAssetsForAnimation(AnimationType.SLOTS_5_OF_A_KIND));
		
		// General audio
		AssetDescriptor<Sound> ad_reelExpectant = new AssetDescriptor<Sound>(getFileHandle(basePath + "snd/reel-expectant.mp3"), Sound.class);
		assets.add(ad_reelExpectant);
		
		AssetDescriptor<Music> ad_reelSpinning = new AssetDescriptor<Music>(getFileHandle(basePath + "snd/reel-spinning.mp3"), Music.class);
		assets.add(ad_reelSpinning);
		
		AssetDescriptor<Sound> ad_reelStop = new AssetDescriptor<Sound>(getFileHandle(basePath + "snd/reel-stop.mp3"), Sound.class);
		assets.add(ad_reelStop);
		
		// Slots win sound
		AssetDescriptor<Sound> ad_win = new AssetDescriptor<Sound>(getFileHandle(basePath + "snd/win.mp3"), Sound.class);
		assets.add(ad_win);
		
		// Symbol audio
		// Go through symbol assets
		for (SlotSymbol ss : SlotSymbol.values()) {
			
			// A per-symbol sound is named after the SlotSymbol constant and loaded as Music. It is
			// skipped when no file exists.
			String filename = basePath + "snd/" + ss.name() + AudioManager.FILE_EXTENSION;
			
			FileHandle file = getFileHandle(filename);
			
			//Check symbol file existence before adding it to the assets
			if( file.exists()){
				AssetDescriptor<Music> symbolLoad = new AssetDescriptor<Music>(file, Music.class);
			
				assets.add(symbolLoad);
			}
		}
		
		// Add the additional assets based on the configuration file
		assets.addAll( getAdditionalAssets() );

		return assets;
	}
	
	/**
	 * Reads the same theme XML as loadMachine. Each <asset> gives a fully qualified class name in
	 * its "type" child, a path relative to the theme folder as its text, and an optional "atlas"
	 * attribute.
	 */
	private <T> Array<AssetDescriptor<T>> getAdditionalAssets() {
		
		// Base folder
		String basePath = getCategory().getId() + "/";
		
		Array<AssetDescriptor<T>> list = new Array<AssetDescriptor<T>>();
		
		XmlReader reader = new XmlReader();
		
		try {
			
			String xml = getFileHandle(basePath + getCategory().getId() + ".xml").readString();
			
			// Encoded XML has to be decoded first
			if ( !xml.startsWith("<game>") ) {
				Coder coder = new Coder();
				xml = coder.decodeString(xml, Coder.DEFAULT_KEY);
			}
			
			Element root = reader.parse(xml);
			
			Element assets = root.getChildByName("assets");
			
			if ( assets != null ) {
				
				Array<Element> assetsList = assets.getChildrenByName("asset");
				
				for ( Element asset : assetsList ) {
					String type = asset.get("type");
					String path = basePath + asset.getText();
					String atlasName = asset.getAttribute("atlas", null);
					
					@SuppressWarnings("unchecked")
					Class<T> clazz = (Class<T>) Class.forName(type);
					
					// Bitmap fonts need their own parameters
					if ( clazz == MyBitmapFont.class ) {
						
						// Set parameters for the font
						MyBitmapFontParameter params = new MyBitmapFontParameter();
						params.minFilter = TextureFilter.Linear;
						params.magFilter = TextureFilter.Linear;
						if ( atlasName != null ) {
							// The atlas is resolved through getFileHandle, the same way as the
							// font itself.
							params.atlasName = getFileHandle(basePath + atlasName).path();
						}
						
						list.add(new AssetDescriptor<T>(getFileHandle(path), clazz, params));
					}
					
					// Otherwise assume it's something else, just pass to asset manager
					else {
						list.add(new AssetDescriptor<T>(getFileHandle(path), clazz));
					}
				}
			}
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * Returns the current SlotThemeManager
	 */
	public SlotThemeManager getThemeManager() {
		return themeManager;
	}
	
	/**
	 * Returns the file path for slots audio files, depending on whether
	 * they are local or download audio files.
	 */
	private String getAudioFilePath() {
		
		// The path is chosen from isLocal(), not from where getFileHandle would find the file.
		return ((SlotsTheme) getCategory()).isLocal() ?
				"slots/" + getCategory().getId() + "/" + "snd/" :
				SlotThemeManager.SLOTS_DOWNLOADS_PATH + getCategory().getId() + "/" + "snd/";
	}
	
	public void playSound(AudioTrack name) {
		playSound(name, 1f);
	}
	
	/**
	 * Plays a sound effect from this slot theme's sound effects folder.
	 */
	public void playSound(final String name, final float volume) {	
		playSound(name, volume, 0f);
	}
	
	/**
	 * Plays a sound effect from this slot theme's sound effects folder.
	 */
	public void playSound(final String name, final float volume, final float delay) {
		
		// A delay of exactly zero plays at once. Otherwise the sound plays from a tween on
		// CasinoGame.tweenManager, so it only fires while that manager is updated.
		if ( delay == 0f ) {
			CasinoGame.audio.playSound(AudioTrack.SlotsSymbol, getAudioFilePath() + name, volume);
		} else {
			Tween.call(new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					// The path is computed when the tween fires, so it follows the category
					// current at that moment.
					CasinoGame.audio.playSound(AudioTrack.SlotsSymbol, getAudioFilePath() + name, volume);
				}
				
			}).delay(delay).start(CasinoGame.tweenManager);
		}
	}
	
	public void playSound(final AudioTrack name, final float volume) {
		playSound(name, volume, 0f);
	}
	
	/**
	 * Plays a direct sound effect using the internal name.
	 */
	public void playSound(final AudioTrack name, final float volume, final float delay) {
		
		if ( delay == 0f ) {
			CasinoGame.audio.playSound(name, getAudioFilePath(), volume);
		} else {
			Tween.call(new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					CasinoGame.audio.playSound(name, getAudioFilePath(), volume);
				}
				
			}).delay(delay).start(CasinoGame.tweenManager);
		}
	}

	/**
	 * Checks if the specific sound has been loaded.
	 */
	public boolean hasSound(AudioTrack name) {
		
		// Must match the name under which the theme sound was loaded: audio path, key and file extension.
		String filename = getAudioFilePath() + name.getKey() + AudioManager.FILE_EXTENSION;
		return CasinoGame.assets.isLoaded(filename);
	}
	
	public void playMusic(AudioTrack name, boolean loop, float volume) {
		CasinoGame.audio.playMusic(name, getAudioFilePath(), loop, volume);
	}
	
	public void pauseMusic(AudioTrack name) {
		CasinoGame.audio.pauseMusic(name, getAudioFilePath());
	}
	
	public void stopMusic(AudioTrack name) {
		CasinoGame.audio.stopMusic(name, getAudioFilePath(), true);
	}
	
	@Override
	public void reset() {
		// Clears all play state, including the machine. loadMachine must run again before playing
		// or changing lines.
		freeSpins = 0;
		playedFreeSpins = 0;
		bonusWin = 0;
		lastOutcome = null;
		slotMachine = null;
	}

	@Override
	public String toString() {
		// Common name for all slot machines
		return "slots";
	}
}
