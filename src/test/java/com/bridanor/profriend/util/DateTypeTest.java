/*
 * Writes a Date, a Timestamp and null into a TIMESTAMP column of an in-memory H2 table through
 * DateType. The type must refuse a String. Read back in ID order, the rows must come out as plain
 * Dates with their milliseconds, then as null. deepCopy must give an equal but separate Date and
 * null for null, and equals must not match a Date against null.
 */
package com.bridanor.profriend.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;

import org.junit.Test;

/**
 * DateType as Hibernate 3 uses it, against an in-memory H2 database.
 */
public class DateTypeTest {

    @Test
    public void readsAndWritesTimestampColumnsAsDates() throws Exception {
        DateType type = new DateType();
        assertSame(Date.class, type.returnedClass());
        // The 123 milliseconds let the equality check after reading show that the fraction of a
        // second survives the round trip.
        Date date = new Date(1236000000123L);
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:dates")) {
            c.createStatement().execute("CREATE TABLE T (ID INT, AT TIMESTAMP)");
            PreparedStatement insert = c.prepareStatement("INSERT INTO T VALUES (?, ?)");
            // Row i gets ID i, so the ORDER BY ID query returns the Date, then the Timestamp, then
            // null.
            Object[] values = { date, new Timestamp(1236000000456L), null };
            for (int i = 0; i < values.length; i++) {
                insert.setInt(1, i);
                type.nullSafeSet(insert, values[i], 2);
                insert.executeUpdate();
            }
            try {
                // The call must throw before any execute, so the rejected String adds no row.
                type.nullSafeSet(insert, "2009-03-02", 2);
                fail("a String is no date");
            } catch (IllegalArgumentException expected) {
            }

            ResultSet rs = c.createStatement().executeQuery("SELECT AT FROM T ORDER BY ID");
            rs.next();
            Object read = type.nullSafeGet(rs, new String[] { "AT" }, null);
            // Requires exactly java.util.Date, not a subclass such as Timestamp, coming back from
            // the column.
            assertSame(Date.class, read.getClass());
            assertEquals(date, read);
            rs.next();
            assertEquals(1236000000456L, ((Date) type.nullSafeGet(rs, new String[] { "AT" }, null)).getTime());
            rs.next();
            assertNull(type.nullSafeGet(rs, new String[] { "AT" }, null));
        }

        Date copy = (Date) type.deepCopy(date);
        assertEquals(date, copy);
        assertNotSame(date, copy);
        assertNull(type.deepCopy(null));
        assertFalse(type.equals(date, null));
    }
}
