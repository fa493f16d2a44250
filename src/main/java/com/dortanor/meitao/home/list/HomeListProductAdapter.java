/*
 * Feeds a list of product rows, each showing an image, title, today marker, struck-through old
 * price, new price, tag labels and sale count. The constructor reads three format strings once,
 * and getView formats each product's values with them. Rows are recycled through a Holder kept in
 * the view's tag, so each bind must reset everything it sets. changeDataSet swaps in a new list
 * and asks the view to redraw.
 */
package com.dortanor.meitao.home.list;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortanor.core.utils.view.ViewFinder;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.utils.PixelUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeListProductAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * May be null, in which case getCount reports zero rows; it is the caller's list object
     * itself, not a copy.
     */
    private ArrayList<Product> mProductList;
    /**
     * The three patterns are read from resources once in the constructor and passed to
     * String.format on every bind.
     */
    private String mNewPriceFormatter = null;
    private String mOldPriceFormatter = null;
    private String mSaleCountFormatter = null;

    public HomeListProductAdapter(Context c, ArrayList<Product> list) {
        mContext = c;
        mProductList = list;
        mNewPriceFormatter = c.getString(R.string.price_mode);
        mOldPriceFormatter = c.getString(R.string.old_price_mode);
        mSaleCountFormatter = c.getString(R.string.sale_count_mode);
    }

    /**
     * Null is allowed and empties the list; notifyDataSetChanged makes the view requery getCount
     * and rebind the visible rows.
     */
    public void changeDataSet(ArrayList<Product> itemList) {
        mProductList = itemList;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return mProductList != null ? mProductList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mProductList != null ? mProductList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after changeDataSet the same id can belong to a different product.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // With no recycled row, inflate the layout and cache each child in a Holder on the view's
        // tag; otherwise reuse that Holder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_product_home, parent, false);
            ViewFinder viewFinder = new ViewFinder(convertView);
            holder = new Holder();
            holder.imgImageView = (ImageView)viewFinder.find(R.id.imgItemProduct);
            holder.titleTextView = (TextView)viewFinder.find(R.id.titleItemProductTextView);
            holder.isTodayImageView = (ImageView)viewFinder.find(R.id.isTodayItemProduct);
            holder.oldPriceTextView = (TextView)viewFinder.find(R.id.oldPriceItemProductTextView);
            // The strike-through is set once at inflation and persists on recycled rows; setFlags
            // replaces the paint's flags with exactly these two.
            holder.oldPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
            holder.newPriceTextView = (TextView)viewFinder.find(R.id.newPriceItemProductTextView);
            holder.tagsContainer = (LinearLayout) viewFinder.find(R.id.tagsItemProductContainer);
            holder.saleCountTextView = (TextView)viewFinder.find(R.id.saleCountItemProductTextView);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // When the list is null, getCount returns 0, so no rows are requested.
        final Product product = mProductList.get(position);

        final int width = APP.getInstance().getResources().getDimensionPixelSize(R.dimen.item_product_image_width);
        // Both sizes read the same dimension, so the image is requested as a square.
        final int height = APP.getInstance().getResources().getDimensionPixelSize(R.dimen.item_product_image_width);
        CuliuImageLoader.getInstance().display(holder.imgImageView, product.getImgUrl(), R.drawable.loading_product,width,height);

        holder.titleTextView.setText(product.getTitle());
        // Set in both branches because a recycled row keeps the previous product's visibility.
        if (product.isNew()) {
            holder.isTodayImageView.setVisibility(View.VISIBLE);
        } else {
            holder.isTodayImageView.setVisibility(View.GONE);
        }
        holder.oldPriceTextView.setText(String.format(mOldPriceFormatter, product.getOldPrice()));
        holder.newPriceTextView.setText(String.format(mNewPriceFormatter, product.getNewPrice()));

        addTagsToContainer(holder.tagsContainer,product.getTagList());

        // New products show a fixed string instead of the formatted count.
        if (product.isSaleCountNewProduct()) {
            holder.saleCountTextView.setText(R.string.sale_count_new_product);
        } else {
            holder.saleCountTextView.setText(String.format(mSaleCountFormatter, product.getSaleCount()));
        }
        return convertView;
    }

    /**
     * Clears the container first because a recycled row still holds the previous product's tags,
     * then adds one centred single-line label per tag; a null list leaves it empty.
     */
    private void addTagsToContainer(LinearLayout tagsContainer,List<String> tagList){
        tagsContainer.removeAllViews();
        if (tagList != null) {
            // One params object is shared by every label: wrap-content size with a 3dp left
            // margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = PixelUtil.dip2px(3f);
            for (String tagView : tagList) {
                TextView child = new TextView(mContext);
                child.setLayoutParams(params);
                child.setSingleLine(true);
                child.setBackgroundResource(R.drawable.bg_product_desc);
                child.setPadding(PixelUtil.dip2px(2f), 0, PixelUtil.dip2px(2f), 0);
                child.setTextColor(mContext.getResources().getColor(R.color.item_product_desc_color));
                // The dimension is applied to the paint as a raw pixel size.
                child.getPaint().setTextSize(mContext.getResources().getDimensionPixelOffset(R.dimen.item_product_desc_text_size));
                child.setText(tagView);
                child.setGravity(Gravity.CENTER);

                tagsContainer.addView(child);
            }
        }
    }

    private class Holder{
        public ImageView imgImageView;
        public TextView titleTextView;
        public ImageView isTodayImageView;
        public TextView oldPriceTextView;
        public TextView newPriceTextView;
        public LinearLayout tagsContainer;
        public TextView saleCountTextView;
    }
}
