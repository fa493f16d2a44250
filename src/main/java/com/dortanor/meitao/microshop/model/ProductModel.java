/*
 * Adds order-line and review data to ProductBaseBean, from which toString reads the product id and
 * sku values. Besides plain getters and setters, it keeps the state of a review in progress: text,
 * a rating that starts at 5, and two fixed arrays of five slots, one of upload image URL strings
 * and one of large image Uris, addressed by position. The Uri methods check that a position lies
 * in 0 to 4 and otherwise do nothing or return null, while the upload URL writers do not check.
 * Selection flags for an edit mode and a show mode, and a reference to the original product info,
 * sit alongside.
 */
package com.dortanor.meitao.microshop.model;

import android.net.Uri;

import com.dortanor.meitao.microshop.bean.ImageUrlBean;
import com.dortanor.meitao.microshop.bean.ProductBaseBean;

import java.io.Serializable;
import java.util.List;

public class ProductModel extends ProductBaseBean implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = -6613234505264791513L;

	/** 商品标题 */
	private String product_title;
	/** 商品简略图 */
	private String product_img_url;
	/** 商品单价 */
	private String product_price;
	/** 所购商品数量 */
	private String product_count;
	/** 商品版本 */
	private String product_version;
	/** 退款状态*/
	private String refund_status_cn;
	/** 退款、售后，跳转 url*/
	private String refund_url;
	/** 能不能退款*/
	private int is_can_refund;
	/** 商品状态 */
	private String status;

	/** 评论文本 */
	private String review;
	/** 上传图片url列表 */
	private String[] uploadImageUrlList = new String[5];
	/** 大图Uri列表 */
	private Uri[] bigImageUriList = new Uri[5];
	/** 默认的评论等级 */
	private int rating = 5;
	/** 图片 Url */
	private List<ImageUrlBean> commentImgUrlList;
	/** 编辑模式下，商品是否选中 */
	private boolean editModelSelected;
	/** 展示模式下，商品是否选中 */
	private boolean showModelSelected;
	/** 商品标题 */
	private String title;
	
	private String sku_id;
	/** 原始商品信息 */
	private ProductBaseBean originProductInfo;
	private String order_sn;
	private String message;

	public String getRefund_status_cn() {
		return refund_status_cn;
	}

	public void setRefund_status_cn(String refund_status_cn) {
		this.refund_status_cn = refund_status_cn;
	}

	public int getIs_can_refund() {
		return is_can_refund;
	}

	public void setIs_can_refund(int is_can_refund) {
		this.is_can_refund = is_can_refund;
	}

	public String getRefund_url() {
		return refund_url;
	}

	public void setRefund_url(String refund_url) {
		this.refund_url = refund_url;
	}

	/** 根据位置添加uploadImageUrl */
	public void addUploadImageUrl(int pos, String url) {
		// Writes without a range check, so pos outside 0 to 4 throws
		// ArrayIndexOutOfBoundsException, unlike addBigImageUri, which ignores such a position.
		this.uploadImageUrlList[pos] = url;
	}

	/** 移出当前位置的uploadImageUrl */
	public void removeUploadImageUrl(int pos) {
		// Like addUploadImageUrl, an out-of-range pos throws instead of being ignored.
		this.uploadImageUrlList[pos] = null;
	}

	/** 根据位置获取uploadImageUrl */
	public String getUploadImageUrl(int pos) {
		// Both bounds are checked, so pos 5 or -1 returns null instead of throwing; a null result
		// can also mean an empty slot in range.
		if (pos < uploadImageUrlList.length && pos >= 0) {
			return this.uploadImageUrlList[pos];
		}
		return null;
	}

	/** 获取uploadImageurlList */
	public String[] getUploadImageurlList() {
		// Returns the backing array itself, always of length 5 with null in empty slots, so writes
		// through it change this model.
		return this.uploadImageUrlList;
	}

	/** 根据位置添加bigImageUri */
	public void addBigImageUri(int pos, Uri uri) {
		// pos <= length - 1 is the same test as pos < 5; a position out of range is dropped
		// silently.
		if (pos >= 0 && pos <= this.bigImageUriList.length - 1) {
			this.bigImageUriList[pos] = uri;
		}
	}

	/** 移出当前位置的bigImageUri */
	public void removeBigImageUri(int pos) {
		if (pos >= 0 && pos <= this.bigImageUriList.length - 1) {
			this.bigImageUriList[pos] = null;
		}
	}

	/** 根据位置获取bigImageUri */
	public Uri getBigImageUri(int pos) {
		// Returns null both for an empty slot and for a position outside 0 to 4.
		if (pos >= 0 && pos <= this.bigImageUriList.length - 1) {
			return this.bigImageUriList[pos];
		}
		return null;
	}

	/** 获取bigImageUri */
	public Uri[] getBigImageUriList() {
		// The backing array itself, with null in empty slots.
		return this.bigImageUriList;
	}

	/**
	 * Starts at 5 unless set; setRating accepts any int without a range check.
	 */
	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public String getReview() {
		return review;
	}

	public void setReview(String review) {
		this.review = review;
	}

	public String getSku_id() {
		return sku_id;
	}

	public void setSku_id(String sku_id) {
		this.sku_id = sku_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getProduct_title() {
		return product_title;
	}

	public void setProduct_title(String product_title) {
		this.product_title = product_title;
	}

	public String getProduct_img_url() {
		return product_img_url;
	}

	public void setProduct_img_url(String product_img_url) {
		this.product_img_url = product_img_url;
	}

	public String getProduct_price() {
		return product_price;
	}

	public void setProduct_price(String product_price) {
		this.product_price = product_price;
	}

	public String getProduct_count() {
		return product_count;
	}

	public void setProduct_count(String product_count) {
		this.product_count = product_count;
	}

	public String getProduct_version() {
		return product_version;
	}

	public void setProduct_version(String product_version) {
		this.product_version = product_version;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		// Prints only product fields; the review text, rating, image slots, refund fields and
		// order_sn are left out.
		return "ProductModel [product_id=" + getProduct_id()
				+ ", product_title=" + product_title + ", product_img_url="
				+ product_img_url + ", product_price=" + product_price
				+ ", product_count=" + product_count + ", product_version="
				+ product_version + ", sku_values=" + getSku_values()
				+ ", status=" + status + "]";
	}

	public List<ImageUrlBean> getCommentImgUrlList() {
		return commentImgUrlList;
	}

	public void setCommentImgUrlList(List<ImageUrlBean> commentImgUrlList) {
		this.commentImgUrlList = commentImgUrlList;
	}

	public boolean isEditModelSelected() {
		return editModelSelected;
	}

	public void setEditModelSelected(boolean editModelSelected) {
		this.editModelSelected = editModelSelected;
	}

	public boolean isShowModelSelected() {
		return showModelSelected;
	}

	public void setShowModelSelected(boolean showModelSelected) {
		this.showModelSelected = showModelSelected;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ProductBaseBean getOriginProductInfo() {
		return originProductInfo;
	}
	
	public void setOriginProductInfo(ProductBaseBean originProductInfo) {
		this.originProductInfo = originProductInfo;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
}
