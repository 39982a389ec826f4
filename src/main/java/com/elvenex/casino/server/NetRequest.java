/*
 * Sends requests whose whole URL comes from a placeholder, and hands each outcome to
 * CasinoGame.server. request() fills the inherited httpRequest with the method, URL, custom
 * headers and timeout, then sends it asynchronously through Gdx.net. The listener first marks the
 * request finished, which stops the Request thread's timeout wait. It then builds a Response. A
 * 2xx reply keeps its body as an open stream, and any other status parses the body as a JSON
 * error. Transport failures, unreadable bodies and cancellations become error or cancel responses.
 */
package com.elvenex.casino.server;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonReader;
import com.elvenex.casino.CasinoGame;

import java.io.InputStream;
import java.util.Map;

public class NetRequest extends Request {
    public NetRequest() {
        super();
    }
    
    public NetRequest(Type type) {
        super(type);
    }
    
    public NetRequest(RequestType type, int id) {
        super(type, id);
    }
    
    @Override
    public void request() {
        httpRequest.setMethod(type.getMethod());
        // The type's path is a bare #{url} placeholder, so the whole URL must be registered with
        // setPathReplacement("url", ...) before request() runs; otherwise the literal placeholder
        // is sent.
        httpRequest.setUrl(getReplacedString(type.getPath()));
        
        for (Map.Entry<String, String> header : headers.entrySet()) {
            httpRequest.setHeader(header.getKey(), header.getValue());
        }
        
        httpRequest.setTimeOut(timeout);
        
        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                // Marking the request finished first wakes the Request thread waiting in run(), so
                // its timeout no longer cancels a call that has already answered.
                NetRequest.this.finished();
                
                int statusCode = httpResponse.getStatus().getStatusCode();
                InputStream content;
                
                try {
                    content = httpResponse.getResultAsStream();
                } catch (Exception e) {
                    CasinoGame.server.handleServerResponse(NetRequest.this, Response.error(type, id, new RequestError("Unreadable response")));
                    e.printStackTrace();
                    return;
                }
                
                if (statusCode >= 200 && statusCode < 300) {
                    // The stream stays open here; Response reads and closes it. The length comes
                    // from the Content-Length header, or is -1 when the header is absent.
                    String contentLength = httpResponse.getHeader("Content-Length");
                    CasinoGame.server.handleServerResponse(NetRequest.this,
                        Response.success(type, id, content, contentLength != null ? Long.parseLong(contentLength) : -1L));
                } else {
                    // A non-2xx body is read as text and parsed as JSON, from which RequestError
                    // takes the message and code.
                    CasinoGame.server.handleServerResponse(NetRequest.this,
                        Response.error(type, id, new RequestError(new JsonReader().parse(httpResponse.getResultAsString()))));
                }
            }
            
            @Override
            public void failed(Throwable t) {
                NetRequest.this.finished();
                CasinoGame.server.handleServerResponse(NetRequest.this, Response.error(type, id, new RequestError(t.getMessage())));
                t.printStackTrace();
            }

            @Override
            public void cancelled() {
                NetRequest.this.finished();
                
                // Request.timeout() sets timedOut before cancelling, so a cancel caused by the
                // elapsed timeout becomes an error and any other cancel becomes Result.CANCEL.
                if (timedOut) {
                    CasinoGame.server.handleServerResponse(NetRequest.this, Response.error(type, id, new RequestError("Request timed out")));
                } else {
                    CasinoGame.server.handleServerResponse(NetRequest.this, Response.cancel(type, id));
                }
            }
        });
    }
    
    public static enum Type implements RequestType {

        PICTURE_DOWNLOAD("#{url}", Net.HttpMethods.GET),
        SLOT_MACHINE_DOWNLOAD("#{url}", Net.HttpMethods.GET);
        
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
