/*
 * Binds a list of LogisticsItem entries to rows of a tracking timeline, each with a text, a time,
 * a status dot and dashed connectors above and below the dot. Rows are recycled through a
 * ViewHolder kept in the view tag. The first row is drawn in the accent colour with a filled dot
 * and no top connector. The second row's top connector is also accent-coloured, so it continues
 * the first row's bottom line. All later rows are grey.
 */
package com.dortanor.meitao.microshop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortanor.meitao.R;
import com.dortanor.meitao.microshop.bean.LogisticsItem;
import com.dortanor.meitao.microshop.view.DashedLine;

import java.util.ArrayList;

public class LogisticsInfoAdapter extends BaseAdapter
{

	/**
	 * Holds the caller's list by reference, and getCount reads its size on every call.
	 */
	private ArrayList<LogisticsItem> logisticsList;
	private Context mContext;

	public LogisticsInfoAdapter(Context c, ArrayList<LogisticsItem> s)
	{
		logisticsList = s;
		mContext = c;
	}

	@Override
	public int getCount()
	{
		// A null list given to the constructor makes this throw NullPointerException.
		return logisticsList.size();
	}

	private static final String TAG = "LogisticsInfoAdapter";

	/**
	 * Caches the five child views of one inflated row, so rebinding a recycled row needs no
	 * findViewById lookups.
	 */
	static class ViewHolder
	{
		private TextView contentTextView;
		private TextView timeTextView;
		private DashedLine dashedLine;
		private DashedLine topDashedLine;
		private ImageView redPontTextView;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// holder stored in the tag; otherwise the holder is read back from the tag.
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.logistics_trace_item, null);
			viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.tv_logistic_text);
			viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.tv_logistic_time);
			viewHolder.dashedLine = (DashedLine) convertView.findViewById(R.id.logistics_dashed_line);
			viewHolder.topDashedLine = (DashedLine) convertView.findViewById(R.id.top_dashed_line);
			viewHolder.redPontTextView = (ImageView) convertView.findViewById(R.id.tv_red_point);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		LogisticsItem item = logisticsList.get(position);
		// Binding runs only for non-null entries; a null entry returns the row untouched.
		if (item != null)
		{
			viewHolder.contentTextView.setText(item.getContext());
			viewHolder.timeTextView.setText(item.getTime());

			if (position == 0)
			{
				viewHolder.contentTextView.setTextColor(Color.parseColor("#FF5B91"));
				viewHolder.dashedLine.setColor(Color.parseColor("#FF5B91"));
				viewHolder.redPontTextView.setImageResource(R.drawable.freight_state);
				// The top connector is hidden so that the timeline starts at the first dot.
				viewHolder.topDashedLine.setVisibility(View.INVISIBLE);
			} else
			{
				// Every non-first row resets colours, icon and visibility, because a recycled view
				// may come from position 0 with the accent styling and a hidden top line.
				viewHolder.contentTextView.setTextColor(Color.parseColor("#AAAAAA"));
				viewHolder.dashedLine.setColor(Color.parseColor("#EEEEEE"));
				viewHolder.redPontTextView.setImageResource(R.drawable.freight_state_gray);
				viewHolder.topDashedLine.setVisibility(View.VISIBLE);
				// For example, row 0 has an accent bottom line, row 1 has an accent top line and a
				// grey bottom line, and row 2 onward is grey at both ends.
				if (position == 1)
				{
					viewHolder.topDashedLine.setColor(Color.parseColor("#FF5B91"));
				} else
				{
					viewHolder.topDashedLine.setColor(Color.parseColor("#EEEEEE"));
				}
			}
			// Requests a redraw of the bottom connector so its newly set colour is painted.
			viewHolder.dashedLine.invalidate();
		}
		return convertView;
	}

}
