/*
 * Adds a template string to the data adapter, which subclasses read to pick each row's layout and
 * tag rules.
 */
package com.dortanor.meitao.buy.adapter;

import android.content.Context;

public abstract class BaseTemplateAdatper<T> extends BaseDataAdapter<T>
{

  protected String template;

  public BaseTemplateAdatper(Context context)
  {
    super(context);
  }

  public String getTemplate()
  {
    return template;
  }

  public void setTemplate(String template)
  {
    this.template = template;
  }

}
