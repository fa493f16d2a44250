/*
 * Lets the presenter hand over the list adapter and read three footer ratings as ints.
 */
package com.dortanor.meitao.microshop.ordercomment;

import android.widget.ListAdapter;

import com.dortanor.core.ui.BaseUI;

public interface IOrderCommentUI extends BaseUI {

	void setAdapter(ListAdapter adapter);

	int getDescRating();

	int getServiceRating();

	int getSendRating();

}
