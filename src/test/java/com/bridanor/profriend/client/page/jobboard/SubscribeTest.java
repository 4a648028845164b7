/*
 * Opens the Subscribe dialog for a user with no subscriptions and works the filter editor. An
 * empty filter is refused, three filters are added, moved, edited, left unchanged by a cancelled
 * edit, and one is removed after a confirm. It then subscribes all five tabs and checks the
 * channels and filters the user now holds, and the console's count, greyed icons and tooltip.
 * Pressing OK with no change must leave the same set object in place. The notify box turned off is
 * saved by the shutdown hooks and read back from a fresh login request.
 */
package com.bridanor.profriend.client.page.jobboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bridanor.profriend.client.Client;
import com.bridanor.profriend.client.ClientApp;
import com.bridanor.profriend.client.Gui;
import com.bridanor.profriend.client.MainFrame;
import com.bridanor.profriend.client.page.jobboard.conf.FilterEditorDialog;
import com.bridanor.profriend.client.page.jobboard.conf.SubscibeDialog;
import com.bridanor.profriend.domain.SubscibeChannel;
import com.bridanor.profriend.domain.SubscibeFilter;
import com.bridanor.profriend.domain.User;
import com.bridanor.profriend.server.ProFriendServerStub;

import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.Test;

/**
 * Job 9: subscribing to channels with keyword filters, the console under the list, and the
 * new-job notify setting.
 */
public class SubscribeTest {

    /**
     * Keywords are typed one per line in the editor's text area; the helper waits for the editor
     * to close so the next Add opens a new one.
     */
    private static void addFilter(SubscibeDialog dialog, String keywords) {
        Gui.click(dialog, "Add");
        FilterEditorDialog editor = Gui.window(FilterEditorDialog.class);
        Gui.onEdt(() -> {
            Gui.find(editor, JTextArea.class, t -> true).setText(keywords);
            return null;
        });
        Gui.click(editor, "OK");
        Gui.waitFor("the filter editor to close", () -> !editor.isShowing());
    }

