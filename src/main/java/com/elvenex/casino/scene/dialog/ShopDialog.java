/*
 * Shows a shop of credit tiers as selectable rows with sale pricing and savings, plus a buy
 * button, a sale badge with a countdown and a restore-purchases link. setup builds the page once.
 * willShow syncs the user, clears the selection, rebuilds the rows through refresh and preselects
 * the bestseller, and didShow requests the products and starts the animation. The chosen product
 * lives in selectedProduct, which row clicks or selectBestsellerRow set and purchaseProduct reads.
 * Each draw updates the countdown text at most once per second and hides the badge once the offer
 * runs out.
 */
package com.elvenex.casino.scene.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.audio.AudioManager;
import com.elvenex.casino.scene.AnimationImage;
import com.elvenex.casino.scene.BaseWidgetGroup;
import com.elvenex.casino.scene.Button;
import com.elvenex.casino.scene.CasinoLady;
import com.elvenex.casino.scene.CheckBox;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.Stack;
import com.elvenex.casino.scene.Table;
import com.elvenex.casino.scene.TextButton;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.shop.Purchase;
import com.elvenex.casino.shop.ShopProduct;
import com.elvenex.casino.shop.ShopProductPurchaseError;
import com.elvenex.casino.shop.ShopProductPurchaseListener;
import com.elvenex.casino.shop.ShopProductsRestoreListener;
import com.elvenex.casino.shop.offer.Offer;
import com.elvenex.casino.shop.offer.OfferValue;
import com.elvenex.casino.util.Language;
import com.elvenex.casino.util.Util;

import java.util.List;

public class ShopDialog extends Dialog
{
    /**
     * Index order matters: rows are built from the last index down, so the highest tier sits on
     * top, and each index doubles as the row number used for storeCheckBoxes and for the savings
     * threshold. Tier 1 is the price reference for every savings figure.
     */
    final private ShopProduct[] products = { ShopProduct.CreditsTier1, ShopProduct.CreditsTier2, ShopProduct.CreditsTier3, ShopProduct.CreditsTier4, ShopProduct.CreditsTier5, ShopProduct.CreditsTier6 };
    /**
     * Each slot is filled by the Row built for the product at the same index; row clicks walk
     * every slot to untick it.
     */
    final private CheckBox[] storeCheckBoxes = new CheckBox[products.length];

    private CasinoLady lady;
    private ProductList productList;
    private Label saleTime;
    private BaseWidgetGroup saleIcon;
    private Table restoreSection;

    private long lastSaleSeconds;
    private ShopProduct selectedProduct;

    public ShopDialog()
    {
        super("shop");
    }

    @Override
    protected void setup()
    {
        Stack content = new Stack();
        this.content.add(content);
        // The local content shadows the dialog's own content field, whose layout is forced here
        // before the stack's size is taken relative to it.
        this.content.invalidate();
        this.content.validate();
        content.setSizeRelative(-1f, -1f, this.content);
        content.add(createContent());

        // Moving close to the front keeps it drawn over, and clickable above, the page just added.
        close.toFront();
    }

