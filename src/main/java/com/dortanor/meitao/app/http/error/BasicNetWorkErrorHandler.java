/*
 * Logs a short message for each kind of network error and, when an Activity was given, shows a
 * matching toast. handle(error) does the logging, then passes the same error to handle(activity,
 * error), which picks the toast text. Each chain checks the error kinds in a fixed order with
 * instanceof, so only the first matching branch runs. An error of none of the listed kinds is
 * neither logged nor toasted.
 */
package com.dortanor.meitao.app.http.error;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.dortanor.core.exception.ErrorHandler;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.meitao.R;

public class BasicNetWorkErrorHandler implements ErrorHandler<NetWorkError> {

	/**
	 * Used as the context for toasts. It stays null with the no-argument constructor, so
	 * handle(error) then only logs.
	 */
	private Activity activity;
	
	public BasicNetWorkErrorHandler(){
	}
	
	public BasicNetWorkErrorHandler(Activity activity){
		this.activity = activity;
	}
	
	/**
	 * The log labels are debug output only; the user sees something only through the two-argument
	 * overload, and only when activity was set.
	 */
	@Override
	public void handle(NetWorkError error){
		if(error instanceof NetError){
			DebugLog.e("网络异常");
		} else if(error instanceof NoConnectionError){
			DebugLog.e("网络异常");
		} else if(error instanceof ServerError){
			DebugLog.e("服务器异常");
		} else if(error instanceof AuthFailureError){
			DebugLog.e("授权异常");
		} else if(error instanceof ParseError){
			DebugLog.e("解析响应异常");
		} else if(error instanceof TimeoutError){
			DebugLog.e("连接超时");
		}
		// Needed because the no-argument constructor leaves activity null, and that value would be
		// passed as the toast context.
		if(activity!=null){
			handle(activity, error);
		}
	}
	
	/**
	 * Default handler
	 * 
	 * @param activity
	 * @param error
	 */
	public void handle(Activity activity, NetWorkError error){
		// Callers may use this overload directly with any Activity, whatever the stored field
		// holds. NetError and NoConnectionError share the no-network text, ServerError and
		// ParseError share the server error text, and TimeoutError has its own.
		if(error instanceof NetError){
			ToastUtils.showShort(activity, R.string.toast_no_network);
		} else if(error instanceof NoConnectionError){
			ToastUtils.showShort(activity, R.string.toast_no_network);
		} else if(error instanceof ServerError){
			ToastUtils.showShort(activity, R.string.empty_server_error_text);
		} else if(error instanceof AuthFailureError){
			// no toast for authorization failures
		} else if(error instanceof ParseError){
			ToastUtils.showShort(activity, R.string.empty_server_error_text);
		} else if(error instanceof TimeoutError){
			ToastUtils.showShort(activity, R.string.time_out);
		}
	}
	
}
