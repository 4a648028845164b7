/*
 * A value object whose equals and hashCode both cover name, filterOrder and keyValuePairs, so two
 * filters holding the same three values count as one in a HashSet such as a channel's filter set.
 */
package com.bridanor.profriend.domain;

import com.bridanor.profriend.util.MiscUtil;

/**
 * A keyword filter of a subscribed channel, its keywords kept as
 * "keyword.count=2,keyword0=java,keyword1=swing,title.only=true".
 */
public class SubscibeFilter {

    private String name;

    private int filterOrder;

    private String keyValuePairs;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFilterOrder() {
        return filterOrder;
    }

    public void setFilterOrder(int filterOrder) {
        this.filterOrder = filterOrder;
    }

    public String getKeyValuePairs() {
        return keyValuePairs;
    }

    public void setKeyValuePairs(String keyValuePairs) {
        this.keyValuePairs = keyValuePairs;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Starting from 1, each field folds in as 31 * result + its hash: with a name hash of 0,
        // order 2 and a pairs hash of 0, the result is 31 * (31 * 31 + 2) = 29853; large hashes
        // wrap within int.
        result = prime * result + MiscUtil.getHashCode(name);
        result = prime * result + filterOrder;
        result = prime * result + MiscUtil.getHashCode(keyValuePairs);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain SubscibeFilter.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final SubscibeFilter other = (SubscibeFilter) obj;
        return MiscUtil.isEqual(name, other.name) && filterOrder == other.filterOrder
                && MiscUtil.isEqual(keyValuePairs, other.keyValuePairs);
    }
}
