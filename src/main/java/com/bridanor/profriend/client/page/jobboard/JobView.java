/*
 * Shows two job lists in tabs, new jobs and favorite jobs, each a ProjectListTable with a summary
 * panel above it and a right-click menu, and sends the selected row to a shared DetailView. At
 * construction each list is rebuilt on a worker thread from a stored string of the form
 * alias:id,id;alias:id; and projects found in LocalProjectCache go straight into the table. The
 * rest are requested from the server, and their ids are held in unfetchedNewJobs or
 * unfetchedFavJobs until that request succeeds. Projects pushed through the ChannelListener
 * callback join the new jobs table. Favorites are saved to the user profile and the server after
 * each favorite or remove action, and the new jobs list is saved from a JVM shutdown hook.
 */
package com.bridanor.profriend.client.page.jobboard;

import com.bridanor.profriend.client.ClientApp;
import com.bridanor.profriend.client.GlobalEnv;
import com.bridanor.profriend.client.channel.ChannelListener;
import com.bridanor.profriend.client.channel.LocalProjectCache;
import com.bridanor.profriend.client.channel.ProjectWrapper;
import com.bridanor.profriend.client.user.UserSettings;
import com.bridanor.profriend.client.utility.ProjectUtil;
import com.bridanor.profriend.client.utility.ResourceUtil;
import com.bridanor.profriend.client.utility.ThreadUtil;
import com.bridanor.profriend.job.Project;
import com.bridanor.profriend.result.ResultWrapper;
import com.bridanor.profriend.user.right.BaseRightSet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Listens to its own two tables for mouse clicks (only clicks open a menu) and receives arriving
 * projects through ChannelListener.
 */
public class JobView extends JPanel implements ChannelListener, MouseListener {
    
    private static final Log LOG = LogFactory.getLog(JobView.class);
    
    private static final long serialVersionUID = 1L;
    
    private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

    /**
     * Created in createNewJobsView, which the constructor runs before the background loaders, so
     * it is set before any loader or menu action uses it.
     */
    private ProjectListTable newJobsTable;
    
    private ProjectListTable favJobsTable;

    /**
     * Capacity is set from MAX_NEW_JOBS_COUNT; updateSummary is called after every change to the
     * new jobs table.
     */
    private ProjectListSummaryPanel newJobsSummary;

    private ProjectListSummaryPanel favJobsSummary;

    /**
     * Null until setDetailView is called; the selection listeners check for null, but the tab
     * change listener does not.
     */
    private DetailView detailView;

    private JTabbedPane jobViewTabs;
    
    /**
     * Built by createPopupMenus and shown by mouseClicked over the matching table.
     */
    private JPopupMenu newJobsContextMenu;
    
    private JPopupMenu favJobsContextMenu;

    /**
     * The stored new and favorite jobs that the server has not yet given back, in the stored
     * format; each save keeps them, so a failed fetch loses none.
     */
    private volatile String unfetchedNewJobs = "";

    /**
     * Same role as unfetchedNewJobs for the favorites list; volatile because a worker thread
     * writes it and the save methods may read it from another thread.
     */
    private volatile String unfetchedFavJobs = "";

