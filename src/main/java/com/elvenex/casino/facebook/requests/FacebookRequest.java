/*
 * Describes an API request, holding its path, parameters, HTTP method and result listener, and is
 * assembled through a Builder that fills and returns one shared instance.
 */
package com.elvenex.casino.facebook.requests;

import java.util.Map;

public class FacebookRequest {

    private String path;
    private Map<String, String> parameters;
    /**
     * The method is GET unless the Builder sets another one, while the path and parameters stay
     * null when they are not set.
     */
    private String httpMethod = "GET";
    private FacebookRequestListener listener;

    public String getPath() {
        return path;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public FacebookRequestListener getListener() {
        return listener;
    }

    /**
     * The listener is the only field that can change after build, so a caller can attach or
     * replace it on a request that is already built.
     */
    public void setListener(FacebookRequestListener listener) {
        this.listener = listener;
    }

    public static class Builder {

        private final FacebookRequest request;

        public Builder(){
            request = new FacebookRequest();
        }

        public Builder path(String path){
            request.path = path;
            return this;
        }

        public Builder parameters(Map<String, String> parameters){
            request.parameters = parameters;
            return this;
        }

        public Builder httpMethod(String httpMethod){
            request.httpMethod = httpMethod;
            return this;
        }

        public Builder listener(FacebookRequestListener listener){
            request.listener = listener;
            return this;
        }

        /**
         * Returns the Builder's own instance, not a copy.
         */
        public FacebookRequest build(){
            return request;
        }
    }
}
