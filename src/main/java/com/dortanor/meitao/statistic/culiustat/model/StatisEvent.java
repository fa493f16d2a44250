/*
 * Models one recorded statistic event as a sequence number, a time string and a URI. The
 * one-argument constructor stamps the time from APP's getTime and replaces a null uri with "". The
 * three-argument constructor stores its values as given. SESSION_BEGINEVENT is the marker that
 * SessionHelper looks for.
 */
package com.dortanor.meitao.statistic.culiustat.model;

import com.dortanor.meitao.APP;

/**
 * StatisEvent这个Event结构和数据库的tab_event项十分相似，除了_id不需要赋值，而且还没有session项
 */
public class StatisEvent {

	public final static String SESSION_BEGINEVENT = "SessionBegin"; // session begin event

	public final static String SESSION_ENDEVENT = "SessionEnd"; // session end event

	public final static String USEREVENT = "UserEvent"; // user event

	private long seq;

	private String mTime;

	private String mUri;

	public StatisEvent() {
	}

	public StatisEvent(String uri) {

		// The time is stored as a decimal string, e.g. 1500 becomes "1500".
		mTime = getSystemTime();

		if (uri != null) {
			mUri = uri;
		} else {
			mUri = "";
		}

	}

	public StatisEvent(long seq, String time, String uri) {

		this.seq = seq;
		this.mTime = time;
		this.mUri = uri;
	}

	public String getTime() {
		return mTime;
	}

	public String getUri() {
		return mUri;
	}

	public long getSeq() {
		return seq;
	}

	/**
	 * Takes an int, which is widened into the long field.
	 */
	public void setSeq(int seq) {
		this.seq = seq;
	}

	private String getSystemTime() {
		return "" + APP.getInstance().getTime();
	}
}
