package com.bridanor.profriend.client.page;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;

/**
 * A page pairs a toggle button that selects it in its container with a view component. Both are
 * created once, in the constructor.
 */
public abstract class BasePage
{
	private PageContainer pageContainer;
	private JToggleButton pageButton;
	private JComponent pageView;

	public BasePage(PageContainer pageContainer)
	{
		super();
		this.pageContainer = pageContainer;
		pageButton = createPageButton();
		pageButton.setFocusable(false);
		pageButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				BasePage.this.pageContainer.selectPage(BasePage.this);
			}
		});
		// This runs inside the superclass constructor, so a subclass override runs before the
		// subclass's own field initializers and constructor body.
		pageView = createPageView();
	}

	/**
	 * Override this method to create your customized <code>JToggleButton</code>
	 * <p>
	 * <b>NOTE:</b> DO NOT add the focus listener to the button
	 * 
	 * @return the page switch toggle button
	 */
	protected JToggleButton createPageButton()
	{
		JToggleButton btn = new JToggleButton();
		// Masking keeps the low byte, so the label gets one or two hex digits. For example, a hash
		// of 0x1A2B3C gives "3C".
		String tmp = Integer.toHexString(btn.hashCode() & 0xFF);
		btn.setText("Test(" + tmp.toUpperCase() + ")");
		return btn;
	}

	/**
	 * Call this method to fetch the page switch button
	 * 
	 * @return the page switch button
	 */
	public final JToggleButton getPageButton()
	{
		return pageButton;
	}

	/**
	 * Override this method to create your customized <code>JComponent</code>
	 * 
	 * @return the component that will act as the page view
	 */
	protected JComponent createPageView()
	{
		JLabel lbl = new JLabel("Page View for Test Only");
		String tmp = Integer.toHexString(lbl.hashCode() & 0xFF);
		lbl.setText("Page View for Test Only (" + tmp.toUpperCase() + ")");
		return lbl;
	}

	/**
	 * Call this method to fetch the page view component
	 * 
	 * @return the page view
	 */
	public final JComponent getPageView()
	{
		return pageView;
	}

}
