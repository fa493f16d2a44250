/*
 * Holds statistics events in an unbounded thread-safe FIFO queue, so events can be logged from any
 * thread while StorageManager drains them with read. read returns null once the queue is empty.
 */
package com.dortanor.meitao.statistic.culiustat;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.statistic.culiustat.model.StatisEvent;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 
 * 仅用来存储要统计的event
 * 
 */
public class StatisCache {

	private Queue<StatisEvent> mQueue;

	public StatisCache() {
		mQueue = new ConcurrentLinkedQueue<StatisEvent>();
	}

	public boolean log(StatisEvent event) {
		DebugLog.v("CuliuStat", "enQueue: Uri-->" + event.getUri()
				+ "; Queue.size-->" + mQueue.size());
		return mQueue.offer(event);
	}

	public StatisEvent read() {
		return mQueue.poll();
	}

	public int getEventNum() {
		return mQueue.size();
	}

}
