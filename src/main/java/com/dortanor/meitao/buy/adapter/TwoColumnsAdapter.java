/*
 * Renders products in a two-column grid of cards. A product whose own template is SPECIALARTICLE,
 * SPECIALLIST1 or SPECIALLIST2 gets a special card that shows only a title. Any other product gets
 * a detail card with prices, a sale count, tag chips and an optional today icon, and both card
 * kinds load the product image. The adapter's template must be set before cells are built, and it
 * only affects whether the today icon may appear.
 */
package com.dortanor.meitao.buy.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortanor.core.utils.common.ActivityUtils;
import com.dortanor.core.utils.view.ViewFinder;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.utils.PixelUtil;

import java.util.List;

public class TwoColumnsAdapter extends BaseTemplateAdatper<Product>
{

  public TwoColumnsAdapter(Context mContext)
  {
    super(mContext);
    setNumColumns(2);
  }

  @Override
  protected void setPaddingAndMargin(View leftView, View rightView, int culumn)
  {
    super.setPaddingAndMargin(leftView, rightView, culumn);
    // With two columns, the outer edges get 10dp and the inner edges 5dp each, laid out as 10 + 5
    // | 5 + 10, so the gap between cards also totals 10dp; either cell may be null and each is
    // checked.
    if (culumn == 2)
    {
      if (leftView != null)
      {
        leftView.setPadding(ActivityUtils.dip2px(mContext, 10), ActivityUtils.dip2px(mContext, 10), ActivityUtils.dip2px(mContext, 5), 0);
      }
      if (rightView != null)
      {
        rightView.setPadding(ActivityUtils.dip2px(mContext, 5), ActivityUtils.dip2px(mContext, 10), ActivityUtils.dip2px(mContext, 10), 0);
      }

    }

  }

  @Override
  protected View getItemView(final int position, View converView, ViewGroup parent)
  {
    ViewHolder viewHolder;
    if (converView == null)
    {
      viewHolder = new ViewHolder();
      converView = LayoutInflater.from(mContext).inflate(R.layout.zdm_grid_item, parent, false);

      ViewFinder finder = new ViewFinder(converView);
      viewHolder.productImage = (ImageView) finder.find(R.id.zdm_product_image_grid);
      viewHolder.productTag = (ImageView) finder.find(R.id.zdm_prodcut_tag_grid);
      viewHolder.productDetail = (RelativeLayout) finder.find(R.id.zdm_product_detail_grid);
      viewHolder.productTitle = (TextView) finder.find(R.id.zdm_product_title_grid);
      viewHolder.productPrice = (TextView) finder.find(R.id.zdm_product_price_grid);
      viewHolder.productDes = (TextView) finder.find(R.id.zdm_product_des_grid);
      // Strike-through is applied once per inflated cell, and the flag stays on the paint when the
      // cell is recycled.
      viewHolder.productDes.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
      viewHolder.productBuyCount = (TextView) finder.find(R.id.zdm_product_buycount_grid);
      viewHolder.tagContainer = (LinearLayout) finder.find(R.id.tagsItemProductContainer);
      viewHolder.special = (RelativeLayout) finder.find(R.id.zdm_product_special_grid);
      viewHolder.specialTitle = (TextView) finder.find(R.id.zdm_product_title_grid);
      converView.setTag(viewHolder);

    }
    else
    {
      viewHolder = (ViewHolder) converView.getTag();
    }

    Product product = datas.get(position);
    // Each branch shows one block and hides the other, so a recycled cell never shows both.
    if (isSpecail(product))
    {
      viewHolder.special.setVisibility(View.VISIBLE);
      viewHolder.productDetail.setVisibility(View.GONE);

      viewHolder.productTag.setImageResource(R.drawable.zdm_icon_tag_special);
      viewHolder.specialTitle.setText(product.getTitle());
    }
    else
    {
      viewHolder.special.setVisibility(View.GONE);
      viewHolder.productDetail.setVisibility(View.VISIBLE);
      // The today icon shows only when the adapter template is none of SPECIALLIST1, SPECIALLIST2
      // or BRANDINFO and the product status is 1; resource 0 clears any icon left by a previous
      // product.
      if (template.equals("SPECIALLIST1") || template.equals("SPECIALLIST2") || template.equals("BRANDINFO") || product.getStatus() != 1)
      {
        viewHolder.productTag.setImageResource(0);
      }
      else
      {
        viewHolder.productTag.setImageResource(R.drawable.icon_today);
      }

      viewHolder.productTitle.setText(product.getTitle());

      viewHolder.productPrice.setText("¥" + product.getNewPrice());
      viewHolder.productDes.setText("¥" + product.getOldPrice());
      try
      {
        // A count above 10, such as "42", reads "42人已购买"; counts up to 10, null or non-numeric
        // text show "新品上架".
        if (Integer.parseInt(product.getSaleCount()) > 10)
        {
          viewHolder.productBuyCount.setText(product.getSaleCount() + "人已购买");
        }
        else
        {
          viewHolder.productBuyCount.setText("新品上架");
        }
      }
      catch (Exception e)
      {
        viewHolder.productBuyCount.setText("新品上架");
      }

      // 设置标签
      addTagsToContainer(viewHolder.tagContainer, product.getTagList());
    }

    // Runs for both card kinds, so the image is always refreshed when a cell is reused.
    CuliuImageLoader.getInstance().display(viewHolder.productImage, product.getImgUrl(), R.drawable.loading_product, 20, 2, 1);

    return converView;
  }

  /**
   * True when the product's own template is SPECIALARTICLE, SPECIALLIST1 or SPECIALLIST2; the
   * product's template must be non-null.
   */
  private boolean isSpecail(Product product)
  {
    return product.getTemplate().equals("SPECIALARTICLE") || product.getTemplate().equals("SPECIALLIST1") || product.getTemplate().equals("SPECIALLIST2");
  }

  /**
   * Public form of the same test, for callers outside the adapter.
   */
  public boolean isSpecial(Product product)
  {
    return product.getTemplate().equals("SPECIALARTICLE") || product.getTemplate().equals("SPECIALLIST1") || product.getTemplate().equals("SPECIALLIST2");
  }

  /**
   * Clears earlier chips first because cells are recycled, then adds one single-line, centered
   * TextView per tag with a 3dp left margin; a null list leaves the container empty.
   */
  private void addTagsToContainer(LinearLayout tagsContainer, List<String> tagList)
  {
    tagsContainer.removeAllViews();
    if (tagList != null)
    {
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      params.leftMargin = PixelUtil.dip2px(3);
      for (String tag : tagList)
      {
        TextView text = new TextView(mContext);
        text.setLayoutParams(params);
        text.setSingleLine(true);
        text.setBackgroundResource(R.drawable.bg_product_desc);
        text.setPadding(PixelUtil.dip2px(2), 0, PixelUtil.dip2px(2), 0);
        text.setTextColor(mContext.getResources().getColor(R.color.item_product_desc_color));
        text.getPaint().setTextSize(mContext.getResources().getDimensionPixelOffset(R.dimen.item_product_desc_text_size));
        text.setText(tag);
        text.setGravity(Gravity.CENTER);

        tagsContainer.addView(text);
      }
    }
  }

  /**
   * Filled once when a cell is inflated and kept in the view tag for reuse.
   */
  class ViewHolder
  {
    ImageView productImage;
    ImageView productTag;
    RelativeLayout productDetail;
    TextView productTitle;
    TextView productPrice;
    TextView productDes;
    TextView productBuyCount;
    LinearLayout tagContainer;
    TextView specialTitle;
    RelativeLayout special;
  }

}
