package com.bridanor.profriend.client.page;

/**
 * Holds the pages and switches between them. Each page's toggle button calls selectPage with that
 * page.
 */
public interface PageContainer
{

	/**
	 * Add a new page
	 * 
	 * @param page
	 *            the page object
	 */
	public void addPage(BasePage page);

	/**
	 * Show the page is currently in the GUI
	 * 
	 * @param page
	 *            the page object
	 */
	public void selectPage(BasePage page);
	
	/**
	 * Find a page from the container
	 * 
	 * @param pageCls
	 *            page class
	 * @return the page object
	 */
	public BasePage findPage(Class<? extends BasePage> pageCls);
}
