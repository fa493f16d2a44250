/*
 * Holds the same status and info pair as BaseInfo, plus a payload and a success check. Unlike
 * BaseResponse, it keys success on status, not code. Data has no import and no nested declaration,
 * so it resolves to a type named Data in this package.
 */
package com.dortanor.meitao.app.model;

import java.io.Serializable;

/**
 * Envelope of the shop API replies. A request succeeded when status is 0.
 */
public class Model implements Serializable {

	private static final long serialVersionUID = -6170325786146539178L;

	private int status;
	private String info;
	private Data data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Only status is read: status 0 with a non-empty info still counts as success.
	 */
	public boolean isRequestSuccess() {
		return status == 0;
	}

	@Override
	public String toString() {
		return "Model [status=" + status + ", info=" + info + ", data=" + data + "]";
	}
}
