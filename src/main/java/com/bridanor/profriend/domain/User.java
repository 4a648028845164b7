/*
 * Bundles one account's profile, settings, subscriptions, clocks, alarms and job lists into a
 * single bean with getters and setters and no logic. The three sets start as empty HashSets, so a
 * fresh User never returns null from their getters unless a setter is given null. Each getter
 * hands out the live set, not a copy, so callers add or remove entries in place. Each setter
 * replaces the set with the one passed in rather than copying it.
 */
package com.bridanor.profriend.domain;

import java.util.HashSet;
import java.util.Set;

/**
 * A user account with everything the client keeps on the server: profile, settings, subscribed
 * channels, clocks, alarms and job lists.
 */
public class User {

    private String userName;

    /**
     * MD5 hex of the password.
     */
    private String pswHash;

    private String firstName;

    private String lastName;

    /**
     * Two-letter country code.
     */
    private String country;

    private String sessionKey;

    /**
     * Settings as "key=value,key=value".
     */
    private String settings;

    /**
     * Each channel's place in this HashSet depends on its hashCode, which covers name,
     * channelOrder and subscibed but not jobCursor or filters, so the cursor and filters can
     * change here but changing those three leaves the channel under its old hash.
     */
    private Set<SubscibeChannel> subscibeChannels = new HashSet<SubscibeChannel>();

    private Set<Clock> clocks = new HashSet<Clock>();

    private Set<Alarm> alarms = new HashSet<Alarm>();

    /**
     * Job lists as "Prefix:id,id;Prefix:id;".
     */
    private String newJobs;

    private String favoriteJobs;

    /**
     * Length of the earlier sessions in milliseconds.
     */
    private long totalOnlineTime;

    private String rightsetClassName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPswHash() {
        return pswHash;
    }

    public void setPswHash(String pswHash) {
        this.pswHash = pswHash;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSettings() {
        return settings;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public Set<SubscibeChannel> getSubscibeChannels() {
        return subscibeChannels;
    }

    public void setSubscibeChannels(Set<SubscibeChannel> subscibeChannels) {
        this.subscibeChannels = subscibeChannels;
    }

    public Set<Clock> getClocks() {
        return clocks;
    }

    public void setClocks(Set<Clock> clocks) {
        this.clocks = clocks;
    }

    public Set<Alarm> getAlarms() {
        return alarms;
    }

    public void setAlarms(Set<Alarm> alarms) {
        this.alarms = alarms;
    }

    public String getNewJobs() {
        return newJobs;
    }

    public void setNewJobs(String newJobs) {
        this.newJobs = newJobs;
    }

    public String getFavoriteJobs() {
        return favoriteJobs;
    }

    public void setFavoriteJobs(String favoriteJobs) {
        this.favoriteJobs = favoriteJobs;
    }

    public long getTotalOnlineTime() {
        return totalOnlineTime;
    }

    /**
     * Replaces the total rather than adding to it, so a caller that ends a session must add that
     * session's milliseconds itself; an int would overflow after about 24.8 days in total, which a
     * long avoids.
     */
    public void setTotalOnlineTime(long totalOnlineTime) {
        this.totalOnlineTime = totalOnlineTime;
    }

    public String getRightsetClassName() {
        return rightsetClassName;
    }

    public void setRightsetClassName(String rightsetClassName) {
        this.rightsetClassName = rightsetClassName;
    }
}
