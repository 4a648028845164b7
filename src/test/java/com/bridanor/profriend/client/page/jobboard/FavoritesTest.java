/*
 * Adds favourites from the new-jobs table until the limit message appears, removes one from the
 * favourites tab, and checks the local cache and the lists the user holds for the server. After
 * the shutdown hooks run, a second login with the Odesk cache folder deleted must restore both
 * lists by fetching the missing projects. A third login has its fetches fail because another login
 * request ends their session while the lists load. The lists it saves must still name the Odesk
 * projects it could not bring back.
 */
package com.bridanor.profriend.client.page.jobboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bridanor.profriend.client.Client;
import com.bridanor.profriend.client.ClientApp;
import com.bridanor.profriend.client.Gui;
import com.bridanor.profriend.client.MainFrame;
import com.bridanor.profriend.client.channel.LocalProjectCache;
import com.bridanor.profriend.client.user.LoginFrame;
import com.bridanor.profriend.client.utility.FileUtil;
import com.bridanor.profriend.server.ProFriendServerStub;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/**
 * Job 12: favourites up to their limit, removed from their own menu, saved on the server with
 * the new-jobs list, and restored at the next login from the cache and the server, or kept when
 * the server can not give them.
 */
public class FavoritesTest {

    @Test
    public void favouritesLimitedRemovedSavedAndRestoredAtNextLogin() throws Exception {
        ProFriendServerStub server = Client.startServer(3);
        try {
            Board board = Board.open("ann");
            // Rows 0 to 2 are selected and row 0 is right-clicked, so the menu acts on all three
            // selected rows.
            Gui.select(board.newJobs, 0, 2);
            Gui.rightClick(board.newJobs, 0);
            Gui.clickMenu("Add to Favorites");
            Gui.waitFor("three favourites", () -> board.favJobs.getProjectCount() == 3);
            assertTrue(board.favJobs.getProjects().get(0).isMarked());
            // The user's favourite list is null until the first list has been sent.
            Gui.waitFor("the favourites sent", () -> ClientApp.curUser.getFavoriteJobs() != null);

            Board.selectAll(board.newJobs);
            Gui.rightClick(board.newJobs, 0);
            Gui.clickMenu("Add to Favorites");
            // With all nine rows selected, the six not yet favourites are added and the three
            // already there are not doubled, giving nine.
            Gui.waitFor("nine favourites", () -> board.favJobs.getProjectCount() == 9);
            board.switchChannels();
            Board.selectAll(board.newJobs);
            Gui.rightClick(board.newJobs, 0);
            Gui.clickMenu("Add to Favorites");
            // The refused add takes none of the selection, so the count stays at nine rather than
            // growing to the limit.
            assertEquals("You can not keep more favorites.(9 / 20)", Gui.answer("Message", "OK"));
            assertEquals(9, board.favJobs.getProjectCount());

            // the favourites have a menu of their own
            Gui.onEdt(() -> {
                board.view.switchToFavJob();
                return null;
            });
            Board.select(board.favJobs, 301);
            Gui.rightClick(board.favJobs, Board.row(board.favJobs, 301));
            Gui.clickMenu("Remove");
            Gui.waitFor("eight favourites", () -> board.favJobs.getProjectCount() == 8);
            // Removing a favourite also clears its mark on the cached copy.
            Gui.waitFor("the removed one unmarked in the cache", () -> !LocalProjectCache.queryProject("GetAFreelancer", 301).isMarked());
            // The saved favourites are text, so a removed project is checked by the absence of its
            // id "301".
            Gui.waitFor("the shorter list sent", () -> !ClientApp.curUser.getFavoriteJobs().contains("301"));

            // Running the shutdown hooks saves both lists as the end of the program would.
            Client.runShutdownHooks();

            // the next login restores both lists; projects missing from the cache are fetched
            Client.delete(new File(FileUtil.getCacheDirectory(), "ODESK"));
            assertNull(LocalProjectCache.queryProject("Odesk", 201));
            Board next = new Board(Client.nextLogin("ann", "secret1"));
            Gui.waitFor("the new jobs restored", () -> next.newJobs.getProjectCount() == 15);
            Gui.waitFor("the favourites restored", () -> next.favJobs.getProjectCount() == 8);
            assertFalse(next.favJobs.getProjects().stream().anyMatch(w -> w.getProject().getId() == 301));
            assertTrue(next.favJobs.getProjects().stream().allMatch(w -> w.isMarked()));
            // The restored list fetched project 201 from the server and put it back in the cache.
            assertEquals("Hourly Java developer", LocalProjectCache.queryProject("Odesk", 201).getProject().getTitle());

            // a fetch that fails keeps the projects it could not bring in both saved lists
            Client.delete(new File(FileUtil.getCacheDirectory(), "ODESK"));
            LoginFrame login = Gui.onEdt(() -> {
                LoginFrame frame = new LoginFrame();
                frame.setVisible(true);
                return frame;
            });
            Client.type(login, "ann", "secret1");
            // The id of a fresh thread marks this point in the run; it is handed to
            // runShutdownHooks at the end.
            long since = new Thread().getId();
            Board failed = new Board(Gui.onEdt(() -> {
                Gui.button(login, "Login").doClick();
                // the lists load once this event is done, and by then another login has ended
                // the session they fetch with
                Client.loginRequest("ann", "secret1");
                return (MainFrame) ClientApp.mainFrame;
            }));
            // Waits until no live thread has a frame from JobView or one of its nested classes,
            // which share its name as a prefix.
            Gui.waitFor("the fetches to end", () -> Thread.getAllStackTraces().values().stream()
                    .noneMatch(stack -> Arrays.stream(stack).anyMatch(e -> e.getClassName().startsWith(JobView.class.getName()))));
            // The three Odesk projects could not be fetched, so 15 new jobs become 12 and 8
            // favourites become 5.
            assertEquals(12, failed.newJobs.getProjectCount());
            assertEquals(5, failed.favJobs.getProjectCount());
            Gui.onEdt(() -> {
                failed.view.switchToFavJob();
                return null;
            });
            Board.select(failed.favJobs, 101);
            Gui.rightClick(failed.favJobs, Board.row(failed.favJobs, 101));
            Gui.clickMenu("Remove");
            Gui.waitFor("the list saved without 101", () -> !ClientApp.curUser.getFavoriteJobs().contains("101"));
            // The saved favourites still hold Odesk entries, even though none of those projects
            // could be shown.
            assertTrue(ClientApp.curUser.getFavoriteJobs().contains("Odesk:"));
            Client.runShutdownHooks(since);
            // The new-jobs list saved at shutdown keeps the unfetched Odesk entries too.
            assertTrue(ClientApp.curUser.getNewJobs().contains("Odesk:"));
        } finally {
            server.stop();
        }
    }
}