    private Table createContent()
    {
        Table page = new Table();
        page.setSizeRelative(1f, 1f, content);
        page.defaults().expand();
        page.pad(Value.percentHeight(0.02f, content), Value.percentHeight(0.05f, content),
                Value.percentHeight(0.05f, content), Value.percentHeight(0.05f, content));

        {
            Image title = new Image("shop-title");
            title.setSizeRelative(-1f, 0.11f, content);
            page.add(title);
        }

        page.row();

        {
            productList = new ProductList();
            productList.setSizeRelative(0.73f, 0.56f, content);
            // The negative bottom pad is 15% of the list's own height and pulls the buy button's
            // row up so it overlaps the list's lower edge.
            page.add(productList).left().padBottom(Value.percentHeight(-0.15f));
        }

        page.row();

        {
            Button buyButton = new TextButton(Language.getUpperCase("shop.button"), "special-green");
            buyButton.setSizeRelative(0.3f, 0.14f, content);
            buyButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    purchaseProduct();
                }
            });
            page.add(buyButton).bottom();
        }

        {
            Table ladyTable = new Table();
            ladyTable.setSizeX(1f, 1f);
            // The lady is placed partly past the page edges, and clipping cuts off what sticks
            // out. If the page is 1000 wide and the lady 400, x is 1000 - 312 = 688, so 88 units
            // are cut on the right and a tenth of her height below.
            ladyTable.setClip(true);
            page.addActor(ladyTable);
            ladyTable.setPositionX(0f, 0f, Align.bottomLeft);
            lady = new CasinoLady(getWidth() * 0.4f);
            lady.setPosition(getWidth() - (lady.getWidth() * 0.78f), -lady.getHeight() * 0.1f);
            ladyTable.addActor(lady);
        }

        {
            saleIcon = new BaseWidgetGroup();
            saleIcon.setBackground("shop-sale");
            saleIcon.setSizeRelative(-1f, 0.23f, page);
            saleIcon.setPositionRelative(0.005f, 0.995f, Align.topLeft, page);
            saleIcon.setTouchable(Touchable.enabled);
            page.addActor(saleIcon);
            saleIcon.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    // The shop closes before the active offer is shown.
                    hide();
                    CasinoGame.shop.getOfferManager().showActiveOffer();
                }
            });
        }

        {
            saleTime = new Label();
            saleTime.setColor(0.1333f, 0f, 0f, 1f);
            saleTime.getGlowSettings().setColor(new Color(0.855f, 0.063f, 0.063f, 1f));
            saleTime.setSizeRelative(0.45f, 0.17f, saleIcon);
            saleTime.setPositionRelative(0.43f, 0.5f, Align.left, saleIcon);
            saleTime.setTouchable(Touchable.disabled);
            saleIcon.addActor(saleTime);
        }

        {
            restoreSection = new Table();
            restoreSection.setSizeRelative(0.25f, 0.05f, page);
            restoreSection.setPositionRelative(0.01f, 0.02f, Align.bottomLeft, page);
            restoreSection.setTouchable(Touchable.enabled);
            restoreSection.defaults().expand();
            page.addActor(restoreSection);
            restoreSection.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    // Loading starts before the request, and each of the three callbacks ends it,
                    // so every outcome clears the spinner.
                    startLoading();
                    CasinoGame.shop.restoreProducts(new ShopProductsRestoreListener()
                    {
                        @Override
                        public void onSuccess(List<ShopProduct> restoredProducts)
                        {
                            // The link is hidden after a successful restore. willShow hides it too
                            // on later shows, through areProductsRestored.
                            restoreSection.setVisible(false);
                            endLoading();
                            Screens.ui.showAlert(Language.get("shop.restore.success.title"), Language.get("shop.restore.success.message"));
                        }

                        @Override
                        public void onError()
                        {
                            endLoading();
                            Screens.ui.showAlert(Language.get("shop.restore.error.title"), Language.get("shop.restore.error.message"));
                        }

                        @Override
                        public void onCancel()
                        {
                            endLoading();
                        }
                    });
                }
            });

            {
                Image restoreIcon = new Image("restore-icon");
                restoreIcon.setSizeRelative(-1f, 1f, restoreSection);
                restoreSection.add(restoreIcon);
            }

            {
                Label restoreText = new Label(Language.get("shop.restore"));
                restoreText.setSizeRelative(0.8f, 0.8f, restoreSection);
                restoreSection.add(restoreText).left();
            }
        }

        return page;
    }

    private void purchaseProduct()
    {
        startLoading();

        Offer offer = CasinoGame.shop.getOfferManager().getActiveOffer();
        OfferValue offerValue = CasinoGame.shop.getOfferManager().getActiveOfferValue();

        // A timed offer is not applied to purchases: both offer and value are dropped, so the
        // product is bought at its normal price. Rows likewise show sale pricing only for weekly
        // offers.
        if(offerValue != null && offerValue.getType() == Offer.Type.Timed)
        {
            offerValue = null;
            offer = null;
        }

        // selectedProduct is passed as it stands, null included when no row has been picked.
        CasinoGame.shop.purchaseProduct(selectedProduct, offer, offerValue, purchaseListener);
    }

    /**
     * One listener serves every purchase. Success closes the shop and forces a status bar update,
     * while an error re-runs refresh, which re-reads the active offer and rebuilds the rows.
     */
    private final ShopProductPurchaseListener purchaseListener = new ShopProductPurchaseListener()
    {
        @Override
        public void onSuccess(final Purchase purchase)
        {
            endLoading();
            hide();
            Screens.ui.updateStatusBar(true);
        }

        @Override
        public void onError(final ShopProductPurchaseError shopError)
        {
            endLoading();
            refresh();
        }

        @Override
        public void onCancel()
        {
            endLoading();
        }
    };

    /**
     * setupActiveOffer runs first so that the offer value read next is current. The badge shows
     * exactly when that value exists, its text is empty otherwise, and the rows are rebuilt
     * against the same offer.
     */
    public void refresh()
    {
        CasinoGame.shop.getOfferManager().setupActiveOffer();
        OfferValue offerValue = CasinoGame.shop.getOfferManager().getActiveOfferValue();

        saleIcon.setVisible(offerValue != null);
        saleTime.setText(saleIcon.isVisible() ? Util.formatTime(CasinoGame.shop.getOfferManager().getRemainingOfferTime(), 3) : "");

        productList.refresh();
    }

    @Override
    protected void willShow()
    {
        // The selection is cleared before refresh, so that no rebuilt row starts ticked, since
        // rows tick themselves when their product equals selectedProduct. Afterwards the
        // bestseller row is selected.
        CasinoGame.user.synchronize(true);

        restoreSection.setVisible(!CasinoGame.shop.areProductsRestored());
        selectedProduct = null;

        refresh();

        productList.selectBestsellerRow();
    }

    @Override
    protected void didShow()
    {
        super.didShow();

        CasinoGame.shop.handleExistingPurchase(null);
        CasinoGame.shop.requestProducts();
        lady.play();
        // The bestseller is selected again after the product request, and playing its coin is kept
        // as part of that selection.
        productList.selectBestsellerRow();
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        super.draw(batch, parentAlpha);
        // The badge is only hidden here, never shown again; only refresh can make it visible.
        long remainingTime = CasinoGame.shop.getOfferManager().getRemainingOfferTime();

        if(remainingTime > 0)
        {
            OfferValue offerValue = CasinoGame.shop.getOfferManager().getActiveOfferValue();

            if(offerValue != null)
            {
                // Only the seconds part of the remaining time is compared. For 125500 ms this is
                // 125 % 60 = 5, so the label text is rewritten at most once per second, not on
                // every frame.
                long seconds = (remainingTime / 1000) % 60;

                if(lastSaleSeconds != seconds)
                {
                    lastSaleSeconds = seconds;
                    saleTime.setText(Util.formatTime(remainingTime, 3));
                }
            }
            else
                saleIcon.setVisible(false);
        }
        else
            saleIcon.setVisible(false);
    }

    private class ProductList extends Table
    {
        /**
         * Set by the Row constructor to the last row built whose product is a bestseller.
         */
        private Row bestsellerRow;

        public ProductList()
        {
            setBackground("rounded-rect");
            setColor(Color.BLACK);
            defaults().expand().space(Value.percentHeight(0.01f));
            pad(Value.percentHeight(0.01f));
        }

        /**
         * Does nothing when no row is a bestseller. It ticks the row's box and sets the selection
         * but does not untick other boxes.
         */
        public void selectBestsellerRow()
        {
            if(bestsellerRow != null)
            {
                bestsellerRow.checkbox.setChecked(true);
                bestsellerRow.coin.play();
                selectedProduct = bestsellerRow.product;
            }
        }

        public void refresh()
        {
            // All rows are dropped and rebuilt, so offer prices and the selection tick are read
            // fresh each time.
            clear();

            // Row height divides the list's current height by the full product count, even when
            // some products are skipped. A 600-high list with six products gives 100 * 0.95 = 95
            // per row.
            final float rowWidth = getWidth() * 0.99f, rowHeight = (getHeight() / products.length) * 0.95f;

            for(int i = products.length - 1; i >= 0; i--)
            {
                // Products with no reward get no row, and their storeCheckBoxes slot is not set by
                // this pass.
                if(products[i].getRewardAmount() > 0)
                {
                    Row row = new Row(rowWidth, rowHeight, products[i], i);
                    add(row).row();
                }
            }
        }

        private class Row extends Table
        {
            private final ShopProduct product;
            private final CheckBox checkbox;
            private final AnimationImage coin;

            public Row(final float rowWidth, final float rowHeight, final ShopProduct product, final int rowNumber)
            {
                this.product = product;
                long credits = product.getRewardAmount();

                OfferValue offerValue = CasinoGame.shop.getOfferManager().getActiveOfferValue();
                // Only weekly offers count as a sale here. The multiplier then scales both the
                // credits shown and the tier-1 reference price.
                boolean onSale = (offerValue != null && offerValue.getType() == Offer.Type.Weekly);
                float saleMultiplicator = (onSale) ? offerValue.getMultiplier() : 1f;

                // minPrice and minCredits take tier 1's price and reward as the base rate for the
                // savings and struck-through price computed further down.
                final float minPrice = ShopProduct.CreditsTier1.getPrice() * saleMultiplicator;
                final long minCredits = ShopProduct.CreditsTier1.getRewardAmount();

                setBackground("shop-row");
                setSize(rowWidth, rowHeight);
                pad(0.1f * rowHeight, 0.1f * rowWidth, 0.1f * rowHeight, 0.02f * rowWidth);
                setTouchable(Touchable.enabled);
                defaults().expand();

                checkbox = new CheckBox();
                checkbox.setSize(0.6f * rowHeight, 0.6f * rowHeight);
                // Ticking the row whose product is already selected keeps the selection visible
                // across rebuilds.
                checkbox.setChecked(selectedProduct == product);
                checkbox.setTouchable(Touchable.disabled);
                // The product is kept on the checkbox so that the click listener can read it back
                // from there.
                checkbox.setUserObject(product);
                add(checkbox).right();

                // The slot for this row number is overwritten on every rebuild, so the click loop
                // reaches the current boxes.
                storeCheckBoxes[rowNumber] = checkbox;

                {
                    Array<TextureRegion> animationFrames = CasinoGame.skin.getRegions("small_coin", "%s_%04d");
                    // Each frame lasts 0.5 divided by the frame count, so one coin cycle always
                    // spans half a second.
                    Animation anim = new Animation(0.5f / animationFrames.size, animationFrames);
                    coin = new AnimationImage();
                    coin.setAnimations(anim, anim);
                    coin.setSizeX(-1f, 0.9f * rowHeight);
                    add(coin);
                }

                // Bestseller takes precedence: a product that is both gets only the bestseller
                // badge, and only bestseller rows are remembered for preselection.
                if(CasinoGame.shop.isBestSeller(product))
                {
                    bestsellerRow = this;
                    {
                        Table favorite = new Table();
                        favorite.setBackground("shop-best-seller");
                        favorite.setSizeX(-1f, 0.8f * rowHeight);
                        addActor(favorite);
                        favorite.setPositionX(0f, 0.5f, Align.left);
                    }
                }
                else if(CasinoGame.shop.isBestPrice(product))
                {
                    {
                        Table bestPrice = new Table();
                        bestPrice.setBackground("shop-best-price");
                        bestPrice.setSizeX(-1f, 0.8f * rowHeight);
                        addActor(bestPrice);
                        bestPrice.setPositionX(0f, 0.5f, Align.left);
                    }
                }

                {
                    if(onSale)
                    {
                        Table creditsTable = new Table();
                        {
                            creditsTable.setSize(0.2f * rowWidth, 0.95f * rowHeight);
                            creditsTable.defaults().expand();

                            // On sale, the boosted credits show above the normal amount, which is
                            // struck through. For example, 1000 credits with a 1.5 multiplier
                            // shows 1500 over a red 1000.
                            Label creditsLabel = new Label(Util.formatNumber(credits * saleMultiplicator, 0));
                            creditsLabel.setColor(Color.WHITE);
                            creditsLabel.setSizeRelative(0.2f, 0.4f, this);
                            creditsTable.add(creditsLabel).left();
                        }

                        creditsTable.row();

                        {
                            Label oldCreditsLabel = new Label(Util.formatNumber(credits, 0));
                            oldCreditsLabel.setColor(Color.RED);
                            oldCreditsLabel.setSizeRelative(0.2f, 0.3f, this);
                            oldCreditsLabel.strikethrough();
                            creditsTable.add(oldCreditsLabel).left();
                        }

                        add(creditsTable).width(0.2f * rowWidth).left();
                    }
                    else
                    {
                        Label creditsLabel = new Label(Util.formatNumber(credits, 0));
                        creditsLabel.setColor(Color.WHITE);
                        creditsLabel.setSizeRelative(0.2f, 0.5f, this);
                        add(creditsLabel).width(0.2f * rowWidth).left();
                    }
                }

                // expensive is what this tier's credits would cost at tier 1's rate, with 0.01
                // added to the unit price. For example, if tier 1 is 1000 credits at 0.99 and this
                // row is 5000 credits at 3.99 with no sale, expensive = 5 * 1.00 = 5.00.
                float expensive = ((credits / (float)minCredits) * (0.01f + minPrice));
                // Without a sale, row 0 (tier 1, the reference itself) gets no savings, only an
                // empty spacer. With a weekly sale, every row gets one.
                int m = ((onSale) ? 0 : 1);

                if(rowNumber >= m)
                {
                    // Continuing the example, the saving is round((5.00 / 3.99 - 1) * 100) =
                    // round(25.3) = 25 percent.
                    int cheaper = Math.round(((expensive / product.getPrice()) - 1f) * 100f);
                    Label cheaperLabel = new Label(Language.get("shop.save", cheaper), Align.center);
                    cheaperLabel.setColor(Color.ORANGE);
                    cheaperLabel.setSizeRelative(0.2f, 0.4f, this);
                    add(cheaperLabel).width(0.2f * rowWidth);
                }
                else
                {
                    // The empty cell keeps the columns aligned with rows that show a saving.
                    add().width(0.2f * rowWidth);
                }

                // Taking the 0.01 back off makes the struck-through price 4.99 in the example.
                expensive -= 0.01f;

                Image arrowIcon = new Image("shop-arrow");
                arrowIcon.setSizeX(-1f, 0.7f * rowHeight);
                add(arrowIcon).width(0.05f * rowWidth).right();

                {
                    Table costTable = new Table();
                    costTable.setSize(0.15f * rowWidth, 0.95f * rowHeight);
                    costTable.defaults().expand();

                    Label costLabel = new Label(product.getFormattedPrice(), Align.right);
                    costLabel.setSizeRelative(0.12f, 0.4f, this);
                    costLabel.setColor(Color.WHITE);
                    costTable.add(costLabel).right();

                    // The red struck-through reference price appears under the real price only on
                    // rows that also show a saving, using the same threshold m.
                    if(rowNumber >= m)
                    {
                        costTable.row();
                        Label expensiveLabel = new Label();
                        expensiveLabel.setAlignment(Align.right);
                        expensiveLabel.setText(Util.formatNumber(expensive, 0, 2));
                        expensiveLabel.setSizeRelative(0.12f, 0.3f, this);
                        expensiveLabel.setColor(Color.RED);
                        expensiveLabel.strikethrough();
                        costTable.add(expensiveLabel).right();
                    }

                    add(costTable).width(0.12f * rowWidth).right();
                }

                addListener(new ClickListener() {

                    @Override
                    public void clicked(InputEvent event, float x, float y)
                    {
                        // Every stored box is unticked before this row's box is ticked, so only
                        // one row shows as selected.
                        for(int j = 0, length = storeCheckBoxes.length; j < length; j++)
                        {
                            storeCheckBoxes[j].setChecked(false);
                        }

                        checkbox.setChecked(true);
                        // The selection comes from the product stored on the checkbox. The coin is
                        // restarted only when it is idle, and the click sound plays at 0.2 volume.
                        selectedProduct = (ShopProduct) checkbox.getUserObject();
                        if(!coin.isAnimating())
                            coin.play();

                        CasinoGame.audio.playSound(AudioManager.AudioTrack.ButtonUp, 0.2f);
                    }
                });
            }
        }
    }
}
