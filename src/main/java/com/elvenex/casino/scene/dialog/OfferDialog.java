/*
 * Shows a purchasable promotional offer built from a per-offer texture atlas and, for timed
 * offers, a bitmap font. setOffer stores the offer, derives the lowercase id used in every asset
 * path and queues the loads. act then polls the asset manager each frame and calls setupOffer once
 * loading finishes, which builds the background, close region, labels and loading overlay. Tapping
 * the background opens the shop for weekly offers or starts a purchase for the others. act also
 * updates the countdown and hides the dialog when the offer time runs out, and didHide unloads the
 * assets and clears the widgets so the next setOffer starts fresh.
 */
package com.elvenex.casino.scene.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.assets.MyBitmapFont;
import com.elvenex.casino.assets.MyBitmapFontLoader;
import com.elvenex.casino.events.LogEvent;
import com.elvenex.casino.scene.BaseWidgetGroup;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.shop.Purchase;
import com.elvenex.casino.shop.ShopProductPurchaseError;
import com.elvenex.casino.shop.ShopProductPurchaseListener;
import com.elvenex.casino.shop.offer.Offer;
import com.elvenex.casino.shop.offer.OfferValue;
import com.elvenex.casino.util.Util;

import java.util.Locale;

public class OfferDialog extends Dialog {

    private Offer offerData;
    private OfferValue offerValue;
    /**
     * Lowercase offer id, used to build the atlas, region and font names.
     */
    private String id;
    private Label timeoutLabel;
    private Image background;
    /**
     * True from the moment the assets are queued until the first frame in which the asset manager
     * reports every queued load done. This is separate from the inherited overlay reached through
     * super.loading.
     */
    private boolean loading;
    private BaseWidgetGroup closeRegion;

    /**
     * One listener serves every purchase started from the background. Each outcome removes the
     * loading overlay, but only success closes the dialog and refreshes the status bar.
     */
    private final ShopProductPurchaseListener purchaseListener = new ShopProductPurchaseListener() {
        @Override
        public void onSuccess(Purchase purchase) {
            endLoading();
            hide();
            Screens.ui.updateStatusBar(true);
        }
        @Override
        public void onError(ShopProductPurchaseError error) {
            endLoading();
        }
        @Override
        public void onCancel() {
            endLoading();
        }
    };

    public OfferDialog() {
        super("offer");
    }

    /**
     * Left empty because the widgets need per-offer assets that exist only after setOffer has
     * loaded them; setupOffer builds them instead.
     */
    @Override
    protected void setup() {
    }

    /**
     * Rebuilds the whole dialog. clearChildren removes the shadow too, so it is added back first.
     * The background then fixes the dialog size, and the close region, labels and overlay are
     * stacked on top in that order.
     */
    private void setupOffer() {
        clearChildren();
        addActor(shadow);
        // assets.get needs the load to be finished; act calls this only after update() has
        // returned true.
        TextureAtlas atlas = CasinoGame.assets.get(String.format("img/offers/offer-%s.atlas", id), TextureAtlas.class);
        TextureRegionDrawable background = new TextureRegionDrawable(atlas.findRegion(String.format("offer-%s", id)));
        setupBackground(background);
        TextureRegionDrawable close = new TextureRegionDrawable(atlas.findRegion("offer-close"));
        setupCloseButton(close);
        // The font is fetched only for timed offers, and loadAssets queues it only when the offer
        // type is Timed.
        if (offerValue.getType() == Offer.Type.Timed) {
            MyBitmapFont font = CasinoGame.assets.get(String.format("img/offers/offer-font-%s.fnt", id), MyBitmapFont.class);
            setupLabels(font);
        }
        // The inherited overlay is sized to cover the dialog and reuses the offer artwork tinted
        // dark gray. It is added last so it draws above every other child.
        super.loading.setSize(getWidth(), getHeight());
        super.loading.setBackground(background);
        super.loading.setColor(Color.DARK_GRAY);
        addActor(super.loading);
    }

