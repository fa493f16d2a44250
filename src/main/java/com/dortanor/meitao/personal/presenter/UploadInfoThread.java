/*
 * Uploads locally stored records page by page, then deletes the ones the server accepted.
 * onHandleIntent fetches page 0 from the subclass, turns it into a request body and posts it to
 * the micro-shop host. Each successful response records the accepted entries, fetches the next
 * page and posts again, so the loop runs through network callbacks. The chain ends on an empty
 * page, a non-zero status, a network error or no connection, and every ending passes the collected
 * entries to deleteData.
 */
package com.dortanor.meitao.personal.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.dortanor.core.eventbus.IntentThread;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.network.NetWork;
import com.dortanor.core.network.builder.PostBuilder;
import com.dortanor.core.network.response.parser.FastJsonNetworkResponseParser;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.net.NetworkUtils;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.app.http.SwitchHostManager;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.microshop.bean.response.AddGoodsCartResponse;
import com.dortanor.meitao.microshop.bean.response.IntListBean;

import java.util.ArrayList;
import java.util.List;

public abstract class UploadInfoThread<T> extends IntentThread {
	//加载的数据装载容器必须继承List
	private List<T> tempList;
	//当前页码
	private int page = 0;
	//存放需要删除的数据的容器
	private List<T> delList = new ArrayList<T>();

	/**
	 * UploadInfoThread构造器
	 * 
	 * @param name IntentThread名称
	 */
	public UploadInfoThread(String name) {
		super(name);
	}

	/**
	 * 生成批量上传所需参数
	 * 
	 * @param entries 需要上传的数据集合
	 * @return String 上传接口所需参数
	 */
	protected abstract String param(List<T> entries);

	/**
	 * 获取本地数据
	 * 
	 * @param page 页码
	 * @return List<T> 数据集合
	 */
	protected abstract List<T> getUploadDataList(int page);
	
	/**
	 * 删除本地数据
	 * 
	 * @param delList 需要删除的本地数据集合
	 */
	protected abstract void deleteData(List<T> delList);
	
	/**
	 * 获取参数字符串
	 * 
	 * @param datas 需要上传的数据集合
	 * @return String 上传接口所需参数
	 */
	private String getParam(List<T> datas) {
		// Returns null for a null or empty page, which uploadData treats as the end of the chain.
		String param = null;
		if (datas != null && !datas.isEmpty()){
			param = param(datas);
		}
		return param;
	}

	/**
	 * 获取数据
	 * 
	 * @return List<T>
	 */
	private List<T> getData() {
		// tempList keeps the page just fetched so addToDelList can match results to it. Nothing
		// here resets page or delList, so both carry over between intents handled by the same
		// instance.
		tempList = getUploadDataList(page);
		page++;
		return tempList;
	}
	
	/**
	 * 往删除数据集合里追加数据
	 * 
	 * @param result 结果集合
	 */
	private void addToDelList(List<Integer> result) {
		if (result != null && tempList != null){
			// Results are matched to tempList by index up to the shorter length, and a flag of 1
			// marks that entry for deletion. For results [1,0,1] and two entries, only entry 0 is
			// added.
			int length = result.size() > tempList.size() ? tempList.size() : result.size();
			for (int i=0; i<length; i++) {
				if (result.get(i) == 1){
					delList.add(tempList.get(i));
				}
			}
		}
	}

	/**
	 * 上传本地数据
	 * 
	 * @param reqParams 上传参数
	 */
	private void uploadData(String reqParams) {
		if (!TextUtils.isEmpty(reqParams) && NetworkUtils.isConnected(CuliuApplication.getContext())){
			String requestURL = URL.URL_MICROSHOP_HOST;
			PostBuilder postBuilder = NetWork.netWork().post(requestURL).withBody(reqParams);
			
			postBuilder = SwitchHostManager.getInstance()
                    .addHeaderOfHostIfNeed(postBuilder, requestURL);
			
			postBuilder.withTargetClass(AddGoodsCartResponse.class)
			.withResponseParser(new FastJsonNetworkResponseParser())
			.withListener(new Response.Listener<AddGoodsCartResponse>() {
				@Override
				public void onResponse(AddGoodsCartResponse response) {
					SwitchHostManager.getInstance().onRequestSuccess(response, requestURL);
					
					int status = response.getStatus();
					String info = response.getInfo();
					if (status == 0) {
						IntListBean data = response.getData();
						if (data != null) {
							// Must run before getData on the next line, which replaces tempList
							// with the next page.
							addToDelList(response.getData().getResult());
						}
						String param = getParam(getData());
						uploadData(param);
					} else {
						deleteData(delList);
						DebugLog.i("同步本地数据库订单列表失败，错误信息："+info);
					}
				}
			})
			.withErrorListener(new Response.ErrorListener() {
				@Override
				public void onErrorResponse(NetWorkError error) {
					SwitchHostManager.getInstance().onRequestFailure(error, requestURL);
					
					DebugLog.i("同步本地数据库订单列表失败，错误信息："+error.toString());
					deleteData(delList);
				}
			}).execute();
		} else {
			// Empty parameters mean there is no more data, and no connection also stops the chain;
			// either way the collected entries are deleted.
			deleteData(delList);
		}
	}

	/**
	 * 执行上传
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		String param = getParam(getData());
		uploadData(param);
	}

}
