/*
 * Stores statistics events as database rows through DBUtils and reads them back one session at a
 * time. insert writes rows with status 0. query picks the oldest session that still has status-0
 * rows, loads up to eventNum of them into mCurrentList, builds mSession and numbers the events.
 * done marks that loaded list as status 1, and getSession and done both act on state left by the
 * last query, so they follow it.
 */
package com.dortanor.meitao.statistic.culiustat;

import android.content.Context;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.app.storage.db.DBUtils;
import com.dortanor.meitao.app.storage.db.autogen.UserBehaviorRecord;
import com.dortanor.meitao.statistic.culiustat.model.ISession;
import com.dortanor.meitao.statistic.culiustat.model.SessionBean;
import com.dortanor.meitao.statistic.culiustat.model.SessionHelper;
import com.dortanor.meitao.statistic.culiustat.model.SessionIdBean;
import com.dortanor.meitao.statistic.culiustat.model.StatisEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 以sql方式（本地数据库）存储session
 * 
 */
public class DataBaseStorager<T> implements ILocalStorager<T> {
	private static final int DEFAULT_STATUS = 0;
	Context mContext;
	ISession mSession;
	List<UserBehaviorRecord> mCurrentList;

	public DataBaseStorager(Context context) {
		mContext = context;
	}

	@Override
	public boolean insert(SessionIdBean session_id, StatisEvent statisEvent) {
		UserBehaviorRecord entity = new UserBehaviorRecord();

		entity.setSession_id(session_id.getSession_id());
		entity.setEvent(statisEvent.getUri());
		// A non-numeric time makes Long.parseLong throw before anything is inserted.
		entity.setTimestamp(Long.parseLong(statisEvent.getTime()));
		entity.setStatus(DEFAULT_STATUS);

		DBUtils.getInstance(mContext).insertUserBehaviorRecord(entity);
		return false;
	}

	@Override
	public List<T> query(int eventNum) {
		String sessionId = DBUtils.getInstance(mContext).getOldestSessionId(
				DEFAULT_STATUS);
		return sessionId == null ? null : handleSessionData(sessionId,
				DEFAULT_STATUS, eventNum);
	}

	/**
	 * 获取本次查询得到的Session相关信息
	 */
	public ISession getSession() {
		return mSession;
	}

	@Override
	public void done() {
		// mCurrentList is set only by a query that reached handleSessionData.
		if (null == mCurrentList) {
			return;
		}
		for (UserBehaviorRecord userBehavior : mCurrentList) {
			userBehavior.setStatus(DEFAULT_STATUS + 1);
		}
		DBUtils.getInstance(mContext).updateUserBehaviorRecords(mCurrentList);
	}

	public void clear(long time) {
		DBUtils.getInstance(mContext).deleteUserBehaviorRecords(time);
	}

	@Override
	public boolean close() {
		return false;
	}

	@SuppressWarnings("unchecked")
	private List<T> handleSessionData(String sessionId, int status, int limit) {
		List<T> events = new ArrayList<T>();

		if (null == sessionId) {
			return null;
		}

		// Counts this session's rows already marked uploaded (status 1 when status is 0). The
		// count decides how the session is rebuilt and where numbering resumes.
		long curSeq = DBUtils.getInstance(mContext).userBehaviorRecordCount(
				sessionId, 1 - status);

		mCurrentList = DBUtils.getInstance(mContext).getUserBehaviorRecords(
				sessionId, status, limit);
		if (null == mCurrentList || mCurrentList.isEmpty()) {
			return null;
		}

		creatSession(curSeq, mCurrentList.get(0));

		int begin = 0;
		// creatSession leaves mSession null when no uid is found. In that case a session generated
		// from the app's current session id is used and no record is skipped.
		if (null == mSession) {
			mSession = SessionHelper.decodeSessionEvent(mContext,
					SessionHelper.genSession(mContext,
							APP.getInstance().getSessionId())
							.encodeSessionEvent());
			DebugLog.w("[warning] Null Session occur!");
		} else if (0 == curSeq) {
			begin = 1;
		} else {
			curSeq -= 1;
		}
		DebugLog.d("Query SessionId-->" + sessionId + " @ status-->" + status
				+ "; Begin seq-->" + curSeq + "; Events Num-->"
				+ mCurrentList.size());

		int num = begin;
		while (num < mCurrentList.size()) {
			UserBehaviorRecord userBehavior = mCurrentList.get(num);
			events.add((T) new StatisEvent(curSeq, "" + userBehavior.getTimestamp(),
					userBehavior.getEvent()));
			num++;
			curSeq++;
		}

		return events;
	}

	/**
	 * With no uploaded rows, the first record is decoded as the session event. Otherwise the uid
	 * comes from the session's first stored record, and mSession is null if that fails.
	 */
	private ISession creatSession(long curSeq, UserBehaviorRecord userBehavior) {
		if (0 == curSeq) {
			mSession = SessionHelper.decodeSessionEvent(mContext,
					userBehavior.getEvent());
		} else {
			mSession = new SessionIdBean(userBehavior.getSession_id());
			// Query the Uid
			String ret = getUid(userBehavior.getSession_id());
			if (ret == null) {
				mSession = null;
			} else {
				mSession.setUid(ret);
			}
		}
		return mSession;
	}

	/**
	 * Null when the session has no first record or that record doesn't decode as a session event.
	 */
	private String getUid(String sessionId) {
		String uid = null;
		UserBehaviorRecord sessionEvent = DBUtils.getInstance(mContext)
				.getFirstUserBehaviorRecord(sessionId);
		if (sessionEvent != null) {
			SessionBean session = SessionHelper.decodeSessionEvent(mContext,
					sessionEvent.getEvent());
			if (session != null) {
				DebugLog.i("sessionId-->" + sessionId + "; Uid-->"
						+ session.getUid());
				uid = session.getUid();
			}
		}
		return uid;
	}

}
