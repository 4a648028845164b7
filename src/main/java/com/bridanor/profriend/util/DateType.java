/*
 * Hibernate custom type that stores java.util.Date values in one TIMESTAMP column. Reads go
 * through nullSafeGet, which turns the JDBC Timestamp into a plain Date; writes go through
 * nullSafeSet, which accepts any Date, including Timestamp, and binds it as a Timestamp. Because
 * Date is mutable, deepCopy clones values so the snapshot Hibernate keeps is not the same object
 * the entity holds.
 */
package com.bridanor.profriend.util;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.usertype.UserType;

/**
 * The date type class map java.util.Date to SQL TIMESTAMP.
 */
public class DateType implements UserType {

    /**
     * A single entry, because the type maps to exactly one column; nullSafeGet reads only names[0]
     * to match.
     */
    private static final int[] SQL_TYPES = new int[] { Types.TIMESTAMP };

    /**
     * {@inheritDoc}
     */
    public Class<?> returnedClass() {
        return Date.class;
    }

    /**
     * {@inheritDoc}
     */
    public int[] sqlTypes() {
        return SQL_TYPES;
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object x, Object y) throws HibernateException {
        if (x == y) {
            return true;
        } else if (x != null && y != null) {
            return x.equals(y);
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws HibernateException, SQLException {
        Timestamp timestamp = (Timestamp) Hibernate.TIMESTAMP.nullSafeGet(rs, names[0]);
        if (timestamp == null) {
            return null;
        }

        // Rebuilding from getTime keeps millisecond precision but drops any sub-millisecond
        // nanoseconds the Timestamp carried.
        return new Date(timestamp.getTime());
    }

    /**
     * {@inheritDoc}
     */
    public void nullSafeSet(PreparedStatement ps, Object value, int index) throws HibernateException, SQLException {
        Timestamp ts = null;
        if (value == null) {
            ps.setTimestamp(index, null);
        } else if (!Date.class.isAssignableFrom(value.getClass())) {
            throw new IllegalArgumentException("Received value is not a [" + Date.class.getName() + "] but [" + value.getClass() + "]");
        } else {
            // A Timestamp is bound unchanged, keeping its nanoseconds; other Date types are
            // rebuilt from their millisecond value.
            if (value instanceof Timestamp) {
                ts = (Timestamp) value;
            } else {
                ts = new Timestamp(((Date)value).getTime());
            }
            ps.setTimestamp(index, ts);
        }
    }

    /**
     * {@inheritDoc}
     */
    public Object deepCopy(Object value) throws HibernateException {
        if (value == null) {
            return null;
        }
        return ((Date) value).clone();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isMutable() {
        // Reporting the type as mutable makes Hibernate rely on deepCopy and equals to notice
        // in-place changes to a Date.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public Object assemble(Serializable cached, Object owner) throws HibernateException {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public Serializable disassemble(Object value) throws HibernateException {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public int hashCode(Object value) throws HibernateException {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    public Object replace(Object original, Object target, Object owner) throws HibernateException {
        return null;
    }

}