    @Test
    public void subscribeWithFiltersSendsOnlyChangesAndConsoleShowsLimit() throws Exception {
        ProFriendServerStub server = Client.startServer(3);
        try {
            MainFrame main = Client.loggedIn("ann", "secret1");
            Gui.onEdt(() -> {
                main.switchToPage(JobBoardPage.class);
                return null;
            });
            // String.valueOf turns a label with no text into "null" instead of failing on
            // startsWith.
            JLabel console = Gui.find(main, JLabel.class, l -> String.valueOf(l.getText()).startsWith("Subscribed:"));
            // The console reads the subscribed count against the account's limit of three.
            assertEquals("Subscribed: (0 / 3 )", console.getText());

            Gui.click(main, "Subscribe...");
            SubscibeDialog dialog = Gui.window(SubscibeDialog.class);
            JTabbedPane tabs = Gui.find(dialog, JTabbedPane.class, t -> true);
            assertEquals(5, tabs.getTabCount());
            assertEquals("GetAFreelancer", tabs.getTitleAt(0));
            assertEquals("IFreelance", tabs.getTitleAt(4));

            // Tab 1 is Elance, the channel whose filters are checked below.
            Board.subscribeTab(dialog, 1);
            // a filter needs a keyword
            Gui.click(dialog, "Add");
            FilterEditorDialog editor = Gui.window(FilterEditorDialog.class);
            Gui.click(editor, "OK");
            // OK with an empty text area is refused with a message, and the editor stays open for
            // Cancel.
            assertEquals("Please enter at least one keyword.", Gui.answer("Message", "OK"));
            Gui.click(editor, "Cancel");
            addFilter(dialog, "java\nswing");
            addFilter(dialog, "sql");
            addFilter(dialog, "php");
            // Each tab has its own filter list, so the only one showing belongs to the selected
            // tab.
            JList<?> filters = Gui.find(dialog, JList.class, l -> l.isShowing());
            assertEquals(3, filters.getModel().getSize());

            // up moves the selected filter, edit changes it in place, remove asks first
            Gui.onEdt(() -> {
                // Index 1 is the "sql" filter: Up puts it first, and Down takes it back to index
                // 1.
                filters.setSelectedIndex(1);
                return null;
            });
            Gui.click(dialog, "Up");
            Gui.waitFor("the filter to move up", () -> filters.getModel().getElementAt(0).toString().contains("sql"));
            Gui.click(dialog, "Down");
            Gui.waitFor("the filter to move down", () -> filters.getModel().getElementAt(1).toString().contains("sql"));
            Gui.click(dialog, "Edit");
            FilterEditorDialog edit = Gui.window(FilterEditorDialog.class);
            Gui.onEdt(() -> {
                Gui.find(edit, JTextArea.class, t -> true).setText("sql\nreports");
                // The check box starts ticked for title only, as the first filter's
                // title.only=true shows; clicking it makes the edited filter search content too.
                Gui.find(edit, JCheckBox.class, c -> true).doClick();
                return null;
            });
            Gui.click(edit, "OK");
            Gui.waitFor("the edited filter", () -> filters.getModel().getElementAt(1).toString()
                    .equals("Title and content with \"sql\" and \"reports\""));
            // a cancelled edit leaves the filter as it was
            Gui.onEdt(() -> {
                filters.setSelectedIndex(1);
                return null;
            });
            Gui.click(dialog, "Edit");
            FilterEditorDialog cancelled = Gui.window(FilterEditorDialog.class);
            Gui.onEdt(() -> {
                // The tick changed in the cancelled editor is thrown away, as the later
                // title.only=false for the second filter shows.
                Gui.find(cancelled, JCheckBox.class, c -> true).doClick();
                return null;
            });
            Gui.click(cancelled, "Cancel");
            Gui.waitFor("the filter editor to close", () -> !cancelled.isShowing());
            Gui.onEdt(() -> {
                // Index 2 is the "php" filter; after the confirm, two filters are left.
                filters.setSelectedIndex(2);
                return null;
            });
            Gui.click(dialog, "Remove");
            Gui.answer("Confirm", "Yes");
            assertEquals(2, filters.getModel().getSize());

            // Tab 1 is already ticked, so these four make all five subscribed.
            Board.subscribeTab(dialog, 0);
            Board.subscribeTab(dialog, 2);
            Board.subscribeTab(dialog, 3);
            Board.subscribeTab(dialog, 4);
            Gui.click(dialog, "OK");
            Gui.waitFor("the dialog to close", () -> !dialog.isShowing());

            Set<SubscibeChannel> sent = ClientApp.curUser.getSubscibeChannels();
            assertEquals(5, sent.size());
            SubscibeChannel elance = sent.stream().filter(c -> c.getName().equals("Elance")).findFirst().get();
            assertTrue(elance.getSubscibed());
            // Elance's channel order, 1, is its tab index in the dialog.
            assertEquals(1, elance.getChannelOrder());
            SubscibeFilter first = elance.getFilters().stream().filter(f -> f.getFilterOrder() == 0).findFirst().get();
            // A filter is sent as comma-separated pairs: the keyword count, each keyword by index,
            // then the title-only flag.
            assertEquals("keyword.count=2,keyword0=java,keyword1=swing,title.only=true", first.getKeyValuePairs());
            SubscibeFilter second = elance.getFilters().stream().filter(f -> f.getFilterOrder() == 1).findFirst().get();
            assertEquals("keyword.count=2,keyword0=sql,keyword1=reports,title.only=false", second.getKeyValuePairs());

            // five subscribed over a limit of three: the fourth and fifth icons are greyed, and the
            // console keeps the notify box on its one row
            Gui.waitFor("the console", () -> console.getText().equals("Subscribed: (5 / 3 )"));
            List<JLabel> icons = Gui.all(console.getParent(), JLabel.class,
                    l -> l.getToolTipText() != null && l.getIcon() != null);
            assertEquals(5, icons.size());
            // Icons 0 to 2 lie within the limit and stay enabled; from index 3 on they are greyed
            // and their tooltips say so.
            assertTrue(icons.get(2).isEnabled());
            assertFalse(icons.get(3).isEnabled());
            assertEquals("RentACoder (over your channel limit)", icons.get(3).getToolTipText());
            assertTrue(Gui.whole(Gui.find(main, JCheckBox.class, c -> "New job alerts".equals(c.getText()))));

            // OK without a change sends nothing
            Gui.click(main, "Subscribe...");
            SubscibeDialog unchanged = Gui.window(SubscibeDialog.class);
            Gui.click(unchanged, "OK");
            Gui.waitFor("the dialog to close", () -> !unchanged.isShowing());
            // assertSame shows that OK with nothing changed did not replace the user's channel
            // set.
            assertSame(sent, ClientApp.curUser.getSubscibeChannels());

            // the notify box is kept and sent when the program ends
            Gui.find(main, JCheckBox.class, c -> "New job alerts".equals(c.getText())).doClick();
            Client.runShutdownHooks();
            // A direct login request returns the user as the server stored it, with the notify
            // setting and channels saved at shutdown.
            User next = (User) ClientApp.submitLoginRequest("ann", "secret1").getUserObject();
            assertEquals("New_Job_Notify=false", next.getSettings());
            assertEquals(sent, next.getSubscibeChannels());
        } finally {
            server.stop();
        }
    }
}
