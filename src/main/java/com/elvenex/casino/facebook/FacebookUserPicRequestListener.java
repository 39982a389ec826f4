/*
 * Callbacks for a user picture request: the loaded drawable, an error, or a cancel.
 */
package com.elvenex.casino.facebook;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public interface FacebookUserPicRequestListener {
    public void onSuccess(Drawable userPic);
    public void onError();
    public void onCancel();
}
