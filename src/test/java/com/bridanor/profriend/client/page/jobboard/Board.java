package com.bridanor.profriend.client.page.jobboard;

import com.bridanor.profriend.client.Client;
import com.bridanor.profriend.client.Gui;
import com.bridanor.profriend.client.MainFrame;
import com.bridanor.profriend.client.channel.ProjectWrapper;
import com.bridanor.profriend.client.page.jobboard.conf.SubscibeDialog;
import com.bridanor.profriend.client.user.LoginFrame;

import java.util.Collections;

import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;

/**
 * Logs in with all five channels subscribed and shows the job board with the nine projects of the
 * first three, a basic account's limit.
 */
final class Board {

    final MainFrame main;

    final JobView view;

    final ProjectListTable newJobs;

    final ProjectListTable favJobs;

    Board(MainFrame main) {
        this.main = main;
        Gui.onEdt(() -> {
            main.switchToPage(JobBoardPage.class);
            return null;
        });
        view = Gui.find(main, JobView.class, v -> true);
        newJobs = Gui.find(view, ProjectListTable.class, 0);
        favJobs = Gui.find(view, ProjectListTable.class, 1);
    }

    static Board open(String userName) throws Exception {
        LoginFrame login = Client.start();
        Client.register(userName, "secret1");
        Client.subscribe(userName, "secret1", "Elance", "Odesk", "GetAFreelancer", "RentACoder", "IFreelance");
        Client.login(login, userName, "secret1");
        Board board = new Board(Gui.window(MainFrame.class));
        Gui.waitFor("nine projects", () -> board.newJobs.getProjectCount() == 9);
        return board;
    }

    /**
     * Unticks GetAFreelancer and Elance, the first two tabs of the Subscribe dialog, so that the
     * three channels within the limit are Odesk, RentACoder and IFreelance, and has the
     * subscriber check at once instead of in a minute: fifteen projects in all.
     */
    void switchChannels() {
        Gui.click(main, "Subscribe...");
        SubscibeDialog dialog = Gui.window(SubscibeDialog.class);
        subscribeTab(dialog, 0);
        subscribeTab(dialog, 1);
        Gui.click(dialog, "OK");
        Gui.waitFor("the dialog to close", () -> !dialog.isShowing());
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("ChannelSubscriber Checking Thread")) {
                thread.interrupt();
            }
        }
        Gui.waitFor("fifteen projects", () -> newJobs.getProjectCount() == 15);
    }

    /** Ticks or unticks "Subscribe this channel" on a tab of the Subscribe dialog. */
    static void subscribeTab(SubscibeDialog dialog, int tab) {
        Gui.onEdt(() -> {
            JTabbedPane tabs = Gui.find(dialog, JTabbedPane.class, t -> true);
            tabs.setSelectedIndex(tab);
            Gui.find(dialog, JCheckBox.class, c -> c.isShowing()).doClick();
            return null;
        });
    }

    /** The view row of the project with that id. */
    static int row(ProjectListTable table, int id) {
        return Gui.onEdt(() -> {
            for (int i = 0; i < table.getRowCount(); i++) {
                if (table.getProjectInView(i).getProject().getId() == id) {
                    return i;
                }
            }
            return -1;
        });
    }

    static ProjectWrapper select(ProjectListTable table, int id) {
        int row = row(table, id);
        Gui.select(table, row, row);
        return Gui.onEdt(() -> table.getProjectInView(row));
    }

    static void selectAll(ProjectListTable table) {
        Gui.onEdt(() -> {
            table.selectAll();
            return Collections.emptyList();
        });
    }
}
