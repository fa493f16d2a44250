/*
 * Renders product search results, one item_search_result row per Product, using a Holder cached in
 * each row's tag. It also tracks mFromTaobaoPosition, the index of the first product whose chuchu
 * id is empty. Only that row shows the fromTaobao view, and its gray area is hidden when the index
 * is 0. The index is recomputed inside notifyDataSetChanged, so changeDataSet and any outside
 * notification keep it in step with the list. Tags are rebuilt as fresh TextViews on every bind.
 */
package com.dortanor.meitao.search;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dortanor.core.utils.view.ViewFinder;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.utils.PixelUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

    private Context mContext = null;

    private ArrayList<Product> mProductList = null;

    /**
     * Format patterns are read once in the constructor and reused with String.format for every
     * row.
     */
    private String mNewPriceFormatter = null;

    private String mOldPriceFormatter = null;

    private String mSaleCountFormatter = null;

    /**
     * 第一个从寻色淘宝商品的位置，以方便更换布局
     */
    private int mFromTaobaoPosition = -1;

    public SearchResultAdapter(Context context, ArrayList<Product> list) {
        mContext = context;
        mProductList = list;
        receiveFromTaobaoPosition();

        mNewPriceFormatter = context.getString(R.string.price_mode);
        mOldPriceFormatter = context.getString(R.string.old_price_mode);
        mSaleCountFormatter = context.getString(R.string.sale_count_mode);
    }

    /**
     * Scans in list order and stops at the first product with an empty chuchu id; null products
     * are skipped. For example, ids ["12", "", ""] give 1, and a null list or no match leaves -1.
     */
    private void receiveFromTaobaoPosition() {
        mFromTaobaoPosition = -1;
        if (null != mProductList) {
            final int len = mProductList.size();
            for (int i = 0; i < len; i++) {
                Product product = mProductList.get(i);
                if (null != product && CuliuUtils.isEmpty(product.getChuchuId())) {
                    mFromTaobaoPosition = i;
                    return;
                }
            }
        }
    }

    /**
     * Only the reference is swapped; the override below recomputes mFromTaobaoPosition before the
     * views refresh.
     */
    public void changeDataSet(ArrayList<Product> itemList) {
        mProductList = itemList;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Runs before super so any getView calls caused by the notification already see the new
        // index.
        receiveFromTaobaoPosition();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list means getView, which reads mProductList unchecked, is never
        // asked for a row.
        return null != mProductList ? mProductList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null != mProductList ? mProductList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Inflates and looks up the child views only for a new row; recycled rows reuse the Holder
        // from their tag.
        if (null == convertView) {
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.item_search_result, parent, false);
            ViewFinder viewFinder = new ViewFinder(convertView);
            holder = new Holder();
            holder.imgImageView = (ImageView) viewFinder.find(R.id.imgItemProduct);
            holder.titleTextView = (TextView) viewFinder.find(R.id.titleItemProductTextView);
            holder.isTodayImageView = (ImageView) viewFinder.find(R.id.isTodayItemProduct);
            holder.oldPriceTextView = (TextView) viewFinder.find(R.id.oldPriceItemProductTextView);
            // The strike-through flag is set on the view's own Paint once at inflation, and it
            // stays when the row is recycled.
            holder.oldPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.newPriceTextView = (TextView) viewFinder.find(R.id.newPriceItemProductTextView);
            holder.tagsContainer = (LinearLayout) viewFinder.find(R.id.tagsItemProductContainer);
            holder.saleCountTextView = (TextView) viewFinder.find(R.id.saleCountItemProductTextView);
            holder.fromTaobaoView = viewFinder.find(R.id.fromTaobao);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Assumes a non-null Product at every position; a null entry would fail on the next calls.
        Product product = mProductList.get(position);
        int width = APP.getInstance().getResources().getDimensionPixelSize(R.dimen.item_product_image_width);
        int height = APP.getInstance().getResources().getDimensionPixelSize(R.dimen.item_product_image_width);
        CuliuImageLoader.getInstance().display(holder.imgImageView, product.getImgUrl(), R.drawable.loading_product, width, height);
        holder.titleTextView.setText(product.getTitle());
        if (product.isNew()) {
            holder.isTodayImageView.setVisibility(View.VISIBLE);
        } else {
            holder.isTodayImageView.setVisibility(View.GONE);
        }

        // Both branches set visibility, so a recycled row that earlier held mFromTaobaoPosition
        // does not keep showing the view. When the first such product is at index 0, the gray area
        // is hidden; at any later index it is shown.
        if (position == mFromTaobaoPosition) {
            if (mFromTaobaoPosition == 0) {
                holder.fromTaobaoView.findViewById(R.id.fromTaobaoGrayArea).setVisibility(View.GONE);
            } else {
                holder.fromTaobaoView.findViewById(R.id.fromTaobaoGrayArea).setVisibility(View.VISIBLE);
            }
            holder.fromTaobaoView.setVisibility(View.VISIBLE);
        } else {
            holder.fromTaobaoView.setVisibility(View.GONE);
        }

        holder.oldPriceTextView.setText(String.format(mOldPriceFormatter, product.getOldPrice()));
        holder.newPriceTextView.setText(String.format(mNewPriceFormatter, product.getNewPrice()));
        addTagsToContainer(holder.tagsContainer, product.getTagList());
        // Products flagged isSaleCountNewProduct show a fixed string instead of a formatted count.
        if (product.isSaleCountNewProduct()) {
            holder.saleCountTextView.setText(R.string.sale_count_new_product);
        } else {
            holder.saleCountTextView.setText(String.format(mSaleCountFormatter, product.getSaleCount()));
        }
        return convertView;
    }

    private class Holder {
        public ImageView imgImageView;
        public TextView titleTextView;
        public ImageView isTodayImageView;
        public TextView oldPriceTextView;
        public TextView newPriceTextView;
        public LinearLayout tagsContainer;
        public TextView saleCountTextView;

        public View fromTaobaoView;
    }

    /**
     * Clears the container first because rows are recycled; without this, tags from an earlier
     * product would pile up. One TextView is added per tag, all sharing a single LayoutParams with
     * a 3dp left margin. A null list leaves the container empty.
     */
    private void addTagsToContainer(LinearLayout tagsContainer, List<String> tagList) {
        tagsContainer.removeAllViews();
        if (null != tagList) {
            final LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = PixelUtil.dip2px(3);
            for (String tag : tagList) {
                TextView tv = new TextView(mContext);
                tv.setLayoutParams(lp);
                tv.setSingleLine(true);
                tv.setBackgroundResource(R.drawable.bg_product_desc);
                tv.setPadding(PixelUtil.dip2px(2), 0, PixelUtil.dip2px(2), 0);
                tv.setTextColor(mContext.getResources().getColor(R.color.item_product_desc_color));
                // Sets the size on the Paint directly, in raw pixels taken from the dimension
                // resource.
                tv.getPaint().setTextSize(mContext.getResources().getDimensionPixelOffset(R.dimen.item_product_desc_text_size));
                tv.setText(tag);
                tv.setGravity(Gravity.CENTER);
                tagsContainer.addView(tv);
            }
        }
    }

}
