/*
 * Text label for one attribute value that is in one of three states; each setter updates status,
 * text colour and background together, and isSelected and isSelectable read only status.
 */
package com.dortanor.meitao.microshop.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.AttrValue;

public class AttrButton extends TextView {
  //单个规格的属性值根据库存的状态,值 可以是 可用/不可用
  private int status;

  public AttrValue attrvAalue = null;

  public AttrButton(Context context, AttrValue attrValue) {
    super(context);
    this.attrvAalue = attrValue;
    setText(" " + attrValue.getName() +" ");
    setTextColor(getResources().getColor(R.color.black_444444));
    setTextSize(14);
    this.setGravity(Gravity.CENTER);
    // A new button therefore starts selectable and not selected.
    setStatusNormal();
  }

  public void setStatusNormal(){
    status = 1;
    this.setTextColor(this.getResources().getColor(R.color.native_font_color_deep_gray));
    this.setBackgroundResource(R.drawable.unselected);
  }

  public void setStatusSelected(){
    status = 2;
    this.setTextColor(this.getResources().getColor(R.color.mistyrose));
    this.setBackgroundResource(R.drawable.selected);
  }

  public void setStatusUnable(){
    status = 3;

    this.setTextColor(this.getResources().getColor(R.color.native_font_color_gray));
    this.setBackgroundResource(R.drawable.sku_no);
  }

  /**
   * Overrides View.isSelected, so it answers from status alone, not from the flag set by
   * setSelected.
   */
  public boolean isSelected() {
    return status == 2;
  }

  public boolean isSelectable(){
    return status != 3;
  }

}
