/*
 * Renders products in a single-column list, in one of two looks chosen by the adapter's template.
 * ZDMPICKEDBANNERS uses a banner layout with a title, a description and a text tag. Any other
 * template uses the product-card layout, where each product's own template picks either a
 * description-only special card or a priced card with a sale count and tag chips. setTemplate must
 * be called before the first row is built. The template should also stay fixed while rows are
 * recycled, because each ViewHolder only holds the views of the layout it was inflated with.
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
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.utils.PixelUtil;

import java.util.List;

public class RecommendAdapter extends BaseTemplateAdatper<Product>
{

  public RecommendAdapter(Context mContext)
  {
    super(mContext);
    setNumColumns(1);
  }


  @Override
  protected void setPaddingAndMargin(View leftView, View rightView, int culumn)
  {
    // Both branches give the left cell 10dp padding on the left, top and right and none at the
    // bottom; rightView keeps whatever the base class set.
    super.setPaddingAndMargin(leftView, rightView, culumn);
    if (getTemplate().equals("ZDMPICKEDBANNERS"))
    {
      leftView.setPadding(ActivityUtils.dip2px(mContext, 10), ActivityUtils.dip2px(mContext, 10), ActivityUtils.dip2px(mContext, 10), ActivityUtils.dip2px(mContext, 0));
    }
    else
    {
      leftView.setPadding(ActivityUtils.dip2px(mContext, 10), ActivityUtils.dip2px(mContext, 10), ActivityUtils.dip2px(mContext, 10), ActivityUtils.dip2px(mContext,0));
    }

  }

  @Override
  protected View getItemView(final int position, View convertView, ViewGroup parent)
  {
    ViewHolder viewHolder;
    if (convertView == null)
    {
      viewHolder = new ViewHolder();
      if (getTemplate().equals("ZDMPICKEDBANNERS"))
      {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.zdm_picked_banner_item, parent, false);
      }
      else
      {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product, parent, false);
      }
      viewHolder.productImage = (ImageView) convertView.findViewById(R.id.imgItemProduct);
      viewHolder.title = (TextView) convertView.findViewById(R.id.titleItemProductTextView);
      // Card rows hide the home tag and always show the corner tag image, whose picture is set per
      // product below; banner rows bind only the text tag and the description.
      if (!getTemplate().equals("ZDMPICKEDBANNERS"))
      {

        viewHolder.homeTag = (ImageView) convertView.findViewById(R.id.isTodayItemProduct);
        viewHolder.homeTag.setVisibility(View.GONE);
        viewHolder.tag = (ImageView) convertView.findViewById(R.id.zdmTodayItemProduct);
        viewHolder.tag.setVisibility(View.VISIBLE);
        viewHolder.specialDes = (TextView) convertView.findViewById(R.id.zdm_product_special_des);
        viewHolder.productDes = (TextView) convertView.findViewById(R.id.oldPriceItemProductTextView);
        // The strike-through is set once per inflated view, since the paint flags persist when the
        // row is reused for another product.
        viewHolder.productDes.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        viewHolder.productPrice = (TextView) convertView.findViewById(R.id.newPriceItemProductTextView);
        viewHolder.productNumber = (TextView) convertView.findViewById(R.id.saleCountItemProductTextView);
        viewHolder.productMiddle = (LinearLayout) convertView.findViewById(R.id.product_middle);
        viewHolder.productBottom = (RelativeLayout) convertView.findViewById(R.id.product_bottom);
        viewHolder.tagsContainer = (LinearLayout) convertView.findViewById(R.id.tagsItemProductContainer);
      }
      else
      {
        viewHolder.textTag = (TextView) convertView.findViewById(R.id.zdm_prodcut_tag_text);
        viewHolder.productDes = (TextView) convertView.findViewById(R.id.titleItemProductDes);
      }
      convertView.setTag(viewHolder);
    }
    else
    {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    final Product product = datas.get(position);
    viewHolder.title.setText(product.getTitle());
    if (getTemplate().equals("ZDMPICKEDBANNERS"))
    {
      viewHolder.productDes.setText(product.getDescription());
      CuliuImageLoader.getInstance().display(viewHolder.productImage, product.getImgUrl(), R.drawable.loading_banner, 20, 1, (float) 0.41666666);
    }
    else
    {
      // 设置图像
      CuliuImageLoader.getInstance().display(viewHolder.productImage, product.getImgUrl(), R.drawable.loading_product);
    }

    if (!getTemplate().equals("ZDMPICKEDBANNERS"))
    {
      // Special products hide the price and bottom rows and show only their description with the
      // special tag; each branch resets the visibility the other changed, so a recycled row does
      // not keep a stale state.
      if (product.getTemplate().equals("SPECIALARTICLE") || product.getTemplate().equals("SPECIALLIST1") || product.getTemplate().equals("SPECIALLIST2"))
      {
        viewHolder.productMiddle.setVisibility(View.GONE);
        viewHolder.productBottom.setVisibility(View.GONE);
        viewHolder.specialDes.setVisibility(View.VISIBLE);
        viewHolder.tag.setImageResource(R.drawable.zdm_icon_tag_special);
        viewHolder.specialDes.setText(product.getDescription());

      }
      else
      {
        viewHolder.specialDes.setVisibility(View.GONE);
        viewHolder.productMiddle.setVisibility(View.VISIBLE);
        viewHolder.productBottom.setVisibility(View.VISIBLE);
        // On ZDMRANK the first three positions get the one, two and three rank badges; for
        // example, position 2 shows the third badge and position 3 or later shows none, with
        // position being the row's index in datas.
        if (template.equals("ZDMRANK"))
        {
          switch (position)
          {
            case 0:
              viewHolder.tag.setImageResource(R.drawable.zdm_icon_tag_one);
              break;
            case 1:
              viewHolder.tag.setImageResource(R.drawable.zdm_icon_tag_two);
              break;
            case 2:
              viewHolder.tag.setImageResource(R.drawable.zdm_icon_tag_three);
              break;
            default:
              viewHolder.tag.setImageResource(0);
              break;

          }
        }
        else if (!template.equals("SPECIALLIST1") && !template.equals("SPECIALLIST2") && product.getStatus() == 1)
        {
          viewHolder.tag.setImageResource(R.drawable.icon_today);
        }
        else
        {
          viewHolder.tag.setImageResource(0);
        }

        viewHolder.productDes.setText("原价:¥" + product.getOldPrice());
        viewHolder.productPrice.setText("¥" + product.getNewPrice());
        try
        {
          // A parsable count above 10, such as "25", shows "25人已购买"; "10", "3", null or
          // non-numeric text all end in "新品上架", with the parse failure caught below.
          if (Integer.parseInt(product.getSaleCount()) > 10)
          {
            viewHolder.productNumber.setText(product.getSaleCount() + "人已购买");
          }
          else
          {
            viewHolder.productNumber.setText("新品上架");
          }
        }
        catch (Exception e)
        {
          viewHolder.productNumber.setText("新品上架");
        }

        addTagsToContainer(viewHolder.tagsContainer, product.getTagList());

      }
    }
    else
    {
      viewHolder.textTag.setText(product.getTag());
    }

    return convertView;
  }

  /**
   * Rebuilds the chip row from scratch. Old chips are removed first because row views are
   * recycled, and a null tag list leaves the row empty. Each tag becomes a single-line, centered
   * TextView with a 3dp left margin and 2dp side padding, and all of them share one LayoutParams
   * object.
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
   * Holds the views found once at inflate time. Card rows fill every field except textTag. Banner
   * rows fill only productImage, title, productDes and textTag, so their other fields stay null.
   */
  public class ViewHolder
  {
    ImageView productImage;
    TextView title;
    ImageView tag;
    TextView productDes;
    TextView specialDes;
    ImageView homeTag;
    TextView productNumber;
    TextView productPrice;
    LinearLayout productMiddle;

    RelativeLayout productBottom;
    LinearLayout tagsContainer;
    TextView textTag;

  }
}
