/*
 * Shows an offer to buy a slots theme, with its art and layout taken from per-theme unlock data.
 * setData queues the theme's atlas, and its font when a price is shown. act polls the asset
 * manager each frame and builds the widgets once loading finishes. The title, screenshot,
 * description, price and button fade in after both the build and the show have happened, in
 * whichever order they finish. The button starts a shop purchase whose success closes the dialog
 * and may open the theme download dialog, and every hide unloads the assets again.
 */
package com.elvenex.casino.scene.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.assets.MyBitmapFont;
import com.elvenex.casino.assets.MyBitmapFontLoader;
import com.elvenex.casino.game.slots.SlotsTheme;
import com.elvenex.casino.game.slots.SlotsUnlockData;
import com.elvenex.casino.scene.BaseWidgetGroup;
import com.elvenex.casino.scene.Button;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.screen.menu.CategoryButton;
import com.elvenex.casino.shop.Purchase;
import com.elvenex.casino.shop.ShopProduct;
import com.elvenex.casino.shop.ShopProductPurchaseError;
import com.elvenex.casino.shop.ShopProductPurchaseListener;
import com.elvenex.casino.util.Language;

import java.util.Locale;

public class SlotsThemeUnlockDialog extends Dialog
{
    //<editor-fold desc="Private Fields">
    private SlotsUnlockData data;
    /**
     * Lower-cased theme id, used as the key in every asset path built by loadAssets, setupDialog
     * and unloadAssets.
     */
    private String id;
    /**
     * setup marks that the widgets exist, showed marks that didShow has run, and loading marks
     * that queued assets are still being polled in act; setup and showed together decide when
     * animateStart runs.
     */
    private boolean setup, showed, loading;
    /**
     * Clickable area around the close image; startLoading raises it above the loading overlay.
     */
    private BaseWidgetGroup closeRegion;
    private Image background, title, screenshot, description;
    private Button button;
    private Label price;

    /**
     * One listener shared by every purchase started from the button; each outcome ends the loading
     * overlay, and only success closes the dialog.
     */
    private final ShopProductPurchaseListener purchaseListener = new ShopProductPurchaseListener()
    {
        @Override
        public void onSuccess(Purchase purchase)
        {
            endLoading();
            hide();
            Screens.ui.updateStatusBar(true);

            // The theme is looked up again from id, so it follows the data given to the most
            // recent setData call.
            SlotsTheme theme = SlotsTheme.findById(id);
            CategoryButton categoryButton = Screens.slotsMenuScreen.getCategorySelection().getCategoryButton(theme);
            categoryButton.update();

            // A remote theme that is not on the device yet is handed to the download dialog
            // together with its category button.
            if (!theme.isLocal() && !CasinoGame.game.slots.getThemeManager().isThemeInstalled(theme))
            {
                SlotsThemeDownloadDialog dialog = (SlotsThemeDownloadDialog) Screens.ui.getDialog(DialogType.SLOT_THEME_DOWNLOAD);
                dialog.setTheme(theme, categoryButton);
                Screens.ui.showDialog(DialogType.SLOT_THEME_DOWNLOAD);
            }
        }

        @Override
        public void onError(ShopProductPurchaseError error)
        {
            // A failed purchase only removes the overlay, leaving the offer open so the player can
            // try again; cancelling does the same.
            endLoading();
        }

        @Override
        public void onCancel()
        {
            endLoading();
        }
    };
    //</editor-fold>

    //<editor-fold desc="Public Methods">
    public SlotsThemeUnlockDialog()
    {
        super("slotsunlock");
    }

    /**
     * Left empty because the widgets need per-theme assets, so they are built in setupDialog once
     * act sees loading finish.
     */
    @Override
	protected void setup()
    {
    }

