/*
 * Fills the inherited numeric limit map with basic-tier values, each lower than the advanced
 * set's; hasRight stays false for every key.
 */
package com.bridanor.profriend.user.right;

/**
 * The right set for basic members. 
 */
public class BasicMemberRightSet extends BaseRightSet {

    private static final long serialVersionUID = 1L;

    public BasicMemberRightSet() {
        numberRightMap.put(MAX_SUBSCIBE_CHANNEL_COUNT, 3);
        numberRightMap.put(MAX_NEW_JOBS_COUNT, 200);
        numberRightMap.put(MAX_FAVORITE_JOBS_COUNT, 20);
        numberRightMap.put(MAX_CLOCK_NUMBER, 10);
        numberRightMap.put(MAX_ALARM_NUMBER, 10);
    }
}
