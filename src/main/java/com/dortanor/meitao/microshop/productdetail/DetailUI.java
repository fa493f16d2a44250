/*
 * Contract for a product-detail view: a refresh hook plus getters for the vertical pager,
 * inspection badges, favorite icons, bottom-bar buttons and the top-bar cart.
 */
package com.dortanor.meitao.microshop.productdetail;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortanor.core.ui.BaseUI;
import com.dortanor.core.widget.VerticalViewPager;

/**
 *
 * @packName com.dortanor.meitao.microshop.productdetail
 */
public interface DetailUI extends BaseUI{

    public void updateView();

    VerticalViewPager getVerticalViewPager();

    RelativeLayout getInspectionAll();

    ImageView getInspectioned();

    ImageView getProductFavView();

    View getBottomBarView();

    Button getBottomAddCartView();

    Button getBuyView();

    ImageView getBottomBarFavView();

    View getTopBarCart();
}
