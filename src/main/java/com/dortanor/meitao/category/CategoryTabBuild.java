/*
 * Builds the tab buttons for the category screen. A single shared instance inflates one
 * RadioButton per category, titled with that category's title, in list order so button indexes
 * match category indexes. The buttons are inflated against the container only for layout
 * parameters and are not attached; the caller adds them.
 */
package com.dortanor.meitao.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Banner;

import java.util.ArrayList;

/**
 * 分类的tab builder
 */
public class CategoryTabBuild {
    private static final CategoryTabBuild INSTANCE = new CategoryTabBuild();

    private CategoryTabBuild() {

    }

    public static CategoryTabBuild getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized serializes calls on the shared instance; an empty category list yields an empty
     * button list.
     */
    public synchronized ArrayList<RadioButton> getCategoryTabList(Context context, RadioGroup container, ArrayList<Banner> categoryList) {
        ArrayList<RadioButton> radioButtonList = new ArrayList<RadioButton>();
        final int len = categoryList.size();
        // 获取一个LayoutInflater的实例
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // tab文字
        String tabTitle;
        for (int i = 0; i < len; i++) {
            tabTitle = categoryList.get(i).getTitle();
            radioButtonList.add(buildRadioButton(inflater, container, tabTitle));
        }
        return radioButtonList;
    }

    /**
     * 实例化一个RadioButton对象
     *
     * @param inflater
     * @param container
     * @param tabTitle
     * @return
     */
    private RadioButton buildRadioButton(LayoutInflater inflater, RadioGroup container, String tabTitle) {
        RadioButton buildRadioButton = (RadioButton) inflater.inflate(R.layout.radiobutton_category, container, false);
        buildRadioButton.setText(tabTitle);
        return buildRadioButton;
    }
}
