/*
 * Shared libGDX pools for sprites, tables, labels, images and chip piles that are recycled often.
 * A pool creates a new object only when it has no free one to hand out. Table, Image and ChipPile
 * are created with the game instance captured when Pools is constructed.
 */
package com.elvenex.casino.util;

import com.badlogic.gdx.utils.Pool;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.game.ChipPile;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.ui.Image;
import com.elvenex.casino.ui.PoolableSprite;
import com.elvenex.casino.ui.Table;

public class Pools {

    /**
     * Captured once when this object is built, so CasinoGame.getInstance has to return the game by
     * then for the factories below.
     */
    CasinoGame game = CasinoGame.getInstance();

    public final Pool<PoolableSprite> sprite = new Pool<PoolableSprite>() {
        @Override
        protected PoolableSprite newObject() {
            return new PoolableSprite();
        }
    };

    public final Pool<Table> table = new Pool<Table>() {
        @Override
        protected Table newObject() {
            return new Table(game);
        }
    };

    public final Pool<Label> label = new Pool<Label>() {
        @Override
        protected Label newObject() {
            return new Label();
        }
    };

    public final Pool<Image> image = new Pool<Image>() {
        @Override
        protected Image newObject() {
            return new Image(game);
        }
    };

    public final Pool<ChipPile> chipPile = new Pool<ChipPile>() {
        @Override
        protected ChipPile newObject() {
            return new ChipPile(game);
        }
    };

    /**
     * Pool.clear drops only the free objects each pool holds; objects currently obtained stay in
     * use.
     */
    public void clear() {
        sprite.clear();
        table.clear();
        label.clear();
        image.clear();
        chipPile.clear();
    }
}
