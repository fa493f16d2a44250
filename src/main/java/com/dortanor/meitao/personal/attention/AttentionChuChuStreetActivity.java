/*
 * Shows a titled page whose top bar is coloured by the stored sex setting and whose back button
 * finishes the activity; the rest of the content comes from the attention_chuchu_street layout.
 */
package com.dortanor.meitao.personal.attention;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortanor.core.activity.BaseCoreActivity;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;

public class AttentionChuChuStreetActivity extends BaseCoreActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attention_chuchu_street);
		initView();
	}

	private void initView() {
		TextView mTitle = (TextView) mViewFinder.find(R.id.tv_title);
		mTitle.setText(getString(R.string.attention_chuchu_street));
		// Passing 8, the value of View.GONE, hides the cart and right-hand views without keeping
		// their space.
		mViewFinder.find(R.id.fl_cart).setVisibility(8);
		mViewFinder.find(R.id.tv_right).setVisibility(8);
		
		RelativeLayout mTitleBar = (RelativeLayout)mViewFinder.find(R.id.rl_top_bar);
		Sex sex = CuliuConfiguration.getInstance().getSex(getApplicationContext());
		// Only SEX_BOY gets the boy colour; any other stored value, including null, falls through
		// to the girl colour.
		if (sex == Sex.SEX_BOY) {
			mTitleBar.setBackgroundColor(getResources().getColor(R.color.topbar_bgcolor_boy));
		} else {
			mTitleBar.setBackgroundColor(getResources().getColor(R.color.topbar_bgcolor_girl));
		}
		TextView mBackBtn = (TextView) mViewFinder.find(R.id.tv_left);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
