/*
 * Sends calls to the Parse REST API and hands each outcome to CasinoGame.server. request() fills
 * the inherited httpRequest with the method, the fixed application id and REST key headers, the
 * caller's headers and the timeout. The URL is the base path plus the type's path with its
 * placeholders filled. The request is then sent asynchronously through Gdx.net. The listener marks
 * the request finished, which ends the Request thread's timeout wait, and turns the reply into a
 * Response: 2xx bodies are kept as strings, other bodies are parsed as JSON errors, and failures
 * and cancellations become error or cancel responses.
 */
package com.elvenex.casino.server;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonReader;
import com.elvenex.casino.CasinoGame;

import java.util.Map;

public class ParseRequest extends Request {
    
    private static final String PARSE_APP_ID_HEADER = "X-Parse-Application-Id";
    private static final String PARSE_APP_ID = "YOUR_PARSE_APP_ID";
    private static final String PARSE_REST_API_KEY_HEADER = "X-Parse-REST-API-Key";
    private static final String PARSE_REST_API_KEY = "YOUR_PARSE_REST_API_KEY";
    private static final String PARSE_BASE_PATH = "https://api.parse.com/1/";
    
    /**
     * Header names callers can set through addHeader or Builder.header; request() sends them with
     * the other custom headers.
     */
    public static final String PARSE_SESSION_TOKEN_HEADER = "X-Parse-Session-Token";
    public static final String PARSE_REVOCABLE_SESSION_TOKEN_HEADER = "X-Parse-Revocable-Session";
    
    public ParseRequest() {
        super();
        // Each constructor raises the default 3500 ms timeout to 5000 ms; setTimeout or
        // Builder.timeout can still change it before the request starts.
        timeout = 5000;
    }
    
    public ParseRequest(Type type) {
        super(type);
        timeout = 5000;
    }
    
    public ParseRequest(RequestType type, int id) {
        super(type, id);
        timeout = 5000;
    }
    
    @Override
    public void request() {
        httpRequest.setMethod(type.getMethod());
        httpRequest.setHeader(PARSE_APP_ID_HEADER, PARSE_APP_ID);
        httpRequest.setHeader(PARSE_REST_API_KEY_HEADER, PARSE_REST_API_KEY);
        // The path is appended after placeholder replacement, e.g. USER_FACEBOOK_SIGNUP with
        // userId "abc" becomes the base path followed by "users/abc".
        httpRequest.setUrl(PARSE_BASE_PATH + getReplacedString(type.getPath()));
        
        // Custom headers are set after the application id and REST key, so one with the same name
        // is applied last.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            httpRequest.setHeader(header.getKey(), header.getValue());
        }
        
        httpRequest.setTimeOut(timeout);
        
        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                ParseRequest.this.finished();
                
                int statusCode = httpResponse.getStatus().getStatusCode();
                String content;
                
                try {
                    // The whole body is read into a string here, unlike NetRequest, which keeps
                    // the stream; both the success and the error branch use it.
                    content = httpResponse.getResultAsString();
                } catch (Exception e) {
                    CasinoGame.server.handleServerResponse(ParseRequest.this, Response.error(type, id, new RequestError("Unreadable response")));
                    e.printStackTrace();
                    return;
                }
                
                if (statusCode >= 200 && statusCode < 300) {
                    CasinoGame.server.handleServerResponse(ParseRequest.this, Response.success(type, id, content));
                } else {
                    CasinoGame.server.handleServerResponse(ParseRequest.this, Response.error(type, id, new RequestError(new JsonReader().parse(content))));
                }
            }
            
            @Override
            public void failed(Throwable t) {
                ParseRequest.this.finished();
                CasinoGame.server.handleServerResponse(ParseRequest.this, Response.error(type, id, new RequestError(t.getMessage())));
                t.printStackTrace();
            }

            @Override
            public void cancelled() {
                ParseRequest.this.finished();
                
                // Request.timeout() sets timedOut before cancelling, which separates a timeout
                // error from a plain cancel.
                if (timedOut) {
                    CasinoGame.server.handleServerResponse(ParseRequest.this, Response.error(type, id, new RequestError("Request timed out")));
                } else {
                    CasinoGame.server.handleServerResponse(ParseRequest.this, Response.cancel(type, id));
                }
            }
        });
    }
    
    public static enum Type implements RequestType {
        
        /**
         * Paths are relative to the base path, and #{name} segments are filled from path
         * replacements.
         */
        CONFIG("config", Net.HttpMethods.GET),
        APP_OPEN("events/AppOpened", Net.HttpMethods.POST),
        
        USER_SIGNUP("functions/registerNewUser", Net.HttpMethods.POST),
        USER_LOGIN("login", Net.HttpMethods.GET),
        USER_SESSION_VALIDATION("sessions/me", Net.HttpMethods.GET),
        USER_FACEBOOK_SIGNUP("users/#{userId}", Net.HttpMethods.PUT),
        USER_FACEBOOK_AUTHENTICATE("users", Net.HttpMethods.POST),
        USER_MERGE_ACCOUNTS("functions/mergeUserIntoFacebookAccount", Net.HttpMethods.POST),
        USER_RESET_PROGRESS("functions/resetUserProgress", Net.HttpMethods.POST),
        USER_SYNCHRONIZE("functions/synchronizeUserData", Net.HttpMethods.POST),
        FILE_UPLOAD("files/#{filename}", Net.HttpMethods.POST),
        
        COMPLETE_PURCHASE("functions/completePurchase", Net.HttpMethods.POST),
        
        SLOT_MACHINES("classes/SlotMachine", Net.HttpMethods.GET),
        LEADERBOARD("users", Net.HttpMethods.GET);
        
        private String path, method;
        
        private Type(String path, String method) {
            this.path = path;
            this.method = method;
        }
        
        @Override
        public String getPath() {
            return path;
        }
        @Override
        public String getMethod() {
            return method;
        }
        
    }
    
}
