/*
 * With the board open, types JAVA as the keyword and presses Find Next five times. Each selected
 * title must contain "java" in any case, and the ids from the first four presses are collected.
 * The fifth press must land on the same project as the first. A keyword that matches no title then
 * brings up the Quick Search message.
 */
package com.bridanor.profriend.client.page.jobboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridanor.profriend.client.Client;
import com.bridanor.profriend.client.Gui;
import com.bridanor.profriend.server.ProFriendServerStub;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JTextField;

import org.junit.Test;

/**
 * Job 13: "find next" steps through the titles holding the keyword, round to the first again;
 * a keyword found nowhere is told.
 */
public class QuickSearchTest {

    @Test
    public void findNextStepsThroughMatchesAndTellsWhenNoneMatch() throws Exception {
        ProFriendServerStub server = Client.startServer(3);
        try {
            Board board = Board.open("ann");
            ProjectListSummaryPanel summary = Gui.find(board.view, ProjectListSummaryPanel.class, 0);
            JTextField keyword = Gui.find(summary, JTextField.class, f -> true);
            Gui.onEdt(() -> {
                keyword.setText("JAVA");
                return null;
            });
            Set<Integer> found = new HashSet<Integer>();
            // first stays -1 only until the first press records its id.
            int first = -1;
            for (int i = 0; i < 5; i++) {
                Gui.click(summary, "Find Next");
                // The short pause lets the selection from the click settle before it is read on
                // the event thread.
                Gui.pause(300);
                int id = Gui.onEdt(() -> board.newJobs.getSelectedProjects().get(0).getProject().getId());
                String title = Gui.onEdt(() -> board.newJobs.getSelectedProjects().get(0).getProject().getTitle());
                assertTrue(title, title.toLowerCase().contains("java"));
                if (i == 0) {
                    first = id;
                }
                if (i == 4) {
                    // With the two matching titles, the presses alternate between them, so press 0
                    // and press 4 land on the same project.
                    assertEquals("round to the first again", first, id);
                } else {
                    found.add(id);
                }
            }
            // The upper-case keyword found lower-case titles, so the search ignores case; only 101
            // and 201 match.
            assertEquals(new HashSet<Integer>(java.util.Arrays.asList(101, 201)), found);

            Gui.onEdt(() -> {
                keyword.setText("cobol");
                return null;
            });
            Gui.click(summary, "Find Next");
            // Gui.answer closes the message with OK and returns its text.
            assertEquals("No project title holds that keyword.", Gui.answer("Quick Search", "OK"));
        } finally {
            server.stop();
        }
    }
}
