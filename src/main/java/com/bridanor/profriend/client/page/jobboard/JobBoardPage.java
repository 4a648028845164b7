/*
 * Builds the job board page: a toggle button with localized text, tooltip and icon, and a view
 * split into a job list on the left and a detail view on the right. A subscription console sits
 * below the job list. The JobView is registered with the client's channel subscriber and linked to
 * the DetailView, so selections in the list appear on the right. switchToNewJob passes straight
 * through to that list.
 */
package com.bridanor.profriend.client.page.jobboard;

import com.bridanor.profriend.client.ClientApp;
import com.bridanor.profriend.client.GlobalEnv;
import com.bridanor.profriend.client.page.BasePage;
import com.bridanor.profriend.client.page.PageContainer;
import com.bridanor.profriend.client.utility.ResourceUtil;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;

public class JobBoardPage extends BasePage
{
	private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();
	/**
	 * Both fields are assigned in createPageView, which the BasePage constructor runs before this
	 * class's field initializers. They must therefore stay without initializers, or those
	 * assignments would be overwritten.
	 */
	private JobView jobView;
	private JSplitPane horSplitPane;

	public JobBoardPage(PageContainer pageContainer)
	{
		super(pageContainer);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.bridanor.profriend.client.page.BasePage#createPageButton()
	 */
	@Override
	protected JToggleButton createPageButton()
	{
		JToggleButton btn = new JToggleButton(BUNDLE.getString("jobboard.toggle.button"));
		btn.setToolTipText(BUNDLE.getString("jobboard.toggle.button.tip"));
		btn.setIcon(ResourceUtil.getImageIcon("job_board.png"));
		return btn;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.bridanor.profriend.client.page.BasePage#createPageView()
	 */
	@Override
	protected JComponent createPageView()
	{
		JPanel view = new JPanel(new BorderLayout());
		horSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		horSplitPane.setOneTouchExpandable(true);
		horSplitPane.setDividerLocation(500);
		view.add(horSplitPane, BorderLayout.CENTER);

		JPanel listPane = new JPanel(new BorderLayout());
		jobView = new JobView();
		ClientApp.CHANNEL_SUBSCRIBER.addChannelListener(jobView);
		listPane.add(jobView, BorderLayout.CENTER);
		listPane.add(new SubscibeConsole(), BorderLayout.SOUTH);
		horSplitPane.setLeftComponent(listPane);

		DetailView detailView = new DetailView();
		jobView.setDetailView(detailView);
		horSplitPane.setRightComponent(detailView);
		return view;
	}

	public void switchToNewJob()
	{
		jobView.switchToNewJob();
	}

}
