package com.dortanor.meitao.statistic.culiustat;

import com.dortanor.meitao.statistic.culiustat.model.ISession;
import com.dortanor.meitao.statistic.culiustat.model.SessionIdBean;
import com.dortanor.meitao.statistic.culiustat.model.StatisEvent;

import java.util.List;

/**
 * Backing store for statistics events. query, getSession and done act on the batch read by the
 * latest query, so callers use them in that order.
 */
public interface ILocalStorager<T> {

    /**
     * 插入新事件
     *
     * @param session    session
     * @param statisEvent 统计event对象
     * @return 是否成功
     */
    boolean insert(SessionIdBean session, StatisEvent statisEvent);

    /**
	 * 读取已存储事件
	 * 
	 * @param eventNum
	 *            尝试读取的事件数
	 * @return 返回event列表
	 */
	public List<T> query(int eventNum);

	/**
	 * 从本次查询中获取Session对象
	 * 
	 * @return session对象
	 */
	public ISession getSession();

	/**
	 * 置本获取的数据为已上传
	 */
	public void done();

	/**
	 * 删除不需要的数据
	 * 
	 * @param endTime
	 *            clear all before time
	 */
	public void clear(long endTime);

	/**
	 * 关闭本地存储系统
	 * 
	 * @return 是否成功
	 */
	public boolean close();
}
