package com.dortanor.core.pulltorefresh.library;

/**
 * The labels of a pull-to-refresh view's loading header and footer.
 */
public interface ILoadingLayout {

    /**
     * Shown under the main label; an empty or null label hides it.
     */
    void setLastUpdatedLabel(CharSequence label);

    /**
     * Shown while refreshing, instead of the default.
     */
    void setRefreshingLabel(CharSequence refreshingLabel);
}
