/*
 * Generic reply holder with one getter and setter per field, where T fixes the type of the data.
 * Every field starts null until its setter runs, so a reply built without data carries null there.
 */
package com.quatalix.edp.kconnect.utils;

/**
 * The reply body of every call: status, message, optional detail and the data.
 */
public class ResponseWrapper<T> {

	private ResponseStatus status;
	private String message;
	/**
	 * Optional extra text beside the short message. Nothing here requires it to be set.
	 */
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
