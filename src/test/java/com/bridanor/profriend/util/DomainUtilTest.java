/*
 * Tests three groups of DomainUtil helpers. The first parses and packs comma-separated key=value
 * settings. The second makes a user's right set from its class name. The third orders domain
 * objects by id and channels by their channel order.
 */
package com.bridanor.profriend.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bridanor.profriend.domain.JobOdesk;
import com.bridanor.profriend.domain.SubscibeChannel;
import com.bridanor.profriend.domain.User;
import com.bridanor.profriend.user.right.AdvancedMemberRightSet;
import com.bridanor.profriend.user.right.BaseRightSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class DomainUtilTest {

    @Test
    public void keyValuePairsBothWays() {
        // Worked case: a=1 and b=2 are kept. bad has no '=' and c=3=4 has two, so both are
        // dropped. =5 yields the empty key with value 5.
        Map<String, String> map = DomainUtil.extractPropertiesFromKeyValuePairs("a=1,bad,b=2,c=3=4,=5");
        assertEquals(Map.of("a", "1", "b", "2", "", "5"), map);
        assertTrue(DomainUtil.extractPropertiesFromKeyValuePairs(null).isEmpty());
        Map<String, String> settings = new HashMap<String, String>();
        settings.put("New_Job_Notify", "false");
        settings.put("Theme", "dark");
        // Packing then parsing gives back an equal map; an empty map packs to the empty string.
        assertEquals(settings, DomainUtil.extractPropertiesFromKeyValuePairs(DomainUtil.packPropertiesAsKeyValuePairs(settings)));
        assertEquals("", DomainUtil.packPropertiesAsKeyValuePairs(new HashMap<String, String>()));
    }

    @Test
    public void rightSetByClassNameIsMadeOnceAndUnknownGivesNull() {
        User user = new User();
        user.setRightsetClassName(AdvancedMemberRightSet.class.getName());
        BaseRightSet rights = DomainUtil.getRightSetForUser(user);
        assertTrue(rights instanceof AdvancedMemberRightSet);
        // The same user and class name give the very same object on the second call, so the right
        // set is made once and reused. An unknown class name gives null rather than an exception.
        assertSame(rights, DomainUtil.getRightSetForUser(user));
        user.setRightsetClassName("com.bridanor.profriend.user.right.NoSuchRightSet");
        assertNull(DomainUtil.getRightSetForUser(user));
    }

    @Test
    public void sortsByIdAndListsChannelsByOrder() {
        List<Object> projects = new ArrayList<Object>();
        for (int id : new int[] { 203, 17, 150 }) {
            JobOdesk job = new JobOdesk();
            job.setId(id);
            projects.add(job);
        }
        // Ids 203, 17 and 150 are sorted in place to 17, 150, 203. A JobOdesk whose id was never
        // set gives -1 from getDomainId.
        DomainUtil.sortDomainById(projects);
        assertEquals(17, DomainUtil.getDomainId(projects.get(0)));
        assertEquals(203, DomainUtil.getDomainId(projects.get(2)));
        assertEquals(-1, DomainUtil.getDomainId(new JobOdesk()));

        Set<SubscibeChannel> set = new HashSet<SubscibeChannel>();
        String[] names = { "Odesk", "Elance", "RentACoder" };
        int[] orders = { 2, 0, 1 };
        for (int i = 0; i < names.length; i++) {
            SubscibeChannel channel = new SubscibeChannel();
            channel.setName(names[i]);
            channel.setChannelOrder(orders[i]);
            set.add(channel);
        }
        // Orders 2, 0 and 1 go to Odesk, Elance and RentACoder, so ascending order yields Elance,
        // RentACoder, Odesk, whatever order the HashSet iterates in.
        List<SubscibeChannel> list = DomainUtil.getChannelListFromSet(set);
        assertEquals("Elance", list.get(0).getName());
        assertEquals("RentACoder", list.get(1).getName());
        assertEquals("Odesk", list.get(2).getName());
    }
}
