/*
 * Holds a member's rights in two maps keyed by the string constants below, one for yes/no
 * permissions and one for numeric limits, which subclass constructors fill in. Callers query
 * through hasRight or getPermitValue, and a key missing from the relevant map reads as false or -1
 * respectively.
 */
package com.bridanor.profriend.user.right;

import java.util.HashMap;
import java.util.Map;

/**
 * A right set store the rights for the user.
 */
public abstract class BaseRightSet {

    /**
     * The key to retrieve the right. 
     */
    public static final String MAX_SUBSCIBE_CHANNEL_COUNT = "MAX.SUBSCIBE.CHANNEL.COUNT";
    public static final String MAX_NEW_JOBS_COUNT = "MAX.NEW.JOBS.COUNT";
    public static final String MAX_FAVORITE_JOBS_COUNT = "MAX.FAVORITE.JOBS.COUNT";
    public static final String MAX_CLOCK_NUMBER = "MAX.CLOCK_NUMBER";
    public static final String MAX_ALARM_NUMBER = "MAX.ALARM_NUMBER";

    protected Map<String, Boolean> booleanRightMap = new HashMap<String, Boolean>();
    protected Map<String, Integer> numberRightMap = new HashMap<String, Integer>();

    /**
     * A missing key and a key mapped to null both count as denied.
     */
    public boolean hasRight(final String permitKey) {
        Boolean result = booleanRightMap.get(permitKey);

        if (result == null) {
            return false;
        } else {
            return result;
        }
    }
    
    public int getPermitValue(final String permitKey) {
        Integer result = numberRightMap.get(permitKey);
        
        if (result == null) {
            // No value configured for this key.
            return -1;
        } else {
            return result;
        }
    }
}
