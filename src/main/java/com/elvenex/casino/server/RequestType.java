/*
 * Describes an endpoint: a path template with optional #{name} placeholders and an HTTP method
 * name.
 */
package com.elvenex.casino.server;

public interface RequestType {
    
    String getPath();
    
    String getMethod();
    
}
