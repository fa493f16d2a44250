/*
 * A bean holding one session and its event list. Both start null and the setters replace them
 * whole. getEvents returns the stored list itself, so changes made through it show up in the
 * package.
 */
package com.dortanor.meitao.statistic.culiustat.model;

import java.util.List;

/**
 * One upload of the in-house statistics: a session and a batch of its events. Serialized as
 * {"session":{...},"events":[{"seq","time","uri"}]}.
 */
public class SessionPackage {

	/**
	 * Typed as ISession, so any implementation, SessionBean among them, can be packaged.
	 */
	private ISession session;
	private List<StatisEvent> events;

	public SessionPackage() {
	}

	public ISession getSession() {
		return session;
	}

	public void setSession(ISession session) {
		this.session = session;
	}

	public List<StatisEvent> getEvents() {
		return events;
	}

	public void setEvents(List<StatisEvent> events) {
		this.events = events;
	}
}
