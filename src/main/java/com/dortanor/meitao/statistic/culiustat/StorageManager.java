/*
 * Moves statistics events from a StatisCache into an ILocalStorager and reads them back as
 * SessionPackage batches for upload. A storager must be set first; until then, and after close,
 * saving does nothing and getSessionPackage returns null. saveStatisEvent tags each event with the
 * session id from the latest session-start event. Once the storager has no unread data,
 * getSessionPackage deletes events older than effectiveTime seconds, and done follows a package so
 * the storager can mark that batch uploaded.
 */
package com.dortanor.meitao.statistic.culiustat;

import android.content.Context;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.file.FileUtils;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.statistic.culiustat.model.ISession;
import com.dortanor.meitao.statistic.culiustat.model.SessionHelper;
import com.dortanor.meitao.statistic.culiustat.model.SessionIdBean;
import com.dortanor.meitao.statistic.culiustat.model.SessionPackage;
import com.dortanor.meitao.statistic.culiustat.model.StatisEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 
 * 管理底层的存储
 * 
 */
public class StorageManager {

	private ILocalStorager<StatisEvent> localStorager = null;

	/**
	 * 缓冲事件
	 * */
	private StatisEvent mStatisEvent = null;
	/**
	 * 最近存储的事件
	 */
	private StatisEvent mLastStatisEvent = null;

	private StatisCache mStatisCache;

	/**
	 * Default: 7 hours (in seconds)
	 */
	private static final int DEFAULT_EFFECTIVE_TIME = 7 * 60 * 60;

	/**
	 * one megabyte=1024 * 1024 = 1048576
	 */
	private static final int MEGABYTE = 1024 * 1024;

	/**
	 * 失效时间（秒）
	 */
	private int effectiveTime = DEFAULT_EFFECTIVE_TIME;

	private SessionIdBean currentSessionId;

	long totalCount = 0;

	public StorageManager(Context context, StatisCache cache) {
		mStatisCache = cache;
		// Events drained before any session-start event are tagged with the app's session id taken
		// here.
		currentSessionId = new SessionIdBean(APP.getInstance().getSessionId());
	}

	public ILocalStorager<StatisEvent> getLocalStorager() {
		return localStorager;
	}

	/**
	 * 设置本地存储对象
	 * 
	 * @param localStorager
	 *            本地存储管理对象
	 */
	public void setLocalStorager(ILocalStorager<StatisEvent> localStorager) {
		this.localStorager = localStorager;
	}

	/**
	 * 从cache中获取statisevent并存储，若存储空间已满则丢弃事件
	 * 
	 */
	public void saveStatisEvent() {
		int count = 0;
		if (localStorager == null) {
			return;
		}
		// 从缓存队列中获取事件并存储，事件存储完毕则跳出循环
		while ((mStatisEvent = mStatisCache.read()) != null) {
			sessionEventCheck(mStatisEvent);
			insertEvent(currentSessionId, mStatisEvent);
			mLastStatisEvent = mStatisEvent;
			count++;
		}
		totalCount += count;
	}

	/**
	 * 存储事件
	 * 
	 * @param event
	 *            要存储的事件
	 * */
	private void insertEvent(SessionIdBean session, StatisEvent event) {

		long availabeSize = FileUtils.getAvailableInternalMemorySize();
		// 可用内部存储不超过1MB时不插入新event
		if (MEGABYTE < availabeSize) {
			try {
				localStorager.insert(session, event);
			} catch (Exception e) {
				DebugLog.e(e.getMessage());
			}
		}
	}

	/**
	 * 获取下一个未上传SessonPackage对象
	 * 
	 * @param eventNum
	 *            需要从文件中读取的最大事件数
	 * @return 返回session对象
	 */
	public SessionPackage getSessionPackage(int eventNum) {
		SessionPackage sessionPack;
		if (localStorager == null) {
			return null;
		} else {
			sessionPack = new SessionPackage();
		}

		List<StatisEvent> events;
		ISession curSession;
		try {
			events = localStorager.query(eventNum);
			curSession = localStorager.getSession();
			// Either value being null means nothing unread is left, which is when expired events
			// get cleared.
			if (null == curSession || null == events) {
				DebugLog.d("[done]All Session Package Read Finish.");
				clearStorageEvents();
				return null;
			} else if (null == curSession.getSession_id()) {
				DebugLog.e("[error] Null Session occur!");
			}
		} catch (Exception e) {
			DebugLog.e(e.getMessage());
			return null;
		}
		sessionPack.setSession(curSession);
		sessionPack.setEvents(events);
		DebugLog.i("Get Session --> " + curSession.toString());
		return sessionPack;
	}

	public void done() {
		if (localStorager != null) {
			localStorager.done();
		}
	}

	public int getEffectiveTime() {
		return effectiveTime;
	}

	/**
	 * 设置过期时间，早于当前时间该秒数的事件会被清理
	 * 
	 * @param second
	 *            时长（秒）
	 */
	public void setEffectiveTime(int second) {
		this.effectiveTime = second;
	}

	/**
	 * 获取缓存中剩余事件数
	 * 
	 * @return 剩余事件数
	 */
	public int getRemainNum() {
		return 0;
	}

	/**
	 * 获取最近存储的事件
	 * 
	 * @return 最近的存储的事件
	 */
	public StatisEvent getLastEvent() {
		// Before any event is saved, an event named "Init event" is created once and returned from
		// then on.
		if (mLastStatisEvent == null) {
			mLastStatisEvent = new StatisEvent("Init event");
		}
		return mLastStatisEvent;
	}

	/**
	 * 关闭Storage
	 */
	public void close() {
		if (localStorager != null) {
			localStorager.close();
		}
		localStorager = null;
	}

	private boolean sessionEventCheck(StatisEvent statisEvent) {
		boolean ret = false;

		if (SessionHelper.isSessionEvent(statisEvent.getUri())) {
			// The uri is split into at most 3 fields, and the second field becomes the new session
			// id; for example, "x,s2,rest" gives "s2".
			String[] uriArray = statisEvent.getUri().split(",", 3);
			if (uriArray != null) {
				currentSessionId = new SessionIdBean(uriArray[1]);
				DebugLog.i(" New SessionBegin Event, SessionId-->"
						+ currentSessionId.getSession_id());
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 清理指定时间前存储的对象
	 */
	private void clearStorageEvents() {
		// The cutoff is in seconds. With the default 7 * 60 * 60 = 25200, events older than 25200
		// seconds before APP's time are cleared, and the cutoff is multiplied by 1000 only for the
		// millisecond Date used in the log.
		long clearFlag = APP.getInstance().getTime() - effectiveTime;
		localStorager.clear(clearFlag);
		// 秒换算成毫秒后打印
		clearFlag = clearFlag * 1000;
		printTime(clearFlag);
	}

	private void printTime(long clearFlag) {
		Date date = new Date(clearFlag);
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		String time = sdf.format(date);
		DebugLog.d("clearStorageEvents Time--> " + time);
	}
}
