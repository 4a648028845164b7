/*
 * Carries the fields a RentACoder project adds to the shared Project data, each reached through a
 * plain getter and setter with no validation, so null or empty values pass through unchanged.
 */
package com.bridanor.profriend.domain;

import com.bridanor.profriend.job.Project;

import java.util.Date;

/**
 * A project of the RentACoder channel.
 */
public class JobRentACoder extends Project {

    private String postby;

    /**
     * postTime and biddingEndTime hold the Date objects the setters receive, not copies, so a
     * caller that edits one afterwards changes this project as well.
     */
    private Date postTime;

    private Date biddingEndTime;

    /**
     * Unlike biddingEndTime, deadline is plain text, so it cannot be compared with the Date fields
     * without parsing it first.
     */
    private String deadline;

    private String payType;

    /**
     * The highest bid is kept as text with no numeric check, so ordering projects by it would need
     * parsing first.
     */
    private String maxAcceptedBid;

    private String projectType;

    private String bidType;

    private String economyType;

    private String englishFluency;

    public String getPostby() {
        return postby;
    }

    public void setPostby(String postby) {
        this.postby = postby;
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

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getMaxAcceptedBid() {
        return maxAcceptedBid;
    }

    public void setMaxAcceptedBid(String maxAcceptedBid) {
        this.maxAcceptedBid = maxAcceptedBid;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getBidType() {
        return bidType;
    }

    public void setBidType(String bidType) {
        this.bidType = bidType;
    }

    public String getEconomyType() {
        return economyType;
    }

    public void setEconomyType(String economyType) {
        this.economyType = economyType;
    }

    public String getEnglishFluency() {
        return englishFluency;
    }

    public void setEnglishFluency(String englishFluency) {
        this.englishFluency = englishFluency;
    }
}
