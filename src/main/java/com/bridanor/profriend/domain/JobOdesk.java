/*
 * Carries the fields an Odesk project adds to the shared Project data, as getter and setter pairs.
 * No setter checks one field against another: jobType does not decide which of deliverTime and
 * workload is filled, so both, either or neither may be set. A reader must check jobType itself
 * before trusting one of them.
 */
package com.bridanor.profriend.domain;

import com.bridanor.profriend.job.Project;

import java.util.Date;

/**
 * A project of the Odesk channel; the job type is "Fixed" or "Hourly".
 */
public class JobOdesk extends Project {

    private String jobType;

    /**
     * Dates such as this one and startTime are stored and returned as the same object, with no
     * copy, so changing a returned Date changes the project.
     */
    private Date postTime;

    private Date startTime;

    private String mainCategory;

    private String subCategory;

    private String skill;

    private String qualification;

    /**
     * Estimated delivery of a fixed-price job.
     */
    private Date deliverTime;

    /**
     * Budget, workload and duration are free text; none is parsed here, so a value such as an
     * empty string is kept as it is.
     */
    private String budget;

    /**
     * Estimated workload of an hourly job.
     */
    private String workload;

    private String duration;

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public Date getPostTime() {
        return postTime;
    }

    public void setPostTime(Date postTime) {
        this.postTime = postTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public String getMainCategory() {
        return mainCategory;
    }

    public void setMainCategory(String mainCategory) {
        this.mainCategory = mainCategory;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public String getQualification() {
        return qualification;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public Date getDeliverTime() {
        return deliverTime;
    }

    public void setDeliverTime(Date deliverTime) {
        this.deliverTime = deliverTime;
    }

    public String getBudget() {
        return budget;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public String getWorkload() {
        return workload;
    }

    public void setWorkload(String workload) {
        this.workload = workload;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