    public JobView() {
        super();

        this.setLayout(new BorderLayout());

        // Tab index 0 is new jobs and 1 is favorites; the change listener, setTabComponentAt and
        // the switch methods all rely on this order.
        jobViewTabs = new JTabbedPane(SwingConstants.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
        jobViewTabs.addTab(BUNDLE.getString("jobboard.jobview.tab.newjobs"), createNewJobsView());
        // Replaces the plain tab title with a label that carries the same text plus an icon.
        jobViewTabs.setTabComponentAt(0, new JLabel(BUNDLE.getString("jobboard.jobview.tab.newjobs"), ResourceUtil.getImageIcon("new_jobs.png"), SwingConstants.LEFT));
        jobViewTabs.addTab(BUNDLE.getString("jobboard.jobview.tab.favjobs"), createFavJobsView());
        jobViewTabs.setTabComponentAt(1, new JLabel(BUNDLE.getString("jobboard.jobview.tab.favjobs"), ResourceUtil.getImageIcon("fav_jobs.png"), SwingConstants.LEFT));
        // Added after both tabs exist, so the selection change caused by inserting the first tab
        // does not reach it while detailView is still null.
        jobViewTabs.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Tells the detail view which table's selection model is now current; the
                // selection listeners pass that same model as the event source to showDetail.
                switch(jobViewTabs.getSelectedIndex()) {
                case 0:
                    detailView.setCurEventSource(newJobsTable.getSelectionModel());
                    break;
                case 1:
                    detailView.setCurEventSource(favJobsTable.getSelectionModel());
                    break;
                }
            }
        });
        
        this.add(jobViewTabs, BorderLayout.CENTER);
        
        setBackground(new Color(240, 224, 203));
        
        // Both loaders need the tables and summary panels built by the addTab calls above, and
        // they return at once after handing work to a worker thread.
        loadNewJobsFromUserProfile();
        
        loadFavoriteJobsFromUserProfile();
        
        // Menus are built last because they are only needed when the user clicks.
        createPopupMenus();
        
        // Only the new jobs list is saved at JVM exit; the favorites list is saved each time it
        // changes through the menus.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                saveNewJobsToUserProfile();
            }
        });
    }
    
    /**
     * Selecting a different tab fires the change listener, which moves the detail view to this
     * table's selection model.
     */
    public void switchToNewJob() {
        jobViewTabs.setSelectedIndex(0);
    }
    
    public void switchToFavJob() {
        jobViewTabs.setSelectedIndex(1);
    }
    
    /**
     * Builds the two context menus. Each action reads the selection on the event thread, then does
     * the caching, table changes and saving on a worker thread through ThreadUtil.
     */
    private void createPopupMenus() {
        newJobsContextMenu = new JPopupMenu();
        JMenuItem readNewItem = new JMenuItem(BUNDLE.getString("jobboard.jobview.newjobs.menu.read"));
        readNewItem.setIcon(ResourceUtil.getImageIcon("read.png"));
        readNewItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The selection is copied here, before the worker thread starts, so later
                // selection changes do not affect which projects get updated.
                final List<ProjectWrapper> selProjects = newJobsTable.getSelectedProjects();
                ThreadUtil.runInThread(new Runnable() {
                    public void run() {
                        for (ProjectWrapper pw : selProjects) {
                            // Only projects whose flag actually changes are written back to the
                            // cache.
                            if (!pw.isRead()) {
                                pw.setRead(true);
                                LocalProjectCache.cacheProject(pw, true);
                            }
                        }
                        newJobsTable.repaint();
                    }
                });
            }
        });
        newJobsContextMenu.add(readNewItem);
        JMenuItem unreadNewItem = new JMenuItem(BUNDLE.getString("jobboard.jobview.newjobs.menu.unread"));
        unreadNewItem.setIcon(ResourceUtil.getImageIcon("unread.png"));
        unreadNewItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                final List<ProjectWrapper> selProjects = newJobsTable.getSelectedProjects();
                ThreadUtil.runInThread(new Runnable() {
                    public void run() {
                        for (ProjectWrapper pw : selProjects) {
                            if (pw.isRead()) {
                                pw.setRead(false);
                                LocalProjectCache.cacheProject(pw, true);
                            }
                        }
                        newJobsTable.repaint();
                    }
                });
            }
        });
        newJobsContextMenu.add(unreadNewItem);
        newJobsContextMenu.addSeparator();
        JMenuItem favoriteNewItem = new JMenuItem(BUNDLE.getString("jobboard.jobview.newjobs.menu.favorite"));
        favoriteNewItem.setIcon(ResourceUtil.getImageIcon("addfav.png"));
        favoriteNewItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                final List<ProjectWrapper> selProjects = newJobsTable.getSelectedProjects();
                // The limit counts every selected row, even one already in favorites. With 48
                // favorites, a limit of 50 and 3 selected rows, 48 + 3 = 51 > 50, so the dialog
                // shows (48 / 50) and nothing is added.
                int projectCount = favJobsTable.getProjectCount();
                final int maxFavCount = ClientApp.curRightSet.getPermitValue(BaseRightSet.MAX_FAVORITE_JOBS_COUNT);
                if (projectCount + selProjects.size() > maxFavCount) {
                    JOptionPane.showMessageDialog(ClientApp.mainFrame, BUNDLE.getString("jobboard.prompt.max.favorite") + '(' +
                        projectCount + " / " + maxFavCount + ')');
                    return;
                }
                // Each project is marked and re-cached before it joins the favorites table, and
                // the favorites string is saved after the table changes so it includes the new
                // rows.
                ThreadUtil.runInThread(new Runnable() {
                    public void run() {
                        for (ProjectWrapper pw : selProjects) {
                            pw.setMarked(true);
                            LocalProjectCache.cacheProject(pw, true);
                        }
                        newJobsTable.repaint();
                        // The limit is passed to the table as well as being checked above.
                        favJobsTable.addProjects(selProjects, maxFavCount);
                        favJobsSummary.updateSummary();
                        saveFavoriteJobsToUserProfile();
                    }
                });
            }
        });
        newJobsContextMenu.add(favoriteNewItem);
        newJobsContextMenu.addSeparator();
        JMenuItem removeNewItem = new JMenuItem(BUNDLE.getString("jobboard.jobview.newjobs.menu.remove"));
        removeNewItem.setIcon(ResourceUtil.getImageIcon("delete.png"));
        removeNewItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Removes rows from the new jobs table only; the cache is untouched, and the
                // smaller list is stored the next time saveNewJobsToUserProfile runs.
                final List<ProjectWrapper> selProjects = newJobsTable.getSelectedProjects();
                ThreadUtil.runInThread(new Runnable() {
                    public void run() {
                        newJobsTable.removeProjects(selProjects);
                        newJobsSummary.updateSummary();
                        newJobsTable.clearSelection();
                        newJobsTable.repaint();
                    }
                });
            }
        });
        newJobsContextMenu.add(removeNewItem);
        
        // The favorites menu reuses the new jobs menu text keys and has no favorite item.
        favJobsContextMenu = new JPopupMenu();
        JMenuItem readFavItem = new JMenuItem(BUNDLE.getString("jobboard.jobview.newjobs.menu.read"));
        readFavItem.setIcon(ResourceUtil.getImageIcon("read.png"));
        readFavItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                final List<ProjectWrapper> selProjects = favJobsTable.getSelectedProjects();
                ThreadUtil.runInThread(new Runnable() {
                    public void run() {
                        for (ProjectWrapper pw : selProjects) {
                            if (!pw.isRead()) {
                                pw.setRead(true);
                                LocalProjectCache.cacheProject(pw, true);
                            }
                        }
                        favJobsTable.repaint();
                    }
                });
            }
        });
        favJobsContextMenu.add(readFavItem);
        JMenuItem unreadFavItem = new JMenuItem(BUNDLE.getString("jobboard.jobview.newjobs.menu.unread"));
        unreadFavItem.setIcon(ResourceUtil.getImageIcon("unread.png"));
        unreadFavItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                final List<ProjectWrapper> selProjects = favJobsTable.getSelectedProjects();
                ThreadUtil.runInThread(new Runnable() {
                    public void run() {
                        for (ProjectWrapper pw : selProjects) {
                            if (pw.isRead()) {
                                pw.setRead(false);
                                LocalProjectCache.cacheProject(pw, true);
                            }
                        }
                        favJobsTable.repaint();
                    }
                });
            }
        });
        favJobsContextMenu.add(unreadFavItem);
        favJobsContextMenu.addSeparator();
        JMenuItem removeFavItem = new JMenuItem(BUNDLE.getString("jobboard.jobview.newjobs.menu.remove"));
        removeFavItem.setIcon(ResourceUtil.getImageIcon("delete.png"));
        removeFavItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                final List<ProjectWrapper> selProjects = favJobsTable.getSelectedProjects();
                ThreadUtil.runInThread(new Runnable() {
                    public void run() {
                        // Each project is unmarked and re-cached before it leaves the table, then
                        // the shorter list is saved.
                        for (ProjectWrapper pw : selProjects) {
                            pw.setMarked(false);
                            LocalProjectCache.cacheProject(pw, true);
                        }
                        favJobsTable.removeProjects(selProjects);
                        favJobsTable.clearSelection();
                        favJobsTable.repaint();
                        favJobsSummary.updateSummary();
                        saveFavoriteJobsToUserProfile();
                    }
                });
            }
        });
        favJobsContextMenu.add(removeFavItem);
    }
    
    /**
     * Parses a string like A:3,5;B:9; into cached projects. Each group is split at its first colon
     * into an alias and comma-separated ids; ids found in LocalProjectCache are returned in order,
     * and the others are collected in missingMap by alias (skipped when missingMap is null). For
     * example A:3,5; with 3 cached gives [project 3] and missingMap {A=[5]}.
     */
    private List<ProjectWrapper> loadCacheFromProjectListString(final String projectListString, Map<String, List<Integer>> missingMap) {
        List<ProjectWrapper> retrievedProjects = new ArrayList<ProjectWrapper>();
        // A trailing semicolon makes no empty last element because split drops trailing empty
        // strings, and an empty input gives one empty group, which has no colon and is skipped.
        String perProjectGroupStrings[] = projectListString.split(";");
        for (String perProjectGroupString : perProjectGroupStrings) {
            int idx = perProjectGroupString.indexOf(':');
            if (idx == -1)
                continue;
            String prjClzAlias = perProjectGroupString.substring(0, idx);
            String prjIdGroups[] = perProjectGroupString.substring(idx + 1).split(",");
            for (String prjId : prjIdGroups) {
                // An id that is not a number, including an empty one as in A:, makes
                // Integer.parseInt throw NumberFormatException out of this method.
                ProjectWrapper pw = LocalProjectCache.queryProject(prjClzAlias, Integer.parseInt(prjId));
                if (pw != null) {
                    retrievedProjects.add(pw);
                } else {
                    // There is no cache record for current project, we need to
                    // ask server for details.
                    if (missingMap != null) {
                        // Ids for the same alias across several groups collect in one list, so
                        // A:1;A:2; gives {A=[1, 2]}.
                        List<Integer> missingIds = missingMap.get(prjClzAlias);
                        if (missingIds == null) {
                            missingIds = new ArrayList<Integer>();
                            missingMap.put(prjClzAlias, missingIds);
                        }
                        missingIds.add(Integer.parseInt(prjId));
                    }
                }
            }
        }
        return retrievedProjects;
    }
    
    /**
     * Returns without starting a thread when the profile has no stored new jobs.
     */
    private void loadNewJobsFromUserProfile() {
        final String newJobs = ClientApp.curUser.getNewJobs();
        if (newJobs == null)
            return;
        ThreadUtil.runInThread(new Runnable() {
            @Override
            public void run() {
                // Cached projects are shown first, then one server request fetches all the missing
                // ones.
                Map<String, List<Integer>> missingMap = new HashMap<String, List<Integer>>();
                List<ProjectWrapper> retrievedProjects = loadCacheFromProjectListString(newJobs, missingMap);
                newJobsTable.addProjects(retrievedProjects, ClientApp.curRightSet.getPermitValue(BaseRightSet.MAX_NEW_JOBS_COUNT));
                if (missingMap.size() != 0) {
                    String requestParam = generateProjectListString(missingMap);
                    // Set before the request, so a save during or after a failed fetch still
                    // appends these ids.
                    unfetchedNewJobs = requestParam;
                    try {
                        ResultWrapper resultWrapper = ClientApp.submitRetrieveJobsRequest(requestParam);
                        if (resultWrapper.isSuccess()) {
                            Object obj = resultWrapper.getUserObject();
                            if (obj instanceof List<?>) {
                                List<?> projs = (List<?>)obj;
                                List<ProjectWrapper> retrievedList = new ArrayList<ProjectWrapper>();
                                for (Object prj : projs) {
                                    ProjectWrapper pw = new ProjectWrapper((Project)prj);
                                    // New jobs are cached with false here, while favorites fetched
                                    // below are cached with true after being marked.
                                    LocalProjectCache.cacheProject(pw, false);
                                    retrievedList.add(pw);
                                }
                                newJobsTable.addProjects(retrievedList, ClientApp.curRightSet.getPermitValue(BaseRightSet.MAX_NEW_JOBS_COUNT));
                                // Cleared only when the request succeeds and returns a List; a
                                // failed result, another object type or an exception leaves the
                                // ids in place.
                                unfetchedNewJobs = "";
                                if (LOG.isInfoEnabled()) {
                                    LOG.info("Retrieved " + retrievedList.size() + " projects for new job list.");
                                }
                            }
                        }
                    } catch (Exception e) {
                        if (LOG.isErrorEnabled())
                            LOG.error("Can not retrieve jobs from server.");
                    }
                }
                // Runs whether or not anything was missing or fetched, so the count reflects the
                // cached projects at least.
                newJobsSummary.updateSummary();
            }
        });
    }
    
    /**
     * Same steps as loadNewJobsFromUserProfile, but it uses the favorites string, limit, table and
     * unfetchedFavJobs.
     */
    private void loadFavoriteJobsFromUserProfile() {
        final String favJobs = ClientApp.curUser.getFavoriteJobs();
        if (favJobs == null)
            return;
        ThreadUtil.runInThread(new Runnable() {
            @Override
            public void run() {
                Map<String, List<Integer>> missingMap = new HashMap<String, List<Integer>>();
                List<ProjectWrapper> retrievedProjects = loadCacheFromProjectListString(favJobs, missingMap);
                favJobsTable.addProjects(retrievedProjects, ClientApp.curRightSet.getPermitValue(BaseRightSet.MAX_FAVORITE_JOBS_COUNT));
                if (missingMap.size() != 0) {
                    String requestParam = generateProjectListString(missingMap);
                    unfetchedFavJobs = requestParam;
                    try {
                        ResultWrapper resultWrapper = ClientApp.submitRetrieveJobsRequest(requestParam);
                        if (resultWrapper.isSuccess()) {
                            Object obj = resultWrapper.getUserObject();
                            if (obj instanceof List<?>) {
                                List<?> projs = (List<?>)obj;
                                List<ProjectWrapper> retrievedList = new ArrayList<ProjectWrapper>();
                                for (Object prj : projs) {
                                    ProjectWrapper pw = new ProjectWrapper((Project)prj);
                                    // Projects fetched for this list are marked as favorites
                                    // before they are cached and shown.
                                    pw.setMarked(true);
                                    LocalProjectCache.cacheProject(pw, true);
                                    retrievedList.add(pw);
                                }
                                favJobsTable.addProjects(retrievedList, ClientApp.curRightSet.getPermitValue(BaseRightSet.MAX_FAVORITE_JOBS_COUNT));
                                unfetchedFavJobs = "";
                                if (LOG.isInfoEnabled()) {
                                    LOG.info("Retrieved " + retrievedList.size() + " projects for fav job list.");
                                }
                            }
                        }
                    } catch (Exception e) {
                        if (LOG.isErrorEnabled())
                            LOG.error("Can not retrieve jobs from server.");
                    }
                }
                favJobsSummary.updateSummary();
            }
        });
    }
    
    /**
     * Groups projects by the alias that ProjectUtil derives from the class simple name, keeping
     * table order within each alias, then formats them with the map overload.
     */
    private String generateProjectListString(final List<ProjectWrapper> projectList) {
        Map<String, List<Integer>> projectIdMap = new HashMap<String, List<Integer>>();
        for (ProjectWrapper pw : projectList) {
            String prefix = ProjectUtil.getPrefixFromProjectClassSimpleName(pw.getProject().getClass().getSimpleName());
            List<Integer> entry = projectIdMap.get(prefix);
            if (entry == null) {
                entry = new ArrayList<Integer>();
                projectIdMap.put(prefix, entry);
            }
            entry.add(ProjectUtil.getProjectId(pw));
        }
        return generateProjectListString(projectIdMap);
    }
    
    /**
     * Writes each alias as alias:id,id; so the output parses back through
     * loadCacheFromProjectListString. Group order follows HashMap iteration, not insertion, and an
     * empty map gives an empty string.
     */
    private String generateProjectListString(final Map<String, List<Integer>> projectIdMap) {
        StringBuilder sb = new StringBuilder();
        for (String prefix : projectIdMap.keySet()) {
            sb.append(prefix);
            sb.append(':');
            List<Integer> prjIds = projectIdMap.get(prefix);
            int prjCnt = prjIds.size();
            for (int i = 0; i < prjCnt; i ++) {
                if (i != 0)
                    sb.append(',');
                sb.append(prjIds.get(i));
            }
            // Every group, including the last, ends with a semicolon, so two results can be joined
            // directly.
            sb.append(';');
        }
        return sb.toString();
    }
    
    /**
     * Save job list to local profile and remote server.
     */
    private void saveNewJobsToUserProfile() {
        // Both parts end with a semicolon or are empty, so joining keeps the format. A table with
        // A:1,2 and unfetched B:7; gives A:1,2;B:7; and an alias present in both just appears as
        // two groups.
        String projectListString = generateProjectListString(newJobsTable.getProjects()) + unfetchedNewJobs;
        // Set job list to local user profile
        ClientApp.curUser.setNewJobs(projectListString);
        // The profile is updated even when the server call fails; the failure is only logged.
        try {
            // Save job list to remote server
            ClientApp.submitNewJobsRequest(projectListString);
        } catch (Exception e) {
            if (LOG.isErrorEnabled())
                LOG.error("Can not update new jobs to server.", e);
        }
    }
    
    private void saveFavoriteJobsToUserProfile() {
        // Builds the string the same way as saveNewJobsToUserProfile, from the favorites table and
        // unfetchedFavJobs.
        String projectListString = generateProjectListString(favJobsTable.getProjects()) + unfetchedFavJobs;
        // Set job list to local user profile
        ClientApp.curUser.setFavoriteJobs(projectListString);
        try {
            // Save job list to remote server
            ClientApp.submitFavJobsRequest(projectListString);
        } catch (Exception e) {
            if (LOG.isErrorEnabled())
                LOG.error("Can not update favorite jobs to server.", e);
        }
    }

    /**
     * Builds the table first, then the summary panel that reads from it; the constructor passes
     * the result to addTab.
     */
    protected JComponent createNewJobsView() {
        JPanel newJobsPanel = new JPanel();
        newJobsPanel.setLayout(new BorderLayout());
        newJobsTable = new ProjectListTable();
        newJobsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // getSelectedRow gives -1 when nothing is selected, and a null result makes the
                // detail view show nothing. The event source is the table's selection model, the
                // same object the tab listener passes to setCurEventSource.
                final ProjectWrapper pw = newJobsTable.getProjectInView(newJobsTable.getSelectedRow());
                if (detailView != null) {
                    if (pw != null)
                        detailView.showDetail(pw.getProject(), e.getSource());
                    else
                        detailView.showDetail(null, e.getSource());
                }
            }
        });
        JScrollPane jobListScroll = new JScrollPane(newJobsTable);
        newJobsPanel.add(jobListScroll, BorderLayout.CENTER);
        // The view itself handles clicks so mouseClicked can tell the two tables apart by event
        // source.
        newJobsTable.addMouseListener(this);
        
        // The capacity comes from the current right set when the panel is built.
        newJobsSummary = new ProjectListSummaryPanel(newJobsTable);
        newJobsSummary.setListCapacity(ClientApp.curRightSet.getPermitValue(BaseRightSet.MAX_NEW_JOBS_COUNT));
        newJobsSummary.updateSummary();
        newJobsPanel.add(newJobsSummary, BorderLayout.NORTH);
        
        return newJobsPanel;
    }

    /**
     * Same layout as createNewJobsView, but it uses the favorites table, summary and
     * MAX_FAVORITE_JOBS_COUNT.
     */
    protected JComponent createFavJobsView() {
        JPanel favJobsPanel = new JPanel();
        favJobsPanel.setLayout(new BorderLayout());
        favJobsTable = new ProjectListTable();
        favJobsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                final ProjectWrapper pw = favJobsTable.getProjectInView(favJobsTable.getSelectedRow());
                if (detailView != null) {
                    if (pw != null)
                        detailView.showDetail(pw.getProject(), e.getSource());
                    else
                        detailView.showDetail(null, e.getSource());
                }
            }
        });
        JScrollPane jobListScroll = new JScrollPane(favJobsTable);
        favJobsPanel.add(jobListScroll, BorderLayout.CENTER);
        favJobsTable.addMouseListener(this);
        
        favJobsSummary = new ProjectListSummaryPanel(favJobsTable);
        favJobsSummary.setListCapacity(ClientApp.curRightSet.getPermitValue(BaseRightSet.MAX_FAVORITE_JOBS_COUNT));
        favJobsSummary.updateSummary();
        favJobsPanel.add(favJobsSummary, BorderLayout.NORTH);
        
        return favJobsPanel;
    }
    
    /**
     * Adds arriving projects to the new jobs table with the new jobs limit, even when the list is
     * empty.
     */
    @Override
    public void projectsArrived(List<ProjectWrapper> projectList) {
        newJobsTable.addProjects(projectList, ClientApp.curRightSet.getPermitValue(BaseRightSet.MAX_NEW_JOBS_COUNT));
        // The summary and the notification window are updated only when at least one project
        // arrived.
        if (projectList.size() > 0) {
            // Update new job list summary panel, which is a notification of
            // current new job count.
            newJobsSummary.updateSummary();
            // If new job notify is enabled, show it to the user
            if (UserSettings.getInstance().isNewJobNotify()) {
                new JobNotifyWindow(projectList).showWindow();
            }
        }
    }

    /**
     * Must be called before the user switches tabs, because the tab change listener uses
     * detailView without a null check.
     */
    public void setDetailView(DetailView detailView) {
        this.detailView = detailView;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // In AWT modifiers the right button sets the same bit as the meta key, so a click with the
        // meta key held also opens the menu at the click point.
        if ((e.getModifiers() & Event.META_MASK) != 0) {
            // Right mouse button
            if (newJobsTable.equals(e.getSource())) {
                newJobsContextMenu.show(newJobsTable, e.getX(), e.getY());
            } else if (favJobsTable.equals(e.getSource())) {
                favJobsContextMenu.show(favJobsTable, e.getX(), e.getY());
            }
        }
    }

    /**
     * The remaining MouseListener methods do nothing, since only clicks open a menu.
     */
    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }
}
