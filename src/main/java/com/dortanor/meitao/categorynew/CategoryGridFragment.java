/*
 * Lays out top-level categories as image tiles in a NestedLineGridView, and acts as the grid's own
 * adapter and click listener. Tile size is computed once in createView from the screen width and
 * the grid's padding, spacing and column count. Every tile then shares that size through one
 * cached layout params object. Tapping a tile logs a position-numbered event, records the category
 * id on the APP instance and opens the category through TemplateUtils. setCategoryList should be
 * called before the view is created, since nothing here refreshes the grid afterwards.
 */
package com.dortanor.meitao.categorynew;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortanor.core.fragment.BaseCoreFragment;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Banner;
import com.dortanor.meitao.app.template.TemplateUtils;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.view.ILineGridViewAdapter;
import com.dortanor.meitao.app.view.NestedLineGridView;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

import java.util.ArrayList;

/**
 * 分类页面下列分类网格
 */
public class CategoryGridFragment extends BaseCoreFragment 
		implements ILineGridViewAdapter, NestedLineGridView.OnItemClickListener {
	
	private ArrayList<Banner> mCategoryList = null;
	/**
	 * Tile size in pixels; set in createView and used both for the layout params and for the image
	 * loader request.
	 */
	private int mImageWidth = 0, mImageHeight = 0;
    private LinearLayout.LayoutParams mImageLayoutParams = null;
	
	public static CategoryGridFragment newInstance() {
		return new CategoryGridFragment();
	}
	
	public void setCategoryList(ArrayList<Banner> categoryList){
		mCategoryList = categoryList;
		
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_category_grid, container, false);
		
		NestedLineGridView lineGridView = (NestedLineGridView) view.findViewById(R.id.categoryGridNetstedLineGridView);
		// Each tile gets an equal share of the screen width left after side padding and column
		// gaps. The height keeps a 165:65 width-to-height ratio, so a 330px-wide tile is 130px
		// tall.
		mImageWidth = (CuliuUtils.getScreenWidth() - getTotalPaddingAndSpacing(lineGridView)) / lineGridView.getColumnCount();
		mImageHeight = mImageWidth * 65 / 165;
		
		lineGridView.setAdapter(this);
		lineGridView.setOnItemClickListener(this);
		
		return view;
	}
	
	/**
	 * n columns have n - 1 gaps. For example, 3 columns with 10px spacing and 20px padding on each
	 * side give 40 + 20 = 60px.
	 */
	private int getTotalPaddingAndSpacing(NestedLineGridView gridView){
		int paddings = gridView.getPaddingLeft() + gridView.getPaddingRight();
		int spacing = gridView.getColumnSpacing() * (gridView.getColumnCount() - 1);
		return paddings + spacing;
	}

	@Override
	public int getCount() {
		return mCategoryList != null ? mCategoryList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mCategoryList != null ? mCategoryList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)APP.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageView imageView = (ImageView) inflater.inflate(R.layout.item_category_grid, parent, false);
		
		imageView.setLayoutParams(getImageViewLayoutParams(imageView));
		Banner category = mCategoryList.get(position);
		if(category != null){
			CuliuImageLoader.getInstance().display(imageView, category.getImgUrl(), 
					R.drawable.loading_product, mImageWidth, mImageHeight);
		}
		
		return imageView;
	}
	
	/**
	 * Builds the params on the first call and returns that same object for every later tile, so
	 * all tiles share one instance. If the inflated view already has params, they are reused with
	 * width and height overwritten.
	 */
	private ViewGroup.LayoutParams getImageViewLayoutParams(ImageView imageView) {
        if(mImageLayoutParams == null) {
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            if(lp == null) {
            	mImageLayoutParams = new LinearLayout.LayoutParams(mImageWidth, mImageHeight);
            	
            } else {
            	mImageLayoutParams = (LinearLayout.LayoutParams)lp;
            	mImageLayoutParams.width = mImageWidth;
            	mImageLayoutParams.height = mImageHeight;
            }
        }
        return mImageLayoutParams;
    }

	@Override
	public void onItemClick(View container, View view, int position, long id) {
		// Ignores taps past the end of the list and taps on null entries.
		if(mCategoryList != null && mCategoryList.size() > position){
			Banner category = mCategoryList.get(position);
			if(category != null){
				// Positions are reported one-based.
				umengStatClick(position + 1);
				
				Bundle data = new Bundle();
				data.putString("template", category.getTemplate());
				data.putString("query", category.getQuery());
				data.putString("statUrl", category.getStatUrl());
				TemplateUtils.startTemplate(getActivity(), -1, data);
			}
		}
	}
	
	/**
	 * Builds the event name and category id by prefixing "0". Position 0 gives category_Aclass_01
	 * and id 01; position 9 gives category_Aclass_010 and id 010.
	 */
	private void umengStatClick(int i){
		UmengStat.onEvent(CuliuApplication.getContext(), "category_Aclass_0"+i);
		APP.getInstance().setCategoryId("0"+i);
	}
}
