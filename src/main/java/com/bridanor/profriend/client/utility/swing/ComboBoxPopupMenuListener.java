/*
 * Resizes a combo box's drop-down just before it opens. It finds the popup through the combo's UI
 * and sets a new preferred and maximum size on the popup's first child. The width comes from the
 * combo box and the height from that child plus a margin.
 */
package com.bridanor.profriend.client.utility.swing;

import java.awt.Dimension;

import javax.accessibility.Accessible;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Popup menu listener for {@link JComboBox}.  <br>
 */
public class ComboBoxPopupMenuListener implements PopupMenuListener {
	/**
	 * Defaults: take the combo's current width, and add 15 pixels of height.
	 */
	private int deltaWidth = -1;	
	private int deltaHeight = 15;
	
	
	public ComboBoxPopupMenuListener() { }
	
	public ComboBoxPopupMenuListener(int deltaWidth, int deltaHeight) {
		this.deltaWidth = deltaWidth;
		this.deltaHeight = deltaHeight;
	}
	
	
	@Override
    public void popupMenuCanceled(PopupMenuEvent e) { }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        JComboBox comboBox = (JComboBox) e.getSource();
        Accessible accessible = comboBox.getUI().getAccessibleChild(comboBox, 0);
        // If the look-and-feel's first accessible child is not a JPopupMenu, the popup keeps its
        // own size.
        if (!(accessible instanceof JPopupMenu))
            return;
        JComponent comp = (JComponent) ((JPopupMenu) accessible).getComponent(0);
        Dimension d = new Dimension();
        // -1 means: use the combo box's current width
        if (deltaWidth == -1)
        	d.width = comboBox.getSize().width;
        else
        	d.width = comboBox.getPreferredSize().width + deltaWidth;
        d.height = comp.getPreferredSize().height + deltaHeight;
        comp.setPreferredSize(d);
        // The maximum is set to the same size as the preferred size.
        comp.setMaximumSize(d);
    }
}
