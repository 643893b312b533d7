package com.drabefen.manager.model.updatecenter;

/**
 * Update-centre request: the business partner (company) id, app key, current version, language
 * and product id of the client.
 */
public class UpdateRequestDto {
    /**
     * An int, so an id that is never set goes out as 0, not null.
     */
    private int bpartnerId;
    private String appkey;
    private String curversion;
    private String lang;
    private String productid;

    public void setBpartnerId(int bpartnerId) {
        this.bpartnerId = bpartnerId;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    /**
     * curversion is the only field this class lets callers read back.
     */
    public String getCurversion() {
        return curversion;
    }

    public void setCurversion(String curversion) {
        this.curversion = curversion;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }
}
