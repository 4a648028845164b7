/*
 * Shows HTML loaded from a URL in a read-only, transparent editor pane, and falls back to the
 * given HTML when loading fails. The constructor starts the first load on a thread through
 * ThreadUtil, and a double left click reloads the page. Activated links open in the desktop
 * browser. After each load attempt, registered LiveListeners are told of success or failure.
 */
package com.bridanor.profriend.client.utility.swing;

import com.bridanor.profriend.client.utility.ThreadUtil;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * ProFriend Static HTML Pane. <br>
 * - Read HTML from remote server. <br>
 * - Open hyperlinks in default browser. <br>
 * - On double click re-load the HTML, again. <br> 
 */
public class LivePane extends JEditorPane {
	private static final long serialVersionUID = 1L;

	public interface LiveListener {		
		public void loadLiveOk(LivePane livePane);
		public void loadLiveFailed(LivePane livePane);
	}
	
	private String url;
	private String defaultHtml;
	
	/**
	 * Every add, remove, clear and notify synchronizes on this list. Callbacks run while that lock
	 * is held.
	 */
	private List<LiveListener> listeners;
	
	
	public LivePane(String url, String defaultHtml) {
		super();
		
		listeners = new ArrayList<LiveListener>();
		
		this.url = url;
		this.defaultHtml = defaultHtml;
		
		initPane();			
		
		// On success, notifyLoadOk is called from the thread ThreadUtil runs this on. Only the
		// failure path is handed to the event thread.
		ThreadUtil.runInThread(new Runnable() {
			@Override
			public void run() {
				try {					
					setPage(url);
					notifyLoadOk();
				} catch (IOException ex) {
					// Listeners hear of the failure before defaultHtml is shown as HTML, both on
					// the event thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							notifyLoadFailed();
							setContentType("text/html");
							setText(defaultHtml);
						}
					});
				}
			}
		});
	}
	
	
	private void initPane() {
		setEditable(false);
		setOpaque(false);
		
		addHyperlinkListener(new HyperlinkListener() {
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
			     // Only ACTIVATED events open links. ENTERED and EXITED events are ignored.
			     if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			    	 try {
			    		 Desktop.getDesktop().browse(e.getURL().toURI());
			    	 } catch (Exception ex) {	    		 
			    	 	 // If the browser can't be opened, the error is printed and the pane stays
			    	 	 // as it is.
			    	 	 ex.printStackTrace();
			    	 }
			     }
			}
		});
		
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only a double click with the left button reloads the page.
				if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
					try {
						// load a blank page first so the same URL is really fetched again
						setPage("http://www.vendor.example/profriend/live/blank.htm");
						setPage(url);	
						notifyLoadOk();
					} catch (IOException ex) {
						// This is the same fallback as the first load, but it runs directly in the
						// mouse listener, with no invokeLater.
						notifyLoadFailed();
						setContentType("text/html");
						setText(defaultHtml);					
					}
				}
			}
		});
	}
	
	public void addLiveListener(LiveListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}
	
	public void removeLiveListener(LiveListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
	
	public void clearLiveListeners() {
		synchronized (listeners) {
			listeners.clear();
		}
	}
	
	private void notifyLoadOk() {
		synchronized (listeners) {
			for (LiveListener listener : listeners) {
				listener.loadLiveOk(this);
			}
		}
	}
	
	private void notifyLoadFailed() {
		synchronized (listeners) {
			for (LiveListener listener : listeners) {
				listener.loadLiveFailed(this);
			}
		}
	}
}
