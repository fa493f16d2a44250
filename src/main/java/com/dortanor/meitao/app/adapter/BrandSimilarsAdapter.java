/*
 * Feeds a grid with one logo image per Banner. It loads each banner's imgUrl into a reused image
 * view, with brand_bg_logo as the placeholder.
 */
package com.dortanor.meitao.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Banner;
import com.dortanor.meitao.app.utils.CuliuImageLoader;

import java.util.List;

public class BrandSimilarsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference; getCount, getItem and getView all require it to be non-null.
	 */
	private List<Banner> similar_brands;

	public BrandSimilarsAdapter(Context context, List<Banner> similar_brands) {
		super();
		this.context = context;
		this.similar_brands = similar_brands;
	}

	public void setData(List<Banner> similar_brands) {
		this.similar_brands = similar_brands;
	}

	@Override
	public int getCount() {
		return similar_brands.size();
	}

	@Override
	public Object getItem(int position) {
		return similar_brands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new cell is inflated only once; after that, the cached ImageView is taken from the
		// view's tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.activity_similar_brand_griditem, null);
			viewHolder.similarBrandLogo = (ImageView) convertView.findViewById(R.id.iv_similar_brand_logo);
			convertView.setTag(viewHolder);
		}else{
			viewHolder =(ViewHolder)convertView.getTag();
		}
		
		Banner similarBrands = similar_brands.get(position);
		// A load is started on every bind, recycled cells included, so each cell shows the logo
		// for its current position.
		CuliuImageLoader.getInstance().display(viewHolder.similarBrandLogo, similarBrands.getImgUrl(), R.drawable.brand_bg_logo, 96, 4, 0.53846157f);
		return convertView;
	}

	class ViewHolder {
		ImageView similarBrandLogo;
	}
	
}
