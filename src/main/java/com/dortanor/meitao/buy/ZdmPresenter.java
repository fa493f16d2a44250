/*
 * Loads the newest items for the zdm module and hands them to a ZdmUI. request() posts a JSON
 * query to URL.API and parses the reply into a BuyResponse. onPreExecute runs around each call,
 * followed by onSuccess or onFailure, and these switch the progress dialog and the inherited
 * mEmptyView between content, empty and error states. onRefreshButtonClick simply calls request()
 * again.
 */
package com.dortanor.meitao.buy;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.dortanor.core.activity.BaseCoreActivity;
import com.dortanor.core.exception.BaseError;
import com.dortanor.core.exception.ErrorHandlerExecutor;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.ui.BaseUI;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.app.http.Params;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.http.error.EmptyViewErrorHandler;
import com.dortanor.meitao.app.model.BuyResponse;
import com.dortanor.meitao.app.presenter.BasicTemplatePresenter;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

import java.util.HashMap;

public class ZdmPresenter extends BasicTemplatePresenter<ZdmPresenter.ZdmUI, BuyResponse>
{
  /**
   * Callbacks report to this instance from the constructor, not to the ui later passed to
   * onUiReady.
   */
  private ZdmUI ui;


  public ZdmPresenter(ZdmUI ui)
  {
    super(true);
    this.ui = ui;
  }

  @Override
  public void onUiReady(ZdmUI ui, BaseCoreActivity activity)
  {
    super.onUiReady(ui, activity);
  }

  public String getReQuestQuery()
  {
    // Builds the query object {"module":"zdm","function":"newest"}; because a HashMap is
    // serialized, the order of the two keys in the string is not fixed.
    HashMap<String, String> field = new HashMap<String, String>();
    field.put("module", "zdm");
    field.put("function", "newest");
    return JSON.toJSONString(field);
  }

  public void request()
  {
    // Sends whatever getQuery() returns, wrapped by Params.getRequestParams, and asks for the body
    // to be parsed as a BuyResponse.
    execute(URL.API, Params.getRequestParams(getQuery()), BuyResponse.class);
  }

  @Override
  public String getDefaultQuery()
  {
    return getReQuestQuery();
  }

  @Override
  public String getDefaultTemplate()
  {
    return "ZDMNEWEST";
  }

  @Override
  public void onHiddenChanged(boolean hidden)
  {
    super.onHiddenChanged(hidden);
  }

  @Override
  protected void onPreExecute()
  {
    // Switches any earlier empty or error state back to content before the spinner shows.
    if (mEmptyView != null)
    {
      mEmptyView.showContent();
    }
    showProgressDialog();
  }

  @Override
  public void onSuccess(final BuyResponse response)
  {
    dismissProgressDialog();
    // The UI is told first, even when the response is null, so ZdmUI implementations must accept a
    // null response.
    ui.onRequestSuccess(response);
    if (response == null || response.getData() == null)
    {
      DebugLog.d("showEmptyView====");
      if (mEmptyView != null)
      {
        mEmptyView.showEmptyView();
      }
      // 获取无数据
      UmengStat.onEvent(CuliuApplication.getContext(), "kong");
    }
    else
    {
      DebugLog.d("showContent====");
      if (mEmptyView != null)
      {
        mEmptyView.showContent();
      }
    }
  }

  @Override
  public void onFailure(NetWorkError error)
  {
    dismissProgressDialog();
    ui.onRequestFailed(error);
    DebugLog.d("onErrorResponse====");
    // The handler gets both the activity and mEmptyView, so it can show the error state in place
    // of the list.
    ErrorHandlerExecutor.execute(new EmptyViewErrorHandler(getActivity(), mEmptyView), error);
  }

  @Override
  public void onRefreshButtonClick(View v)
  {
    request();
  }

  public interface ZdmUI extends BaseUI
  {
    public void onRequestSuccess(BuyResponse response);

    public void onRequestFailed(BaseError error);

  }


}
