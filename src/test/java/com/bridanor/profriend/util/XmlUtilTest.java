/*
 * Builds a User with a subscribed channel that has a filter and a cursor, plus a 24-hour clock.
 * XmlUtil must give back equal values after writing to a string and parsing it, and after writing
 * to a temp file and parsing that. A bare String must also survive a trip through an in-memory
 * stream.
 */
package com.bridanor.profriend.util;

import static org.junit.Assert.assertEquals;

import com.bridanor.profriend.domain.Clock;
import com.bridanor.profriend.domain.SubscibeChannel;
import com.bridanor.profriend.domain.SubscibeFilter;
import com.bridanor.profriend.domain.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;

/**
 * XmlUtil carries the domain beans through a string, a file and a stream.
 */
public class XmlUtilTest {

    @Test
    public void domainBeansSurviveStringFileAndStream() throws Exception {
        User user = new User();
        user.setUserName("ann");
        user.setTotalOnlineTime(5000L);
        SubscibeChannel channel = new SubscibeChannel();
        channel.setName("Odesk");
        channel.setSubscibed(true);
        channel.setJobCursor(203);
        SubscibeFilter filter = new SubscibeFilter();
        filter.setName("Odesk");
        filter.setKeyValuePairs("keyword.count=1,keyword0=java,title.only=true");
        channel.addFilter(filter);
        user.getSubscibeChannels().add(channel);
        Clock clock = new Clock();
        clock.setName("Delhi");
        // 19800000 ms is 5.5 hours (19800000 / 3600000), so the offset read back checks a value
        // that is not a whole number of hours.
        clock.setZoneOffset(19800000);
        clock.setHour24(true);
        user.getClocks().add(clock);

        User fromString = (User) XmlUtil.parseXmlAsObject(XmlUtil.generateXmlFromObject(user));
        assertEquals("ann", fromString.getUserName());
        assertEquals(5000L, fromString.getTotalOnlineTime());
        assertEquals(user.getSubscibeChannels(), fromString.getSubscibeChannels());
        // The cursor is read from the only channel and must come back as the Integer 203.
        assertEquals(Integer.valueOf(203), fromString.getSubscibeChannels().iterator().next().getJobCursor());
        Clock read = fromString.getClocks().iterator().next();
        assertEquals(19800000, read.getZoneOffset());
        assertEquals(true, read.getHour24());

        File file = File.createTempFile("user", ".xml");
        // deleteOnExit removes the file when the JVM ends, not when this test does.
        file.deleteOnExit();
        XmlUtil.generateXmlFromObject(user, file);
        assertEquals(user.getSubscibeChannels(), ((User) XmlUtil.parseXmlAsObject(file)).getSubscibeChannels());

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The string has the "Prefix:id,id;" form of job lists, which travels as a bare String
        // rather than a bean and must come back unchanged.
        XmlUtil.generateXmlFromObject("Odesk:201,202;", bos);
        assertEquals("Odesk:201,202;", XmlUtil.parseXmlAsObject(new ByteArrayInputStream(bos.toByteArray())));
    }
}
