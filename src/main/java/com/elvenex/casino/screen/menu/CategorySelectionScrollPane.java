/*
 * Horizontally paged scroll pane that lays out one CategoryButton per category, up to six per page
 * and three per row, with arrow images for moving between pages. All buttons are created up front
 * and kept by category, but only the current page and its neighbours are filled, and pages further
 * away are emptied on each page change. A drag beyond 5% of the width moves one page, and a
 * shorter drag snaps back. sizeChanged() sizes the buttons and pages and creates the arrows, so it
 * must run before any page change touches them.
 */
package com.elvenex.casino.screen.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.game.GameCategory;
import com.elvenex.casino.game.GameType;
import com.elvenex.casino.scene.BaseWidget;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.ScrollPane;
import com.elvenex.casino.scene.Table;

public class CategorySelectionScrollPane extends ScrollPane {

    private final static int MAX_VISIBLE_CATEGORIES = 6;
    private final ObjectMap<GameCategory, CategoryButton> categoryButtons = new ObjectMap<GameCategory, CategoryButton>();
    private final GameCategory[] categories;
    private final Table content;
    private final Table[] pages;

    private float buttonWidth;
    private float buttonHeight;

    private Image previous;
    private Image next;

    private int currentPage;

    public CategorySelectionScrollPane(GameCategory[] categories) {
        this.categories = categories;

        content = new Table();
        setWidget(content);

        // One page per six categories, rounded up. For example, 13 categories give ceil(13/6.0)=3
        // pages, and an empty array gives none.
        pages = new Table[(int) Math.ceil(categories.length / (float) MAX_VISIBLE_CATEGORIES)];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = new Table();
            content.add(pages[i]);
        }