    private void setupDialog()
    {
        // Removes the widgets of any earlier build, then puts the shadow back as the bottom layer.
        clearChildren();
        addActor(shadow);

        // This key must match the one queued in loadAssets; the asset is only fetched here after
        // act has seen update() report completion.
        final TextureAtlas atlas = CasinoGame.assets.get(String.format("img/slotunlocks/slotunlock-%s.atlas", id), TextureAtlas.class);

        // setup background
        Drawable backgroundDrawable = new TextureRegionDrawable(atlas.findRegion("unlock-bg"));
        // The background is created first and gives the dialog its own size; the loading overlay
        // further down copies that size.
        setupBackground(backgroundDrawable);

        // setup close button
        Drawable closeDrawable = new TextureRegionDrawable(atlas.findRegion("unlock-close"));
        setupCloseButton(closeDrawable);

        // setup title
        Drawable titleDrawable = new TextureRegionDrawable(atlas.findRegion("unlock-title"));
        // Title, screenshot and description are placed from their unlock-data rectangles and stay
        // invisible until animateStart fades them in.
        title = setupImage(data.getTitle(), titleDrawable);

        // setup screenshot
        Drawable screenshotDrawable = new TextureRegionDrawable(atlas.findRegion("unlock-screenshot"));
        screenshot = setupImage(data.getScreenshot(), screenshotDrawable);

        // setup description
        Drawable descriptionDrawable = new TextureRegionDrawable(atlas.findRegion("unlock-description"));
        description = setupImage(data.getDescription(), descriptionDrawable);

        // setup button
        Drawable buttonDrawable = new TextureRegionDrawable(atlas.findRegion("unlock-button"));
        setupButton(buttonDrawable);

        // setup price
        if (data.getPrice() != null)
        {
            MyBitmapFont font = CasinoGame.assets.get(String.format("img/slotunlocks/slotunlock-font-%s.fnt", id), MyBitmapFont.class);
            setupPrice(font);
        }

        // setup loading
        super.loading.setSize(getWidth(), getHeight());
        super.loading.setBackground(backgroundDrawable);
        super.loading.setColor(Color.DARK_GRAY);
        addActor(super.loading);

        // animate start
        if (showed)
            animateStart();

        setup = true;
    }

    private void setupBackground(Drawable drawable)
    {
        background = new Image(drawable);
        // The background is first sized from a height factor of 0.95; if that makes it wider than
        // the screen, it is sized from a width factor of 0.95 instead.
        background.setSizeX(-1f, 0.95f);

        if (background.getWidth() > Gdx.graphics.getWidth())
            background.setSizeX(0.95f, -1f);

        setSizeX(background.getWidth(), background.getHeight());
        addActor(background);
    }

