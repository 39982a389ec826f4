/*
 * Callback taking a Response; requests hold one through setListener or the Builder.
 */
package com.elvenex.casino.server;

public interface RequestListener {

    void onResponse(Response response);

}
