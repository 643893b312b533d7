package com.drabefen.manager.model.configCenter;

/**
 * Request for the net configuration of a company (null when the user has none).
 */
public class ConfigNetRequestDto {
    /**
     * Integer rather than int, so a user without a company sends null.
     */
    private Integer companyId;

    public ConfigNetRequestDto(Integer companyId) {
        this.companyId = companyId;
    }

    public Integer getCompanyId() {
        return companyId;
    }
}
