package com.bridanor.profriend.job;

import java.util.Date;

/**
 * The common part of a project that a freelance channel offers.
 */
public class Project {

    /**
     * Id given by the server, growing within each channel.
     */
    private Integer id;

    /**
     * The project's own id on its web site.
     */
    private String identification;

    private String title;

    /**
     * Address of the project's web page.
     */
    private String srcUrl;

    /**
     * When the server obtained the project.
     */
    private Date obtainTime;

    private String description;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public void setSrcUrl(String srcUrl) {
        this.srcUrl = srcUrl;
    }

    public Date getObtainTime() {
        return obtainTime;
    }

    public void setObtainTime(Date obtainTime) {
        this.obtainTime = obtainTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
