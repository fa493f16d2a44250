/*
 * Builds the ViewOptions for a template tab; the tab string is only logged, and every call returns
 * a new CategoryViewOptions.
 */
package com.dortanor.meitao.frontpage.viewoptions;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.categorynew.CategoryViewOptions;

public class ViewOptionsFactory {

    public ViewOptions createViewOptions(String tab) {
        DebugLog.d("Front[ViewOptionsFactory]", "Current template-->" + tab);
        ViewOptions options = createCategoryViewOptions();

        return options;
    }

    private ViewOptions createCategoryViewOptions() {
        return new CategoryViewOptions();
    }
}
