/*
 * Selects one project from each channel and matches the plain text of the detail pane against a
 * pattern for that channel. It then checks the read timing and the context menu's read, unread and
 * remove actions. detail selects a row by id, waits until the pane's document holds that project's
 * title, and returns the whole text. bold renders the title cell the way the table paints it, to
 * tell read rows from unread ones.
 */
package com.bridanor.profriend.client.page.jobboard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridanor.profriend.client.Client;
import com.bridanor.profriend.client.Gui;
import com.bridanor.profriend.client.channel.LocalProjectCache;
import com.bridanor.profriend.client.channel.ProjectWrapper;
import com.bridanor.profriend.client.utility.HtmlUtil;
import com.bridanor.profriend.server.ProFriendServerStub;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;

import org.junit.Test;

/**
 * Job 11: a selected project shows through its channel's renderer, counts as read after five
 * seconds, and the context menu marks it read or unread, or removes it.
 */
public class ProjectDetailTest {

    private static String detail(Board board, int id) throws Exception {
        // The title is reduced to plain text, so it can be compared with the document's text,
        // which holds no tags.
        String title = HtmlUtil.toPlainText(Board.select(board.newJobs, id).getProject().getTitle());
        JEditorPane pane = Gui.find(board.main.findPage(JobBoardPage.class).getPageView(), JEditorPane.class, p -> true);
        Gui.waitFor("the detail of " + id, () -> text(pane).contains(title));
        return text(pane);
    }

    private static String text(JEditorPane pane) {
        try {
            // The range from 0 to the document's length always lies inside the document, so the
            // checked exception is rethrown unchecked.
            return pane.getDocument().getText(0, pane.getDocument().getLength());
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean bold(ProjectListTable table, int id) {
        int row = Board.row(table, id);
        // prepareRenderer returns the component as painted for column 1, and its bold font marks
        // an unread project.
        return Gui.onEdt(() -> table.prepareRenderer(table.getCellRenderer(row, 1), row, 1).getFont().isBold());
    }

    @Test
    public void detailByChannelReadAfterFiveSecondsAndMarkedByMenu() throws Exception {
        ProFriendServerStub server = Client.startServer(3);
        try {
            Board board = Board.open("ann");
            // (?s) lets each .* span line breaks in the rendered detail.
            assertTrue(detail(board, 101).matches("(?s).*Java Swing desktop client.*www\\.elance\\.com.*acme0.*Java, Swing.*"
                    + "Anywhere.*Build a Swing client.*"));
            assertTrue(detail(board, 202).matches("(?s).*Fixed price PHP plugin.*2009-04-01 00:00:00 GMT.*\\$500.*"));
            assertTrue(detail(board, 201).matches("(?s).*Hourly Java developer.*20 hours a week.*3 months.*"));
            assertTrue(detail(board, 301).matches("(?s).*Android game port.*buyer0.*\\$250-750.*SQLite.*Android.*"));
            // Switching channels brings in the RentACoder and IFreelance projects 401 and 501.
            board.switchChannels();
            String rentACoder = detail(board, 401);
            assertTrue(rentACoder.matches("(?s).*C# invoice tool.*coderbuyer0.*14 days.*Fixed.*\\$800.*"
                    + "Project Type:\\s*Software.*A small invoice tool in C# & SQL Server.*"));
            // The RentACoder detail must show its text rendered, with no raw bold tags left in it.
            assertFalse(rentACoder.contains("<b>"));
            assertTrue(detail(board, 501).matches("(?s).*iPhone app design.*client0.*2 weeks.*Remote.*"));

            // read after five seconds: no longer bold, and so in the cache
            assertTrue(bold(board.newJobs, 102));
            ProjectWrapper selected = Board.select(board.newJobs, 102);
            // Still unread after three seconds and read within the wait afterwards, the project
            // only counts as read after some delay past three seconds.
            Gui.pause(3000);
            assertFalse(selected.isRead());
            Gui.waitFor("the project to count as read", () -> selected.isRead());
            assertFalse(bold(board.newJobs, 102));
            Gui.waitFor("the cached project read", () -> LocalProjectCache.queryProject("Elance", 102).isRead());

            Gui.rightClick(board.newJobs, Board.row(board.newJobs, 102));
            Gui.clickMenu("Mark as Unread");
            Gui.waitFor("the project unread", () -> !LocalProjectCache.queryProject("Elance", 102).isRead());
            assertTrue(bold(board.newJobs, 102));
            Gui.rightClick(board.newJobs, Board.row(board.newJobs, 103));
            Gui.clickMenu("Mark as Read");
            Gui.waitFor("the project read", () -> LocalProjectCache.queryProject("Elance", 103).isRead());
            Gui.rightClick(board.newJobs, Board.row(board.newJobs, 103));
            Gui.clickMenu("Remove");
            // Removing project 103 takes the fifteen listed down to 14, and row -1 below means it
            // is no longer in the view.
            Gui.waitFor("the project removed", () -> board.newJobs.getProjectCount() == 14);
            assertTrue(Board.row(board.newJobs, 103) == -1);
        } finally {
            server.stop();
        }
    }
}
