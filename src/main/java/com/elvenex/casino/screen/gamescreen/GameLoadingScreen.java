/*
 * Shows a game's icon and a progress bar while that game's assets load through CasinoGame.assets,
 * then registers them in the shared skin and fades to the game's screen. loadGame queues each
 * AssetDescriptor the game reports; render polls the asset manager every frame until it reports
 * done, then fills the skin and builds the game screen. unloadGame strips those skin entries,
 * unloads the files and fades to a menu. categoryToLoad and assetsToLoad carry the current game
 * from the load to the later unload.
 */
package com.elvenex.casino.screen.gamescreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.audio.AudioManager;
import com.elvenex.casino.game.AbstractGame;
import com.elvenex.casino.game.GameCategory;
import com.elvenex.casino.game.GameType;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.ProgressBar;
import com.elvenex.casino.scene.ScaledNinePatch;
import com.elvenex.casino.scene.ScaledNinePatchDrawable;
import com.elvenex.casino.scene.Table;
import com.elvenex.casino.screen.AbstractScreen;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.screen.transition.TransitionType;
import com.elvenex.casino.util.Language;
import com.elvenex.casino.util.NinePatchScalesTextureAtlasParameter;
import com.elvenex.casino.util.ScreenUtils;
import com.elvenex.casino.util.Util;

/**
 * Loads the assets of the selected game and fades to its {@link GameScreen}
 * when loading is finished.
 */
public class GameLoadingScreen extends AbstractScreen {

    private static final String TAG = "GameLoadingScreen";

    private Image background;
    private Image icon;
    private ProgressBar progress;

    /**
     * Game whose assets are in use: set by loadResources, read by the finish steps and by
     * unloadResources, and cleared by finishUnloading.
     */
    private GameCategory categoryToLoad;
    private Array<AssetDescriptor<?>> assetsToLoad;
    /**
     * loadingResources makes render poll the asset manager, resourcesLoaded reports that loading
     * has finished, and unloading decides which finish step render runs when the manager is done.
     */
    private boolean loadingResources;
    private boolean resourcesLoaded;
    private boolean unloading;

    /**
     * A full-screen black backdrop sits under a centred column holding the icon, the progress bar
     * and the localized loading text; each cell is padded below by 20% of its actor's height.
     */
    @Override
    public void setupStage() {
        super.setStatusBarEnabled(false);
        background = new Image("fill");
        background.setSizeX(1, 1);
        background.setColor(Color.BLACK);
        stage.addActor(background);

        Table center = new Table();
        center.setSizeX(0.5f, 0.7f);
        center.setPositionX(0.5f, 0.5f, Align.center);
        center.defaults().padBottom(Value.percentHeight(0.2f));

        icon = new Image();
        center.add(icon).top();
        icon.setSizeRelative(-1f, ScreenUtils.getSize(0.6f, 0.4f), center);
        center.row();

        progress = new ProgressBar("blue");
        center.add(progress).bottom();
        progress.setSizeX(0.6f, 0.1f);
        center.row();

        Label loading = new Label(Language.get("loading"), Align.center);
        center.add(loading).bottom();
        loading.setSizeX(0.6f, 0.06f);

        stage.addActor(center);
    }

    /**
     * Needs setupStage to have run first, because it creates icon and progress; the category id is
     * used as the skin drawable name for the icon.
     */
    public void loadGame(GameCategory category) {
        icon.setDrawable(category.getId());
        progress.setProgress(0.0f);
        Screens.transition.fadeScreens(this);
        loadResources(category);
    }

    private void loadResources(GameCategory category) {
        Util.log(TAG, "Game resources loading initialized...");

        // The category is set on the game before getAssets is called, so the list it returns is
        // read with that category already in place.
        AbstractGame gameInstance = CasinoGame.game.getGameByType(category.getGameType());
        categoryToLoad = category;
        gameInstance.setCategory(categoryToLoad);
        assetsToLoad = gameInstance.getAssets();
        if (assetsToLoad != null) {
            // has some assets to load
            Util.log("Adding all asset descriptors...");
            // This only queues the loads; the loading itself happens in render, through repeated
            // CasinoGame.assets.update calls.
            for (final AssetDescriptor<?> asset : assetsToLoad) {
                CasinoGame.assets.load(asset);
            }
            Util.log(TAG, "Starting synchronous loading...");
            resourcesLoaded = false;
            unloading = false;
            loadingResources = true;
        } else {
            // no assets to load
            finishLoading();
        }
    }

    public void unloadGame() {
        icon.setDrawable((Drawable) null);
        progress.setProgress(0.0f);
        unloadResources();
    }

