package com.quatalix.edp.security.util;

/**
 * The body of every security administration answer: outcome, message and data (the shape of
 * common.model.ResponseWrapper, with this package's ResponseStatus).
 */
public class ResponseWrapper<T> {

    private ResponseStatus status;

    private String message;

    private String detailedMessage;

    private T data;

    public ResponseStatus getStatus() {
        return status;
    }

    public void setStatus(ResponseStatus status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetailedMessage() {
        return detailedMessage;
    }

    public void setDetailedMessage(String detailedMessage) {
        this.detailedMessage = detailedMessage;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
