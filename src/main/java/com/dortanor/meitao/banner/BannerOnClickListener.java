/*
 * Click handler attached to each banner page. It opens the banner's target through TemplateUtils
 * with the banner's template, query and statistics URL. It then records an analytics event chosen
 * by the kind of presenter that owns the banner list. Both steps need the banner, the view and the
 * view's attached presenter to be non-null.
 */
package com.dortanor.meitao.banner;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.app.model.Banner;
import com.dortanor.meitao.app.presenter.BasicTemplatePresenter;
import com.dortanor.meitao.app.template.TemplateUtils;
import com.dortanor.meitao.brand.BrandListPresenter;
import com.dortanor.meitao.category.CategoryPresenter;
import com.dortanor.meitao.frontpage.FrontListPresenter;
import com.dortanor.meitao.home.HomePresenter;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

class BannerOnClickListener implements View.OnClickListener {
    private Activity mActivity;
    private Banner banner;
    private IBannerView bannerView = null;

    public BannerOnClickListener(Activity activity, Banner ban, IBannerView mBannerView) {
        mActivity = activity;
        this.banner = ban;
        bannerView = mBannerView;
    }

    @Override
    public void onClick(View v) {
        // Without an attached presenter the click is ignored, so setBannerList must have supplied
        // one.
        if (banner != null && bannerView != null && bannerView.getAttachedPresenter() != null) {
            Bundle b = new Bundle();
            b.putString("template", banner.getTemplate());
            b.putString("query", banner.getQuery());
            b.putString("statUrl", banner.getStatUrl());
            TemplateUtils.startTemplate(mActivity, -1, b);
            umengStatBanner();
        }
    }

    /**
     * 功能：统计
     */
    private void umengStatBanner() {
        if (bannerView != null) {
            BasicTemplatePresenter<?, ?> p = bannerView.getAttachedPresenter();
            if (p != null) {
                // The event name depends on the owning presenter's type. Category and front-list
                // presenters share the same event, and any other presenter type records nothing.
                if (p instanceof HomePresenter) {
                    UmengStat.onEvent(CuliuApplication.getContext(),
                            "banner_shouye");
                } else if (p instanceof BrandListPresenter) {
                    UmengStat.onEvent(CuliuApplication.getContext(),
                    		"brand_banner");
                } else if (p instanceof CategoryPresenter) {
                    UmengStat.onEvent(CuliuApplication.getContext(),
                    		"category_banner");
                } else if (p instanceof FrontListPresenter) {
                    UmengStat.onEvent(CuliuApplication.getContext(),
                            "category_banner");
                }
            }
        }
    }
}
