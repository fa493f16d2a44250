/*
 * Stores statistics events as lines "sessionId,time,uri" appended to one text file, and reads them
 * back in batches through a reader opened on the same file. Each query resumes where the previous
 * one stopped, carrying over the next sequence number and any session-start line held back for the
 * next batch. done and clear do nothing here, so lines are never marked uploaded or removed by
 * this class.
 */
package com.dortanor.meitao.statistic.culiustat;

import android.content.Context;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.statistic.culiustat.model.ISession;
import com.dortanor.meitao.statistic.culiustat.model.SessionHelper;
import com.dortanor.meitao.statistic.culiustat.model.SessionIdBean;
import com.dortanor.meitao.statistic.culiustat.model.StatisEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileStorager<T> implements ILocalStorager<T> {
	/**
	 * 存储session部分
	 */
	private ISession currentReadSession = null;

	/**
	 * 输出部分
	 */
	private FileWriter fw = null;

	/**
	 * 输入部分
	 */
	private FileReader fr = null;
	private BufferedReader br = null;
	private String pendingLine = null;

	/**
	 * event serialize for the same session
	 */
	private int curSeqId = 0;

	/**
	 * context
	 */
	private Context mContext = null;

	/**
	 * constructor
	 */
	public FileStorager(Context context, String filePath) {
		mContext = context;
		try {

			// The file is created if absent and opened twice, once for appending and once for
			// reading. On IOException the writer is left null.
			File file = new File(filePath);
			if (!file.exists()) {
				file.createNewFile();
			}
			fw = new FileWriter(file, true);
			fr = new FileReader(file);
			br = new BufferedReader(fr);
		} catch (IOException e) {
			DebugLog.i(e.getMessage());
			fw = null;
		}

	}

	@Override
	public boolean insert(SessionIdBean sessionId, StatisEvent e) {
		try {

			fw.write(sessionId.getSession_id() + "," + e.getTime() + ","
					+ e.getUri() + "\n");
			// Flushing each line makes it visible to the reader before the next query.
			fw.flush();
			return true;
		} catch (IOException e1) {
			DebugLog.i(e1.getMessage());
			return false;
		}
	}

	@Override
	public List<T> query(int eventNum) {
		// 輸入部分
		try {

			List<T> events = new ArrayList<T>();
			// Resetting here means a batch that doesn't begin with a session line takes its
			// session from the first event line's id, via checkSessionEvent.
			currentReadSession = null;
			for (int i = 0; i < eventNum; i++) {
				// A session-start line met mid-batch is held in pendingLine, so the next query
				// begins with it and two sessions never share one batch.
				String lineString = pendingLine != null ? pendingLine : br.readLine();
				pendingLine = null;
				if (null == lineString) {
					break;
				} else {
					// 读取新Session
					if (checkSessionEvent(lineString)) {
						// 切换子session
						curSeqId = 0;
						// 开始读取第一个session包
						// 读取一个错开新Session开始的位置
						if (i == 0) {
							// 创建当前session
							currentReadSession = SessionHelper
									.decodeSessionEvent(mContext, lineString);
							// The session line uses up one of the eventNum slots without adding an
							// event.
							DebugLog.w("New Session, id-->"
									+ currentReadSession.getSession_id());
						} else {
							pendingLine = lineString;
							break;
						}
					} else {
						// 读取一条普通event
						String[] strArray = lineString.split(",", 3);
						String time = strArray[1];
						String uri = strArray[2];

						// curSeqId is a field, so numbering continues across queries until a
						// session line resets it to 0.
						events.add((T) new StatisEvent(curSeqId, time, uri));
						DebugLog.d("Add event-->" + uri + "; seq-->"
								+ curSeqId);

						// 更新eventId
						curSeqId++;
					}
				}
			}

			// 返回所获取的event
			return events;
		} catch (IOException e) {
			DebugLog.i(e.getMessage());
			return null;
		}
	}

	@Override
	public ISession getSession() {
		return currentReadSession;
	}

	@Override
	public void done() {
	}

	@Override
	public void clear(long endTime) {
	}

	@Override
	public boolean close() {

		// The writer is closed even if flushing fails. The reader side is closed separately, and
		// true is returned in every case.
		if (fw != null) {

			try {
				fw.flush();
			} catch (IOException e) {
				DebugLog.i(e.getMessage());
				DebugLog.e("LocalFile flush Failed!!!");
			} finally {
				try {
					fw.close();
				} catch (IOException e) {
					DebugLog.i(e.getMessage());
					DebugLog.e("LocalFile save Failed!!!");
				}
			}
		}
		if (fr != null) {
			try {
				fr.close();
				br.close();
			} catch (Exception e) {
				DebugLog.i(e.getMessage());
				DebugLog.e("LocalFile read Failed!!!");
			}
		}
		return true;

	}

	/**
	 * Returns true only for session-start lines. As a side effect, the first ordinary line read
	 * while no session is set supplies currentReadSession from its leading field.
	 */
	private boolean checkSessionEvent(String buffer) {
		boolean ret = false;
		if (SessionHelper.isSessionEvent(buffer)) {
			ret = true;
		} else if (currentReadSession == null) {
			currentReadSession = new SessionIdBean(buffer.split(",", 2)[0]);
			DebugLog.i("Continue Session, id-->"
					+ currentReadSession.getSession_id());
		}
		return ret;
	}

}
