/*
 * Plain holder with no checks of its own; unlike Model, it offers no success helper, so callers
 * compare status with 0 themselves.
 */
package com.dortanor.meitao.app.model;

/**
 * Shop API reply that carries only its status (0 = done) and message.
 */
public class BaseInfo {

	private int status;
	private String info;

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

	@Override
	public String toString() {
		return "BaseInfo [status=" + status + ", info=" + info + "]";
	}
}
