package com.bridanor.profriend.client.channel;

import java.util.List;

/**
 * 
 * <p>
 * <b>ChannelListener listens on the ChannelSubscriber and handle its notification.</b>
 * </p>
 * <p>
 * Detailed processing of new projects in given channel, which is given by
 * ChannelSubscriber with list of new projects, is processed in received
 * ProjectWrapper.
 * </p>
 * 
 */
public interface ChannelListener {
    /**
     * New projects has arrived.
     * 
     * @param wrappers
     */
    public void projectsArrived(List<ProjectWrapper> wrappers);
}
