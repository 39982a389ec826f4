/*
 * Carries the outcome of one request: its type, id and Result, plus either the body as a string,
 * the body as an open stream with its length, or a RequestError. Each static factory fills only
 * the fields of its own case, so error and cancel responses have no content.
 */
package com.elvenex.casino.server;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

public class Response {
    
    public RequestType requestType;
    public int id;
    public Result result;
    public String contentAsString;
    private InputStream contentAsStream;
    private long contentLength;
    public RequestError error;
    
    public static Response success(RequestType requestType, int id, InputStream content, long contentLength) {
        Response response = new Response();
        response.requestType = requestType;
        response.result = Result.SUCCESS;
        response.id = id;
        response.contentAsStream = content;
        // Negative when the length is unknown, as when NetRequest finds no Content-Length and
        // passes -1.
        response.contentLength = contentLength;
        return response;
    }
    
    public static Response success(RequestType requestType, int id, String content) {
        Response response = new Response();
        response.requestType = requestType;
        response.result = Result.SUCCESS;
        response.id = id;
        response.contentAsString = content;
        // This length is the string's char count, not its byte count.
        response.contentLength = content.length();
        return response;
    }

    public static Response error(RequestType requestType, int id, RequestError error) {
        Response response = new Response();
        response.requestType = requestType;
        response.result = Result.ERROR;
        response.id = id;
        response.error = error;
        return response;
    }

    public static Response cancel(RequestType requestType, int id) {
        Response response = new Response();
        response.requestType = requestType;
        response.result = Result.CANCEL;
        response.id = id;
        return response;
    }
    
    public JsonValue getContentAsJson() {
        if (contentAsString != null) {
            // An empty string gives null instead of being parsed.
            return contentAsString.isEmpty() ? null : new JsonReader().parse(contentAsString);
        } else if (contentAsStream != null) {
            String content;
            try {
                // Reads the whole stream with the length as the estimated size, and the finally
                // block closes it; a read error falls back to "{}", an empty object.
                content = StreamUtils.copyStreamToString(contentAsStream, (int)contentLength);
            } catch (IOException e) {
                content = "{}";
            } finally {
                StreamUtils.closeQuietly(contentAsStream);
            }
            return new JsonReader().parse(content);
        }

        // Error and cancel responses carry no content and end here.
        return null;
    }
    
    public InputStream getContentAsStream() {
        return contentAsStream;
    }
    
    public long getContentLength() {
        return contentLength;
    }
    
    public static enum Result {
        SUCCESS,
        ERROR,
        CANCEL;
    }
    
}
