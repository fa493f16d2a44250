/*
 * Feeds a list of App entries into a list widget, showing at most the first four, each as a
 * screen-sized icon plus a title. Rows reuse inflated views through a ViewHolder stored in the
 * view tag. Each icon loads asynchronously, and a tap on a row opens DownLoadActivity while
 * logging a Umeng event.
 */
package com.dortanor.meitao.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortanor.core.utils.common.ActivityUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.App;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.personal.downloadapp.DownLoadActivity;
import com.dortanor.meitao.statistic.umengstat.UmengStat;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class DownLoadAdapter extends BaseAdapter{

	private static final String Tag = "DownLoadAdapter";
	private List<App> list;
	private Context context ;
	
	/**
	 * Keeps the caller's list reference, which getCount and getView read on every call; a null
	 * list fails in getCount.
	 */
	public DownLoadAdapter(Context c,List<App> ds){
		context = c;
		list = ds;
	}
	
	@Override
	public int getCount() {
		// Caps rows at four: a list of 7 shows 4, a list of 2 shows 2, and an empty list shows
		// none.
		return list.size() < 4 ? list.size(): 4;
	}

	@Override
	public Object getItem( int position ) {
		return null;
	}

	@Override
	public long getItemId( int position ) {
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		int[] wh = ActivityUtils.getScreenSize(context);
		final ViewHolder holder;
		// View lookups and icon sizing happen only when a new row is inflated; a recycled row
		// reuses the holder saved in its tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate( context, R.layout.down_item, null );
			holder.iv_down = (ImageView)convertView.findViewById( R.id.iv_down_icon );
			// The icon is a square whose side is one sixth of wh[0], for example 720 / 6 = 120 px,
			// and the same size is passed to the image loader.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( wh[0]/6, wh[0]/6);
			holder.iv_down.setLayoutParams( params  );
			holder.tv_down = (TextView)convertView.findViewById( R.id.tv_down );
			holder.down_item = (RelativeLayout)convertView.findViewById( R.id.rl_down_item );
			convertView.setTag( holder ); 
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		App downItem = list.get( position );
		holder.tv_down.setText( downItem.getTitle() );
		DebugLog.i(Tag,"downItem.getImgurl():"+downItem.getDownloadUrl());
		// The loading_product drawable shows until the image arrives; on completion the background
		// is set to fully transparent.
		CuliuImageLoader.getInstance().display(holder.iv_down, downItem.getImgUrl(), R.drawable.loading_product, wh[0]/6, wh[0]/6, null,new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete( String imageUri, View view, Bitmap loadedImage ) {
				super.onLoadingComplete( imageUri, view, loadedImage );
				holder.iv_down.setBackgroundColor(Color.parseColor("#00000000"));
			};
		} );
		// Every row opens the same DownLoadActivity whatever its position, and the event name
		// appends the stored sex name to "pc_hotapp".
		holder.down_item.setOnClickListener( new View.OnClickListener() {
			public void onClick( View v ) {
				Intent intent = new Intent( context,DownLoadActivity.class );
				context.startActivity( intent );
				UmengStat.onEvent(context, "pc_hotapp" + UmengStat.getSexName(context));
			}

		} );
		return convertView;
	}
	public static final class ViewHolder{
		public ImageView iv_down;
		public TextView tv_down;
		public RelativeLayout down_item;
	}

}
