/*
 * Shows projects in a read-only table with three columns: a source icon, a plain-text title and
 * the obtain time. It sorts by time and then by title, both descending, by default. The private
 * model keeps its own list, and every access locks on that list. addProjects and removeProjects
 * apply their changes on the event thread through invokeAndWait, and addProjects restores the
 * selection by project equality rather than by row. Every change of selected projects interrupts
 * the previous ReadCountingThread and starts a new one. If the selection lasts about 5 seconds,
 * the selected project is marked read and cached, and TitleCellRenderer then draws it grey instead
 * of bold. The sorter separates view rows from model rows, so lookups convert between them.
 */
package com.bridanor.profriend.client.page.jobboard;

import com.bridanor.profriend.client.GlobalEnv;
import com.bridanor.profriend.client.channel.LocalProjectCache;
import com.bridanor.profriend.client.channel.ProjectWrapper;
import com.bridanor.profriend.client.utility.HtmlUtil;
import com.bridanor.profriend.client.utility.ProjectUtil;
import com.bridanor.profriend.client.utility.ResourceUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * 类名：ProjectListTable
 * 功能：项目表格
 * 详细：显示项目来源、标题及时间，选择项目一段时间后将其标记为已读
 **/
public class ProjectListTable extends JTable
{
	private static final long serialVersionUID = 1L;

	private static final Log LOG = LogFactory.getLog(ProjectListTable.class);

	private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();
	
	/**
	 * 设定一个项目排序器
	 */
	private static final ProjectComparator PROJECT_COMPARATOR = new ProjectComparator();

	/**
	 * Field initializers run after super(new ProjectListTableModel()), so getModel() here already
	 * returns the project model.
	 */
	@SuppressWarnings("unchecked")
	private final TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(getModel());

	/**
	 * Batch size used by addProjects for each invokeAndWait call.
	 */
	private static final int MAX_INSERT_PROJECT_COUNT = 100;

	/**
	 * Holds the timer started by the most recent selection change; any earlier timer is
	 * interrupted before being replaced.
	 */
	private ReadCountingThread readCountingThread;

	public ProjectListTable()
	{
		super(new ProjectListTableModel());
		setRowSorter(sorter);

		sorter.addRowSorterListener(new RowSorterListener()
		{

			@Override
			public void sorterChanged(RowSorterEvent e)
			{
				// Renderers are replaced on each sort-order change, so the arrow follows the
				// column of the new first sort key.
				if (e.getType() == RowSorterEvent.Type.SORT_ORDER_CHANGED)
				{
					for (Enumeration<TableColumn> tcenum = getColumnModel().getColumns(); tcenum.hasMoreElements();)
					{
						TableColumn tc = tcenum.nextElement();
						// 清除所有表头样式然后根据不同排序进行设置
						tc.setHeaderRenderer(new SortableHeaderRenderer());
					}
				}
			}

		});

		List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
		sortKeys.add(new RowSorter.SortKey(2, SortOrder.DESCENDING));
		sortKeys.add(new RowSorter.SortKey(1, SortOrder.DESCENDING));
		/**
		 * 项目来源，标题，时间在表格中的位置分别为0,1,2
		 * 后，默认根据时间降序进行项目标题降序进行排序
		 */
		getRowSorter().setSortKeys(sortKeys);

		TableColumnModel tcm = getColumnModel();
		tcm.getColumn(0).setCellRenderer(new SourceCellRenderer());
		tcm.getColumn(1).setCellRenderer(new TitleCellRenderer());
		tcm.getColumn(2).setCellRenderer(new DateCellRenderer());
		tcm.getColumn(0).setMinWidth(30);
		tcm.getColumn(0).setPreferredWidth(50);
		tcm.getColumn(0).setMaxWidth(70);
		tcm.getColumn(1).setMinWidth(100);
		tcm.getColumn(2).setMinWidth(50);
		tcm.getColumn(2).setPreferredWidth(100);
		tcm.getColumn(2).setMaxWidth(200);

		addMouseListener(new MouseAdapter()
		{

			@Override
			public void mouseClicked(MouseEvent e)
			{
				// On a right click, a click outside the rows clears the selection. A click on an
				// unselected row selects that row alone, and a click on an already selected row
				// keeps a multi-row selection. binarySearch works because getSelectedRows returns
				// ascending indexes.
				if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0)
				{
					int row = rowAtPoint(e.getPoint());
					if (row == -1)
					{
						clearSelection();
					} else
					{
						if (Arrays.binarySearch(getSelectedRows(), row) < 0)
						{
							getSelectionModel().setSelectionInterval(row, row);
						}
					}
				}
			}

		});

		getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			// The previous selection is compared with equals, so events that leave the same
			// projects selected do not restart the read timer.
			private List<ProjectWrapper> selProjects = new ArrayList<ProjectWrapper>();
			
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				List<ProjectWrapper> curProjects = getSelectedProjects();
				/**
				 * 选择项目发生变化
				 */
				if (!curProjects.equals(selProjects))
				{
					selProjects = curProjects;
					/**
					 * 计时线程存在且未被中断则对其进行中断，
					 * 以便对后续选择的项目进行计时
					 */
					if (readCountingThread != null && !readCountingThread.isInterrupted()) readCountingThread.interrupt();
					readCountingThread = new ReadCountingThread();
					readCountingThread.start();
				}
			}

		});
	}

	/**
	 * 
	 * 类名：ProjectListTable$ProjectListTableModel
	 * 功能：项目表格数据模型
	 * 详细：可限定项目数量，超过限定数量时将获取时间较早的项目移除
	 * 
	 */
	private static class ProjectListTableModel extends DefaultTableModel
	{
		private static final long serialVersionUID = 1L;

		/**
		 * The table's real rows live here, not in DefaultTableModel's vector. Every read and write
		 * locks on this list.
		 */
		private List<ProjectWrapper> projects = new ArrayList<ProjectWrapper>();

		private ProjectListTableModel()
		{
			super();

			addColumn(BUNDLE.getString("jobboard.jobtable.column.source"));
			addColumn(BUNDLE.getString("jobboard.jobtable.column.title"));
			addColumn(BUNDLE.getString("jobboard.jobtable.column.time"));
		}

		/**
		 * 添加项目集合到项目表格中
		 */
		private void addProjects(Collection<ProjectWrapper> nextProjects)
		{
			// contains skips projects already present (by equals), so adding the same batch twice
			// adds nothing.
			synchronized (projects)
			{
				for (ProjectWrapper wrapper : nextProjects)
					if (!projects.contains(wrapper))
					{
						// 项目集合中不包含该项目则进行添加，对项目进行过滤
						projects.add(wrapper);
					}
			}
		}

		/**
		 * 从项目表格移除项目集合
		 */
		private void removeProjects(Collection<ProjectWrapper> removeProjects)
		{
			synchronized (projects)
			{
				projects.removeAll(removeProjects);
			}
		}

		/**
		 * 统计项目集合中项目的个数
		 */
		private int getProjectCount()
		{
			synchronized (projects)
			{
				return projects.size();
			}
		}

		/**
		 * 
		 * 限定项目数量，limit小于0时按0处理，返回超出限定的个数
		 */
		private int limitProjectCount(int limit)
		{
			if (limit < 0) limit = 0;
			int last = 0;
			synchronized (projects)
			{
				/**
				 * 按时间降序排列后移除排在末尾超出限定的项目
				 */
				List<ProjectWrapper> sortedProjects = getProjects();
				// Sorts a copy by obtain time, newest first, then removes the oldest entries from
				// the tail. Example: 105 projects with limit 100 give last = 5, which removes
				// sorted entries 104 down to 100. With 80 projects, last is -20, nothing is
				// removed, and -20 is returned.
				Collections.sort(sortedProjects, PROJECT_COMPARATOR);
				int projectCount = sortedProjects.size();

				last = projectCount - limit;
				for (int i = 1; i <= last; i++)
				{
					// remove(Object) takes out the first element equal to that entry.
					projects.remove(sortedProjects.get(projectCount - i));
				}
			}
			return last;
		}

		/**
		 * 创建项目表格表格内部当前所有{@link ProjectWrapper}对象的浅拷贝内存副本
		 */
		private List<ProjectWrapper> getProjects()
		{
			synchronized (projects)
			{
				List<ProjectWrapper> ret = new ArrayList<ProjectWrapper>();
				ret.addAll(projects);
				return ret;
			}
		}

		@Override
		public int getRowCount()
		{
			// While the DefaultTableModel constructor runs, projects is still null, because field
			// initializers run after super(). Any call at that point falls back to the parent's
			// count.
			if (projects != null) return getProjectCount();
			return super.getRowCount();
		}

		@Override
		public Object getValueAt(int row, int column)
		{
			synchronized (projects)
			{
				if (row >= 0 && row < projects.size())
				{
					ProjectWrapper wrapper = projects.get(row);
					switch (column)
					{
						// Returns the project's class, which SourceCellRenderer turns into an icon
						// name.
						case 0:
							// 项目来源
							return wrapper.getProject().getClass();
						case 1:
							// 项目标题
							return HtmlUtil.toPlainText(wrapper.getProject().getTitle());
						case 2:
							// 项目获取时间
							return wrapper.getProject().getObtainTime();
					}
				}
			}
			// Rows outside the list fall through to DefaultTableModel's own data.
			return super.getValueAt(row, column);
		}

		public ProjectWrapper getProjectAt(int row)
		{
			synchronized (projects)
			{
				if (row >= 0 && row < projects.size()) return projects.get(row);
				return null;
			}
		}

		/**
		 * TableRowSorter compares Date values and the String titles with their own ordering. Class
		 * is not Comparable, so the source column sorts by the toString of each class.
		 */
		@Override
		public Class<?> getColumnClass(int columnIndex)
		{
			switch (columnIndex)
			{
				case 0:
					// 项目来源为Class类型
					return Class.class;
				case 1:
					// 设置标题为string类型
					return String.class;
				case 2:
					// 设置项目获取时间为Date类型
					return Date.class;
			}
			return super.getColumnClass(columnIndex);
		}

		@Override
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	}

	/**
	 * 分批在事件线程中添加项目，每批添加后按限定数量裁剪并恢复选择
	 */
	public void addProjects(Collection<ProjectWrapper> nextProjects, final int limitCount)
	{
		try
		{
			// The selection is captured once, before any batch, so each batch can restore the same
			// projects even though row indexes move.
			final List<ProjectWrapper> selProjects = getSelectedProjects();
			final ProjectListTableModel model = (ProjectListTableModel) getModel();

			int totalCount = nextProjects.size();
			ProjectWrapper[] wrapArray = nextProjects.toArray(new ProjectWrapper[totalCount]);

			// Ceiling division. Example: 250 projects give 2 + 1 = 3 batches of 100, 100 and 50. 0
			// projects give no batches.
			int intervals = totalCount / MAX_INSERT_PROJECT_COUNT;
			if (totalCount % MAX_INSERT_PROJECT_COUNT > 0) intervals++;

			for (int i = 0; i < intervals; i++)
			{
				final List<ProjectWrapper> curInsertItems = new ArrayList<ProjectWrapper>();
				for (int j = i * MAX_INSERT_PROJECT_COUNT; j < i * MAX_INSERT_PROJECT_COUNT + MAX_INSERT_PROJECT_COUNT && j < totalCount; j++)
					curInsertItems.add(wrapArray[j]);

				// Blocks until the batch is applied. SwingUtilities.invokeAndWait refuses to run
				// on the event thread, so this method must be called from another thread.
				SwingUtilities.invokeAndWait(new Runnable()
				{
					@Override
					public void run()
					{
						model.addProjects(curInsertItems);
						// Trimming after every batch keeps the model within limitCount before the
						// sorter is told of the change.
						model.limitProjectCount(limitCount);
						// Reselects the captured projects that are still in the model. Projects
						// trimmed away simply drop out of the selection.
						setSelectedProjects(selProjects);
						// Makes the sorter rebuild its view mapping for the new model size.
						getRowSorter().allRowsChanged();
						revalidate();
					}
				});
			}
		}
		catch (Exception e)
		{
			if (LOG.isErrorEnabled()) LOG.error("Meet exception in addProjects()", e);
		}
	}

	/**
	 * 从项目表格中移除项目
	 */
	public void removeProjects(final Collection<ProjectWrapper> removeProjects)
	{
		try
		{
			SwingUtilities.invokeAndWait(new Runnable()
			{

				@Override
				public void run()
				{
					final ProjectListTableModel model = (ProjectListTableModel) getModel();
					model.removeProjects(removeProjects);
					getRowSorter().allRowsChanged();
					revalidate();
				}

			});
		}
		catch (Exception e)
		{
			if (LOG.isErrorEnabled()) LOG.error("Meet exception in removeProjects()", e);
		}
	}

	public List<ProjectWrapper> getProjects()
	{
		return ((ProjectListTableModel) getModel()).getProjects();
	}

	/**
	 * An index of -1, as returned when nothing is selected, gives null.
	 */
	public ProjectWrapper getProjectInView(int index)
	{
		if (index == -1) return null;
		return getProjectInModel(getRowSorter().convertRowIndexToModel(index));
	}

	public ProjectWrapper getProjectInModel(int index)
	{
		try
		{
			return ((ProjectListTableModel) getModel()).getProjectAt(index);
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}

	public int getProjectCount()
	{
		return ((ProjectListTableModel) getModel()).getProjectCount();
	}

	/**
	 * 方便检测到列表的项目改动做检测
	 * @return	当前选择的项目列表
	 */
	@SuppressWarnings("unchecked")
	public List<ProjectWrapper> getSelectedProjects()
	{
		int[] selIndexes = getSelectedRows();
		List<ProjectWrapper> selItems = new ArrayList<ProjectWrapper>(selIndexes.length);

		final ProjectListTableModel model = (ProjectListTableModel) getModel();

		for (int selIndex : selIndexes)
			selItems.add(model.getProjectAt(sorter.convertRowIndexToModel(selIndex)));
		return selItems;
	}

	public void setSelectedProjects(List<ProjectWrapper> selProjects)
	{
		clearSelection();
		final ProjectListTableModel model = (ProjectListTableModel) getModel();

		// The lock keeps indexOf results valid while they are converted to view rows.
		synchronized (model.projects)
		{
			for (ProjectWrapper wrapper : selProjects)
			{
				int index = model.projects.indexOf(wrapper);
				if (index != -1)
				{
					int viewIdx = sorter.convertRowIndexToView(index);
					getSelectionModel().addSelectionInterval(viewIdx, viewIdx);
				}
			}
		}
	}
	/**
	 * 
	 * 类名：ProjectListTable$ProjectComparator
	 * 功能：项目排序比较器
		根据项目获取时间先后进行排序，以时间降序进行排序
	 **/
	protected static class ProjectComparator implements Comparator<ProjectWrapper>
	{
		/**
		 * ProjectComparator比较器
		 * @return 时间降序
		 */
		@Override
		public int compare(ProjectWrapper project, ProjectWrapper otherProject)
		{
			// The arguments are swapped, so later obtain times sort first.
			return Long.compare(ProjectUtil.getProjectObtainTime(otherProject), ProjectUtil.getProjectObtainTime(project));
		}
	}
	/**
	 * 
	 * 类名：ProjectListTable$ReadCountingThread
	 * 功能：项目读取计时线程
	 * 详细：项目被选择约5000毫秒后将其标记为已读并加入缓存
	 **/
	private class ReadCountingThread extends Thread
	{
		@Override
		public void run()
		{
			boolean elapsed = false;

			/**
			 * 此处计数精度是5秒左右
			 */
			int count = 5000;

			try
			{
				// An interrupt during this 5000 ms sleep leaves elapsed false, so a superseded
				// timer does nothing.
				Thread.sleep(count);
				elapsed = true;
			}
			catch (InterruptedException ie)
			{
			}

			if (elapsed)
			{
				// The table is read on the event thread, where rows are added and removed.
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						// getSelectedRow gives the smallest selected view row, so with several
						// rows selected only the top one is marked read.
						int row = getSelectedRow();
						if (row != -1)
						{
							ProjectWrapper readProject = ((ProjectListTableModel) getModel()).getProjectAt(sorter.convertRowIndexToModel(row));
							if (!readProject.isRead())
							{
								// 将用户阅读的项目加入缓存
								readProject.setRead(true);
								LocalProjectCache.cacheProject(readProject, true);
							}
						}
						repaint();
					}
				});
			}
		}

		@Override
		public synchronized void start()
		{
			// Daemon threads do not keep the JVM alive while a timer is pending.
			setDaemon(true);
			super.start();
		}
	}
	
	/**
	 * 
	 * 类名：ProjectListTable$SortableHeaderRenderer
	 * 功能：排序表头
	 * 详细：在有排序发生时，根据排序方向（升序或降序）显示相对应的箭头
	 * 注意：整个{@link ProjectListTable}表头样式更改均调用该类
	 **/
	private static class SortableHeaderRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// 设置表头空白区域
			setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
			// 设置表头背景颜色
			setBackground(new Color(240, 224, 203));

			RowSorter<?> sorter = table.getRowSorter();
			// 表格存在排序器
			if (sorter != null)
			{
				List<? extends RowSorter.SortKey> sortKeys = sorter.getSortKeys();

				// 取第一个排序键
				if (sortKeys.size() > 0)
				{
					RowSorter.SortKey sortKey = sortKeys.get(0);

					// Only the column of the first sort key gets an arrow. Each column has its own
					// renderer instance, so other columns keep no stale icon.
					if (column == sortKey.getColumn())
					{
						if (sortKey.getSortOrder() == SortOrder.ASCENDING)
						{
							// 表头升序方向向上箭头
							setIcon(ResourceUtil.getImageIcon("arrow_up.png"));
						} 
						else if (sortKey.getSortOrder() == SortOrder.DESCENDING)
						{
							// 表头降序方向向下箭头
							setIcon(ResourceUtil.getImageIcon("arrow_down.png"));
						} 
						else
						{
							setIcon(null);
						}
					}
				}
			}

			// Places the text to the left of the arrow icon.
			setHorizontalTextPosition(SwingConstants.LEFT);

			return this;
		}
	}
	/**
	 * 
	 * 类名：ProjectListTable$DateCellRenderer
	 * 功能：格式化日期
	 * 详细：将日期转换成资源文件中指定的格式
	 **/
	private static class DateCellRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (value instanceof Date)
			{
				// 格式化日期
				setText(new SimpleDateFormat(BUNDLE.getString("jobboard.jobtable.timeformat")).format((Date) value));
			}
			return this;
		}
	}
	
	/**
	 * 
	 * 类名：ProjectListTable$SourceCellRenderer
	 * 功能：项目图片配置
	 * 详细：根据不同的项目来源渲染不同的icon图片
	 **/
	private static class SourceCellRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (value instanceof Class<?>)
			{
				String projectClassName = ((Class<?>) value).getName();
				// Takes the part after the last ".Job". Example: a.b.JobXyz gives "xyz.png". With
				// no ".Job" present, lastIndexOf returns -1 and the name loses its first three
				// characters.
				String projectSource = projectClassName.substring(projectClassName.lastIndexOf(".Job") + 4);
				setText("");
				setIcon(ResourceUtil.getImageIcon(projectSource.toLowerCase() + ".png"));
				setHorizontalAlignment(SwingConstants.CENTER);
			}
			return this;
		}
	}
	/**
	 * 
	 * 类名：ProjectListTable$TitleCellRenderer
	 * 功能：项目标题样式更改
	 * 详细： 已读项目标题为灰色，未读的项目标题加粗黑色，以区分用户是否读取到该项目
	 **/
	private static class TitleCellRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			//判断项目是否已读
			if (!((ProjectListTableModel) table.getModel()).getProjectAt(table.getRowSorter().convertRowIndexToModel(row)).isRead())
			{
				Font defaultFont = getFont();
				//设置当前未读的项目为粗体
				setFont(new Font(defaultFont.getName(), defaultFont.getStyle() | Font.BOLD, defaultFont.getSize()));
				setForeground(Color.BLACK);
			} else
			{
				setForeground(Color.GRAY);
			}
			return this;
		}
	}
}
