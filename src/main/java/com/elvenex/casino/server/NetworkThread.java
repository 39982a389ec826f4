/*
 * Dispatches requests from a single background thread. Callers queue them with request(), and
 * run() takes each in turn and starts it on its own thread, so the dispatcher never waits on the
 * network. shutDown() queues a sentinel that ends the loop once the requests ahead of it have
 * started. After that, getInstance() builds a fresh thread.
 */
package com.elvenex.casino.server;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class NetworkThread extends Thread {
    
    private static NetworkThread instance = new NetworkThread();
    private static final Request SHUTDOWN_REQ = new NetRequest();
    private volatile boolean shuttingDown;
    private volatile boolean threadTerminated;
    /**
     * Capacity is 10, and request() uses offer, so it returns false instead of blocking when the
     * queue is full.
     */
    private final BlockingQueue<Request> pendingRequests = new ArrayBlockingQueue<Request>(10);
    
    public static synchronized NetworkThread getInstance() {
        // A game created again in the same process, as on an Android relaunch, gets a new thread.
        if (instance.shuttingDown) {
            instance = new NetworkThread();
        }
        return instance;
    }
    
    private NetworkThread() {
        setName("Network");
        start();
    }
    
    @Override
    public void run() {
        try {
            while (true) {
                Request request = pendingRequests.take();
                if (request == SHUTDOWN_REQ) {
                    break;
                }
                request.start();
            }
        } catch (InterruptedException e) {
        } finally {
            threadTerminated = true;
        }
    }
    
    public boolean request(Request request) {
        if (shuttingDown || threadTerminated) {
            return false;
        }
        return pendingRequests.offer(request);
    }
    
    public void shutDown() throws InterruptedException {
        shuttingDown = true;
        pendingRequests.put(SHUTDOWN_REQ);
    }
    
}