        for (GameCategory category : categories) {
            CategoryButton button = new CategoryButton(category);
            categoryButtons.put(category, button);
        }
    }

    private void setupArrows() {
        previous = new Image("arrow-previous");
        addActor(previous);
        // The previous arrow starts transparent and untouchable because the pane opens on page 0.
        previous.setSizeX(0.05f, -1f);
        previous.setPositionX(0.03f, 0.5f, Align.center);
        previous.setAlpha(0);
        previous.setTouchable(Touchable.disabled);
        previous.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showPreviousPage();
            }
        });

        next = new Image("arrow-next");
        addActor(next);
        next.setSizeX(0.05f, -1f);
        next.setPositionX(0.97f, 0.5f, Align.center);
        // The next arrow starts hidden only when every category fits on one page. After that,
        // updateVisiblePages() keeps both arrows in step with currentPage.
        if (categoryButtons.size<=MAX_VISIBLE_CATEGORIES) {
            next.setAlpha(0);
            next.setTouchable(Touchable.disabled);
        }
        next.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showNextPage();
            }
        });
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // An unreachable fling distance stops flings from changing the page, leaving onDragged and
        // the arrows as the ways to move.
        flingMinDistance = Integer.MAX_VALUE;

        // The arrows are created here, and updateVisiblePages() below depends on them existing.
        setupArrows();

        Drawable buttonDrawable = CasinoGame.skin.getDrawable("menu-button");
        // Buttons take 22% of the pane width at the menu-button drawable's aspect ratio, capped at
        // 45% of the height. With a 200x150 drawable on a 1000x400 pane, the width is 220 and the
        // height 165, under the 180 cap. On 1000x300 the cap of 135 applies and the width becomes
        // 180.
        buttonWidth = getWidth()*0.22f;
        buttonHeight = buttonWidth/buttonDrawable.getMinWidth()*buttonDrawable.getMinHeight();

        if (buttonHeight>getHeight()*0.45f) {
            buttonHeight = getHeight()*0.45f;
            buttonWidth = buttonHeight/buttonDrawable.getMinHeight()*buttonDrawable.getMinWidth();
        }

        for (Table page : pages) {
            page.setSize(getWidth(), getHeight());
            page.defaults().expand();
            page.pad(
                    Value.percentHeight(0.025f),
                    Value.percentWidth(0.05f),
                    Value.percentHeight(0.025f),
                    Value.percentWidth(0.05f)
            );
        }
        updateVisiblePages();
    }

    /**
     * Rebuilds one page. Pages outside currentPage±1 are left empty, and nearby pages are refilled
     * with six slots, where slot k of page p is category p*6+k. Once the categories run out, slots
     * menus fill the rest with blank widgets of button size so the grid keeps its shape, while
     * other game types leave the page short. A row break follows every third slot.
     */
    private void updatePage(int pageNr) {
        if (pageNr<0 || pageNr>=pages.length) {
            return;
        }

        Table page = pages[pageNr];
        page.clear();

        if (pageNr>=currentPage-1 && pageNr<=currentPage+1) {

            for (int i=pageNr*MAX_VISIBLE_CATEGORIES; i<(pageNr+1)*MAX_VISIBLE_CATEGORIES; i++) {
                if (i<categoryButtons.size) {
                    CategoryButton btnCategory = categoryButtons.get(categories[i]);
                    btnCategory.setSize(buttonWidth, buttonHeight);
                    page.add(btnCategory);
                } else if (categories[0].getGameType() == GameType.Slots) {
                    BaseWidget padding = new BaseWidget();
                    padding.setSize(buttonWidth, buttonHeight);
                    page.add(padding);
                }
                if (i%3==2) {
                    page.row();
                }
            }
        }
    }

    private void updateVisiblePages() {
        // Covers currentPage±2 so the pages one step beyond the neighbours are cleared. For
        // example, moving from page 2 to page 3 clears pages 1 and 5 and fills pages 2 to 4.
        for (int i=currentPage-2; i<=currentPage+2; i++) {
            updatePage(i);
        }

        // Each arrow fades over 0.3 s and only switches touchability after the fade. Earlier fades
        // are cleared first so quick page changes cannot leave an arrow in a mixed state.
        if (currentPage==0) {
            previous.clearActions();
            previous.addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.touchable(Touchable.disabled)));
        } else {
            previous.clearActions();
            previous.addAction(Actions.sequence(Actions.fadeIn(0.3f), Actions.touchable(Touchable.enabled)));
        }
        if (currentPage==pages.length-1) {
            next.clearActions();
            next.addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.touchable(Touchable.disabled)));
        } else {
            next.clearActions();
            next.addAction(Actions.sequence(Actions.fadeIn(0.3f), Actions.touchable(Touchable.enabled)));
        }
    }

    public void update() {
        for (ObjectMap.Entry<GameCategory, CategoryButton> entry : categoryButtons.entries()) {
            if (entry.value!=null) {
                entry.value.update();
            }
        }
    }

    @Override
    protected void onDragged(float x, float y) {
        float minOffset = getWidth()*0.05f;
        if (x<=-minOffset) {
            showNextPage();
        } else if (x>=minOffset) {
            showPreviousPage();
        } else {
            scrollTo(currentPage*getWidth(), 0, getWidth(), 0);
        }
    }

    /**
     * Does nothing on the last page. Otherwise it scrolls to the next page's offset and rebuilds
     * the pages around it.
     */
    private void showNextPage() {
        if (currentPage<pages.length-1) {
            currentPage++;
            scrollTo(currentPage*getWidth(), 0, getWidth(), 0);
            updateVisiblePages();
        }
    }

    private void showPreviousPage() {
        if (currentPage>0) {
            currentPage--;
            scrollTo(currentPage*getWidth(), 0, getWidth(), 0);
            updateVisiblePages();
        }
    }

    /**
     * Returns null for a category that was not in the array passed to the constructor.
     */
    public CategoryButton getCategoryButton(GameCategory category) {
        return categoryButtons.get(category, null);
    }

}
