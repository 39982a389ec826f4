/*
 * Plays, stops, pauses and fades short sounds and music tracks taken from the game's shared asset
 * manager. Each track is keyed by an optional path prefix joined to an enum key. The public
 * overloads all lead into private string-keyed methods, which look for "<name>.mp3" first and then
 * "snd/<name>.mp3". Four maps hold the shared state: cached sounds, active music, whether each
 * active track was last asked to play, and tracks that are fading out. Fades only advance when
 * update is called each frame, and the pause flag and the settings toggles decide whether playback
 * actually starts.
 */
package com.elvenex.casino.audio;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Music.OnCompletionListener;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectMap.Entry;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.settings.SettingsManager.Setting;

import java.util.Iterator;

public class AudioManager {

	/**
	 * Each constant carries the file-name stem used to build a key; SlotsSymbol's empty key makes
	 * the path-prefix overloads resolve to the prefix alone.
	 */
	public enum AudioTrack {

		ButtonUp("button-up"),
		LobbyBackground("lobby-background-music"),
		GameLocked("game-locked"),
		Welcome("voice-welcome"),
		BonusCollect("bonus-collect"),
		BonusWheelStart("bonus-wheel-start"),
		BonusWheelNeedle("bonus-wheel-needle"),
		BonusWheelWin("bonus-wheel-win"),
		BonusWheelBackgroundMusic("bonus-wheel-background-music"),
		FacebookGiftReceived("gift-received"),
		FacebookGiftSend("gift-send"),
		LevelUp("level-up"),
		MainMenuSlots("mainmenu-slots"),
		MainMenuBlackJack("mainmenu-blackjack"),
		MainMenuRoulette("mainmenu-roulette"),
		MainMenuVideoPoker("mainmenu-videopoker"),
		MegaWinTune("mega-win"),
		MegaWinCoins("mega-win-coins"),
		SlotsBackground("background-music"),
		SlotsReelExpectant("reel-expectant"),
		SlotsReelStop("reel-stop"),
		SlotsReelSpinning("reel-spinning"),
		SlotsWin("win"),
		SlotsBonusGameBackground("bonus-game-background-music"),
		SlotsBonusGameWin("bonus-game-win"),
		SlotsBonusGameFail("bonus-game-fail"),
		SlotsBonusGameEnd("bonus-game-end"),
		SlotsSymbol(""),
		CardDeal("card-deal"),
		CardFlip("card-flip"),
		CardSlide("card-slide"),
		ChipPlaced("chip-placed"),
		ChipSlide("chip-slide"),
		ChipSelected("chip-selected"),
		BlackJackBackground("blackjack-background-music"),
		BlackJackNextPlayer("blackjack-next-player"),
		BlackJackLose("blackjack-lose"),
		BlackJackStandOff("blackjack-standoff"),
		BlackJackWin("blackjack-win"),
		RouletteBackground("roulette-background-music"),
		RouletteSpinning("roulette-spinning"),
		RouletteWin("roulette-win"),
		VideoPokerBackground("videopoker-background-music"),
		VideoPokerTurn("videopoker-turn"),
		VideoPokerHold("videopoker-hold"),
		VideoPokerUnhold("videopoker-unhold"),
		VideoPokerWin("videopoker-win");

		private final String key;

		AudioTrack(final String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}

	}

	/**
	 * Volume units removed per second in update; at 2, a track at volume 1 falls silent after half
	 * a second.
	 */
	private static final float FADE_OUT_TEMPO = 2f;
	public static final String FILE_EXTENSION = ".mp3";
	private final ObjectMap<String, Sound> activeSoundTracks = new ObjectMap<String, Sound>();
	private final ObjectMap<String, Music> activeMusicTracks = new ObjectMap<String, Music>();
	/**
	 * True once a track is asked to play and false after pauseMusic; readers default a missing
	 * entry to true, so absent means "should play".
	 */
	private final ObjectMap<String, Boolean> playingMusicTracks = new ObjectMap<String, Boolean>();
	/**
	 * Tracks here have already left activeMusicTracks and keep playing until update drives their
	 * volume to zero, or until playMusic asks for the same name again.
	 */
	private final ObjectMap<String, Music> fadingMusicTracks = new ObjectMap<String, Music>();

	/**
	 * Set by pauseAll and cleared by resumeAll; while it is set, new music is registered but not
	 * started and uncached sounds are neither started nor cached.
	 */
	private boolean paused;

	public boolean playSound(final AudioTrack name) {
		return playSound(name, 1f);
	}

	public boolean playSound(final AudioTrack name, final float volume) {
		return playSound(name, volume, 1f, 0f);
	}

	public boolean playSound(final AudioTrack name, final float volume, final float pitch, final float pan) {
		return playSound(name.getKey(), volume, pitch, pan);
	}

	public boolean playSound(final AudioTrack name, final String path) {
		return playSound(name, path, 1f);
	}

	public boolean playSound(final AudioTrack name, final String path, final float volume) {
		return playSound(name, path, volume, 1f, 0f);
	}

