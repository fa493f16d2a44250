/*
 * Keeps a per-order integer in a private preferences file named "OrderCache", with the file and
 * one editor created lazily and held in static fields. Each read first compares a stored
 * day-of-month with today's and wipes the file when they differ, so cached values last for at most
 * one calendar day.
 */
package com.dortanor.meitao.app.storage.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortanor.meitao.CuliuApplication;

import java.util.Calendar;

public class SPOrderCache {
	/**
	 * Taken from the application context on first use; all later calls share this instance and the
	 * single editor below.
	 */
	private static SharedPreferences sharedPreferences = null;
	private static SharedPreferences.Editor editor = null;

	private SPOrderCache() {
	};

	private static SharedPreferences getInstance() {
		if (sharedPreferences == null) {
			sharedPreferences = CuliuApplication.getContext()
					.getSharedPreferences("OrderCache", Context.MODE_PRIVATE);
		}
		return sharedPreferences;
	}

	private static SharedPreferences.Editor getEditor() {
		if (editor == null) {
			editor = getInstance().edit();
		}
		return editor;
	}

	/**
	 * Returns 0 for an order number with no stored value, and also for every order just after
	 * checkDate has wiped the file.
	 */
	public static int getOrderMind(String order_num) {
		checkDate();
		return SPOrderCache.getInstance().getInt(order_num, 0);
	}

	/**
	 * Calling this does not trigger the day check, which runs only on reads.
	 */
	public static void setOrderMind(String order_num, int ordermind) {
		SPOrderCache.getEditor().putInt(order_num, ordermind).commit();
	}

	/**
	 * The "day" entry defaults to 0, and DAY_OF_MONTH is never 0, so the first read on a fresh
	 * file always takes the clearing branch.
	 */
	private static void checkDate() {
		int day = SPOrderCache.getInstance().getInt("day", 0);
		Calendar calendar = Calendar.getInstance();
		int nowDay = calendar.get(Calendar.DAY_OF_MONTH);

		if (day != nowDay) {
			SPOrderCache.getEditor().clear().commit();
			SPOrderCache.getEditor().putInt("day", nowDay);
		}
	}
}
