/*
 * AsyncTask taking string parameters whose default background step returns null.
 */
package com.dortanor.meitao.app.utils;

import android.os.AsyncTask;

/**
 * 这个类是对 AsyncTask 做一个基础封装
 */
public class CustomAsyncTask<T> extends AsyncTask<String, Void, T> {

	@Override
	protected T doInBackground(String... params) {
		return null;
	}
}
