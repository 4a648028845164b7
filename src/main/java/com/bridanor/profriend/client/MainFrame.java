package com.bridanor.profriend.client;

import com.bridanor.profriend.client.page.BasePage;
import com.bridanor.profriend.client.page.PageContainer;
import com.bridanor.profriend.client.page.jobboard.JobBoardPage;
import com.bridanor.profriend.client.page.onlinehome.OnlineHomePage;
import com.bridanor.profriend.client.page.timealarm.TimeAlarmPage;
import com.bridanor.profriend.client.utility.ResourceUtil;

import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.HeadlessException;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * <p>
 * <b>MainFrame is the main GUI component for ProFriend Client.</b>
 * </p>
 * <p>
 * Main layout is a BorderLayout with the main toolbar on top and the
 * selected page view in the center.
 * </p>
 * 
 */
public class MainFrame extends JFrame implements PageContainer {

	private static final long serialVersionUID = 1L;

	/**
	 * Loaded resource bundle
	 */
	private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

	/**
	 * Main panel
	 */
	private JPanel mainPanel;

	/**
	 * Main toolbar
	 */
	private JToolBar mainToolBar;

	/**
	 * Button group for Tab buttons
	 */
	private ButtonGroup pageButtonGroup;

	/**
	 * currently page being displayed
	 */
	private BasePage displayingPage;
	
	/**
	 * all pages
	 */
	private List<BasePage> pages;
	
	/**
	 * whether the tray icon was added, so that the tray can bring the frame back
	 */
	private boolean inTray;
	
	/**
	 * ClientApp.curUser must be set before construction, because initSysTray reads its user name
	 * when a system tray is supported.
	 */
	public MainFrame() throws HeadlessException 
	{
		// must disable system default action
		// and use own window closing strategy
		// in order to support system tray funtionality
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		StringBuilder title = new StringBuilder();
		title.append("Acme ProFriend - Ver");
		title.append(GlobalEnv.getExternalVersion());
		setTitle(title.toString());

		pages = new ArrayList<BasePage>();
		// This must come after pages is created, since addPage appends to it.
		initGUI();
		
		//set frame icon
		setIconImage(ResourceUtil.getImageIcon("logo16.png").getImage());

		//set preferred frame size
		setPreferredSize(new Dimension(1024, 768));
		pack();
		
		//now packing is completely done
		//so we can start up sys tray 
		initSysTray();
	}

	public void resumeWindow()
	{
		setVisible(true);
		
        // WORKAROUND: Title bar is not recovered from "Iconified" to "Normal".
        SwingUtilities.invokeLater(new Runnable() {
            // This runs later on the event thread, after the frame has been shown. It restores a
            // minimized state and raises the window.
            public void run() {
                if (MainFrame.this.getState() != JFrame.NORMAL) {
                    MainFrame.this.setState(JFrame.NORMAL);
                }
                MainFrame.this.toFront();
            }
        });		
	}
	
	public void switchToPage(Class<? extends BasePage> pageClass) {
		// Nothing happens when no page matches. Otherwise the click goes through the page button
		// and its listeners, just as a user click would.
		BasePage page = findPage(pageClass);
		if (page != null) 
		{
			// simulate select action
			page.getPageButton().doClick();
		}
	}

