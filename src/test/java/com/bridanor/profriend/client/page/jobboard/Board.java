package com.bridanor.profriend.client.page.jobboard;

import com.bridanor.profriend.client.Client;
import com.bridanor.profriend.client.Gui;
import com.bridanor.profriend.client.MainFrame;
import com.bridanor.profriend.client.channel.ProjectWrapper;
import com.bridanor.profriend.client.user.LoginFrame;

import java.util.Collections;

/**
 * Logs in with all five channels subscribed and shows the job board with the feed's fifteen
 * projects.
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
        Gui.waitFor("fifteen projects", () -> board.newJobs.getProjectCount() == 15);
        return board;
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
