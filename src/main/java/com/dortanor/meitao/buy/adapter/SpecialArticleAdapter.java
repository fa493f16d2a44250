/*
 * Shows special-article products as full-width cards with a title, a description and a banner
 * image. The cards are backed by this class's own list rather than a base data list. Callers
 * append pages with addData, which refreshes the grid, and empty the list with clearData.
 */
package com.dortanor.meitao.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortanor.core.utils.common.ActivityUtils;
import com.dortanor.core.utils.view.ViewFinder;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.view.GridViewWithHeaderBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class SpecialArticleAdapter extends GridViewWithHeaderBaseAdapter
{
  private List<Product> datas = new ArrayList<Product>();

  public SpecialArticleAdapter(Context mContext)
  {
    super(mContext);

  }

  public void addData(List<Product> data)
  {
    // A null list makes addAll throw.
    datas.addAll(data);
    notifyDataSetChanged();
  }

  public List<Product> getData()
  {
    return datas;
  }

  public void clearData()
  {
    // Does not notify the grid, so old rows stay on screen until the next addData or an explicit
    // notifyDataSetChanged.
    datas.clear();
  }

  @Override
  public Object getItem(int arg0)
  {
    return datas.get(arg0);
  }

  @Override
  public long getItemId(int arg0)
  {
    // The position doubles as the id, so ids are not stable across clearData and reloads.
    return arg0;
  }

  @Override
  public int getItemCount()
  {
    return datas.size();
  }

  @Override
  protected void setPaddingAndMargin(View leftView, View rightView, int culumn)
  {
    super.setPaddingAndMargin(leftView, rightView, culumn);
    // Overrides the base padding of the single cell with 10dp on every side.
    leftView.setPadding(ActivityUtils.dip2px(mContext, 10), ActivityUtils.dip2px(mContext, 10), ActivityUtils.dip2px(mContext, 10), ActivityUtils.dip2px(mContext, 10));
  }

  @Override
  protected View getItemView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder;
    // A view is inflated and its holder filled only when there is none to recycle; reused views
    // carry their holder in the view tag.
    if (convertView == null)
    {
      holder = new ViewHolder();
      convertView = LayoutInflater.from(mContext).inflate(R.layout.zdm_inner_item, parent, false);
      ViewFinder finder = new ViewFinder(convertView);
      holder.title = (TextView) finder.find(R.id.zdm_inner_title);
      holder.des = (TextView) finder.find(R.id.zdm_inner_des);
      holder.redict = (TextView) finder.find(R.id.zdm_inner_redict);
      holder.pic = (ImageView) finder.find(R.id.zdm_inner_image);
      convertView.setTag(holder);
    }
    else
      holder = (ViewHolder) convertView.getTag();

    Product product = datas.get(position);
    holder.title.setText(product.getTitle());
    holder.des.setText(product.getDescription());

    CuliuImageLoader.getInstance().display(holder.pic, product.getImgUrl(), R.drawable.loading_banner, 20, 1, (float) 0.41666666);

    return convertView;
  }

  class ViewHolder
  {
    TextView title, des, redict;
    ImageView pic;
  }


}
