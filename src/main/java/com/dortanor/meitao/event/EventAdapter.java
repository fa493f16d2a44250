/*
 * Supplies one tile per Banner to a LineGridView, each showing the banner image and title. Every
 * tile is sized so that all banners fit side by side across the screen width, with a 4dp gap
 * between and around them. Both sizing helpers derive the width from getCount, so the number of
 * columns always equals the number of banners.
 */
package com.dortanor.meitao.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortanor.core.utils.view.ViewFinder;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Banner;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.utils.PixelUtil;
import com.dortanor.meitao.app.view.ILineGridViewAdapter;

import java.util.ArrayList;

public class EventAdapter implements ILineGridViewAdapter {
	
	private ArrayList<Banner> items = null;
	private Context context = null;
	
	public EventAdapter(Context context, ArrayList<Banner> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return null != items ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null != items ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new view is inflated on every call; nothing is recycled.
		View view = inflater.inflate(R.layout.item_event, parent, false);
		resize(view);
		ViewFinder finder = new ViewFinder(view);
		ImageView imageView = finder.find(R.id.itemEventImageView);
		resizeImageView(imageView);
		TextView textView = finder.find(R.id.itemEventTextView);
		
		final Banner item = items.get(position);
		// A null banner keeps the inflated layout with no image or title set.
		if (null != item) {
			CuliuImageLoader.getInstance().display(imageView, item.getImgUrl(), R.drawable.loading_product);
			textView.setText(item.getTitle());
		}
		
		return view;
	}
	
	private void resize(View itemView) {
		int screenwidth = CuliuUtils.getScreenWidth();
		int count = getCount();
		// With no banners there is nothing to divide by, so the layout stays as inflated.
		if (count == 0) return;
		
		// 图片横向总间隔距离
		int horizontalSpacingtotal = count + 1;
		
		// 图片横向间隔距离
		int horizontalSpacing = PixelUtil.dip2px(4);
		
		// Example: a screen width of 1080, 4 banners and dip2px(4) returning 12 give 5 gaps taking
		// 60, leaving 1020 and a tile width of 255.
		int gridviewcontentwidth = screenwidth - horizontalSpacingtotal * horizontalSpacing;
		int width = (int) ((float) gridviewcontentwidth / count);

		if (width > 0 && null != itemView) {
			ViewGroup.LayoutParams params = itemView.getLayoutParams();
			if (null != params) {
				params.width = width;
				itemView.setLayoutParams(params);
			}
		}
	}
	
	private void resizeImageView(View imageView) {
		int screenwidth = CuliuUtils.getScreenWidth();
		int count = getCount();
		if (count == 0) return;
		
		// 图片横向总间隔距离
		int horizontalSpacingtotal = count + 1;
		
		// 图片横向间隔距离
		int horizontalSpacing = PixelUtil.dip2px(4);
		
		int gridviewcontentwidth = screenwidth - horizontalSpacingtotal * horizontalSpacing;
		int width = (int) ((float) gridviewcontentwidth / count);
		
		// The image loses 2dp on each side and is kept square; in the example above, with
		// dip2px(2) returning 6, it becomes 243 by 243.
		width = width - PixelUtil.dip2px(2) * 2;

		if (width > 0 && null != imageView) {
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			if (null != params) {
				// The cast requires the image view's parent in item_event to be a LinearLayout.
				LinearLayout.LayoutParams params_ = (LinearLayout.LayoutParams) params;
				params_.width = width;
				params_.height = width;
				imageView.setLayoutParams(params_);
			}
		}
	}
}
