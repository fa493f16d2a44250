/*
 * Stays fixed once built: both constructors fill all four fields, and there are no setters. The
 * context constructor reads four string resources and hands them to the four-argument one, so
 * changing the default share means editing those resources.
 */
package com.dortanor.meitao.app.model;

import android.content.Context;

import com.dortanor.meitao.R;

/**
 * What a QQ or Qzone share shows. Built from a context it shares the app itself.
 */
public class TencentShareEntity {

	private String title;
	private String imgUrl;
	private String targetUrl;
	private String summary;

	/**
	 * The order of the arguments is title, image URL, target URL, summary, matching the other
	 * constructor's parameters; swapping two would compile but mislabel the share.
	 */
	public TencentShareEntity(Context context) {
		this(context.getString(R.string.share_app_title), context.getString(R.string.share_img_url),
				context.getString(R.string.share_target_url), context.getString(R.string.share_summary));
	}

	public TencentShareEntity(String title, String imgUrl, String targetUrl, String summary) {
		this.title = title;
		this.imgUrl = imgUrl;
		this.targetUrl = targetUrl;
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public String getSummary() {
		return summary;
	}

	@Override
	public String toString() {
		return "TencentShareEntity [title=" + title + ", imgUrl=" + imgUrl + ", targetUrl="
				+ targetUrl + ", summary=" + summary + "]";
	}
}
