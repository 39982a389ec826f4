/*
 * Stand-in for the device's network. The game's servers (the Parse REST host, Facebook's picture
 * host, the slot theme host) and the web pages it opens are named in its code; on the desktop none
 * of them is called. Facebook's pictures are answered by FacebookPictures; every other HTTP request
 * fails at once, as with no connection, and every page to open is only logged.
 */
package com.elvenex.casino.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.ServerSocket;
import com.badlogic.gdx.net.ServerSocketHints;
import com.badlogic.gdx.net.Socket;
import com.badlogic.gdx.net.SocketHints;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.net.UnknownHostException;

class OfflineNet implements Net {

    private static final String TAG = "OfflineNet";

    private final FacebookPictures pictures = new FacebookPictures();

    @Override
    public void sendHttpRequest(HttpRequest httpRequest, HttpResponseListener httpResponseListener) {
        if (pictures.serves(httpRequest)) {
            pictures.send(httpRequest, httpResponseListener);
            return;
        }
        Gdx.app.log(TAG, "Offline, not sent: " + httpRequest.getMethod() + " " + httpRequest.getUrl());
        httpResponseListener.failed(new UnknownHostException("No network connection"));
    }

    @Override
    public void cancelHttpRequest(HttpRequest httpRequest) {
    }

    @Override
    public ServerSocket newServerSocket(Protocol protocol, String hostname, int port, ServerSocketHints hints) {
        throw new GdxRuntimeException("No network connection");
    }

    @Override
    public ServerSocket newServerSocket(Protocol protocol, int port, ServerSocketHints hints) {
        throw new GdxRuntimeException("No network connection");
    }

    @Override
    public Socket newClientSocket(Protocol protocol, String host, int port, SocketHints hints) {
        throw new GdxRuntimeException("No network connection");
    }

    @Override
    public boolean openURI(String URI) {
        Gdx.app.log(TAG, "Offline, not opened: " + URI);
        return false;
    }
}
