/*
 * Holds an error message and a numeric code built from a JSON error body or a plain string; a
 * message that is itself a number also becomes the code.
 */
package com.elvenex.casino.server;

import com.badlogic.gdx.utils.JsonValue;

public class RequestError {
    
    private int code;
    private final String message;
    
    public RequestError(JsonValue json) {
        if (json != null) {
            // E.g. {"code":101,"error":"Object not found"} gives code 101 from the code field,
            // while {"error":"209"} gives 209 from the message.
            this.message = json.getString("error", "");
            try {
                this.code = Integer.valueOf(message);
            } catch (NumberFormatException e) {
                this.code = json.getInt("code", 0);
            }
        } else {
            this.message = "";
            this.code = 0;
        }
        
    }
    
    public RequestError(String message) {
        this.message = message;
        try {
            this.code = Integer.valueOf(message);
        } catch (NumberFormatException e) {
            // A null or non-numeric message, such as "Request timed out", leaves code 0, which
            // toString treats as no code.
            this.code = 0;
        }
    }
    
    /** Gets the error code, or zero if none is known. */
    public int getCode() {
        return code;
    }
    
    @Override
    public String toString() {
        return code != 0 ? String.format("Error: %s (Code: %s)", message, code) : "Error: " + message;
    }
    
    public String getMessage() {
        return message;
    }

}
