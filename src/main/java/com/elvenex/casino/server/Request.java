/*
 * Base for one HTTP call that runs on its own thread. Subclasses build and send the call in
 * request(), and run() then keeps the thread alive until the response arrives or the timeout
 * elapses. The listener callbacks call finished(), which interrupts the sleep or notifies the
 * monitor. If time runs out first, timeout() marks the request as timed out and cancels it through
 * Gdx.net, which leads to a cancelled callback. Builder picks ParseRequest or NetRequest from the
 * type's enum and sets the id, content, headers, path replacements and timeout.
 */
package com.elvenex.casino.server;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.StreamUtils;
import com.elvenex.casino.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public abstract class Request extends Thread {
    
    /**
     * Created lazily by setPathReplacement; while it is null, getReplacedString returns paths
     * unchanged.
     */
    ObjectMap<String, String> replacements;
    
    protected Net.HttpRequest httpRequest;
    protected RequestListener listener;
    protected RequestType type;
    protected int id;
    protected final Map<String, String> headers = new HashMap<String, String>();
    /**
     * Milliseconds; zero or less means run() waits for the response with no limit.
     */
    protected int timeout = 3500;
    protected volatile boolean timedOut;
    /**
     * Created only in run() when there is no timeout; finished() uses its presence to choose
     * between notify and interrupt.
     */
    private Object monitor;
    private volatile boolean finished;
    
    public Request(RequestType type, int id) {
        this.type = type;
        this.id = id;
        httpRequest = new Net.HttpRequest();
    }
    
    public Request() {
        this(null, 0);
    }
    
    public Request(RequestType type) {
        this(type, 0);
    }
    
    public void setContent(String content) {
        httpRequest.setContent(content);
    }
    
    public void setContent(InputStream contentStream, long contentLength) {
        httpRequest.setContent(contentStream, contentLength);
    }
    
    public String getContent() {
        return httpRequest.getContent();
    }
    
    public void setPathReplacement(String name, Object value) {
        if (replacements == null) {
            replacements = new ObjectMap<String, String>();
        }
        replacements.put(name, String.valueOf(value));
    }
    
    /** Replaces every #{name} placeholder with its registered value. */
    String getReplacedString(String string) {
        if (replacements != null && string != null) {
            StringBuilder sb = new StringBuilder();
            for (ObjectMap.Entry<String, String> replacement : replacements.entries()) {
                sb.setLength(0);
                // Builds the token "#{key}" for each entry, e.g. key userId with value 42 turns
                // "users/#{userId}" into "users/42"; placeholders with no entry stay as they are.
                sb.append('#').append('{').append(replacement.key).append('}');
                string = string.replace(sb.toString(), replacement.value);
            }
        }
        return string;
    }
    
    public void setListener(RequestListener listener) {
        this.listener = listener;
    }
    
    /** Adds headers given as alternating name and value arguments. */
    public void addHeader(String ... headers) {
        // Arguments must come in name and value pairs; an odd count makes headers[i + 1] run past
        // the array and throw ArrayIndexOutOfBoundsException. A repeated name keeps its last
        // value.
        for (int i = 0; i < headers.length; i += 2) {
            this.headers.put(headers[i], headers[i + 1]);
        }
    }
    
    /** Sets the request timeout in milliseconds. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
    
    public float getTimeout() {
        return timeout;
    }
    
    public Map<String,String> getHeaders() {
        return headers;
    }
    
    public abstract void request();
    
    public void setHttpRequest(Net.HttpRequest httpRequest) {
        this.httpRequest = httpRequest;
    }
    
    private void timeout() {
        finished = true;
        timedOut = true;
        if (httpRequest != null) {
            Gdx.net.cancelHttpRequest(httpRequest);
        }
    }
    
    public static String formatUTCTime(long time) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // Minute precision with a literal Z suffix, always formatted in UTC whatever the device's
        // zone is.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
        df.setTimeZone(tz);
        return df.format(time);
    }
    
    @Override
    public void run() {
        Util.log("Server", "Starting request \"%s\"...", type);
        request();
        
        // Without a timeout, wait until the response arrives; otherwise cancel once it elapses
        try {
            if (timeout <= 0) {
                monitor = new Object();
                synchronized (monitor) {
                    while (!finished) {
                        monitor.wait();
                    }
                }
            } else {
                // The sleep normally ends early through the interrupt from finished(); the finally
                // block then sees finished set and skips timeout().
                Thread.sleep(timeout);
            }
        } catch (InterruptedException e) {
        } finally {
            // Still unfinished here means the timeout elapsed; timeout() sets timedOut and cancels
            // the call, and the cancelled callback reports it as a timeout error.
            if (!finished) {
                timeout();
            }
        }
    }
    
    protected void finished() {
        finished = true;
        if (monitor == null) {
            // With a timeout the request thread is sleeping, so interrupting it ends the sleep;
            // without one, notify wakes the wait loop in run().
            interrupt();
        } else {
            synchronized (monitor) {
                monitor.notify();
            }
        }
    }
    
    @Override
    public String toString() {
        return new StringBuilder(getClass().getName()).append(": ").append(type.getPath()).toString();
    }
    
    public static class Builder {
        
        private Request request;
        
        public Builder(RequestType type) {
            // Only the two shown enums are accepted; any other RequestType, including null, throws
            // IllegalArgumentException.
            if (type instanceof ParseRequest.Type) {
                request = new ParseRequest((ParseRequest.Type) type);
            } else if (type instanceof NetRequest.Type) {
                request = new NetRequest((NetRequest.Type) type);
            } else {
                throw new IllegalArgumentException("Unsupported request type: " + type);
            }
        }
        
        public Builder id(int id) {
            request.id = id;
            return this;
        }
        
        public Builder listener(RequestListener listener) {
            request.listener = listener;
            return this;
        }
        
        public Builder content(String postData) {
            request.setContent(postData);
            return this;
        }
        
        public Builder content(FileHandle file) {
            request.setContent(file.read(), file.length());
            return this;
        }
        
        public Builder content(JsonContentWriter writer) {
            request.setContent(jsonWriterToString(writer));
            return this;
        }
        
        /** Take a set of key value pair and construct a POST string */
        public Builder content(Object ... parameters) {
            StringBuilder sb = new StringBuilder();
            // Values are URL-encoded, for example content("a", 1, "b", "x&y") gives "a=1&b=x%26y".
            // JsonContentWriter values are serialized first.
            for (int i = 0; i < parameters.length; i += 2) {
                Object key = parameters[i];
                Object value = parameters[i + 1];
                if (parameters[i + 1] instanceof JsonContentWriter) {
                    value = jsonWriterToString((JsonContentWriter) value);
                }
                try {
                    sb.append(key).append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // Every platform supports UTF-8.
                    throw new IllegalStateException(e);
                }
                // No & follows the last pair; an odd argument count throws when parameters[i + 1]
                // is read.
                if (i < parameters.length - 2) {
                    sb.append('&');
                }
            }
            
            request.setContent(sb.toString());
            return this;
        }
        
        private String jsonWriterToString(JsonContentWriter writer) {
            StringWriter sw = new StringWriter();
            JsonWriter json = new JsonWriter(sw);
            // An IOException is only printed, so the returned text may be partial JSON.
            try {
                writer.write(json);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamUtils.closeQuietly(json);
            }
            return sw.toString();
        }
        
        public Builder pathReplacement(String name, Object value) {
            request.setPathReplacement(name, value);
            return this;
        }
        
        public Builder header(String name, String value) {
            request.addHeader(name, value);
            return this;
        }
        
        public Builder timeout(int timeout) {
            // Sets the field directly, with the same effect as setTimeout.
            request.timeout = timeout;
            return this;
        }
        
        public Request build() {
            return request;
        }
        
        public interface JsonContentWriter {
            void write(JsonWriter json) throws IOException;
        }
        
    }
    
}
