/*
 * Fills a header-capable two-column product grid from a list that callers replace through
 * clearItem and addItem. Each cell shows a square product image sized to half the screen width,
 * the title and a price pair: the view named originalPrice always carries the sales price, while
 * the struck-through current_price view carries the original price and is hidden when both prices
 * match. Prices are rounded to two decimals and prefixed with the yuan sign. For two columns,
 * padding is set so the grid's outer edges and the gap between cells are both 10dp.
 */
package com.dortanor.meitao.microshop.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortanor.core.utils.common.ActivityUtils;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.view.GridViewWithHeaderBaseAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class StoreAdapter extends GridViewWithHeaderBaseAdapter {

    private Context mContext;
    private static final String RENMINBI = "¥";
    private List<Product> hotProductList;


    public StoreAdapter(Context context) {
        super(context);
        mContext = context;
        hotProductList = new ArrayList<Product>();
    }


    @Override
    public Object getItem(int position) {
        return hotProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addItem(List<Product> hostList) {
        // Appends without notifying the adapter, so the caller must trigger a grid refresh
        // afterwards.
        hotProductList.addAll(hostList);
    }

    public void clearItem() {
        hotProductList.clear();
    }

    @Override
    public int getItemCount() {
        return hotProductList.size();
    }

    private static class ViewHolder {
        ImageView hotProductImg;
        TextView productTitle;
        TextView current_price;
        TextView originalPrice;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        int[] size = ActivityUtils.getScreenSize(mContext);
        // Half the screen width is one column; the image side is this minus 15dp, e.g. 540 minus
        // 15dp on a 1080-pixel screen.
        int scale_value = size[0] / 2;
        ViewHolder holder;
        // A recycled view is reused only when it is a RelativeLayout; any other view gets a fresh
        // inflation and holder.
        if (convertView == null || !(convertView instanceof RelativeLayout)) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hot_product_item, null);
            holder.hotProductImg = (ImageView) convertView.findViewById(R.id.iv_hot_product);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    scale_value - ActivityUtils.dip2px(mContext, 15), scale_value - ActivityUtils.dip2px(mContext, 15));

            holder.hotProductImg.setLayoutParams(layoutParams);
            holder.productTitle = (TextView) convertView.findViewById(R.id.tv_product_title);
            holder.originalPrice = (TextView) convertView.findViewById(R.id.tv_original_price);
            holder.current_price = (TextView) convertView.findViewById(R.id.tv_current_price);
            // Strikes through the view that shows the original price, so the higher pre-discount
            // figure reads as crossed out.
            holder.current_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Product postion = hotProductList.get(position);

        if (postion != null) {
            CuliuImageLoader.getInstance().display(holder.hotProductImg, postion.getImage_url_detail(),
                    R.drawable.loading_product, scale_value - ActivityUtils.dip2px(mContext, 15),
                    scale_value - ActivityUtils.dip2px(mContext, 15));
            holder.productTitle.setText(postion.getCn_title());

            // Prices are compared as trimmed strings, so "10" and "10.00" count as different and
            // both stay visible; INVISIBLE keeps the struck price's space in the layout.
            if (postion.getOriginal_price().trim().equals(postion.getSales_price().trim())) {
                holder.current_price.setVisibility(View.INVISIBLE);
                holder.originalPrice.setText(formatPrice(postion.getSales_price()));
            } else {
                holder.current_price.setVisibility(View.VISIBLE);
                holder.originalPrice.setText(formatPrice(postion.getSales_price()));
                holder.current_price.setText(formatPrice(postion.getOriginal_price()));
            }
        }
        return convertView;
    }

    @Override
    protected void setPaddingAndMargin(View leftView, View rightView, int culumn) {

        // Only the two-column layout is padded: left cell 10dp outer and 5dp inner, right cell the
        // mirror, giving 10dp at the edges and 5dp plus 5dp between cells; other column counts are
        // left untouched.
        if (culumn == 2) {
            if (leftView != null) {
                leftView.setPadding(ActivityUtils.dip2px(mContext, 10), ActivityUtils.dip2px(mContext, 5),
                        ActivityUtils.dip2px(mContext, 5), ActivityUtils.dip2px(mContext, 5));
            }
            if (rightView != null) {
                rightView.setPadding(ActivityUtils.dip2px(mContext, 5), ActivityUtils.dip2px(mContext, 5),
                        ActivityUtils.dip2px(mContext, 10), ActivityUtils.dip2px(mContext, 5));
            }
        }
    }

    public String formatPrice(String price) {
        // Empty or null input yields an empty string instead of throwing from BigDecimal; any
        // other non-numeric text still throws NumberFormatException.
        if (TextUtils.isEmpty(price)) return "";
        BigDecimal b = new BigDecimal(price);
        // Rounds half up to cents, then drops to float, so "12.345" becomes 12.35 and "12.50"
        // becomes 12.5.
        float f = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        String pp = Float.toString(f);
        // A trailing zero means the float printed as a whole number, so the decimal part is cut:
        // "12.00" gives "12.0" then "¥12", while "12.5" keeps its decimal and gives "¥12.5".
        if (pp.endsWith("0")) {
            pp = pp.substring(0, pp.indexOf("."));
        }
        return RENMINBI + pp;
    }
}
