/*
 * Checks that NetworkThread.getInstance hands out a new, live thread once the previous instance
 * has been shut down.
 */
package com.elvenex.casino.server;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NetworkThreadTest {
    @Test
    public void aGameCreatedAfterShutDownGetsARunningThread() throws Exception {
        NetworkThread old = NetworkThread.getInstance();
        old.shutDown();
        // Waits up to 5 seconds for the old thread to end before asking for an instance again.
        old.join(5000);
        NetworkThread thread = NetworkThread.getInstance();
        assertNotSame(old, thread);
        assertTrue(thread.isAlive());
    }
}
