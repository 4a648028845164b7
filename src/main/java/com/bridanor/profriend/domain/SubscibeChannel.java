package com.bridanor.profriend.domain;

import com.bridanor.profriend.util.MiscUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * A channel of the job board as the user configured it. The job cursor is the id of the last
 * project the server sent for this channel; it takes no part in equals and hashCode, so the
 * cursor can move while the channel sits in a HashSet. The filters take part in equals but not
 * in hashCode, so they can be added while the channel sits in one.
 */
public class SubscibeChannel {

    private String name;

    private int channelOrder;

    private boolean subscibed;

    /**
     * null while no project was sent yet.
     */
    private Integer jobCursor;

    private Set<SubscibeFilter> filters = new HashSet<SubscibeFilter>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChannelOrder() {
        return channelOrder;
    }

    public void setChannelOrder(int channelOrder) {
        this.channelOrder = channelOrder;
    }

    public boolean getSubscibed() {
        return subscibed;
    }

    public void setSubscibed(boolean subscibed) {
        this.subscibed = subscibed;
    }

    public Integer getJobCursor() {
        return jobCursor;
    }

    public void setJobCursor(Integer jobCursor) {
        this.jobCursor = jobCursor;
    }

    public Set<SubscibeFilter> getFilters() {
        return filters;
    }

    public void setFilters(Set<SubscibeFilter> filters) {
        this.filters = filters;
    }

    public void addFilter(SubscibeFilter filter) {
        filters.add(filter);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + MiscUtil.getHashCode(name);
        result = prime * result + channelOrder;
        result = prime * result + (subscibed ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final SubscibeChannel other = (SubscibeChannel) obj;
        return MiscUtil.isEqual(name, other.name) && channelOrder == other.channelOrder
                && subscibed == other.subscibed && MiscUtil.isEqual(filters, other.filters);
    }
}
