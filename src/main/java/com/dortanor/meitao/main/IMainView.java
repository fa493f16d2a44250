/*
 * Marks the main screen as a BaseUI and holds its constants: tab indices 0 to 4 and two string
 * keys.
 */
package com.dortanor.meitao.main;

import com.dortanor.core.ui.BaseUI;

/**
 * 美淘主界面
 */
public interface IMainView extends BaseUI {

    int INDEX_TAB_99 = 0;
    int INDEX_TAB_BUY = 1;
    int INDEX_TAB_BRAND = 2;
    int INDEX_TAB_CATEGORY = 3;
    int INDEX_TAB_PERSONAL = 4;

    String KEY_CHECKED_INDEX = "keyCheckedIndex";
    String KEY_CACHED_CONFIG = "keyCachedConfig";
}
