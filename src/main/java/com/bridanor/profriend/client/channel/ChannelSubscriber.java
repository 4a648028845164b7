package com.bridanor.profriend.client.channel;

import com.bridanor.profriend.client.ClientApp;
import com.bridanor.profriend.client.GlobalEnv;
import com.bridanor.profriend.client.utility.ProjectUtil;
import com.bridanor.profriend.domain.SubscibeChannel;
import com.bridanor.profriend.job.Project;
import com.bridanor.profriend.result.ResultWrapper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * <p>
 * <b>Server channel listener for client. Intended to initiate communication with
 * server, receive job information, fire listeners. As a proxy , basically it doesn't
 * need to understand which channels and projects it supports, all logic are
 * dumpped to server</b>
 * </p>
 *
 */
public class ChannelSubscriber
{
	private static final Log LOG = LogFactory.getLog(ChannelSubscriber.class);

    /**
     * Thread to check channel.
     */
    private Thread channelCheckingThread;

    /**
     * Whether channel subscriber is running.
     */
    private boolean running;

    /**
     * A list of listeners.
     */
    private List<ChannelListener> listeners;
    
    /**
     * Constructor
     */
    public ChannelSubscriber()
    {
    	// A copy-on-write list, so that the checking thread notifies a snapshot while the UI
    	// thread adds or removes listeners.
    	listeners = new CopyOnWriteArrayList<ChannelListener>();
    }
    
