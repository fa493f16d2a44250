/*
 * Renders one product row (image, name, SKU, price, quantity, refund link, optional selection
 * checkbox, badge image and bottom notice) inside a frame padded on both sides. The layout is
 * inflated once at construction and its children are cached in fields. The setters then write to
 * those fields directly, turning empty, null or unparseable input into a blank, zero or hidden
 * state instead of throwing. Three children report taps to onClick, which forwards each one to the
 * matching callback; for selection and refund, whether a callback is set also decides whether the
 * control is shown.
 */
package com.dortanor.meitao.microshop.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.view.ViewFinder;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.utils.PixelUtil;

public class ProductInfoView extends FrameLayout implements
                View.OnClickListener {

        private ImageView productImg;

        private TextView productName;

        private TextView productSku;

        private TextView productPrice;

        private TextView productBuyNum;

        private TextView productRefund;

        private RelativeLayout productInfo;

        private CheckBox productSelectedImg;

        private ImageView positiveImg;

        private TextView productBottomNotice;

        private OnProductViewClick selectCallback;

        private OnProductViewClick infoCallback;

        private OnProductViewClick refundClick;

        public ProductInfoView(Context context) {
                super(context);
                initView(context);
        }

        public ProductInfoView(Context context, AttributeSet attrs) {
                super(context, attrs);
                initView(context);
        }

        public ProductInfoView(Context context, AttributeSet attrs,
                        int defStyle) {
                super(context, attrs, defStyle);
                initView(context);
        }

        /**
         * All three constructors call this, so every instance gets the same padding, children and
         * listeners; 10 dp is converted to pixels for the left and right padding, and the top and
         * bottom padding are zero.
         */
        private void initView(Context context) {
        		setPadding(PixelUtil.dip2px(10), 0, PixelUtil.dip2px(10), 0);
                
        		// Passing this as the root attaches the layout as a child of this frame, so the
        		// lookups below search the inflated row.
        		View containerView = inflate(context,
                                R.layout.product_info_view, this);
                ViewFinder finder = new ViewFinder(containerView);
                productSelectedImg = (CheckBox) finder.find(R.id.productSelectedView);
                positiveImg = (ImageView) finder.find(R.id.productPostivieImg);
                productInfo = (RelativeLayout) finder
                                .find(R.id.productInfo);
                productImg = (ImageView) finder.find(R.id.productImg);
                productName = (TextView) finder.find(R.id.productName);
                productSku = (TextView) finder.find(R.id.productSku);
                productPrice = (TextView) finder.find(R.id.productPrice);
                productBuyNum = (TextView) finder.find(R.id.productBuyNum);
                productRefund = (TextView) finder.find(R.id.productRefund);
                productBottomNotice = (TextView) finder
                                .find(R.id.productBottomNotice);

                // Only these three children route into onClick, which tells them apart by id.
                productInfo.setOnClickListener(this);
                productSelectedImg.setOnClickListener(this);
                productRefund.setOnClickListener(this);
        }

        /**
         * A tap on the checkbox already toggles it before the select callback runs; this sets the
         * state explicitly without going through onClick.
         */
        public void setIsSelected(boolean isSelected) {
                productSelectedImg.setChecked(isSelected);
        }
        
        public void showPostivieImg(boolean show){
        	if(show){
                positiveImg.setVisibility(View.VISIBLE);
        	}else {
                positiveImg.setVisibility(View.GONE);
			}
        }

        public void setProductName(String name) {
                // Null or empty input clears the field instead of leaving the previous text;
                // setProductSku follows the same rule.
                if (TextUtils.isEmpty(name)) {
                        productName.setText("");
                } else {
                        productName.setText(name);
                }
        }

        public void setProductSku(String skuValue) {
                if (TextUtils.isEmpty(skuValue)) {
                        productSku.setText("");
                } else {
                        productSku.setText(skuValue);
                }
        }

        public void setProductPrice(double price) {
                // A negative price shows the fixed text ¥0 without going through the formatter;
                // zero and positive values get a ¥ prefix in front of
                // CuliuUtils.formatDoubleToString.
                if (price < 0) {
                        productPrice.setText("\u00a50");
                } else {
                        productPrice.setText("\u00a5" + CuliuUtils.formatDoubleToString(price));
                }
        }

        /**
         * Defers to the double overload; a null or unparseable value such as "abc" is logged and
         * shown as price 0, so the caller never sees the exception.
         */
        public void setProductPrice(String price) {
                try {
                        setProductPrice(Double.parseDouble(price));
                } catch (NumberFormatException e) {
                	DebugLog.i(e.getMessage());
                        setProductPrice(0);
                } catch (NullPointerException e) {
                	DebugLog.i(e.getMessage());
                        setProductPrice(0);
                }
        }

        public void setProductBuyNum(int buyNum) {
                // For example, 3 gives "x3件"; negative counts are not checked and appear as given.
                productBuyNum.setText("x" + buyNum + "件");
        }

        /**
         * Null or unparseable input is logged and shown as a count of 0, so "two" gives "x0件".
         */
        public void setProductBuyNum(String buyNum) {
                try {
                        setProductBuyNum(Integer.parseInt(buyNum));
                } catch (NumberFormatException e) {
                	DebugLog.i(e.getMessage());
                        setProductBuyNum(0);
                } catch (NullPointerException e) {
                	DebugLog.i(e.getMessage());
                        setProductBuyNum(0);
                }
        }

        public void setProductBottomNotice(String notice) {
                // An empty notice hides the view and leaves its old text in place; otherwise the
                // text is set first and the view is then shown.
                if (TextUtils.isEmpty(notice)) {
                        productBottomNotice.setVisibility(View.GONE);
                } else {
                        productBottomNotice.setText(notice);
                        productBottomNotice.setVisibility(View.VISIBLE);
                }
        }
        
		/**
		 * Exposes the image view so callers can load the picture themselves; no code in this class
		 * sets it.
		 */
		public ImageView getProductImg() {
			return productImg;
		}

		/**
		 * Unlike the select and refund setters, this one does not change visibility; null simply
		 * makes taps on the info area do nothing.
		 */
		public void setOnProductInfoClick(OnProductViewClick infoCallback) {
                this.infoCallback = infoCallback;
        }

        /**
         * The callback also acts as a visibility switch: null hides the checkbox with GONE, and
         * any listener shows it.
         */
        public void setOnSelectCallback(OnProductViewClick selectCallback) {
                if (selectCallback == null) {
                        productSelectedImg.setVisibility(View.GONE);
                } else {
                        productSelectedImg.setVisibility(View.VISIBLE);
                }
                this.selectCallback = selectCallback;
        }

        /**
         * Same pattern as setOnSelectCallback: null hides the refund text, and a listener shows it
         * and receives its taps.
         */
        public void setOnRefundCallback(OnProductViewClick refundClick) {
                if (refundClick == null) {
                        productRefund.setVisibility(View.GONE);
                } else {
                        productRefund.setVisibility(View.VISIBLE);
                }
                this.refundClick = refundClick;
        }

        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                case R.id.productSelectedView:
                        if (selectCallback != null) {
                                selectCallback.onViewClick();
                        }
                        break;
                case R.id.productInfo:
                        if (infoCallback != null) {
                                infoCallback.onViewClick();
                        }
                        break;
                case R.id.productRefund:
                        if (refundClick != null) {
                                refundClick.onViewClick();
                        }
                        break;
                }
        }

        /**
         * The single method has no arguments, so a receiver knows which control fired only from
         * the setter it was registered through.
         */
        public static interface OnProductViewClick {
                public void onViewClick();
        }

}
