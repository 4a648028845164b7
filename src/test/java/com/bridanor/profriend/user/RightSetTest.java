package com.bridanor.profriend.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bridanor.profriend.user.right.AdvancedMemberRightSet;
import com.bridanor.profriend.user.right.BaseRightSet;
import com.bridanor.profriend.user.right.BasicMemberRightSet;

import org.junit.Test;

public class RightSetTest {

    private static int[] limits(BaseRightSet rights) {
        return new int[] { rights.getPermitValue(BaseRightSet.MAX_SUBSCIBE_CHANNEL_COUNT),
                rights.getPermitValue(BaseRightSet.MAX_NEW_JOBS_COUNT), rights.getPermitValue(BaseRightSet.MAX_FAVORITE_JOBS_COUNT),
                rights.getPermitValue(BaseRightSet.MAX_CLOCK_NUMBER), rights.getPermitValue(BaseRightSet.MAX_ALARM_NUMBER) };
    }

    @Test
    public void basicAndAdvancedMembersLimits() {
        org.junit.Assert.assertArrayEquals(new int[] { 3, 200, 20, 10, 10 }, limits(new BasicMemberRightSet()));
        org.junit.Assert.assertArrayEquals(new int[] { 5, 1000, 200, 30, 50 }, limits(new AdvancedMemberRightSet()));
        assertEquals(-1, new BasicMemberRightSet().getPermitValue("MAX.UNKNOWN"));
        assertFalse(new AdvancedMemberRightSet().hasRight("ANY.RIGHT"));
    }
}