	public boolean playSound(final AudioTrack name, final String path, final float volume, final float pitch, final float pan) {
		return playSound(path + name.getKey(), volume, pitch, pan);
	}

	/**
	 * The result reports only that sound was enabled and nothing threw, because loaded is set
	 * before the asset lookup; a missing asset still returns true, and disabled sound returns
	 * false.
	 */
	private boolean playSound(final String name, final float volume, final float pitch, final float pan) {
		boolean loaded = false;
		try {
			if(isSoundEnabled()) {
				loaded = true;
				if(activeSoundTracks.containsKey(name)) {
					// Play sound if it's already loaded
					activeSoundTracks.get(name).play(volume, pitch, pan);
				} else {
					String path = name + FILE_EXTENSION;
					// Falls back to the snd/ folder when the bare name is not a loaded asset.
					if(! CasinoGame.assets.isLoaded(path)){
						path = "snd/" + name + FILE_EXTENSION;
					}
					if(CasinoGame.assets.isLoaded(path)) {
						Class<?> type = CasinoGame.assets.getAssetType(path);
						// An asset registered as Music is handed to playMusic as non-looping with
						// override, which restarts it from the beginning; pitch and pan are not
						// used on this path.
						if(type == Music.class) {
							playMusic(name, false, volume, true);
						} else {
							// While paused the sound is not cached either, so the next call looks
							// it up in the asset manager again.
							if (!paused) {
								Sound sound = CasinoGame.assets.get(path, Sound.class);
								activeSoundTracks.put(name, sound);
								sound.play(volume, pitch, pan);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			loaded = false;
		}
		return loaded;
	}

	public void stopSound(final AudioTrack name) {
		stopSound(name.getKey());
	}

	public void stopSound(final AudioTrack name, final String path) {
		stopSound(path + name.getKey());
	}

	/**
	 * Only sounds cached by an earlier playSound can be stopped; any other name does nothing.
	 */
	private void stopSound(final String name) {
		if (activeSoundTracks.containsKey(name)) {
			activeSoundTracks.get(name).stop();
		}
	}

	public boolean playMusic(final AudioTrack name, final String path) {
		return playMusic(name, path, false, 1f, false);
	}

	public boolean playMusic(final AudioTrack name, final String path, final boolean looping, final float volume) {
		return playMusic(name, path, looping, volume, false);
	}

	public boolean playMusic(final AudioTrack name, final String path, final boolean looping, final float volume, final boolean override) {
		return playMusic(path + name.key, looping, volume, override);
	}

	public boolean playMusic(final AudioTrack name) {
		return playMusic(name, false, 1f, false);
	}

	public boolean playMusic(final AudioTrack name, final boolean looping, final float volume) {
		return playMusic(name, looping, volume, false);
	}

	public boolean playMusic(final AudioTrack name, final boolean looping, final float volume, final boolean override) {
		return playMusic(name.getKey(), looping, volume, override);
	}

	private boolean playMusic(final String name, final boolean looping, final float volume, final boolean override) {
		boolean loaded = false;
		try {
			String path = name + FILE_EXTENSION;
			if(! CasinoGame.assets.isLoaded(path)) {
				path = "snd/" + name + FILE_EXTENSION;
			}
			// Stop the track if it is still fading out
			if(fadingMusicTracks.containsKey(name)) {
				fadingMusicTracks.get(name).stop();
				fadingMusicTracks.remove(name);
			}

			// Without override, the existing instance is reused: looping and volume are updated,
			// and it is started only if it is not already playing.
			if(!override && activeMusicTracks.containsKey(name)) {
				loaded = true;
				// Play music if it's already loaded
				final Music music = activeMusicTracks.get(name);
				music.setLooping(looping);
				music.setVolume(volume);
				if(!paused && !music.isPlaying() && isMusicEnabled()) {
					music.play();
				}
				// Marked as playing even when pause or disabled music kept it silent, so resumeAll
				// or setMusicEnabled will start it later.
				playingMusicTracks.put(name, true);
			} else if(CasinoGame.assets.isLoaded(path)) {
				loaded = true;
				final Music music = CasinoGame.assets.get(path, Music.class);
				music.setLooping(looping);
				music.setVolume(volume);
				if(!paused) {
					// Override stops and restarts the track from the start and does not check
					// isMusicEnabled.
					if(override) {
						music.stop();
						music.play();
					} else if(isMusicEnabled()) {
						music.play();
					}
				}
				activeMusicTracks.put(name, music);
				playingMusicTracks.put(name, true);
				// isLooping reflects the looping argument set just above; a non-looping track
				// removes itself from activeMusicTracks when it finishes, but its
				// playingMusicTracks entry stays.
				if(!music.isLooping()) {
					music.setOnCompletionListener(new OnCompletionListener() {

						@Override
						public void onCompletion(Music music) {
							activeMusicTracks.remove(name);
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			loaded = false;
		}
		return loaded;
	}

	public void pauseMusic(final AudioTrack name) {
		pauseMusic(name.getKey());
	}

	public void pauseMusic(final AudioTrack name, final String path) {
		pauseMusic(path + name.getKey());
	}

	/**
	 * Recording false keeps the track paused through resumeAll and setMusicEnabled(true).
	 */
	private void pauseMusic(final String name) {
		if(activeMusicTracks.containsKey(name)) {
			activeMusicTracks.get(name).pause();
			playingMusicTracks.put(name, false);
		}
	}

	public void stopMusic(final AudioTrack name, final String path) {
		stopMusic(name, path, false);
	}

	public void stopMusic(final AudioTrack name, final String path, final boolean fade) {
		stopMusic(path + name.getKey(), fade);
	}

	public void stopMusic(final AudioTrack name) {
		stopMusic(name, false);
	}

	public void stopMusic(final AudioTrack name, final boolean fade) {
		stopMusic(name.getKey(), fade);
	}

	/**
	 * With fade the track keeps playing from fadingMusicTracks while update lowers its volume;
	 * either way its playing flag is dropped.
	 */
	private void stopMusic(final String name, final boolean fade) {
		if(activeMusicTracks.containsKey(name)) {
			if(fade) {
				fadingMusicTracks.put(name, activeMusicTracks.remove(name));
			} else {
				activeMusicTracks.get(name).stop();
				activeMusicTracks.remove(name);
			}
			playingMusicTracks.remove(name);
		}
	}

	/**
	 * Looks only in snd/voice-<voice>.mp3 and does not cache the sound, so stopAll cannot stop it;
	 * it returns true whenever the asset is loaded, even if enabled or paused state kept it
	 * silent.
	 */
	public boolean playVoiceSound(final String voice) {
		boolean loaded = true;
		final String path = String.format("snd/voice-%s" + FILE_EXTENSION, voice);
		if(CasinoGame.assets.isLoaded(path)) {
			final Sound sound = CasinoGame.assets.get(path, Sound.class);
			if(isSoundEnabled() && !paused) {
				sound.play();
			}
		} else {
			loaded = false;
		}
		return loaded;
	}

	public void stopAll() {
		stopAllMusic();
		stopAllSounds();
	}

	/**
	 * Tracks that are fading out are not in activeMusicTracks, so they carry on until update
	 * finishes them.
	 */
	private void stopAllMusic() {
		for(final Entry<String, Music> music : activeMusicTracks.entries()) {
			music.value.stop();
		}
		activeMusicTracks.clear();
		playingMusicTracks.clear();
	}

	private void stopAllSounds() {
		for(final Entry<String, Sound> music : activeSoundTracks.entries()) {
			music.value.stop();
		}
		activeSoundTracks.clear();
	}

	/**
	 * Disabling stops and forgets every cached sound; enabling starts nothing by itself.
	 */
	public void setSoundsEnabled(final boolean enabled) {
		CasinoGame.settings.store(Setting.SoundEnabled, enabled);
		if(!enabled) {
			stopAllSounds();
		}
	}

	/**
	 * A missing setting counts as enabled.
	 */
	public boolean isSoundEnabled() {
		final Boolean enabled = (Boolean) CasinoGame.settings.get(Setting.SoundEnabled);
		return enabled == null ? true : enabled;
	}

	public void setMusicEnabled(final boolean enabled) {
		CasinoGame.settings.store(Setting.MusicEnabled, enabled);
		// Enabling resumes tracks whose flag is true or absent; disabling pauses every active
		// track and leaves the flags unchanged so they can be restored later.
		for(final Entry<String, Music> music : activeMusicTracks.entries()) {
			if(enabled && playingMusicTracks.get(music.key, true)) {
				music.value.play();
			} else {
				music.value.pause();
			}
		}
	}

	public boolean isMusicEnabled() {
		final Boolean enabled = (Boolean) CasinoGame.settings.get(Setting.MusicEnabled);
		return enabled == null ? true : enabled;
	}

	/**
	 * The sound cache is emptied, but music is only paused and keeps its flags, so resumeAll can
	 * restore it.
	 */
	public void pauseAll() {
		paused = true;
		stopAllSounds();
		for(final Entry<String, Music> music : activeMusicTracks.entries()) {
			music.value.pause();
		}
	}

	/**
	 * Resumes only tracks still flagged as playing, and only when music is enabled.
	 */
	public void resumeAll() {
		paused = false;
		for(final Entry<String, Music> music : activeMusicTracks.entries()) {
			if(isMusicEnabled() && playingMusicTracks.get(music.key, true)) {
				music.value.play();
			}
		}
	}

	/**
	 * Example: with delta 0.016 each frame takes 0.032 off the volume, so a track at 1 reaches
	 * zero on the 32nd frame and is stopped. Removal goes through the iterator so the loop can
	 * continue over the remaining entries.
	 */
	public void update(final float delta) {
		if(fadingMusicTracks.size > 0) {
			final Iterator<Music> iter = fadingMusicTracks.values();
			while(iter.hasNext()) {
				final Music music = iter.next();
				final float volume = music.getVolume() - FADE_OUT_TEMPO * delta;
				if(volume <= 0) {
					music.stop();
					iter.remove();
				} else {
					music.setVolume(volume);
				}
			}
		}
	}

}
