/*
 * Adapter contract that LineGridView reads to build one child view per position.
 */
package com.dortanor.meitao.app.view;

import android.view.View;
import android.view.ViewGroup;

public interface ILineGridViewAdapter {
	public int getCount();
	public Object getItem(int position);
	public long getItemId(int position);
	public View getView(int position, ViewGroup parent);
}
