package com.qualabex.services.referencedata.spi.model;

/**
 * The answer of a call that can be refused: code 0 for done, else the reason (9 locked by
 * the caller, 10 locked by another user, 11 disabled, 12 private, 13 no such domain, 14 not locked,
 * 15 to 17 a job crashed, was terminated or ended otherwise, 18 an import is running), with its
 * data and message.
 */
public class QueryResult {

    private int code;
    private Object data;
    private String message;

    public QueryResult() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
