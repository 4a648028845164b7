/*
 * Starts the server with 4, where the other tests pass 3, so logging in brings up the new-version
 * prompt. Answering No must end the program, seen as exit[0] becoming 0. The finally removes any
 * security manager, so later tests run without one.
 */
package com.bridanor.profriend.client.user;

import static org.junit.Assert.assertEquals;

import com.bridanor.profriend.client.Client;
import com.bridanor.profriend.client.Gui;
import com.bridanor.profriend.server.ProFriendServerStub;


import org.junit.Test;

/**
 * Job 3: a client older than the server accepts is offered the new version, then ends.
 */
public class VersionTest {

    @Test
    public void versionIncorrectIsPromptedThenProgramExits() throws Exception {
        ProFriendServerStub server = Client.startServer(4);
        LoginFrame login = Client.start();
        int[] exit = Client.trapExit();
        try {
            Client.login(login, "ann", "secret1");
            assertEquals("This version of ProFriend is too old. Download the new one now?", Gui.answer("New Version", "No"));
            Gui.waitFor("the program to exit", () -> exit[0] == 0);
        } finally {
            System.setSecurityManager(null);
            server.stop();
        }
    }
}
