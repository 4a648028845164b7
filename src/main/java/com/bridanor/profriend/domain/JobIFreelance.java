/*
 * Carries the fields an IFreelance project adds to the shared Project data, as plain getter and
 * setter pairs with no checks, defaults or derived values, so every field stays null until a
 * setter fills it.
 */
package com.bridanor.profriend.domain;

import com.bridanor.profriend.job.Project;

import java.util.Date;

/**
 * A project of the IFreelance channel.
 */
public class JobIFreelance extends Project {

    private String creator;

    /**
     * The setter stores the Date object it is given, not a copy, so a caller that later changes
     * that Date also changes this project's post time; the same holds for biddingEndTime.
     */
    private Date postTime;

    private Date biddingEndTime;

    private String category;

    private String subCategory;

    /**
     * Budget stays the text it was given; nothing here parses it into an amount, so comparing or
     * sorting by budget needs parsing first.
     */
    private String budget;

    private String delivery;

    private String bidderLocation;

    private String workLocation;

    /**
     * Kept as a String rather than a boolean, so any text, including null or an empty string,
     * passes through unchanged.
     */
    private String sealed;

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public Date getPostTime() {
        return postTime;
    }

    public void setPostTime(Date postTime) {
        this.postTime = postTime;
    }

    public Date getBiddingEndTime() {
        return biddingEndTime;
    }

    public void setBiddingEndTime(Date biddingEndTime) {
        this.biddingEndTime = biddingEndTime;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getBudget() {
        return budget;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public String getBidderLocation() {
        return bidderLocation;
    }

    public void setBidderLocation(String bidderLocation) {
        this.bidderLocation = bidderLocation;
    }

    public String getWorkLocation() {
        return workLocation;
    }

    public void setWorkLocation(String workLocation) {
        this.workLocation = workLocation;
    }

    public String getSealed() {
        return sealed;
    }

    public void setSealed(String sealed) {
        this.sealed = sealed;
    }
}
