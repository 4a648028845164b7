package com.bridanor.profriend.domain;

/**
 * A world clock of the user.
 */
public class Clock {

    private String name;

    /**
     * Offset from GMT in milliseconds.
     */
    private int zoneOffset;

    private boolean hour24;

    /**
     * Position of the clock on the page, from 0.
     */
    private int clockOrder;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getZoneOffset() {
        return zoneOffset;
    }

    public void setZoneOffset(int zoneOffset) {
        this.zoneOffset = zoneOffset;
    }

    public boolean getHour24() {
        return hour24;
    }

    public void setHour24(boolean hour24) {
        this.hour24 = hour24;
    }

    public int getClockOrder() {
        return clockOrder;
    }

    public void setClockOrder(int clockOrder) {
        this.clockOrder = clockOrder;
    }
}
