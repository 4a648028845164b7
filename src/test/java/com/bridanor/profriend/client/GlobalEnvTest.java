/*
 * Checks on the one GlobalEnv instance how start arguments split into name and value and which
 * server URL they pick.
 */
package com.bridanor.profriend.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The start arguments: name=value pairs and flags, and the server they choose.
 */
public class GlobalEnvTest {

    @Test
    public void argumentsChooseTheServerLocalFirst() {
        GlobalEnv env = GlobalEnv.getInstance();
        assertEquals("https://server.example/ProFriendServer/pfsrv?ver=3", env.getServerUrlPrefix());
        env.loadPairs(new String[] { "USE_TEST_SERVER", "KEY = v", "a=b=c", "EMPTY=" });
        assertEquals("https://localhost/TestProject/pfsrv?ver=3", env.getServerUrlPrefix());
        assertEquals("localhost", env.getServerHost());
        // Spaces around '=' are trimmed, so "KEY = v" yields the value "v" under "KEY".
        assertEquals("v", env.getPropertyValue("KEY"));
        // A token with two '=' signs is not split: it is present only under its whole text and has
        // no value.
        assertTrue(env.isPropertyPresent("a=b=c"));
        assertNull(env.getPropertyValue("a=b=c"));
        assertTrue(env.isPropertyPresent("EMPTY="));
        // "EMPTY=" is kept under its whole text, not as the key EMPTY with an empty value.
        assertFalse(env.isPropertyPresent("EMPTY"));
        env.loadPairs(new String[] { "USE_LOCAL_SERVER" });
        assertEquals("https://localhost/ProFriendServer/pfsrv?ver=3", env.getServerUrlPrefix());
    }
}
