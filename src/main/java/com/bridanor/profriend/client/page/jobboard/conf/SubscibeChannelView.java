/*
 * Shows one channel's configuration: a subscribe checkbox, a read-only description, a link that
 * opens the channel's website, and an editable, ordered list of filters. The filter toolbar can
 * add, edit, remove, move up and move down. Each action changes the list returned by
 * chConf.getFilters(), then rebuilds the JList model from that list, so the display always mirrors
 * the list. Add and edit go through the modal FilterEditorDialog and take effect only if it was
 * approved. The subscribed state is kept in a field that only the checkbox and setSubscibed
 * change.
 */
package com.bridanor.profriend.client.page.jobboard.conf;

import com.bridanor.profriend.client.GlobalEnv;
import com.bridanor.profriend.client.page.jobboard.conf.channel.ChannelConfigure;
import com.bridanor.profriend.client.utility.ResourceUtil;
import com.bridanor.profriend.client.utility.swing.HyperLink;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

public class SubscibeChannelView extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();
	private ChannelConfigure channel;
	private JCheckBox subscibeEdit;
	/**
	 * Starts as false and is not read from the channel, so the owner must call setSubscibed to
	 * show the real state.
	 */
	private boolean subscibed;

	public SubscibeChannelView(final ChannelConfigure chConf) {
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		channel = chConf;
		final JPanel subscibePanel = new JPanel(new BorderLayout(5, 5));
		subscibeEdit = new JCheckBox(BUNDLE.getString("jobboard.subscibe.channel"));
		subscibeEdit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Keeps the field in step with user clicks. setSubscibed covers programmatic
				// changes.
				subscibed = subscibeEdit.isSelected();
			}
		});		
		subscibePanel.add(subscibeEdit, BorderLayout.SOUTH);
		final JPanel descPanel = new JPanel(new BorderLayout());
		descPanel.setBorder(BorderFactory.createEtchedBorder());
		final JTextArea descEdit = new JTextArea(chConf.getDescription());
		descEdit.setWrapStyleWord(true);
		descEdit.setLineWrap(true);
		descEdit.setRows(3);
		descEdit.setEditable(false);
		descPanel.add(new JScrollPane(descEdit), BorderLayout.CENTER);
		final JPanel westLinkPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		final HyperLink webLink = new HyperLink(chConf.getWebsiteName());
		webLink.setIcon(chConf.getChannelIcon());
		webLink.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Failures such as a malformed URL or an unsupported desktop only print a
					// stack trace, and the panel carries on.
					Desktop.getDesktop().browse(new URI(chConf.getWebsiteUrl()));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		westLinkPanel.add(webLink);
		descPanel.add(westLinkPanel, BorderLayout.NORTH);
		subscibePanel.add(descPanel, BorderLayout.CENTER);
		add(subscibePanel, BorderLayout.NORTH);
		
		final JPanel filterPanel = new JPanel(new BorderLayout(5, 5));
		filterPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), BUNDLE.getString("jobboard.subscibe.filters")));
		final JList filterList = new JList(createFilterListModel(chConf.getFilters()));
		// Single selection is needed because every toolbar action works on one index from
		// getSelectedIndex.
		filterList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		filterPanel.add(new JScrollPane(filterList), BorderLayout.CENTER);
		final JToolBar filterToolBar = new JToolBar(JToolBar.HORIZONTAL);
		filterToolBar.setFloatable(false);
		final JButton addFilterBtn = new JButton(BUNDLE.getString("jobboard.subscibe.add.filter"));
		addFilterBtn.setIcon(ResourceUtil.getImageIcon("filter_add.png"));
		addFilterBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A fresh filter is added to the list only if OK was accepted. On cancel it is
				// dropped.
				FilterEditorDialog dlg = new FilterEditorDialog(new ChannelConfigure.Filter());
				dlg.setLocationRelativeTo(SubscibeChannelView.this);
				dlg.setVisible(true);
				if (dlg.isApproved()) {
					List<ChannelConfigure.Filter> filters = chConf.getFilters();
					// Appending puts the new filter last, at the bottom of the ordered list.
					filters.add(dlg.getFilter());
					filterList.setModel(createFilterListModel(filters));
				}
			}			
		});
		filterToolBar.add(addFilterBtn);
		final JButton editFilterBtn = new JButton(BUNDLE.getString("jobboard.subscibe.edit.filter"));
		editFilterBtn.setIcon(ResourceUtil.getImageIcon("filter_edit.png"));
		editFilterBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int idx = filterList.getSelectedIndex();
				if (idx != -1) {
					List<ChannelConfigure.Filter> filters = chConf.getFilters();
					ChannelConfigure.Filter filter = filters.get(idx);
					// The dialog edits this filter object itself, but it writes back only in
					// getFilter. So a cancelled edit leaves the filter unchanged.
					FilterEditorDialog dlg = new FilterEditorDialog(filter);
					dlg.setLocationRelativeTo(SubscibeChannelView.this);
					dlg.setVisible(true);
					if (dlg.isApproved()) {
						// getFilter returns the same object that is already at idx. The set keeps
						// the list unchanged apart from that filter's new contents, and the model
						// rebuild refreshes its displayed text.
						filters.set(idx, dlg.getFilter());
						filterList.setModel(createFilterListModel(filters));
					}
				}
			}			
		});
		filterToolBar.add(editFilterBtn);
		final JButton removeFilterBtn = new JButton(BUNDLE.getString("jobboard.subscibe.delete.filter"));
		removeFilterBtn.setIcon(ResourceUtil.getImageIcon("filter_delete.png"));
		removeFilterBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int idx = filterList.getSelectedIndex();
				if (idx != -1) {
					int confirm = JOptionPane.showConfirmDialog(SubscibeChannelView.this, 
							BUNDLE.getString("jobboard.subscibe.prompt.remove.filter"), 
							BUNDLE.getString("global.title.confirm"), JOptionPane.YES_NO_OPTION);
					// Removal happens only after an explicit Yes. No and closing the confirmation
					// both leave the list alone.
					if (confirm == JOptionPane.YES_OPTION) {
						List<ChannelConfigure.Filter> filters = chConf.getFilters();
						filters.remove(idx);
						filterList.setModel(createFilterListModel(filters));
					}
				}
			}			
		});
		filterToolBar.add(removeFilterBtn);
		filterToolBar.addSeparator();
		final JButton upFilterBtn = new JButton(BUNDLE.getString("jobboard.subscibe.up.filter"));
		upFilterBtn.setIcon(ResourceUtil.getImageIcon("up.png"));
		upFilterBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int idx = filterList.getSelectedIndex();
				// Index 0 cannot move up, and -1 (no selection) also fails this check. Example:
				// [a, b, c] with b at index 1 becomes [b, a, c], and the selection follows b to
				// index 0.
				if (idx > 0) {
					List<ChannelConfigure.Filter> filters = chConf.getFilters();
					ChannelConfigure.Filter temp = filters.get(idx - 1);
					filters.set(idx - 1, filters.get(idx));
					filters.set(idx, temp);
					filterList.setModel(createFilterListModel(filters));
					// Replacing the model clears the selection, so it is set again, which lets
					// repeated clicks keep moving the same filter.
					filterList.setSelectedIndex(idx - 1);
				}
			}
		});
		filterToolBar.add(upFilterBtn);
		final JButton downFilterBtn = new JButton(BUNDLE.getString("jobboard.subscibe.down.filter"));
		downFilterBtn.setIcon(ResourceUtil.getImageIcon("down.png"));
		downFilterBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int idx = filterList.getSelectedIndex();
				// The last row cannot move down, and nothing happens without a selection. Example:
				// [a, b, c] with b at index 1 becomes [a, c, b], with the selection moved to index
				// 2.
				if (idx != -1 && idx < filterList.getModel().getSize() - 1) {
					List<ChannelConfigure.Filter> filters = chConf.getFilters();
					ChannelConfigure.Filter temp = filters.get(idx + 1);
					filters.set(idx + 1, filters.get(idx));
					filters.set(idx, temp);
					filterList.setModel(createFilterListModel(filters));
					filterList.setSelectedIndex(idx + 1);
				}
			}
		});
		filterToolBar.add(downFilterBtn);
		filterPanel.add(filterToolBar, BorderLayout.NORTH);
		filterList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double-click edits the selected row by reusing the edit button's handler
				// through doClick. That keeps one code path for editing.
				if (e.getClickCount() == 2) {
					if (filterList.getSelectedIndex() != -1) {
						editFilterBtn.doClick();
					}
				}
			}
		});
		add(filterPanel, BorderLayout.CENTER);
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private ListModel createFilterListModel(List<ChannelConfigure.Filter> filters) {
		final DefaultListModel filterModel = new DefaultListModel();
		for (ChannelConfigure.Filter f: filters) {
			filterModel.addElement(f);
		}
		return filterModel;
	}

	public String getDescription() {
		return channel.getDescription();
	}

	public String getChannelName() {
		return channel.getName();
	}

	public boolean isSubscibed() {
		return subscibed;
	}

	/**
	 * Sets both the field and the checkbox, because setSelected does not fire the action listener
	 * that normally updates the field.
	 */
	public void setSubscibed(boolean subscibed) {
		this.subscibed = subscibed;
		subscibeEdit.setSelected(subscibed);
	}

	public ChannelConfigure getChannel() {
		return channel;
	}
	
	public Icon getChannelIcon() {
		return channel.getChannelIcon();
	}
}
