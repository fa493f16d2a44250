/*
 * Holds the header that every reply shares; the response classes in this package extend it and add
 * a nested Data object, and their toString methods append super.toString() so the header follows
 * their own fields in logs.
 */
package com.dortanor.meitao.app.model;

import java.io.Serializable;

/**
 * Envelope of the main API replies. A request succeeded when code is 0.
 */
public class BaseResponse implements Serializable {

	/**
	 * Fixed id, so serialized replies stay readable after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 2837457813406640517L;

	private int code;
	private String msg;
	private long time;
	private String userId;
	private String sessionId;
	private String deviceId;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * Derived only from code and msg is not consulted: code 0 counts as success even when msg is
	 * set, and any other value, such as 1 or -1, counts as failure.
	 */
	public boolean isRequestSuccess() {
		return code == 0;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	public String toString() {
		return "BaseResponse [code=" + code + ", msg=" + msg + ", time=" + time
				+ ", userId=" + userId + ", sessionId=" + sessionId
				+ ", deviceId=" + deviceId + "]";
	}
}
