/*
 * Shows one editable review row per ordered product and keeps each row's rating, review text and
 * up to five uploaded images in that row's ProductModel. getView inflates or reuses a row,
 * initHolder looks up and sizes its views once, and fillViewWithData rebinds the model and
 * installs new listeners that carry the row position. Uploads, big-image display and product
 * clicks go to the presenter, while deletions, ratings and review edits are written straight into
 * the model list.
 */
package com.dortanor.meitao.microshop.ordercomment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.dortanor.core.adapter.MyBaseAdapter;
import com.dortanor.core.utils.view.ViewFinder;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.utils.PixelUtil;
import com.dortanor.meitao.app.view.UploadImageView;
import com.dortanor.meitao.microshop.model.ProductModel;
import com.dortanor.meitao.microshop.view.ProductInfoView;

import java.util.ArrayList;

public class OrderCommentAdapter extends MyBaseAdapter<ProductModel> {
	/**
	 * True while fillViewWithData rebinds a row, so setting a recycled row's rating doesn't make
	 * the listener left from its previous position write that value into the wrong model.
	 */
	private boolean isScrolling = false;
	private OrderCommentPresenter mPresenter = null;

	public OrderCommentAdapter(Context mContext, OrderCommentPresenter presenter, ArrayList<ProductModel> list) {
		super(mContext);
		mPresenter = presenter;
		// The caller's list is kept as is, so edits made by the listeners land in the same
		// ProductModel objects the caller holds.
		this.mData = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderCommentItemViewHolder holder = null;

		// A new row is inflated and its holder built once; a recycled row gets its holder back
		// from the tag, so view lookup and slot sizing happen only on inflation.
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.item_order_comment, parent, false);
			holder = initHolder(position, convertView);
			convertView.setTag(holder);
		} else {
			holder = (OrderCommentItemViewHolder) convertView.getTag();
		}

		fillViewWithData(position, holder);

		return convertView;
	}

	private OrderCommentItemViewHolder initHolder(int position, View convertView) {
		OrderCommentItemViewHolder holder = new OrderCommentItemViewHolder();
		final ViewFinder finder = new ViewFinder(convertView);

		holder.productInfoView = (ProductInfoView) finder.find(R.id.order_comment_productinfo);
		holder.productLevel = (RatingBar) finder.find(R.id.order_comment_product_rate);
		holder.productCommentText = (EditText)finder.find(R.id.order_comment_text);

		// Five square slots share the screen width minus 10 dp on each side; if the screen is 1080
		// px and dip2px(10) gives 30, each slot is (1080 - 60) / 5 = 204 px.
		int imageWidth = (CuliuUtils.getScreenWidth() - PixelUtil.dip2px(10.0F) * 2) / 5;

		holder.upload01 = (UploadImageView) finder.find(R.id.orderCommentUpload01);
		holder.upload01.setSize(imageWidth, imageWidth);

		holder.upload02 = (UploadImageView) finder.find(R.id.orderCommentUpload02);
		holder.upload02.setSize(imageWidth, imageWidth);

		holder.upload03 = (UploadImageView) finder.find(R.id.orderCommentUpload03);
		holder.upload03.setSize(imageWidth, imageWidth);

		holder.upload04 = (UploadImageView) finder.find(R.id.orderCommentUpload04);
		holder.upload04.setSize(imageWidth, imageWidth);

		holder.upload05 = (UploadImageView) finder.find(R.id.orderCommentUpload05);
		holder.upload05.setSize(imageWidth, imageWidth);

		return holder;
	}

	private void fillViewWithData(final int position, OrderCommentItemViewHolder holder) {
		isScrolling = true;
		// For a null model the shown values are left as they were, but the listeners below are
		// still replaced with ones for this position.
		if(mData != null && mData.size() > position) {
			ProductModel mProductModel = mData.get(position);

			if(mProductModel != null) {
				int imageWidth = APP.getInstance().getResources().getDimensionPixelSize(R.dimen.order_product_image_width);
				int imageHeight = APP.getInstance().getResources().getDimensionPixelSize(R.dimen.order_product_image_height);
				// 商品图片
				CuliuImageLoader.getInstance().display(holder.productInfoView.getProductImg(),
														mProductModel.getProduct_img_url(),
														R.drawable.store_default,
														imageWidth,
														imageHeight);
				// 商品名称
				holder.productInfoView.setProductName(mProductModel.getProduct_title());
				// 商品sku
				holder.productInfoView.setProductSku(mProductModel.getSku_values());
				// 购买数量
				holder.productInfoView.setProductBuyNum(mProductModel.getProduct_count());
				// 商品单价
				holder.productInfoView.setProductPrice(mProductModel.getProduct_price());
				// 商品评分
				holder.productLevel.setRating(mProductModel.getRating());
				// 评论内容
				holder.productCommentText.clearFocus();
				// The clearFocus call above fires the old focus listener, which still holds the
				// previous position, so text typed there is saved to that row's model before
				// setText replaces it.
				holder.productCommentText.setText(mProductModel.getReview());

				// 设置已经上传的图片
				holder.upload01.setImageURI(mProductModel.getBigImageUri(0));
				holder.upload02.setImageURI(mProductModel.getBigImageUri(1));
				holder.upload03.setImageURI(mProductModel.getBigImageUri(2));
				holder.upload04.setImageURI(mProductModel.getBigImageUri(3));
				holder.upload05.setImageURI(mProductModel.getBigImageUri(4));
			}

			// 图片上传控件监听
			holder.upload01.setOnUploadEventListener(new MyOnUploadEventListener(position, 0));
			// Slot index n matches getBigImageUri(n) above, so the presenter and onDelete address
			// the image that slot shows.
			holder.upload02.setOnUploadEventListener(new MyOnUploadEventListener(position, 1));
			holder.upload03.setOnUploadEventListener(new MyOnUploadEventListener(position, 2));
			holder.upload04.setOnUploadEventListener(new MyOnUploadEventListener(position, 3));
			holder.upload05.setOnUploadEventListener(new MyOnUploadEventListener(position, 4));
			// 商品详情点击监听
			holder.productInfoView.setOnProductInfoClick(new ProductInfoView.OnProductViewClick() {
				@Override
				public void onViewClick() {
					// The ProductInfoView callback has no view to pass, so null is given; onClick
					// only uses the stored position.
					new ProductInfoClickListener(position).onClick(null);
				}
			});
			// 商品评分监听
			holder.productLevel.setOnRatingBarChangeListener(new MyOnRatingBarChangeListener(position));
			// 评论内容监听
			holder.productCommentText.setOnFocusChangeListener(new MyOnFocusChangeListener(position));

			isScrolling = false;
		}
	}

	/**
	 * Handles one upload slot, identified by the row position and the slot index 0 to 4.
	 */
	private class MyOnUploadEventListener implements UploadImageView.OnUploadEventListener {
		private int position;
		private int index;

		public MyOnUploadEventListener(int position, int index) {
			this.position = position;
			this.index = index;
		}

		@Override
		public void onUpload(UploadImageView uploadImageView) {
			if(mPresenter != null) {
				mPresenter.onUpload(uploadImageView, this.position, this.index);
			}
		}

		@Override
		public void onDelete(UploadImageView uploadImageView) {
			// Removes the slot's uploaded URL and image URI from the model by index, then clears
			// the slot; an out-of-range position does nothing.
			if(mData != null && mData.size() > position && this.position >= 0) {
				mData.get(this.position).removeUploadImageUrl(this.index);
				mData.get(this.position).removeBigImageUri(this.index);
				uploadImageView.reset();
			}
		}

		@Override
		public void onDisplayBigImage(UploadImageView uploadImageView) {
			if(mPresenter != null) {
				mPresenter.onDisplayBigImage(uploadImageView);
			}
		}

	}

	private class ProductInfoClickListener implements View.OnClickListener {
		private int position;

		public ProductInfoClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if(mPresenter != null) {
				mPresenter.openProductDetail(this.position);
			}
		}

	}

	private class MyOnRatingBarChangeListener implements RatingBar.OnRatingBarChangeListener {
		private int position = 0;

		public MyOnRatingBarChangeListener(int position){
			this.position = position;
		}

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

			// The rating is stored as an int, so a bar value of 3.5 is saved as 3.
			if(mData != null && this.position < mData.size() && mData.get(this.position) != null && !isScrolling) {
				mData.get(this.position).setRating((int) rating);
			}
		}

	}

	private class MyOnFocusChangeListener implements View.OnFocusChangeListener {
		private int position = 0;

		public MyOnFocusChangeListener(int position) {
			this.position = position;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			if(mData != null && this.position < mData.size() &&  mData.get(this.position) != null && v instanceof EditText) {
				// The review is saved only when the box loses focus, so text still being typed is
				// not yet in the model.
				if(!v.hasFocus()) {
					mData.get(this.position).setReview(((EditText) v).getText().toString());
				}
			}

		}
	}
}
