/*
 * Subscribes to four channels, logs in, and checks the first arrival: the notify window's count,
 * the table, the per-channel summary and the cache. The view is then detached from the channel
 * subscriber and the notify box turned off. After that, batches go straight into projectsArrived:
 * a repeated batch adds nothing, and 200 newer projects fill the table to its limit, pushing the
 * first seven out. Last, a click on the notify window brings the job board's New Jobs tab forward
 * and hides the window.
 */
package com.bridanor.profriend.client.page.jobboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridanor.profriend.client.Client;
import com.bridanor.profriend.client.ClientApp;
import com.bridanor.profriend.client.Gui;
import com.bridanor.profriend.client.MainFrame;
import com.bridanor.profriend.client.channel.LocalProjectCache;
import com.bridanor.profriend.client.channel.ProjectWrapper;
import com.bridanor.profriend.client.page.onlinehome.OnlineHomePage;
import com.bridanor.profriend.client.user.LoginFrame;
import com.bridanor.profriend.domain.JobElance;
import com.bridanor.profriend.server.ProFriendServerStub;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import org.junit.Test;

/**
 * Job 10: new projects arrive right after login: they are cached, listed once each up to the
 * right set's limit, counted per channel, and announced by the notify window, which leads to the
 * job board.
 */
public class NewProjectsTest {

    @Test
    public void projectsArriveCachedListedOnceCountedAndAnnounced() throws Exception {
        ProFriendServerStub server = Client.startServer(3);
        try {
            LoginFrame login = Client.start();
            Client.register("ann", "secret1");
            // four channels over a basic account's three: none of the fourth's projects come
            Client.subscribe("ann", "secret1", "Elance", "Odesk:java", "GetAFreelancer", "RentACoder");
            Client.login(login, "ann", "secret1");
            MainFrame main = Gui.window(MainFrame.class);

            JobNotifyWindow notify = Gui.window(JobNotifyWindow.class);
            Gui.find(notify, JLabel.class, l -> "7 new jobs".equals(l.getText()));
            // The JobView is found inside the page view before that page is switched to, so the
            // arrival is checked while another page is on show.
            JobView view = Gui.all(main.findPage(JobBoardPage.class).getPageView(), JobView.class, v -> true).get(0);
            ProjectListTable table = Gui.find(view, ProjectListTable.class, t -> true);
            Gui.waitFor("seven projects", () -> table.getProjectCount() == 7);
            Gui.onEdt(() -> {
                main.switchToPage(JobBoardPage.class);
                return null;
            });
            ProjectListSummaryPanel summary = Gui.find(view, ProjectListSummaryPanel.class, p -> true);
            // Only icon labels that have been laid out count, and their texts are joined in order;
            // "331" is three channels with 3, 3 and 1 projects, making the seven.
            Gui.waitFor("the summary", () -> Gui.all(summary, JLabel.class, l -> l.getIcon() != null && l.getWidth() > 0)
                    .stream().map(JLabel::getText).reduce("", String::concat).equals("331"));
            // The total label shows the number listed against the set's limit of 200.
            assertEquals(" Total 7 / 200 ", Gui.find(summary, JLabel.class, l -> true).getText());
            assertTrue(Gui.whole(Gui.button(summary, "Find Next")));
            // The channel subscribed as "Odesk:java" is cached under the plain name "Odesk".
            ProjectWrapper cached = LocalProjectCache.queryProject("Odesk", 201);
            assertEquals("Hourly Java developer", cached.getProject().getTitle());

            // the same projects again are not listed twice
            List<ProjectWrapper> again = new ArrayList<ProjectWrapper>(table.getProjects());
            // Detaching the view means only the direct projectsArrived calls below can change the
            // table.
            ClientApp.CHANNEL_SUBSCRIBER.removeChannelListener(view);
            Gui.onEdt(() -> {
                ((JCheckBox) Gui.find(main.findPage(JobBoardPage.class).getPageView(), JCheckBox.class, c -> true)).doClick();
                return null;
            });
            // The same seven projects offered again leave the count at seven.
            view.projectsArrived(again);
            assertEquals(7, table.getProjectCount());

            // up to the limit, the newest kept
            List<ProjectWrapper> many = new ArrayList<ProjectWrapper>();
            for (int i = 0; i < 200; i++) {
                JobElance job = new JobElance();
                job.setId(1000 + i);
                job.setTitle("Job " + i);
                // Obtain times start a minute ahead and rise by a millisecond each, so all 200 are
                // newer than the seven already listed.
                job.setObtainTime(new Date(System.currentTimeMillis() + 60000 + i));
                many.add(new ProjectWrapper(job));
            }
            view.projectsArrived(many);
            assertEquals(200, table.getProjectCount());
            // 207 projects were offered against a limit of 200, and the oldest are dropped, so the
            // first of the original seven is gone.
            assertFalse(table.getProjects().contains(again.get(0)));
            // counted while the board is on show
            Gui.waitFor("the new count", () -> Gui.all(summary, JLabel.class, l -> l.getIcon() != null && l.getWidth() > 0)
                    .stream().map(JLabel::getText).reduce("", String::concat).equals("200"));

            // the notify box was turned off above, so only the first arrival was announced
            assertEquals(1, Gui.onEdt(() -> java.util.Arrays.stream(Window.getWindows())
                    .filter(w -> w instanceof JobNotifyWindow).count()).intValue());

            // a click on the announcement brings the New Jobs tab forward
            Gui.onEdt(() -> {
                // Moving to the home page and the favourites tab first makes the effect of the
                // click visible.
                main.switchToPage(OnlineHomePage.class);
                view.switchToFavJob();
                JLabel hint = Gui.find(notify, JLabel.class, l -> "Click to see them".equals(l.getText()));
                Component pane = hint.getParent();
                // The click goes to the panel holding the hint label, not to the label itself.
                pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1,
                        false, MouseEvent.BUTTON1));
                return null;
            });
            assertTrue(main.findPage(JobBoardPage.class).getPageButton().isSelected());
            assertEquals(0, Gui.find(view, JTabbedPane.class, t -> true).getSelectedIndex());
            assertFalse(notify.isVisible());
        } finally {
            server.stop();
        }
    }
}
