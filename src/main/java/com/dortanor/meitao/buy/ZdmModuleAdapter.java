/*
 * Supplies one fragment per tab from a Banner list. Picked templates get a TwoColumsFragment and
 * all others a ZdmModuleFragment, each given its tab's template and query as arguments. The page
 * count and page titles come from the same list.
 */
package com.dortanor.meitao.buy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;

import com.dortanor.core.fragment.BaseCoreMVPFragment;
import com.dortanor.meitao.app.model.Banner;
import com.dortanor.meitao.buy.module.ZdmModuleFragment;
import com.dortanor.meitao.buy.picked.TwoColumsFragment;

import java.util.ArrayList;
import java.util.List;

public class ZdmModuleAdapter extends FragmentPagerAdapter {
    /**
     * The constructor stores the caller's list itself, so the count and titles follow that list.
     */
    private List<Banner> tabTitles = new ArrayList<>();

    public ZdmModuleAdapter(FragmentManager fm, List<Banner> listTitle) {
        super(fm);
        this.tabTitles = listTitle;
    }

    @Override
    public Fragment getItem(int position) {
        BaseCoreMVPFragment fragment = null;
        // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for
        // this position yet.
        if (isZdmXiaoPianPicked(tabTitles.get(position).getTemplate())) {
            TwoColumsFragment twoColumsFragment = new TwoColumsFragment();
            fragment = twoColumsFragment;
            Bundle bundle = new Bundle();
            bundle.putString("template", tabTitles.get(position).getTemplate());
            bundle.putString("query", tabTitles.get(position).getQuery());
            twoColumsFragment.setArguments(bundle);
        } else {
            ZdmModuleFragment zdm = new ZdmModuleFragment();
            fragment = zdm;
            Bundle bundleZdm = new Bundle();
            bundleZdm.putString("template", tabTitles.get(position).getTemplate());
            bundleZdm.putString("query", tabTitles.get(position).getQuery());
            zdm.setArguments(bundleZdm);
        }

        return fragment;
    }

    private boolean isZdmXiaoPianPicked(String template) {
        // Uses the same three templates that BuyFragment treats as picked when placing its
        // floating tip.
        if (!TextUtils.isEmpty(template) && (template.equals("ZDMPICKEDBANNERS")
                || template.equals("ZDMPICKEDLIST1")
                || template.equals("ZDMPICKEDLIST2")
        )) {
            return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        return tabTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles longer than four characters are cut to their first four, so "ABCDEFG" shows as
        // "ABCD".
        return tabTitles.get(position).getTitle().length() > 4 ? tabTitles.get(position).getTitle().substring(0, 4) : tabTitles.get(position).getTitle();
    }

    @Override
    public float getPageWidth(int position) {
        // Keeps the default full page width.
        return super.getPageWidth(position);
    }
}
