/*
 * Shows a user's profile picture inside a filled frame. It loads the picture through the game's
 * Facebook service and retries from draw until the picture loads or fails too often. setUser
 * stores the id, zeroes the failure count and starts a request. The listener callbacks set
 * picLoaded at once, then post the drawable swap and the clearing of requestingPic to the render
 * thread. draw starts no new request while one is pending, and reset clears both flags so that the
 * next draw asks again.
 */
package com.elvenex.casino.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.facebook.FacebookUserPicRequestListener;

public class FacebookUserPic extends BaseWidgetGroup {

    /**
     * Counts error and cancel callbacks since the last setUser, and draw stops retrying once this
     * count reaches 20.
     */
    private int failCount;
    private String id;
    private boolean picLoaded, requestingPic;

    private final FacebookUserPicRequestListener requestListener = new FacebookUserPicRequestListener() {
        @Override
        public void onSuccess(final Drawable drawable) {
            // picLoaded is set before the posted runnable runs. That way draw never retries after
            // a success, even while requestingPic is still true.
            picLoaded = true;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    userpic.setDrawable(drawable);
                    requestingPic = false;
                }
            });
        }

        @Override
        public void onError() {
            // requestingPic stays true until the posted runnable runs, so draw waits for the
            // failure to be counted before it retries.
            picLoaded = false;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    userpic.setDrawable("default-userpic");
                    requestingPic = false;
                    failCount++;
                }
            });
        }

        @Override
        public void onCancel() {
            picLoaded = false;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    userpic.setDrawable("default-userpic");
                    requestingPic = false;
                    failCount++;
                }
            });
        }
    };
    private final Image userpic;

    public FacebookUserPic() {
        setBackground("fill");
        userpic = new Image("default-userpic");
        userpic.setSizeRelative(0.9f, 0.9f, this);
        userpic.setPositionRelative(0.5f, 0.5f, Align.center, this);
        addActor(userpic);
    }

    public void update() {
        // A null id or "0" means there is no user to fetch. The default picture stays, and
        // picLoaded is set true so that draw never requests a picture for it.
        if (id == null || id.equals("0")) {
            userpic.setDrawable("default-userpic");
            picLoaded = true;
        }
        else {
            // Unlike draw, this path requests even if an earlier request is still pending.
            requestingPic = true;
            CasinoGame.facebook.requestUserPic(id, requestListener);
        }
    }

    public void setUser(final String id) {
        this.id = id;
        failCount = 0;
        update();
    }

    public String getId() {
        return id;
    }

    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        super.draw(batch, parentAlpha);
        // retry a failed or reset load, up to a fixed number of failures
        if (!picLoaded && !requestingPic && failCount < 20) {
            requestingPic = true;
            CasinoGame.facebook.requestUserPic(id, requestListener);
        }
    }
    
    @Override
    public void reset() {
        // Clearing both flags makes the next draw issue a fresh request, provided failCount is
        // still below 20.
        requestingPic = false;
        picLoaded = false;
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Sized and placed against the picture frame, which is still 0x0 in the constructor.
        userpic.setSizeRelative(0.9f, 0.9f, this);
        userpic.setPositionRelative(0.5f, 0.5f, Align.center, this);
    }
}
