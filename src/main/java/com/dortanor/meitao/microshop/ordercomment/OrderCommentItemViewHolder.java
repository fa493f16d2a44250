/*
 * Holds the views of one review row, the product info, rating bar, review text and five upload
 * slots, so a recycled row skips looking them up again.
 */
package com.dortanor.meitao.microshop.ordercomment;

import android.widget.EditText;
import android.widget.RatingBar;

import com.dortanor.meitao.app.view.UploadImageView;
import com.dortanor.meitao.microshop.view.ProductInfoView;

public class OrderCommentItemViewHolder {
	ProductInfoView productInfoView;
	RatingBar productLevel;
	EditText productCommentText;
	
	UploadImageView upload01;
	UploadImageView upload02;
	UploadImageView upload03;
	UploadImageView upload04;
	UploadImageView upload05;
}
