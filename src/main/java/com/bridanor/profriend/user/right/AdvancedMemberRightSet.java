/*
 * Fills the inherited numeric limit map with advanced-tier values; no boolean rights are added, so
 * hasRight answers false for every key on this set.
 */
package com.bridanor.profriend.user.right;

/**
 * The right set for advanced members. 
 */
public class AdvancedMemberRightSet extends BaseRightSet {

    private static final long serialVersionUID = 1L;

    public AdvancedMemberRightSet() {
        numberRightMap.put(MAX_SUBSCIBE_CHANNEL_COUNT, 5);
        numberRightMap.put(MAX_NEW_JOBS_COUNT, 1000);
        numberRightMap.put(MAX_FAVORITE_JOBS_COUNT, 200);
        numberRightMap.put(MAX_CLOCK_NUMBER, 30);
        numberRightMap.put(MAX_ALARM_NUMBER, 50);
    }

}