    /**
     * Add a channel listener.
     * 
     * @param listener
     */
    public final void addChannelListener(ChannelListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Remove a channel listener.
     * 
     * @param listener
     */
    public final void removeChannelListener(ChannelListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Remove all channel listeners.
     */
    public final void removeAllChannelListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }


    /**
     * Start the subscriber.
     */
    public final void start() {
        // A repeated start only logs a warning, so one checking thread runs at a time.
        if (running) {
            if(LOG.isWarnEnabled()) {
                LOG.warn("ChannelSubscriber already started before.");
            }
            return;
        }

        running = true;

        channelCheckingThread = new Thread() {

            public void run() {
                // The first check runs at once, then one runs every interval. An IOException from
                // checkChannel skips the sleep, so the next check follows immediately. A thread
                // replaced by a stop and a new start ends at its next turn.
                while (running && channelCheckingThread == this) {
                    try {
                        checkChannel();
                        Thread.sleep(getCheckInterval());
                    } catch (InterruptedException e) {
                        if(LOG.isWarnEnabled()) {
                            LOG.warn("ChannelSubscriber is interrupted.");
                        }
                    } catch (IOException e) {
                        if (LOG.isWarnEnabled()) {
                            LOG.warn(
                                    "ChannelSubscriber meet IOException.",
                                    e);
                        }
                    }
                }
            }

            // The daemon flag and name must be set before super.start, because setDaemon throws
            // IllegalThreadStateException on a started thread. As a daemon, this thread does not
            // keep the JVM alive.
            public synchronized void start() {
                setDaemon(true);
                setName("ChannelSubscriber Checking Thread");
                super.start();
            }
        };

        channelCheckingThread.start();
        if(LOG.isInfoEnabled()) {
            LOG.info("ChannelSubscriber started.");
        }
    }

    /**
     * Stop the subscriber.
     */
    public final void stop() {
        if (!running) {
            if(LOG.isWarnEnabled()) {
                LOG.warn("ChannelSubscriber is not started yet.");
            }
            return;
        }

        running = false;
        if(channelCheckingThread != null) {
            // Interrupting ends a pending sleep. A check already in progress finishes first.
            channelCheckingThread.interrupt();
            channelCheckingThread = null;
        }
        if(LOG.isInfoEnabled()) {
            LOG.info("ChannelSubscriber stopped.");
        }
    }

    /**
     * Check channel for projects.
     */
    private final void checkChannel() throws IOException {
    	ResultWrapper result = null;
    	try
    	{
    		// Any failure is logged and leaves result null, so the null branch below logs a second
    		// error.
    		result = ClientApp.submitQueryJobRequest(getQueryUrl());
    	}
    	catch(Exception ex)
    	{
            if (LOG.isErrorEnabled()) {
                LOG.error(
                        "Error when querying job from server",
                        ex);
            }    		
    	}
        
        //process job objects returned
        if (result != null)
        {
        	if(result.getUserObject() instanceof List<?>)
        	{
        		List<Project> projects = (List<Project>)result.getUserObject();			
				
				//holder for wrapped objects
				List<ProjectWrapper> wrappers = new ArrayList<ProjectWrapper>();
				
				//temp holder for new cursors
				Map<String, Integer> cursorMap = new HashMap<String, Integer>();
				
	            //try convert each project to wrapper and cache locally
	            //now cursor reply on server
	            //we get all projects, no matter whether they have already 
	            //exists in our local cache or not
	            for (Project project : projects) 
	            {
	            	//create wrapper around the given project
	                ProjectWrapper wrapper = new ProjectWrapper(project);
	                //cache job first
	                LocalProjectCache.cacheProject(wrapper, false);
	                //add to container
	                wrappers.add(wrapper);
	                
	                //detect new cursor
	                String channel = ProjectUtil.getPrefixFromProjectClassName(project.getClass().getName());
	                // This keeps the highest project id per channel prefix. For example, ids 12,
	                // 40 and 35 under one prefix leave 40.
	                Integer curCursor = cursorMap.get(channel);
	                Integer curId = ProjectUtil.getProjectId(wrapper);
	                if(curCursor == null || curId > curCursor)
	                {
	                	cursorMap.put(channel, curId);
	                }
	            }
	            
	            //update subscribed channels' cursor info
	            Set<SubscibeChannel> channels = ClientApp.curUser.getSubscibeChannels();
	            for(SubscibeChannel curChannel : channels)
	            {
	            	// A subscribed channel is updated only when its name equals a prefix seen in
	            	// this batch. The others keep their cursor.
	            	Integer newCursor = cursorMap.get(curChannel.getName());
	            	if(newCursor != null)
	            	{
	            		curChannel.setJobCursor(newCursor);
	            	}
	            }

	            //notify listeners job has arrived
	            for (ChannelListener listener : listeners) 
	            {
	                // Every listener receives the same list, which includes projects already
	                // present in the local cache.
	                listener.projectsArrived(wrappers);
	            }    	
	            
                if (LOG.isInfoEnabled()) 
                {
                    // The count covers every returned project, not only those new to the local
                    // cache.
                    LOG.info("ChannelSubscriber got "
                            + projects.size()
                            + " new projects.");
                }    	        	
        	}
        	else
        	{
	            if (LOG.isErrorEnabled()) 
	            {
	                LOG.error(
	                        "Received error type of user object in result.");
	            }
        	}
        }
        else
        {
            if (LOG.isErrorEnabled()) 
            {
                LOG.error(
                        "Received error type of result object.");
            }        	
        }
    }

    /**
     * Get check interval. Unit: millisecond
     * 
     * @return
     */
    private int getCheckInterval() {
        // 60000 ms is one minute.
        return 60000;
    }
	
    /**
     * Construct query url
     * 
     * @return
     */
    private String getQueryUrl() throws UnsupportedEncodingException
    {
        StringBuilder b = new StringBuilder(GlobalEnv.getInstance().getServerUrlPrefix());
        // The prefix already holds "?ver=", so each further parameter starts with "&".
        b.append("&action=queryjob");
        
        b.append("&username=");
        b.append(ClientApp.encodeParam(ClientApp.curUser.getUserName()));

        b.append("&session=");
        b.append(ClientApp.encodeParam(ClientApp.curUser.getSessionKey()));

        return b.toString();
    }	
    
    
}
