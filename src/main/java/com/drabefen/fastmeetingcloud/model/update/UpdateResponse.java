package com.drabefen.fastmeetingcloud.model.update;

/**
 * A newer version found by an update check: number, download address, title, description and
 * whether the user may skip it.
 */
public class UpdateResponse {
    public String newVersion;
    public String downloadUrl;
    public String title;
    public String desc;
    /**
     * True when the user may skip this version.
     */
    public boolean optionalUpdate;
}
