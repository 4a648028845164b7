/*
 * Project subclass with one channel's listing fields. Its simple name gives ProjectUtil the prefix
 * "GetAFreelancer", and wrappers of it never equal wrappers of other project classes with the same
 * id.
 */
package com.bridanor.profriend.domain;

import com.bridanor.profriend.job.Project;

import java.util.Date;

/**
 * A project of the GetAFreelancer channel.
 */
public class JobGetAFreelancer extends Project {

    private String creator;

    private Date postTime;

    private Date biddingEndTime;

    private String categories;

    /**
     * The budget is kept as text, so no number parsing or range check applies here.
     */
    private String budget;

    private String db;

    private String os;

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public Date getPostTime() {
        return postTime;
    }

    /**
     * Stores the Date reference as given, as setBiddingEndTime does.
     */
    public void setPostTime(Date postTime) {
        this.postTime = postTime;
    }

    public Date getBiddingEndTime() {
        return biddingEndTime;
    }

    public void setBiddingEndTime(Date biddingEndTime) {
        this.biddingEndTime = biddingEndTime;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getBudget() {
        return budget;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public String getDb() {
        return db;
    }

    public void setDb(String db) {
        this.db = db;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }
}
