/*
 * Shows a status strip below the project table, with three parts: a total-count label, a quick
 * search box, and per-source counts with icons. The search button and the key listener share
 * lastFoundIndex. Pressing Enter clicks the button, and any other typed key resets the index, so
 * an edited keyword searches again from the first view row. updateSummary reads the table's count
 * and project list, builds and sorts the source labels, then swaps them into statPanel on the
 * event thread. Only the constructor calls it here, so code that changes the table must call it
 * again.
 */
package com.bridanor.profriend.client.page.jobboard;

import com.bridanor.profriend.client.ClientApp;
import com.bridanor.profriend.client.GlobalEnv;
import com.bridanor.profriend.client.channel.ProjectWrapper;
import com.bridanor.profriend.client.utility.ProjectUtil;
import com.bridanor.profriend.client.utility.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * 
 * 类名：ProjectListSummaryPanel
 * 功能：项目表格底部面板
 * 详细：在项目表格底部面板中，会有项目搜索框，以及项目通道来源及统计
 **/
public class ProjectListSummaryPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

	private ProjectListTable table;

	/**
	 * A value of -1 means no capacity is known, and updateSummary then leaves out the " /
	 * capacity" part.
	 */
	private int listCapacity = -1;

	private JLabel totalCountLabel;
	
	private JPanel statPanel; // 自动根据表格所含每个通道项目显示相对应的图标和统计个数

	/**
	 * View row of the last match. A value of -1 makes the next search begin at view row 0.
	 */
	private int lastFoundIndex = -1;

	public ProjectListSummaryPanel(ProjectListTable table)
	{
		super(new BorderLayout());

		this.table = table;

		totalCountLabel = new JLabel();
		totalCountLabel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		add(totalCountLabel, BorderLayout.WEST);

		JPanel searchLayoutPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		add(searchLayoutPanel, BorderLayout.CENTER);
		searchLayoutPanel.add(new JLabel(BUNDLE.getString("jobboard.summary.quick.search")));
		final JTextField keywordEdit = new JTextField(10);
		searchLayoutPanel.add(keywordEdit);
		final JButton searchButton = new JButton(BUNDLE.getString("jobboard.summary.quick.search.next"));
		searchLayoutPanel.add(searchButton);
		searchButton.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				boolean found = false;

				String keyword = keywordEdit.getText().trim().toLowerCase();
				if (keyword.length() == 0)
					return;

				int rowCount = table.getProjectCount();

				// Visits each view row exactly once, starting after the last match and wrapping
				// with the modulo. Example: with 5 rows and lastFoundIndex 3, i runs 4 to 8, which
				// checks rows 4, 0, 1, 2 and 3. The previous match is checked last, so a single
				// match is found again. With 0 rows the loop body never runs, so there is no
				// modulo by zero, and the not-found dialog appears.
				for (int i = lastFoundIndex + 1; i < rowCount + lastFoundIndex + 1; i++)
				{
					ProjectWrapper item = table
							.getProjectInView(i % rowCount);
					// Matches a case-insensitive substring of the raw title, not the plain-text
					// form that the title column shows.
					if (item.getProject().getTitle().toLowerCase().indexOf(keyword) != -1)
					{
						lastFoundIndex = i % rowCount;

						List<ProjectWrapper> selectedItems = new ArrayList<ProjectWrapper>();
						selectedItems.add(item);
						// Replaces the whole selection with the match, then scrolls to its view
						// row.
						table.setSelectedProjects(selectedItems);
						table.scrollRectToVisible(table.getCellRect(
								lastFoundIndex, 0, true));

						found = true;
						break;
					}
				}

				if (!found)
					JOptionPane.showMessageDialog(ClientApp.mainFrame, BUNDLE.getString("jobboard.summary.quick.search.notfound"),
									BUNDLE.getString("jobboard.summary.quick.search.notfound.title"), JOptionPane.INFORMATION_MESSAGE);
			}

		});
		keywordEdit.addKeyListener(new KeyAdapter()
		{

			@Override
			public void keyTyped(KeyEvent e)
			{
				// Enter arrives in keyTyped as '\n' and reuses the button's search path.
				if (e.getKeyChar() == '\n')
				{
					searchButton.doClick();
				} else
				{
					lastFoundIndex = -1;
				}
			}

		});

		statPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		add(statPanel, BorderLayout.EAST);

		setBorder(BorderFactory.createEtchedBorder());

		// Fixes the height at 35 pixels and keeps the layout's preferred width.
		setPreferredSize(new Dimension(getPreferredSize().width, 35));
		updateSummary();
	}

	public int getListCapacity()
	{
		return listCapacity;
	}

	public void setListCapacity(int listCapacity)
	{
		this.listCapacity = listCapacity;
	}

	/**
	 * 更新项目列表各通道来源的统计个数
	 */
	public void updateSummary()
	{
		StringBuilder summaryBuilder = new StringBuilder();
		summaryBuilder.append(' ');
		// Example: 12 projects with capacity 50 give " <total text> 12 / 50 ", padded with one
		// space on each side.
		summaryBuilder.append(BUNDLE.getString("jobboard.summary.total")).append(' ').append(table.getProjectCount());
		if (listCapacity != -1)
		{
			summaryBuilder.append(" / ").append(listCapacity);
		}
		summaryBuilder.append(' ');
		totalCountLabel.setText(summaryBuilder.toString());

		final List<SummaryLabel> labels = getSummaryLabels(table.getProjects());
		Collections.sort(labels);

		// The labels are built and sorted first; the event thread only swaps them into statPanel
		// and lays them out.
		SwingUtilities.invokeLater(new Runnable()
		{

			@Override
			public void run()
			{
				statPanel.removeAll();

				for (SummaryLabel label : labels)
				{
					statPanel.add(label);
				}
				// Laid out only once the labels are in.
				revalidate();
				repaint();
			}
		});
	}

	/**
	 * 计算项目各通道来源的个数，并返回项目通道来源个数标签{@link SummaryLabel} List
	 */
	public static List<SummaryLabel> getSummaryLabels(
			List<ProjectWrapper> projects)
	{
		// Counts projects per source prefix, taken from the project's class name. HashMap order is
		// arbitrary, so the caller sorts the result.
		Map<String, Integer> reportMap = new HashMap<String, Integer>();
		for (ProjectWrapper item : projects)
		{
			String type = ProjectUtil.getPrefixFromProjectClassName(item.getProject().getClass().getName());

			Integer count = reportMap.get(type);
			if (count == null)
				count = 1;
			else
				count = count + 1;
			// Example: three projects with the same prefix leave that key at 3, and it becomes one
			// label showing "3".
			reportMap.put(type, count);
		}

		List<SummaryLabel> summaryList = new ArrayList<SummaryLabel>();
		for (String type : reportMap.keySet())
		{
			Integer count = reportMap.get(type);
			SummaryLabel sl = new SummaryLabel(count, type);
			summaryList.add(sl);
		}

		return summaryList;
	}

	/**
	 * 
	 * 类名：ProjectListSummaryPanel$SummaryLabel
	 * 功能：项目通道来源标签
	 * 详细：该标签能根据项目数量进行排序
	 **/
	public static class SummaryLabel extends JLabel implements
			Comparable<SummaryLabel>
	{
		private static final long serialVersionUID = 1L;

		private int count = 0;

		public SummaryLabel(int count, String type)
		{
			this.count = count;
			// The icon resource name is the lowercased source prefix plus ".png".
			setIcon(ResourceUtil.getImageIcon(type.toLowerCase() + ".png"));
			setText(String.valueOf(count));
		}
		
		/**
		 * 根据项目数量进行排序
		 */
		@Override
		public int compareTo(SummaryLabel o)
		{
			// Sorts larger counts first. Example: for this.count 3 and o.count 7, the result is 4,
			// so this label goes after o. Equal counts keep the HashMap order, because
			// Collections.sort is stable.
			return o.count - count;
		}
	}
}
