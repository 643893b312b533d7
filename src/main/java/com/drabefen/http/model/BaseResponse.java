package com.drabefen.http.model;

/**
 * Common envelope of the servers' JSON answers: resCode (1 ok), resMessage, totalCount,
 * errorInfo, and the payload field kept as its JSON text.
 */
public class BaseResponse {
    private int resCode;
    private String resMessage;
    private int totalCount;
    private String errorInfo;
    /**
     * The payload is kept as JSON text, so one envelope class serves every request; its type
     * depends on the request.
     */
    private String result;

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public String getResMessage() {
        return resMessage;
    }

    public void setResMessage(String resMessage) {
        this.resMessage = resMessage;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