    /**
     * Runs only when the current game queued assets: it clears the game screen's stage, removes
     * the skin entries that addAssetsToSkin created, unloads each file and fades to a menu. With
     * no asset list, it only resets the loaded flag.
     */
    public void unloadResources() {
        if (assetsToLoad != null) {
            GameScreen currentScreen = Screens.getGameScreenByType(categoryToLoad.getGameType());
            currentScreen.stage.clear();
            for (AssetDescriptor<?> asset : assetsToLoad) {
                // Atlases were added region by region, so they are removed by region name; every
                // other asset was added under its bare file name, and each type it may sit under
                // is checked.
                if (asset.type == TextureAtlas.class) {
                    // remove every AtlasRegion
                    TextureAtlas atlas = (TextureAtlas) CasinoGame.assets.get(asset);
                    removeTextureAtlasFromSkin(atlas);
                } else {
                    String name = getFileNameWithoutExtension(asset.fileName);
                    if (CasinoGame.skin.has(name, asset.type))
                        CasinoGame.skin.remove(name, asset.type);
                    if (CasinoGame.skin.has(name, Drawable.class))
                        CasinoGame.skin.remove(name, Drawable.class);
                    if (CasinoGame.skin.has(name, TextureRegion.class))
                        CasinoGame.skin.remove(name, TextureRegion.class);
                    if (CasinoGame.skin.has(name, ScaledNinePatch.class))
                        CasinoGame.skin.remove(name, ScaledNinePatch.class);
                }
            }
            // Unloading comes after the skin cleanup, because that cleanup still calls
            // CasinoGame.assets.get on the atlases.
            for (AssetDescriptor<?> asset : assetsToLoad) {
                CasinoGame.assets.unload(asset.fileName);
            }
            resourcesLoaded = false;
            assetsToLoad = null;
            Util.log(TAG, "Assets have been unloaded.");

            loadingResources = true;
            finishUnloading();
        } else {
            resourcesLoaded = false;
        }
    }

    /**
     * Removes the skin entries named after each region of the atlas, for TextureRegion and, where
     * present, Drawable and ScaledNinePatch.
     */
    private void removeTextureAtlasFromSkin(TextureAtlas atlas) {
        Array<TextureAtlas.AtlasRegion> regions = atlas.getRegions();
        for (TextureAtlas.AtlasRegion region : regions) {
            CasinoGame.skin.remove(region.name, TextureRegion.class);
            if (CasinoGame.skin.has(region.name, Drawable.class))
                CasinoGame.skin.remove(region.name, Drawable.class);
            if (CasinoGame.skin.has(region.name, ScaledNinePatch.class))
                CasinoGame.skin.remove(region.name, ScaledNinePatch.class);
        }
    }

    /**
     * Strips the folder and the extension: "img/table.png" gives "table". A name without a dot is
     * returned whole, folder included.
     */
    private String getFileNameWithoutExtension(String fileName) {
        int index = fileName.lastIndexOf('.');
        return index != -1 ? fileName.substring(fileName.lastIndexOf('/') + 1, index) : fileName;
    }

    public boolean areResourcesLoaded() {
        return resourcesLoaded;
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        if (loadingResources) {
            // getProgress gives the fraction of queued assets loaded so far, from 0 to 1.
            progress.setProgress(CasinoGame.assets.getProgress(), true);
            // update loads a little more on each call and returns true once the queue is finished;
            // clearing loadingResources makes the finish step run on a single frame.
            if (CasinoGame.assets.update()) {
                Util.log(TAG, "Synchronous loading finished.");
                loadingResources = false;
                if (unloading) {
                    finishUnloading();
                } else {
                    resourcesLoaded = true;
                    addAssetsToSkin();
                    finishLoading();
                }
            }
        }
    }

    private void finishLoading() {
        // An optional per-game skin file, img/skin-<game type>.json, is loaded into the shared
        // skin before the game screen's stage is built.
        final FileHandle specialSkinFile = Gdx.files.internal("img/skin-" + categoryToLoad.getGameType().toString() + ".json");
        if (specialSkinFile.exists()) {
            CasinoGame.skin.load(specialSkinFile);
        }
        GameScreen gameScreen = Screens.getGameScreenByType(categoryToLoad.getGameType());
        gameScreen.setupStage();
        Screens.transition.fadeScreens(TransitionType.FADE, gameScreen);
    }

    private void finishUnloading() {
        GameType gameType = categoryToLoad.getGameType();
        // Blackjack returns to the main menu; every other game type returns to its own menu
        // screen.
        if (gameType == GameType.BlackJack) {
            Screens.transition.fadeScreens(TransitionType.FADE, Screens.mainMenuScreen);
        } else {
            Screens.transition.fadeScreens(TransitionType.FADE, Screens.getMenuScreenByType(gameType));
        }
        categoryToLoad = null;
    }

    private void addAssetsToSkin() {
        Util.log(TAG, "Assets are being added to the skin...");
        for (final AssetDescriptor<?> asset : assetsToLoad) {
            if (asset.type == TextureAtlas.class) {
                CasinoGame.skin.addRegions((TextureAtlas) CasinoGame.assets.get(asset));
                // Nine-patches listed in the load parameters are scaled so their height matches
                // the given fraction of the screen height: an entry of 0.05 on a 1000 px screen,
                // for a patch 25 px tall, gets a scale of 0.05 * 1000 / 25 = 2.
                if (asset.params instanceof NinePatchScalesTextureAtlasParameter) {
                    ObjectMap<String, Float> ninePatchScales = ((NinePatchScalesTextureAtlasParameter) asset.params).getNinePatchScales();
                    for (ObjectMap.Entry<String, Float> entry : ninePatchScales.entries()) {
                        ScaledNinePatchDrawable drawable = (ScaledNinePatchDrawable) CasinoGame.skin.getDrawable(entry.key);
                        if (drawable != null) {
                            float screenHeight = Gdx.graphics.getHeight();
                            drawable.setScale(entry.value * screenHeight / drawable.getMinHeight());
                        }
                    }
                }
            } else {
                // Other assets are stored under their file name without folder or extension, which
                // is the same key unloadResources removes.
                CasinoGame.skin.add(getFileNameWithoutExtension(asset.fileName), CasinoGame.assets.get(asset));
            }
        }
        Util.log(TAG, "Loaded assets are added to skin.");
    }

    @Override
    public void willShow() {
        super.willShow();
        CasinoGame.audio.stopMusic(AudioManager.AudioTrack.LobbyBackground);
    }
}