	private void initSysTray() 
	{
		//popup menu
		final JPopupMenu popupMenu = new JPopupMenu();
		//show menu item
		JMenuItem showMenuItem = new JMenuItem(BUNDLE.getString("systray.popupmenu.show"));
		showMenuItem.setIcon(ResourceUtil.getImageIcon("show.png"));
		showMenuItem.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				resumeWindow();
			}			
		});
		popupMenu.add(showMenuItem);
		
		//hide menu item
		JMenuItem hideMenuItem = new JMenuItem(BUNDLE.getString("systray.popupmenu.hide"));
		hideMenuItem.setIcon(ResourceUtil.getImageIcon("hide.png"));
		hideMenuItem.addActionListener(new ActionListener()			
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				setVisible(false);
			}			
		});
		popupMenu.add(hideMenuItem);
		
		//seperator
		popupMenu.addSeparator();
		
		//exit menu item
		JMenuItem exitMenuItem = new JMenuItem(BUNDLE.getString("systray.popupmenu.exit"));
		exitMenuItem.setIcon(ResourceUtil.getImageIcon("exit.png"));
		exitMenuItem.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				//system.exit 
				//notice: no need to do clean-up because os will do it
				System.exit(0);
			}			
		});
		popupMenu.add(exitMenuItem);

		//check whether sys tray is supported
		if(SystemTray.isSupported())
		{
			//tricky fix for hiding the popup menu
			//when user click tray icon again
			Toolkit.getDefaultToolkit().getSystemEventQueue().push(new PopupFixQueue(popupMenu));

			
			//init tray icon
			String titleStr = "Acme ProFriend (" + ClientApp.curUser.getUserName() + ")";
			final TrayIcon trayIcon = new TrayIcon(ResourceUtil.getImageIcon("logo16.png").getImage(), 
										titleStr, null);

			//add mouse listener
			trayIcon.addMouseListener(new MouseAdapter()
			{
				public void mouseReleased (MouseEvent ev)
				{						
					// The right button opens the menu. Any other button hides the menu and toggles
					// the frame between hidden and shown.
					if(ev.getButton() == MouseEvent.BUTTON3)
					{
						//show popup menu
						//position the flyout to appear on top center of parent
						popupMenu.setLocation(ev.getX(), ev.getY() - popupMenu.getPreferredSize().height);
						popupMenu.setInvoker(popupMenu);  //or else it won't disappear
						popupMenu.setVisible(true);
						//tricky: must assign always on top again so that it
						//can always appear above other windows
						SwingUtilities.windowForComponent(popupMenu).setAlwaysOnTop(true);
					}
					else
					{
						//close popup menu first
						popupMenu.setVisible(false);
					    
						//toggle show!
					    if(MainFrame.this.isVisible())
					    {
					    	MainFrame.this.setVisible(false);
					    }
					    else
					    {
					    	resumeWindow();
					    }
					}
				}
			});
			
			//now add
	        try 
	        {
				// On failure the trace is printed and the frame is still built, without a tray
				// icon.
				SystemTray.getSystemTray().add(trayIcon);
				inTray = true;
			} 
	        catch (AWTException e) 
			{
				e.printStackTrace();
			}
		}
        
        //window listener
        addWindowListener(new WindowAdapter()
		{
        	// With a tray icon, minimizing and closing both just hide the frame. The frame comes
        	// back through resumeWindow from the tray, and the process ends only through the Exit
        	// item. Without one, minimizing leaves the frame iconified and closing exits.
        	public void windowIconified(WindowEvent evt)
        	{
        		//hide window when minimized
        		if (inTray)
        			setVisible(false);
        	}
			public void windowClosing(WindowEvent evt) 
        	{
        		if (inTray)
        			setVisible(false);
        		else
        			System.exit(0);
        	}
		});
	      
	}
	

	/**
	 * Init GUI of main frame.
	 */
	private void initGUI() 
	{
		/* Main Panel */
		mainPanel = new JPanel(new BorderLayout());
		this.setContentPane(mainPanel);

		/* West & East Side Glue */
		mainPanel.add(Box.createGlue(), BorderLayout.WEST);
		mainPanel.add(Box.createGlue(), BorderLayout.EAST);

		/* Main Toolbar */
		mainToolBar = new JToolBar(SwingConstants.HORIZONTAL);		 
		mainPanel.add(mainToolBar, BorderLayout.NORTH);

		/* Button group for Tab buttons */
		pageButtonGroup = new ButtonGroup();

		// member pages
		// make online page the default page
		// simulate a click in order to show online page first
		BasePage onlinePage = new OnlineHomePage(this);
		addPage(onlinePage);
		
		addPage(new JobBoardPage(this));				
		addPage(new TimeAlarmPage(this));
		
		// This runs after all pages are added. The online page is first in the toolbar and is the
		// one shown at start.
		onlinePage.getPageButton().doClick();

	}

	/**
	 * Add a new content page.
	 * 
	 * @param page
	 */
	public void addPage(BasePage page) {
		// add tab button
		pageButtonGroup.add(page.getPageButton());
		// Toolbar button order follows the order of addPage calls.
		mainToolBar.add(page.getPageButton());
		
		pages.add(page);
	}

	/**
	 * Select a content page.
	 * 
	 * @param page
	 */
	public void selectPage(BasePage page) {

		if (displayingPage != null) {
			// Only one view sits in CENTER at a time, so the old one is removed first.
			mainPanel.remove(displayingPage.getPageView());
		}
		displayingPage = page;
		mainPanel.add(displayingPage.getPageView(), BorderLayout.CENTER);

		// This is needed because the content changes while the frame may already be visible.
		mainPanel.revalidate();
		mainPanel.repaint();
	}
	
	public BasePage findPage(Class<? extends BasePage> pageClass) {
		for (BasePage page : pages) {
			// This matches the first page, in addPage order, whose class is pageClass itself or a
			// supertype of it.
			if (page.getClass().isAssignableFrom(pageClass))
				return page;
		}

		return null;
	}
	
	/**
	 * 
	 * <p>
	 * <b>Event queue that guards event dispatching: if dispatching an event
	 * whose source is the sys tray icon fails, the tray popup menu is hidden.</b>
	 * </p>
	 *
	 */
	public class PopupFixQueue extends EventQueue 
	{ 	
		private JPopupMenu popup;
		public PopupFixQueue(final JPopupMenu menu) 
		{ 
			//store popup menu
			this.popup = menu;
		} 

		protected void dispatchEvent(AWTEvent newEvent) 
		{ 
			try
			{
				// An exception from dispatch hides the popup when its source is a TrayIcon, and
				// goes on to the event thread's own handler.
				super.dispatchEvent(newEvent);
			}
			catch(Exception ex)
			{
				if (newEvent.getSource() instanceof TrayIcon) 
				{ 
					//hide popup immediately
					popup.setVisible(false);
				}
				throw ex;
			}
		} 
	}	
}
