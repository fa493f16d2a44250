/*
 * Shows a topic detail page: it sets up the top bar and, on first creation, adds a
 * SpecialDetailFragment that loads and lists the content. This activity's presenter has no UI
 * attached. Its template and query only fill the fragment's arguments and choose the fragment tag.
 */
package com.dortanor.meitao.buy.detail;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dortanor.meitao.R;
import com.dortanor.meitao.app.activity.BaseMVPActivity;
import com.dortanor.meitao.app.template.TemplateUtils;
import com.dortanor.meitao.app.view.TopBarVeiw;

public class SpecialDetailActivity extends
        BaseMVPActivity<SpecialDetailPresenter, SpecialDetailPresenter.SpecialDetailUi> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored state already holds the fragment in the FragmentManager, so adding it again
        // would stack a second copy in special_content.
        if (savedInstanceState == null) {
            addFragment();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        topBarView.setTopBarTitle("专题");
        topBarView.setTopBarLeftDrawable(R.drawable.back);
        topBarView.setTopBarRightbackground(R.drawable.icon_main);
    }

    @Override
    protected void setViewListener() {
        super.setViewListener();
        topBarView.setRightOnClickListener(new TopBarVeiw.RightOnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The right button starts the JKJ template through TemplateUtils with a bundle
                // that carries no query.
                bundle.putString("template", "JKJ");
                TemplateUtils.startTemplate(SpecialDetailActivity.this, -1, bundle);
            }
        });
        topBarView.setLeftOnClickListener(new TopBarVeiw.LeftOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void addFragment() {
        SpecialDetailFragment fragment = new SpecialDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("template", getPresenter().getTemplate());
        bundle.putString("query", getPresenter().getQuery());
        fragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The tag follows the template, and any template other than SPECIALARTICLE or SPECIALLIST1
        // gets the SPECIALLIST2 tag. The fragment itself only builds an adapter for the three
        // known names.
        if (getPresenter().getTemplate().equals("SPECIALARTICLE")) {
            ft.add(R.id.special_content, fragment,
                    "SPECIALARTICLE");
        } else if (getPresenter().getTemplate().equals("SPECIALLIST1")) {
            ft.add(R.id.special_content, fragment,
                    "SPECIALLIST1");
        } else {
            ft.add(R.id.special_content, fragment,
                    "SPECIALLIST2");
        }
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // TemplateUtils.onKeyBack gets the first chance at the back key; the default back handling
        // runs only when it returns false.
        if (!TemplateUtils.onKeyBack(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_special_detail;
    }

    @Override
    protected SpecialDetailPresenter createPresenter() {
        // Built without a UI. This activity only reads template and query from it, and getUi
        // returns null to match.
        return new SpecialDetailPresenter(null);
    }

    @Override
    protected SpecialDetailPresenter.SpecialDetailUi getUi() {
        return null;
    }

}
