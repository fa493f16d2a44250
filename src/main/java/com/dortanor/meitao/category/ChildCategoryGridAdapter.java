/*
 * Feeds the sub-category grid by serving items from a list held by reference. Each cell is built
 * from item_category_child with a square image and a title. changeDataList swaps the list and
 * notifies observers so the grid redraws.
 */
package com.dortanor.meitao.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Banner;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.utils.PixelUtil;
import com.dortanor.meitao.app.view.GridViewWithHeaderBaseAdapter;

import java.util.ArrayList;

public class ChildCategoryGridAdapter extends GridViewWithHeaderBaseAdapter {

	private ArrayList<Banner> mCategoryList = null;
	private Context mContext;
	public ChildCategoryGridAdapter(Context context, ArrayList<Banner> categoryList) {
		super(context);
		this.mContext = context;
		mCategoryList = categoryList;
	}
	
	public void changeDataList(ArrayList<Banner> categoryList)
	{
		mCategoryList = categoryList;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		if(mCategoryList != null){
			return mCategoryList.get(position);
		}else {
			return null;			
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero items, so the grid shows no cells.
		return mCategoryList != null ? mCategoryList.size() : 0;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
																(Context.LAYOUT_INFLATER_SERVICE);
		View convertView2 = inflater.inflate(R.layout.item_category_child, parent,false);
		
		ImageView imageView=(ImageView)convertView2.findViewById(R.id.categoryChildImg);
		
		// 三列正方形图片，占屏幕宽度的3/4，减去两侧边距
        int imageWidth = ((CuliuUtils.getScreenWidth()*3/4) - PixelUtil.dip2px(12.0F)*2)/3;
		// The width from the line above is applied to both sides, which keeps the image square.
		// For example, on a 1080px screen where 12dp is 36px, (810 - 72) / 3 = 246px. A result of
		// zero or less leaves the inflated size in place.
		if(imageView.getLayoutParams() != null){
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
			if(imageWidth > 0){
				params.width = imageWidth;
				params.height = imageWidth;
				imageView.setLayoutParams(params);
			}
		}
		
		TextView title =(TextView)convertView2.findViewById(R.id.categoryChildTitle);
		
		Banner c = mCategoryList.get(position);
		
		if(c != null){
			// The loader gets the same square size as the view, with loading_product as the
			// placeholder.
			CuliuImageLoader.getInstance().display(imageView, c.getImgUrl(), R.drawable.loading_product, imageWidth, imageWidth);
			title.setText(c.getTitle());
		}
		
		return convertView2;
	}

}