    /**
     * The artwork is first sized with a 0.95 height factor and the width left at -1. If the
     * resulting width is wider than the screen, it is sized again with a 0.95 width factor. The
     * dialog then takes the background's final size.
     */
    private void setupBackground(Drawable drawable) {
        background = new Image(drawable);
        background.setSizeX(-1, 0.95f);
        if (background.getWidth() > Gdx.graphics.getWidth()) {
            background.setSizeX(0.95f, -1);
        }
        setSizeX(background.getWidth(), background.getHeight());
        addActor(background);
        background.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Weekly offers only send the player to the shop. Every other type starts a store
                // purchase, and the overlay stays up until purchaseListener reports back.
                if (offerValue.getType() == Offer.Type.Weekly) {
                    Screens.ui.showDialog(DialogType.SHOP);
                    hide();
                } else {
                    startLoading();
                    CasinoGame.shop.purchaseProduct(offerValue.getProduct(), offerData, offerValue, purchaseListener);
                }
                // Logged after either branch, keyed as "offerId-valueId" together with the time of
                // day and the remaining offer time.
                CasinoGame.events.logEvent(LogEvent.OfferClick,
                        "offer", String.format("%s-%s", offerData.getId(), offerValue.getId()),
                        "time", Util.formatDayTime(true),
                        "remaining_time", Util.formatTime(CasinoGame.shop.getOfferManager().getRemainingOfferTime()));
            }
        });
    }

    /**
     * The close area is centered on the offer's close rectangle and is sized from a 0.15 height
     * factor. The close image sits centered inside it, so the clickable area can be larger than
     * the drawn icon.
     */
    private void setupCloseButton(Drawable drawable) {
        Rectangle closeRect = offerData.getCloseRect();
        closeRegion = new BaseWidgetGroup();
        closeRegion.setSizeX(-1, 0.15f);
        addActor(closeRegion);
        closeRegion.setPositionX(closeRect.x, closeRect.y, Align.center);
        Image close = new Image(drawable);
        // A close rectangle with zero or negative height falls back to a 0.1 height factor.
        close.setSizeX(closeRect.getWidth(), closeRect.getHeight() > 0 ? closeRect.getHeight() : 0.1f);
        closeRegion.addActor(close);
        close.setPositionX(0.5f, 0.5f, Align.center);
        closeRegion.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
    }

    /**
     * Each label is drawn only when the offer defines its layout data, so an offer can show any
     * subset of them.
     */
    private void setupLabels(MyBitmapFont font) {
        Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.WHITE);
        Offer.LabelData rewardLabelData = offerData.getRewardLabel();
        if (rewardLabelData != null) {
            // The boosted reward is the base reward times the multiplier, cut down to a whole
            // number. For example, 1000 with a 1.5 multiplier gives 1500.
            long rewardAmount = (long)(offerValue.getProduct().getRewardAmount() * offerValue.getMultiplier());
            setupLabel(String.format("%s COINS", Util.formatCredits(rewardAmount)), labelStyle, rewardLabelData);
        }
        Offer.LabelData oldRewardLabelData = offerData.getOldRewardLabel();
        if (oldRewardLabelData != null) {
            // The base reward without the multiplier, shown struck through as the earlier amount.
            long oldRewardAmount = offerValue.getProduct().getRewardAmount();
            Label oldRewardLabel = setupLabel(String.format("WAS %s", Util.formatCredits(oldRewardAmount)), labelStyle, oldRewardLabelData);
            oldRewardLabel.strikethrough();
        }
        Offer.LabelData timeoutLabelData = offerData.getTimeoutLabel();
        if (timeoutLabelData != null) {
            timeoutLabel = setupLabel(Util.formatTime(CasinoGame.shop.getOfferManager().getRemainingOfferTime(), 2), labelStyle, timeoutLabelData);
        }
        Offer.LabelData priceLabelData = offerData.getPriceLabel();
        if (priceLabelData != null) {
            setupLabel(String.format("%s", offerValue.getProduct().getFormattedPrice()), labelStyle, priceLabelData);
        }
        Offer.LabelData percentLabelData = offerData.getPercentLabel();
        if (percentLabelData != null) {
            // The bonus percent is the multiplier minus one, times 100, cut down by the int cast.
            // For example, 1.5 gives "50%". The %% writes a literal percent sign.
            setupLabel(String.format("%s%%", (int)((offerValue.getMultiplier() - 1) * 100f)), labelStyle, percentLabelData);
        }
    }

    /**
     * The group takes the position, size and rotation from the label data, so the rotation turns
     * the text around the group. The label fills the group and is centered in it. It is made
     * untouchable so the label itself never takes taps.
     */
    private Label setupLabel(String text, Label.LabelStyle style, Offer.LabelData data) {
        BaseWidgetGroup labelGroup = new BaseWidgetGroup();
        addActor(labelGroup);
        labelGroup.setSizeX(data.rect.getWidth(), data.rect.getHeight());
        labelGroup.setPositionX(data.rect.getX(), data.rect.getY(), Align.center);
        labelGroup.setRotation(data.rotation);
        Label label = new Label(text, style);
        label.setAlignment(Align.center);
        label.setColor(data.color);
        label.setTouchable(Touchable.disabled);
        labelGroup.addActor(label);
        label.setSizeX(1, 1);
        label.setPositionX(0.5f, 0.5f, Align.center);
        return label;
    }

    /**
     * Only queues the loads; nothing can be fetched until act sees update() finish. The font's
     * atlasName points at the offer atlas, and linear filtering smooths it when scaled.
     */
    private void loadAssets() {
        CasinoGame.assets.load(String.format("img/offers/offer-%s.atlas", id), TextureAtlas.class);
        if (offerData.getType() == Offer.Type.Timed) {
            MyBitmapFontLoader.MyBitmapFontParameter params = new MyBitmapFontLoader.MyBitmapFontParameter();
            params.minFilter = Texture.TextureFilter.Linear;
            params.magFilter = Texture.TextureFilter.Linear;
            params.atlasName = String.format("img/offers/offer-%s.atlas", id);
            CasinoGame.assets.load(String.format("img/offers/offer-font-%s.fnt", id), MyBitmapFont.class, params);
        }
        loading = true;
    }

    /**
     * Unloads the same assets that loadAssets queued for this offer type. clearChildren then drops
     * the widgets that were drawing from those textures.
     */
    private void unloadAssets() {
        CasinoGame.assets.unload(String.format("img/offers/offer-%s.atlas", id));
        if (offerData.getType() == Offer.Type.Timed) {
            CasinoGame.assets.unload(String.format("img/offers/offer-font-%s.fnt", id));
        }
        clearChildren();
    }

    @Override
    protected void didHide() {
        super.didHide();
        unloadAssets();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // build the dialog once the offer assets have finished loading
        if (loading && CasinoGame.assets.update()) {
            loading = false;
            // If the offer expired while its assets were loading, offerValue is already null and
            // no widgets are built.
            if (offerValue != null) {
                setupOffer();
            }
        }
        if (offerValue != null) {
            // Runs every frame to keep the countdown label current.
            long remainingOfferTime = CasinoGame.shop.getOfferManager().getRemainingOfferTime();
            if (timeoutLabel != null) {
                timeoutLabel.setText(Util.formatTime(remainingOfferTime, 2));
            }
            // Clearing offerValue stops this block, and any later setupOffer, from running until
            // setOffer is called again.
            if (remainingOfferTime <= 0) {
                offerValue = null;
                if (isShown()) {
                    hide();
                }
            }
        }
    }

    public void setOffer(Offer offer, OfferValue value) {
        this.offerData = offer;
        this.offerValue = value;
        // Locale.ENGLISH keeps the lowercase conversion the same whatever the device locale is, so
        // asset paths always match.
        this.id = offerData.getId().toLowerCase(Locale.ENGLISH);
        loadAssets();
    }

    /**
     * closeRegion is created in setupOffer, so this relies on being called only after the offer is
     * built. Bringing it in front of the overlay keeps the dialog closable during a purchase.
     */
    @Override
    public void startLoading() {
        super.startLoading();
        closeRegion.toFront();
    }
}
