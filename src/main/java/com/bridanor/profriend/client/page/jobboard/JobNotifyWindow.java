/*
 * Shows a small undecorated, always-on-top popup that announces how many new projects arrived and
 * shows the summary labels ProjectListSummaryPanel builds for them. The constructor builds the
 * content, packs it and places the window just below the bottom edge of the screen. showWindow
 * then makes it visible, and a Swing timer moves it up every 200 ms, by steps from closerCoord,
 * until it reaches the bottom right corner. Ten seconds after it arrives, a background thread
 * hands hiding and disposal back to the event thread. Clicking the summary brings the main frame
 * back on its job board page, with the new jobs showing.
 */
package com.bridanor.profriend.client.page.jobboard;

import com.bridanor.profriend.client.ClientApp;
import com.bridanor.profriend.client.GlobalEnv;
import com.bridanor.profriend.client.MainFrame;
import com.bridanor.profriend.client.channel.ProjectWrapper;
import com.bridanor.profriend.client.page.jobboard.ProjectListSummaryPanel.SummaryLabel;
import com.bridanor.profriend.client.utility.ResourceUtil;
import com.bridanor.profriend.client.utility.ScreenUtil;
import com.bridanor.profriend.client.utility.ThreadUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;

public class JobNotifyWindow extends JDialog
{
	private static final long serialVersionUID = 1L;
	private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

	private List<ProjectWrapper> projects;
	private Point targetPos;
	private Timer timer;

