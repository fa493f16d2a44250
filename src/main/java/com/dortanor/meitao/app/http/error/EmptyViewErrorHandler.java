/*
 * Handles a failed network request on a screen that has an EmptyView placeholder. It logs the
 * error kind, switches the placeholder to its error or abnormal state, shows a toast for
 * connection problems, and sends analytics events for server and parse failures. The Activity and
 * the view are fixed at construction. View changes and toasts happen only when the Activity is a
 * BaseCoreActivity and the view is non-null, while logging and the events run in every case.
 */
package com.dortanor.meitao.app.http.error;

import android.app.Activity;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.dortanor.core.activity.BaseCoreActivity;
import com.dortanor.core.exception.ErrorHandler;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.core.widget.EmptyView;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

public class EmptyViewErrorHandler implements ErrorHandler<NetWorkError> {

	private Activity mActivity;
	private EmptyView mEmptyView;
	
	public EmptyViewErrorHandler(Activity activity, EmptyView emptyView){
		mActivity = activity;
		mEmptyView = emptyView;
	}
	
	@Override
	public void handle(NetWorkError error) {
		// The cast result is used only as a non-null check and as the toast context. A plain
		// Activity that is not a BaseCoreActivity therefore suppresses all view updates and
		// toasts.
		BaseCoreActivity activity = null;
		if(mActivity!=null && mActivity instanceof BaseCoreActivity)
			activity = (BaseCoreActivity)mActivity;
		if(error instanceof NetError){
			DebugLog.e("网络异常");
			if(activity!=null&&mEmptyView!=null){
				mEmptyView.showErrorView();
				ToastUtils.showShort(activity, R.string.toast_no_network);
			}
		} else if(error instanceof NoConnectionError){
			DebugLog.e("网络异常");
			if(activity!=null&&mEmptyView!=null){
				mEmptyView.showErrorView();
				ToastUtils.showShort(activity, R.string.toast_no_network);
			}
		} else if(error instanceof ServerError){
			// Server errors show the abnormal view with no toast, unlike connection errors, which
			// show the error view plus a toast.
			DebugLog.e("服务器异常");
			if(activity!=null&&mEmptyView!=null){
				DebugLog.d("ServerError---");
				mEmptyView.showAbnormalView();
			}
			// This call sits outside the null guard, so the event is sent even when no view
			// changes; it uses the application context, not the Activity.
			UmengStat.onEvent(CuliuApplication.getContext(), "server_error");
		} else if(error instanceof AuthFailureError){
			DebugLog.e("授权异常");
		} else if(error instanceof ParseError){
			DebugLog.e("解析响应异常::"+error.getMessage());
			if(activity!=null&&mEmptyView!=null){
				DebugLog.d("ServerError---");
				mEmptyView.showAbnormalView();
				// Replaces the abnormal view's message for parse failures. The try block catches
				// any exception here, such as a null abnormal view or a view of another type, and
				// logs it, so the rest of the handler still runs.
				try{
					TextView tv_request_fail=(TextView)mEmptyView.getAbnormalView().findViewById(R.id.tv_request_fail);
					if(tv_request_fail!=null){
						tv_request_fail.setText("数据解析异常");
					}
				}catch(Exception e){
					DebugLog.e(e.getMessage());
				}
			}
			UmengStat.onEvent(CuliuApplication.getContext(), "data_parse_error");
		} else if(error instanceof TimeoutError){
			DebugLog.e("连接超时");
			// Timeouts look the same as a lost connection to the user: the error view plus the
			// no-network toast, and no analytics event.
			if(activity!=null&&mEmptyView!=null){
				mEmptyView.showErrorView();
				ToastUtils.showShort(activity, R.string.toast_no_network);
			}
		}
	}

}
