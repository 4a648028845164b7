/*
 * Shows the HTML rendering of one project in a read-only editor pane, with a button below it that
 * opens the project's web page in the system browser. showDetail takes a project together with the
 * object that raised the selection. Once setCurEventSource has been called, events from any other
 * source are dropped. Repeated selections of the same project are skipped, so the text is not
 * rendered again, and a null project puts the empty-selection template back.
 */
package com.bridanor.profriend.client.page.jobboard;

import com.bridanor.profriend.client.GlobalEnv;
import com.bridanor.profriend.client.page.jobboard.renderer.ProjectRenderer;
import com.bridanor.profriend.client.utility.ResourceUtil;
import com.bridanor.profriend.domain.JobGetAFreelancer;
import com.bridanor.profriend.job.Project;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DetailView extends JPanel
{
	private static final long serialVersionUID = 1L;
	private static final Log LOG = LogFactory.getLog(DetailView.class);
	private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();
	/**
	 * Template shown when no project is selected, both at start and after showDetail gets null.
	 */
	private static final String NO_SELECTION_HTML = ResourceUtil.getTemplate("empty.html");

	private JEditorPane htmlView;
	private Project curProject;
	private Object curEventSource;

	public DetailView()
	{
		super(new BorderLayout());
		htmlView = new JEditorPane("text/html", NO_SELECTION_HTML);
		htmlView.setEditable(false);
		add(new JScrollPane(htmlView), BorderLayout.CENTER);
		add(createControlPane(), BorderLayout.SOUTH);
	}

	public void setCurEventSource(Object srcObj)
	{
		this.curEventSource = srcObj;
	}

	public void showDetail(Project project, Object srcObj)
	{
		// A null curEventSource lets every source through; once it is set, only events whose
		// source equals it are handled.
		if (curEventSource != null && !curEventSource.equals(srcObj))
		{
			return;
		}

		// filter out the duplicated event
		if (curProject == null)
		{
			if (project == null)
			{
				return;
			}
		}
		else
		{
			if (curProject.equals(project))
			{
				return;
			}
		}

		curProject = project;
		if (project != null)
		{
			htmlView.setText(ProjectRenderer.getRenderer(project).getHtmlContent(project));
		}
		else
		{
			htmlView.setText(NO_SELECTION_HTML);
		}
		// Moving the caret to 0 scrolls the view back to the start of the new content.
		htmlView.setCaretPosition(0);
	}

	public JComponent createControlPane()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton btn = new JButton();
		btn.setText(BUNDLE.getString("jobboard.jobview.view_webpage"));
		btn.setIcon(ResourceUtil.getImageIcon("website.png"));
		btn.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The button does nothing until a project has been shown.
				if (curProject != null)
				{
					String srcUrl = curProject.getSrcUrl();
					if (curProject instanceof JobGetAFreelancer)
					{
						// Projects of this type get their URL rebuilt from their identification
						// instead of using getSrcUrl.
						srcUrl = "http://www.getafreelancer.com/projects/prj_" + curProject.getIdentification()
								+ ".html";
					}
					try
					{
						// Any failure here, such as a malformed URI or a browse error, is caught
						// and only logged.
						Desktop.getDesktop().browse(new URI(srcUrl));
					}
					catch (Exception e1)
					{
						LOG.warn("Can not browse the URL: " + curProject.getSrcUrl(), e1);
					}
				}
			}
		});
		panel.add(btn);
		return panel;
	}
}
