/*
 * Shows one category's product list. It first sets up a top bar with back, search and cart
 * buttons, then hosts a FrontListFragment built from the launching intent's extras. Because the
 * bar is set up before the extras are checked, a launch without a usable template and query
 * finishes with the bar already built. The extras bundle is handed to the fragment unchanged as
 * its arguments.
 */
package com.dortanor.meitao.categorynew;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.dortanor.core.activity.BaseCoreActivity;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.view.TopBarVeiw;
import com.dortanor.meitao.frontpage.FrontListFragment;
import com.dortanor.meitao.microshop.goodscart.GoodsCartListActivity;
import com.dortanor.meitao.search.SearchActivity;

/**
 * 分类详情
 */
public class CategoryDetailActivity extends BaseCoreActivity {
	
	private TopBarVeiw mTopBarView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_category_detail);
		mTopBarView = (TopBarVeiw) this.findViewById(R.id.categoryDetailTopBar);
		
		initTopbar();
		// Finishes without showing content when the intent or its extras are missing, or when
		// either the template or the query string is empty; both strings are required before the
		// list fragment is created.
		if(getIntent() == null){
			finish();
			return;
		}
		if(getIntent().getExtras() == null){
			finish();
			return;
		}
		Bundle data = getIntent().getExtras();
		String template = data.getString("template");
		String query = data.getString("query");
		if(TextUtils.isEmpty(template) || TextUtils.isEmpty(query)){
			finish();
			return;
		}
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		
		FrontListFragment fragment = new FrontListFragment();
		// The whole extras bundle becomes the fragment's arguments, so any other keys in the
		// extras reach it too. The view options with page 2001 are attached before the transaction
		// commits.
		fragment.setArguments(data);
		CategoryViewOptions options = new CategoryViewOptions();
		options.setCurrentPage(2001);
		fragment.setViewOptions(options);
		
		transaction.replace(R.id.categoryDetailFragmentContainer, fragment);
		transaction.commitAllowingStateLoss();
	}
	
	private void initTopbar(){
		mTopBarView.refreshTheme();
		mTopBarView.isHideTopBarLeftView(false);
		mTopBarView.setTopBarLeftDrawable(R.drawable.back);
		mTopBarView.setLeftOnClickListener(new TopBarVeiw.LeftOnClickListener(){
			@Override
			public void onClick(View view) {
				CategoryDetailActivity.this.finish();
			}
		});
		
		// 搜索栏
		mTopBarView.isHideTopBarSerachView(false);
		// Removing the key listener and focus makes the search field act as a button. A tap opens
		// SearchActivity and asks it, through keyOpenKeyboard, to open the keyboard; nothing is
		// typed here.
		mTopBarView.getSearchInputView().setKeyListener(null);
		mTopBarView.getSearchInputView().setFocusable(false);
		// The search background follows the stored sex setting: the boy drawable for SEX_BOY, and
		// the girl drawable for any other value.
		if(CuliuConfiguration.getInstance().getSex(APP.getInstance().getContext()) == Sex.SEX_BOY){
			mTopBarView.getSearchInputView().setBackgroundResource(R.drawable.search_background_boy);
		} else {
			mTopBarView.getSearchInputView().setBackgroundResource(R.drawable.search_background_girl);
		}
		mTopBarView.getSearchInputView().setHintTextColor(Color.WHITE);
		mTopBarView.getSearchInputView().setTextColor(Color.WHITE);
		Drawable drawble_left = getResources().getDrawable(R.drawable.icon_topbar_search_left);
		mTopBarView.getSearchInputView().setCompoundDrawablesWithIntrinsicBounds(drawble_left, null, null, null);
		mTopBarView.getSearchInputView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CategoryDetailActivity.this, SearchActivity.class);
				intent.putExtra("keyOpenKeyboard", true);
				startActivity(intent);
				CuliuUtils.runActivityAnim(CategoryDetailActivity.this, false);
			}
		});
		
		//购物车
		mTopBarView.setTopBarRightbackground(R.drawable.icon_cart);
		// The cart icon shows its count view and opens the cart list. Both navigation taps call
		// CuliuUtils.runActivityAnim after starting their activity.
		mTopBarView.isHideCartNumView(false);
		mTopBarView.isHideTopBarRightView(false);
		mTopBarView.setRightOnClickListener(new TopBarVeiw.RightOnClickListener(){
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(CategoryDetailActivity.this,GoodsCartListActivity.class);
				startActivity(intent);
				CuliuUtils.runActivityAnim(CategoryDetailActivity.this, false);
			}
		});
	}

}
