/*
 * Shows each cart ProductModel in a ProductInfoView with its image, name, sku, price and buy
 * count, and opens ProductDetailActivity with that product's id, version and shop id when the row
 * is tapped.
 */
package com.dortanor.meitao.microshop.goodscart;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dortanor.core.adapter.MyBaseAdapter;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.microshop.model.ProductModel;
import com.dortanor.meitao.microshop.productdetail.ProductDetailActivity;
import com.dortanor.meitao.microshop.view.ProductInfoView;

public class GoodsCartPositivieListAdapter extends MyBaseAdapter<ProductModel> {
	public GoodsCartPositivieListAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled view is reused as is, so fillProductView sets every field and the click
		// listener again for the new position.
		if(convertView == null)
			convertView = new ProductInfoView(mContext);
		fillProductView((ProductInfoView)convertView, position);
		return convertView;
	}
	
	private void fillProductView(ProductInfoView view, int position) {
		final ProductModel product = mData.get(position);
		view.showPostivieImg(true);
		view.setProductBuyNum(product.getBuy_num());
		// The image is loaded at the order product image dimensions, with store_default as the
		// fallback drawable.
		int width = APP.getInstance().getResources().getDimensionPixelSize(R.dimen.order_product_image_width);
		int height = APP.getInstance().getResources().getDimensionPixelSize(R.dimen.order_product_image_height);
		CuliuImageLoader.getInstance().display(view.getProductImg(),
				product.getProduct_img_url(), R.drawable.store_default, width, height);
		view.setProductName(product.getTitle());
		view.setProductSku(product.getSku_values());
		view.setProductPrice(product.getSales_price());
		// The listener captures this position's product, replacing the one bound when the recycled
		// view showed another row.
		view.setOnProductInfoClick(new ProductInfoView.OnProductViewClick(){
			@Override
			public void onViewClick() {
				Intent intent = new Intent(mContext, ProductDetailActivity.class);
				intent.putExtra("product_id", product.getProduct_id());
				intent.putExtra("version", product.getVersion());
				intent.putExtra("shop_id", product.getShop_id());
				intent.putExtra("statics_id", 5);
				mContext.startActivity(intent);
			}
		});
	}
}
