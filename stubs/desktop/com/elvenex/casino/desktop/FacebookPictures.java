/*
 * Stand-in for Facebook's picture host (https://graph.facebook.com/<id>/picture), which the game
 * asks for the player's and friends' pictures. For each id the Facebook stand-in (DesktopFacebook)
 * knows it answers, after a network's delay, with a placeholder picture made here: a JPEG of the
 * asked size in one colour of the person's own, with their initials. Other ids get Facebook's 404.
 * Nothing is fetched.
 */
package com.elvenex.casino.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

class FacebookPictures {

    private static final String HOST = "https://graph.facebook.com/";
    private static final String NOT_FOUND = "{\"error\":{\"message\":\"(#803) Some of the aliases you requested do not exist\",\"type\":\"OAuthException\",\"code\":803}}";

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    /** Whether the request is for a picture on this host. */
    boolean serves(Net.HttpRequest request) {
        return request.getUrl().startsWith(HOST) && request.getUrl().contains("/picture");
    }

    void send(final Net.HttpRequest request, final Net.HttpResponseListener listener) {
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                String url = request.getUrl();
                String id = url.substring(HOST.length(), url.indexOf("/picture"));
                String name = DesktopFacebook.name(id);
                Gdx.app.log("FacebookPictures", "GET " + url + " -> " + (name == null ? 404 : 200));
                listener.handleHttpResponse(name == null ? new LocalGameServer.Response(404, NOT_FOUND)
                        : new LocalGameServer.Response(200, picture(id, name, size(url, "width"), size(url, "height"))));
            }
        }, LocalGameServer.DELAY, TimeUnit.MILLISECONDS);
    }

    /** A size asked for in the query, 50 (Facebook's default) when none is. */
    private static int size(String url, String name) {
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            if (pair.startsWith(name + "=")) {
                return Integer.parseInt(pair.substring(name.length() + 1));
            }
        }
        return 50;
    }

    /** A colour of the id's own (neighbouring ids get hues far apart), the initials in white. */
    private static byte[] picture(String id, String name, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((float) (id.hashCode() * 0.618034 % 1), 0.7f, 0.7f));
        g.fillRect(0, 0, width, height);
        String initials = "";
        for (String word : name.split(" ")) {
            initials += word.charAt(0);
        }
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, height / 3));
        g.setColor(Color.WHITE);
        g.drawString(initials, (width - g.getFontMetrics().stringWidth(initials)) / 2,
                (height + g.getFontMetrics().getAscent() - g.getFontMetrics().getDescent()) / 2);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", jpeg);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return jpeg.toByteArray();
    }
}