	public JobNotifyWindow(List<ProjectWrapper> projects) throws HeadlessException
	{
		super();
		setUndecorated(true);
		setModal(false);
		setResizable(false);
		setFocusable(false);
		setAlwaysOnTop(true);
		this.projects = projects;
		targetPos = new Point();
		JPanel win = new JPanel(new BorderLayout(5, 5));
		win.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		setContentPane(win);

		// title panel
		JPanel titlePane = new JPanel(new BorderLayout());
		titlePane.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		titlePane.setOpaque(true);
		titlePane.setBackground(new Color(175, 85, 0));
		JLabel icon = new JLabel(ResourceUtil.getImageIcon("logo16.png"));
		titlePane.add(icon, BorderLayout.WEST);
		// The title is the project count followed by the localized text; for example, 3 projects
		// give "3 " plus the bundle string.
		JLabel label = new JLabel(this.projects.size() + " " + BUNDLE.getString("jobboard.notify.newjobs"));
		label.setForeground(Color.white);
		label.setFont(new Font("Arial", Font.BOLD, 12));
		titlePane.add(label, BorderLayout.CENTER);
		final JLabel closeBtn = new JLabel(ResourceUtil.getImageIcon("close.png"));
		closeBtn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		closeBtn.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1)
				{
					setVisible(false);
				}
			}

			public void mouseEntered(MouseEvent e)
			{
				closeBtn.setIcon(ResourceUtil.getImageIcon("close_over.png"));
			}

			public void mouseExited(MouseEvent e)
			{
				closeBtn.setIcon(ResourceUtil.getImageIcon("close.png"));
			}
		});
		titlePane.add(closeBtn, BorderLayout.EAST);
		win.add(titlePane, BorderLayout.NORTH);

		// summary panel
		JPanel summaryPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		List<SummaryLabel> sumLabels = ProjectListSummaryPanel.getSummaryLabels(this.projects);
		// Labels are ordered by SummaryLabel's own natural ordering.
		Collections.sort(sumLabels);
		for (SummaryLabel lbl : sumLabels)
		{
			summaryPane.add(lbl);
		}
		label = new JLabel(BUNDLE.getString("jobboard.notify.tooltip"));
		label.setForeground(Color.gray);
		summaryPane.add(label);
		summaryPane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		summaryPane.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1)
				{
					// The click only acts when the application's main frame is a MainFrame;
					// otherwise it is ignored.
					if (ClientApp.mainFrame instanceof MainFrame)
					{
						// The popup is hidden first, then the main window is restored, the job
						// board page is selected and its list is switched to the new jobs. The
						// cast after findPage relies on the container holding a JobBoardPage.
						JobNotifyWindow.this.setVisible(false);
						// resume the window
						((MainFrame) ClientApp.mainFrame).resumeWindow();
						// change page to job board
						((MainFrame) ClientApp.mainFrame).switchToPage(JobBoardPage.class);
						// switch to new job list
						((JobBoardPage) ((MainFrame) ClientApp.mainFrame).findPage(JobBoardPage.class))
								.switchToNewJob();
					}
				}

			}
		});
		win.add(summaryPane, BorderLayout.CENTER);

		pack();

		// start below the screen; the window slides up to the bottom right corner
		Dimension d = getPreferredSize();
		Dimension screenSize = ScreenUtil.getScreenSize();
		// The target leaves a 5 px gap on the right and 35 px at the bottom. For example, a 300x80
		// window on a 1920x1080 screen targets (1615, 965) and starts at y 1080, just off screen.
		targetPos.x = screenSize.width - d.width - 5;
		targetPos.y = screenSize.height - d.height - 35;
		setLocation(targetPos.x, screenSize.height);
	}

	public void showWindow()
	{
		// fetch the currently active window
		Component comp = getInvoker();
		// The invoker is fetched before setVisible, so the window that was active before the popup
		// appeared gets focus back afterwards.
		setVisible(true);
		timer = new Timer(200, new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				Point locInScreen = JobNotifyWindow.this.getLocationOnScreen();
				// Each tick reads the real on-screen position, so the popup moves on from wherever
				// it is. The next value equals the current y only once the target is reached.
				int next = closerCoord(locInScreen.y, targetPos.y);
				if (next == locInScreen.y)
				{
					timer.stop();
					// wait for 10s then dispose
					ThreadUtil.runInThread(new Runnable()
					{
						public void run()
						{
							try
							{
								// If the wait is interrupted, it just ends early and the window is
								// still closed.
								Thread.sleep(10000);
							}
							catch (InterruptedException e)
							{
								// ignore
							}
							// Hiding and disposal are passed to the event dispatch thread instead
							// of being run on this worker thread.
							SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
								{
									JobNotifyWindow.this.setVisible(false);
									JobNotifyWindow.this.dispose();
								}
							});
						}
					});
				}
				else
				{
					JobNotifyWindow.this.setLocation(targetPos.x, next);
				}
			}
		});
		timer.start();
		if (comp != null)
		{
			comp.requestFocus();
		}
	}

	/**
	 * Moves current one step toward target, with the step doubling at each distance threshold: 1
	 * for distance 1, 2 for 2–3, 4 for 4–15, 8 for 16–40, 16 for 41–80 and 32 above 80. A step is
	 * never larger than the remaining distance, so the result never passes the target. For
	 * example, from 1080 toward 965 the steps are 32, 32, 16, 8, 8, 8, 4, 4, 2 and 1.
	 */
	private int closerCoord(int current, int target)
	{
		int dif = Math.abs(target - current);
		int dir = 0;
		if (dif > 0)
		{
			dir = target > current ? 1 : -1;
			if (dif > 1)
			{
				dir *= 2;
			}
			if (dif > 3)
			{
				dir *= 2;
			}
			if (dif > 15)
			{
				dir *= 2;
			}
			if (dif > 40)
			{
				dir *= 2;
			}
			if (dif > 80)
			{
				dir *= 2;
			}
		}
		return current + dir;
	}

	/**
	 * Fetch the active window invoking this window
	 * 
	 * @return the invoker window
	 */
	private Component getInvoker()
	{
		KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		Window invoker = kfm.getActiveWindow();

		// With no active window, the method falls back to the nearest JFrame or JDialog ancestor
		// of the permanent focus owner, starting at the owner's parent.
		if (invoker == null)
		{
			Component focusOwner = kfm.getPermanentFocusOwner();
			if (focusOwner == null)
			{
				return null;
			}

			Container parent = focusOwner.getParent();
			while (parent != null)
			{
				if (parent instanceof JFrame || parent instanceof JDialog)
				{
					// parent is a frame or a dialog

					if (parent == this)
					{
						// parent is this window, clear invoker
						return null;
					}

					return parent;
				}

				parent = parent.getParent();
			}
		}

		// The result is also null when no frame or dialog ancestor was found.
		return invoker;
	}
}
