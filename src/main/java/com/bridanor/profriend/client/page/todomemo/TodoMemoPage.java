package com.bridanor.profriend.client.page.todomemo;

import com.bridanor.profriend.client.GlobalEnv;
import com.bridanor.profriend.client.page.BasePage;
import com.bridanor.profriend.client.page.PageContainer;
import com.bridanor.profriend.client.utility.ResourceUtil;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * 待办备忘录页面
 */
public class TodoMemoPage extends BasePage {
    private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

    public TodoMemoPage(PageContainer pageContainer) {
        super(pageContainer);
    }

    @Override
    protected JToggleButton createPageButton() {
        JToggleButton button = new JToggleButton(BUNDLE.getString("todomemo.toggle.button"));
        button.setToolTipText(BUNDLE.getString("todomemo.toggle.button.tip"));
        button.setIcon(ResourceUtil.getImageIcon("todo_memo.png"));
        return button;
    }

    @Override
    protected JComponent createPageView() {
        JPanel todoMemoPanel = new JPanel(new BorderLayout());
        // The label goes in the CENTER region, so it takes up the whole panel whatever size the
        // container gives the page.
        todoMemoPanel.add(new JLabel("This feature is coming soon..."), BorderLayout.CENTER);
        return todoMemoPanel;
    }
}
