/*
 * Fills the rows of the area selection dialog with province, city or district names, and shows a
 * tick on at most one checked row. Every row is sized to a fixed share of the screen height.
 */
package com.dortanor.meitao.microshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dortanor.meitao.R;
import com.dortanor.meitao.microshop.address.bean.AreaLocation;
import com.dortanor.meitao.microshop.address.bean.CityLocation;
import com.dortanor.meitao.microshop.address.bean.ProvinceLocation;

import java.util.ArrayList;

public class AreaSelectionBaseAdapter<T> extends BaseAdapter {
	private LayoutInflater flater;
	private ArrayList<T> list;
	private int checked;
	private Context context;
	
	public AreaSelectionBaseAdapter(Context context, ArrayList<T> list) {
		this.context = context;
		flater = LayoutInflater.from(context);
		this.list = list;
		// -1 means no row is checked.
		checked = -1;
	}
	
	/**
	 * 设置check
	 * @param position
	 */
	public void setChecked(int position) {
		if(position >= 0) {
			checked = position;
		}
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		if(convertView == null) {
			viewholder = new ViewHolder();
			convertView = flater.inflate(R.layout.dialog_select_area_listview_item, null);
			viewholder.name = (TextView) convertView.findViewById(R.id.name_tv);
			viewholder.checkBox = (CheckBox) convertView.findViewById(R.id.select_cb);
			
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		
		T l = list.get(position);
		// Only ProvinceLocation, CityLocation and AreaLocation items set the name. Any other type
		// leaves the recycled row's previous text.
		if(l instanceof ProvinceLocation) {
			viewholder.name.setText(((ProvinceLocation)l).getName());
		} else if(l instanceof CityLocation) {
			viewholder.name.setText(((CityLocation)l).getName());
		} else if(l instanceof AreaLocation) {
			viewholder.name.setText(((AreaLocation)l).getName());
		}
		
		// The checkbox is not clickable, so taps reach the list item and the tick only reflects
		// the checked field.
		viewholder.checkBox.setClickable(false);
		if(checked >= 0 && checked == position) {
			viewholder.checkBox.setChecked(true);
		} else {
			viewholder.checkBox.setChecked(false);
		}
		// The context must be an Activity to read the screen size. Row height is 0.7 × screen
		// height / 8. For example, 1920 px gives 168 px, so eight rows fill 70% of the screen.
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		int height = metric.heightPixels;
		
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (height * 0.7 / 8));
		convertView.setLayoutParams(lp);
		
		return convertView;
	}
	
	class ViewHolder {
		TextView name;
		CheckBox checkBox;
	}

}
