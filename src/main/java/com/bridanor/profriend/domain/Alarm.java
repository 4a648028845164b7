/*
 * Bean for one alarm: a title and text, a wall-clock time with its zone offset, an end time with a
 * separate end zone offset, a position, and integer settings kept as given. Each pair of accessors
 * just reads or stores one field.
 */
package com.bridanor.profriend.domain;

import java.util.Date;

/**
 * An alarm of the user, as GuiAlarm holds it.
 */
public class Alarm {

    private String title;

    private String content;

    /**
     * Wall-clock time of the alarm in its own zone.
     */
    private Date time;

    private int alarmOffset;

    /**
     * Offset from GMT in milliseconds.
     */
    private int zoneOffset;

    private boolean hour24;

    private int alarmCycle;

    private Date alarmEnd;

    private int alarmLazy;

    private int endZoneOffset;

    /**
     * Position of the alarm on the page, from 0.
     */
    private int alarmOrder;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getTime() {
        return time;
    }

    /**
     * Keeps the given Date itself, not a copy, so later changes the caller makes to it change this
     * alarm.
     */
    public void setTime(Date time) {
        this.time = time;
    }

    public int getAlarmOffset() {
        return alarmOffset;
    }

    public void setAlarmOffset(int alarmOffset) {
        this.alarmOffset = alarmOffset;
    }

    public int getZoneOffset() {
        return zoneOffset;
    }

    /**
     * The offset is in milliseconds, so GMT+05:30 is 19800000 and GMT-03:00 is -10800000.
     */
    public void setZoneOffset(int zoneOffset) {
        this.zoneOffset = zoneOffset;
    }

    public boolean getHour24() {
        return hour24;
    }

    public void setHour24(boolean hour24) {
        this.hour24 = hour24;
    }

    public int getAlarmCycle() {
        return alarmCycle;
    }

    public void setAlarmCycle(int alarmCycle) {
        this.alarmCycle = alarmCycle;
    }

    public Date getAlarmEnd() {
        return alarmEnd;
    }

    /**
     * The end time is stored the same way, as the reference that was passed.
     */
    public void setAlarmEnd(Date alarmEnd) {
        this.alarmEnd = alarmEnd;
    }

    public int getAlarmLazy() {
        return alarmLazy;
    }

    public void setAlarmLazy(int alarmLazy) {
        this.alarmLazy = alarmLazy;
    }

    public int getEndZoneOffset() {
        return endZoneOffset;
    }

    /**
     * Set apart from zoneOffset; nothing here keeps the two equal.
     */
    public void setEndZoneOffset(int endZoneOffset) {
        this.endZoneOffset = endZoneOffset;
    }

    public int getAlarmOrder() {
        return alarmOrder;
    }

    public void setAlarmOrder(int alarmOrder) {
        this.alarmOrder = alarmOrder;
    }
}
