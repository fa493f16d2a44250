package com.dortanor.meitao.main;

import android.os.Bundle;

/**
 * 主界面Presenter
 */
public interface IMainPresenter {

    /**
     * One tag string per tab. The values must stay distinct so that lookups by tag cannot confuse
     * two tabs. These tags are listed in a different order from the index constants in IMainView.
     */
    String TAG_TAB_99 = "tagTab99";
    String TAG_TAB_BRAND = "tagTabBrand";
    String TAG_TAB_CATEGORY = "tagTabCategory";
    String TAG_TAB_BUY = "tagTabBuy";
    String TAG_TAB_PERSONAL = "tagTabPersonal";

    /**
     * 切换主题颜色
     */
    void changeTheme();

    /**
     * 展示99Fragment
     *
     * @param bundle
     */
    void show99Fragment(Bundle bundle);

    /**
     * 展示品牌界面Fragment
     *
     * @param bundle
     */
    void showBrandFragment(Bundle bundle);

    /**
     * 展示分类界面Fragment
     *
     * @param bundle
     */
    void showCategoryFragment(Bundle bundle);

    /**
     * 展示抢购界面Fragment
     *
     * @param bundle
     */
    void showBuyFragment(Bundle bundle);

    /**
     * 展示个人界面Fragment
     *
     * @param bundle
     * @param doLogin
     */
    void showPersonalFragment(Bundle bundle, boolean doLogin);

    /**
     * 保存实例状态
     *
     * @param outState
     */
    void onSaveInstanceState(Bundle outState);

    /**
     * 恢复实例状态
     *
     * @param savedInstanceState
     */
    void onRestoreInstanceState(Bundle savedInstanceState);
}