    private void setupCloseButton(Drawable drawable)
    {
        SlotsUnlockData.ElementData closeData = data.getClose();
        closeRegion = new BaseWidgetGroup();
        closeRegion.setSizeX(-1f, 0.15f);
        addActor(closeRegion);
        closeRegion.setPositionX(closeData.rect.x, closeData.rect.y, Align.center);

        Image close = new Image(drawable);
        // A close height of zero or less in the data falls back to 0.1.
        close.setSizeX(closeData.rect.getWidth(), (closeData.rect.getHeight() > 0) ? closeData.rect.getHeight() : 0.1f);
        closeRegion.addActor(close);
        close.setPositionX(0.5f,  0.5f, Align.center);

        // The listener is on the whole region, not just the image, so a tap anywhere in the region
        // closes the dialog.
        closeRegion.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                hide();
            }
        });
    }

    private Image setupImage(SlotsUnlockData.ElementData data, Drawable drawable)
    {
        Image image = new Image(drawable);
        addActor(image);
        image.setSizeX(data.rect.getWidth(), data.rect.getHeight());
        image.setPositionX(data.rect.getX(), data.rect.getY(), Align.center);
        image.setAlpha(0f);

        return image;
    }

    private void setupPrice(MyBitmapFont font)
    {
        SlotsUnlockData.ElementData priceData = data.getPrice();

        Label.LabelStyle priceStyle = new Label.LabelStyle(font, Color.WHITE);
        price = new Label(Language.getUpperCase("dialog.slots.unlock.price", ShopProduct.SlotsJungleRush.getFormattedPrice()), priceStyle);
        addActor(price);
        price.setAlignment(Align.center);
        price.setColor(priceData.color);
        price.setSizeX(priceData.rect.getWidth(), priceData.rect.getHeight());
        price.setPositionX(priceData.rect.getX(), priceData.rect.getY(), Align.center);
        price.setAlpha(0f);
    }

    private void setupButton(Drawable drawable)
    {
        SlotsUnlockData.ElementData buttonData = data.getButton();
        // The pressed look is the same drawable tinted gray through the skin.
        button = new Button(drawable, CasinoGame.skin.newDrawable(drawable, Color.GRAY));
        addActor(button);
        button.setSizeX(buttonData.rect.getWidth(), buttonData.rect.getHeight());
        button.setPositionX(buttonData.rect.getX(), buttonData.rect.getY(), Align.center);
        button.setAlpha(0f);

        button.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                // The overlay goes up before the purchase starts, and every outcome of
                // purchaseListener takes it down again.
                startLoading();
                CasinoGame.shop.purchaseProduct(data.getProduct(), null, null, purchaseListener);
            }
        });
    }

    private void animateStart()
    {
        // Staggered fade-ins of 0.5 s each: title at 0, screenshot at 0.1, description at 0.25,
        // price at 0.45 and button at 0.7 seconds, so the button is fully opaque 1.2 seconds after
        // the start.
        title.addAction(Actions.delay(0f, Actions.fadeIn(0.5f)));
        screenshot.addAction(Actions.delay(0.1f, Actions.fadeIn(0.5f)));
        description.addAction(Actions.delay(0.25f, Actions.fadeIn(0.5f)));
        // the price label only exists when the unlock data has a price
        if (price != null)
            price.addAction(Actions.delay(0.45f, Actions.fadeIn(0.5f)));
        button.addAction(Actions.delay(0.7f, Actions.fadeIn(0.5f)));
    }

    private void loadAssets()
    {
        CasinoGame.assets.load(String.format("img/slotunlocks/slotunlock-%s.atlas", id), TextureAtlas.class);

        if (data.getPrice() != null)
        {
            // The font gets linear filtering for smooth scaling, and the theme atlas name is
            // passed to the custom font loader.
            MyBitmapFontLoader.MyBitmapFontParameter parameter = new MyBitmapFontLoader.MyBitmapFontParameter();
            parameter.minFilter = Texture.TextureFilter.Linear;
            parameter.magFilter = Texture.TextureFilter.Linear;
            parameter.atlasName = String.format("img/slotunlocks/slotunlock-%s.atlas", id);
            CasinoGame.assets.load(String.format("img/slotunlocks/slotunlock-font-%s.fnt", id), MyBitmapFont.class, parameter);
        }

        // While this flag is set, act polls the asset manager on every frame.
        loading = true;
    }

    private void unloadAssets()
    {
        // Unloads the same keys that loadAssets queued; the price check must match so the font is
        // unloaded only when it was loaded.
        CasinoGame.assets.unload(String.format("img/slotunlocks/slotunlock-%s.atlas", id));

        if (data.getPrice() != null)
            CasinoGame.assets.unload(String.format("img/slotunlocks/slotunlock-font-%s.fnt", id));

        // The widgets built from the released textures are removed along with them.
        clearChildren();
    }
    //</editor-fold>

    //<editor-fold desc="Internal Methods">
    @Override
    public void act(float delta)
    {
        super.act(delta);

        // update() moves loading forward and returns true once every queued asset is done; the
        // flag is cleared first so setupDialog runs only once per setData.
        if (loading && CasinoGame.assets.update())
        {
            loading = false;
            setupDialog();
        }
    }

    @Override
    protected void willShow()
    {
        super.willShow();
        // Reset so that a build finishing during the show animation leaves the fade-in to didShow
        // instead of starting it early.
        showed = false;
    }

    @Override
    protected void didShow()
    {
        super.didShow();

        // Animates only when setupDialog has already run; otherwise setupDialog animates when it
        // finishes, because showed is now true.
        if (setup)
            animateStart();

        showed = true;
    }

    @Override
    protected void didHide()
    {
        super.didHide();
        // Assets are loaded per setData and released on every hide, so a later show needs a new
        // setData call to reload them.
        unloadAssets();
    }

    @Override
    public void startLoading()
    {
        super.startLoading();
        // Raises the close region above the loading overlay, so it stays reachable while a
        // purchase is running.
        closeRegion.toFront();
    }

    public void setData(SlotsUnlockData data)
    {
        this.data = data;
        // Locale.ENGLISH keeps lower-casing independent of the device locale, so an id always maps
        // to the same file names.
        id = data.getId().toLowerCase(Locale.ENGLISH);

        // Marks the old widgets as out of date until act rebuilds them from the new assets.
        setup = false;
        loadAssets();
    }
    //</editor-fold>
}
