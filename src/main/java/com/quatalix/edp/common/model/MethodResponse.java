package com.quatalix.edp.common.model;

/**
 * The result of a call: whether it succeeded, a message when it did not, the data and its count.
 */
public class MethodResponse {

	public static final MethodResponse SUCCESS = new MethodResponse(Boolean.TRUE);

	private Boolean success;
	private String msg;
	private Object data;
	private Long count;

	public MethodResponse() {
		this.success = Boolean.TRUE;
	}

	/** A failed call with its message. */
	public MethodResponse(String msg) {
		this.success = Boolean.FALSE;
		this.msg = msg;
	}

	/** A failed call with the exception's message. */
	public MethodResponse(Throwable e) {
		this(e.getMessage() != null ? e.getMessage() : e.toString());
	}

	/** A successful call with its data. */
	public MethodResponse(Object data) {
		this.success = Boolean.TRUE;
		this.data = data;
	}

	/** A successful call with its data and the number of items. */
	public MethodResponse(Object data, Long count) {
		this(data);
		this.count = count;
	}

	public Boolean getSuccess() {
		return success;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Long getCount() {
		return count;
	}

	public void setCount(Long count) {
		this.count = count;
	}
}
