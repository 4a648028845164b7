/*
 * Project subclass holding the extra fields of one channel's listing as plain text and dates. Its
 * simple name gives ProjectUtil the prefix "Elance", and ProjectWrapper treats it as a different
 * project from any other class with the same id.
 */
package com.bridanor.profriend.domain;

import com.bridanor.profriend.job.Project;

import java.util.Date;

/**
 * A project of the Elance channel.
 */
public class JobElance extends Project {

    private String poster;

    private Date postTime;

    private Date deadTime;

    private String category;

    private String skill;

    private String workType;

    private String workLocation;

    /**
     * Kept as text, not as a flag, so whatever string is set is returned unchanged.
     */
    private String useEscrow;

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public Date getPostTime() {
        return postTime;
    }

    /**
     * Stores the given Date reference, as setDeadTime does, so the caller's later changes show
     * here.
     */
    public void setPostTime(Date postTime) {
        this.postTime = postTime;
    }

    public Date getDeadTime() {
        return deadTime;
    }

    public void setDeadTime(Date deadTime) {
        this.deadTime = deadTime;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public String getWorkLocation() {
        return workLocation;
    }

    public void setWorkLocation(String workLocation) {
        this.workLocation = workLocation;
    }

    public String getUseEscrow() {
        return useEscrow;
    }

    public void setUseEscrow(String useEscrow) {
        this.useEscrow = useEscrow;
    }
}
