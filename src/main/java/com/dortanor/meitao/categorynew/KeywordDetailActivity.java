/*
 * Hosts a product list for one keyword, built from the "template" and "query" intent extras; the
 * activity finishes when either is missing. A FrontListFragment is given the whole extras bundle
 * and a CategoryViewOptions marked as the keyword page. The setTitle override copies every title
 * into the top bar, which is how the title set in CategoryViewOptions.onExtraView appears there.
 */
package com.dortanor.meitao.categorynew;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.dortanor.core.activity.BaseCoreActivity;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.view.TopBarVeiw;
import com.dortanor.meitao.frontpage.FrontListFragment;

public class KeywordDetailActivity extends BaseCoreActivity {
    private TopBarVeiw mTopBarView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyword_detail);

        mTopBarView = (TopBarVeiw) findViewById(R.id.keywordDetailTopBar);

        // Runs before the intent checks and dereferences mTopBarView without a null check, so the
        // layout must contain keywordDetailTopBar.
        initTopbar();

        if (getIntent() == null) {
            finish();
            return;
        }
        if (getIntent().getExtras() == null) {
            finish();
            return;
        }
        Bundle bundle = getIntent().getExtras();
        String template = bundle.getString("template");
        String query = bundle.getString("query");
        // Null and empty strings both count as missing, so either one closes the screen before any
        // fragment is created.
        if (TextUtils.isEmpty(template) || TextUtils.isEmpty(query)) {
            finish();
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        FrontListFragment fragment = new FrontListFragment();
        // The whole extras bundle becomes the fragment's arguments, so keys other than template
        // and query, such as statUrl, are passed on too.
        fragment.setArguments(bundle);
        CategoryViewOptions viewOptions = new CategoryViewOptions();
        // Marks this as the keyword page, which hides the header's new-arrivals label and sends
        // statistics through the default category branch.
        viewOptions.setCurrentPage(CategoryViewOptions.PAGE_KEYWORD_DETAIL_ACTIVITY);
        fragment.setViewOptions(viewOptions);
        transaction.replace(R.id.keywordDetailFragmentContainer, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (mTopBarView != null) {
            // String.valueOf turns a null title into the text "null" rather than failing.
            mTopBarView.setTopBarTitle(String.valueOf(title));
        }
    }

    private void initTopbar() {
        mTopBarView.refreshTheme();
        mTopBarView.isHideTopBarLeftView(false);
        mTopBarView.setTopBarLeftDrawable(R.drawable.back);
        mTopBarView.setLeftOnClickListener(new TopBarVeiw.LeftOnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBarView.isHideTopBarTitleView(false);
        mTopBarView.setTopBarTitle("关键词");
    }
}
