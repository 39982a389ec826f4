/*
 * Describes a game request: its action, text, recipients, suggestions, filter, data and result
 * listener. It is assembled with a fluent Builder that writes straight into one
 * FacebookGameRequest, so build returns that same object and any later builder call keeps changing
 * it. The data can be given as a ready string, or it can be produced by a JsonContentWriter whose
 * output through a JsonWriter becomes that string.
 */
package com.elvenex.casino.facebook.requests;

import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

public class FacebookGameRequest {

    /**
     * LeaderboardManager also uses this filter, passing AppUsers to its friends lookup.
     */
    public static enum Filter {
        /**
         * No filter.
         */
        None,
        /**
         * Only people who are using the app.
         */
        AppUsers,
        /**
         * Only people who aren't using the app.
         */
        AppNonUsers
    }

    public static enum ActionType {
        /**
         * This is the default value.
         */
        None,
        Send,
        AskFor,
        Turn

    }

    /**
     * The action and the filter both default to None, and every other field stays null until it is
     * set.
     */
    private ActionType actionType = ActionType.None;
    private String data;
    private Filter filter = Filter.None;
    private String message;
    private String objectID;
    private List<String> to;
    private List<String> suggestions;
    private String title;
    private FacebookGameRequestListener listener;

    public ActionType getActionType(){
        return actionType;
    }

    public String getData(){
        return data;
    }

    public Filter getFilter(){
        return filter;
    }

    public String getMessage(){
        return message;
    }

    public String getObjectID(){
        return objectID;
    }

    public List<String> getTo(){
        return to;
    }

    public List<String> getSuggestions(){
        return suggestions;
    }

    public String getTitle(){
        return title;
    }

    public FacebookGameRequestListener getListener(){
        return listener;
    }

    public static class Builder {

        /**
         * This is the single instance that every setter writes into and that build returns.
         */
        private final FacebookGameRequest content;

        public Builder(){
            content = new FacebookGameRequest();
        }

        public Builder actionType(ActionType actionType){
            content.actionType = actionType;
            return this;
        }

        public Builder data(String data){
            content.data = data;
            return this;
        }

        public Builder data(JsonContentWriter writer){
            content.data = jsonWriterToString(writer);
            return this;
        }

        public Builder filter(Filter filter){
            content.filter = filter;
            return this;
        }

        public Builder message(String message){
            content.message = message;
            return this;
        }

        public Builder objectID(String objectID){
            content.objectID = objectID;
            return this;
        }

        public Builder to(List<String> to){
            content.to = to;
            return this;
        }

        /**
         * The varargs are wrapped with Arrays.asList, which gives a fixed-size list backed by the
         * array, so calling add or remove on getTo throws UnsupportedOperationException.
         */
        public Builder to(String... to){
            content.to = Arrays.asList(to);
            return this;
        }

        public Builder suggestions(List<String> suggestions){
            content.suggestions = suggestions;
            return this;
        }

        public Builder suggestions(String... suggestions){
            content.suggestions = Arrays.asList(suggestions);
            return this;
        }

        public Builder title(String title){
            content.title = title;
            return this;
        }

        public Builder listener(FacebookGameRequestListener listener){
            content.listener = listener;
            return this;
        }

        /**
         * Returns the same object rather than a copy, so reusing this Builder also alters any
         * request it already built.
         */
        public FacebookGameRequest build(){
            return content;
        }

        /**
         * Collects whatever the writer produced into a string. On IOException the stack trace is
         * printed and the partial text written so far is still returned, and the JsonWriter is
         * closed in every case.
         */
        private String jsonWriterToString(JsonContentWriter writer){
            final StringWriter sw = new StringWriter();
            final JsonWriter json = new JsonWriter(sw);
            try {
                writer.write(json);
            } catch (IOException e){
                e.printStackTrace();
            } finally {
                StreamUtils.closeQuietly(json);
            }

            return sw.toString();
        }

        /**
         * Callback for Builder.data that writes the request data through the JsonWriter it is
         * given.
         */
        public static interface JsonContentWriter {
            public void write(JsonWriter json) throws IOException;
        }
    }
}
