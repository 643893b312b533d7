/*
 * Carries the update-centre answer as a plain bean. Every field except hasNewVersion has a setter,
 * so callers can fill in or change the version, download address, texts and optional flag after
 * parsing.
 */
package com.drabefen.manager.model.updatecenter;

/**
 * Update-centre answer: whether a newer version exists, its number, download address, title and
 * description, and whether updating is optional.
 */
public class UpdateResultDto {
    /**
     * Has no setter, so it keeps whatever value parsing gave it, and false by default.
     */
    private boolean hasNewVersion;
    private String newVersion;
    private String updateUrl;
    private String desc;
    private String title;
    /**
     * Stays false, meaning the update is not optional, unless parsing or setOptionalUpdate sets
     * it.
     */
    private boolean optionalUpdate;

    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isOptionalUpdate() {
        return optionalUpdate;
    }

    public void setOptionalUpdate(boolean optionalUpdate) {
        this.optionalUpdate = optionalUpdate;
    }
}
