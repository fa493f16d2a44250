/*
 * An abstract page source, separate from the support-library PagerAdapter used by the tab strip.
 * Subclasses must supply the count and the view-to-object match, and must override
 * instantiateItem, whose default throws.
 */
package com.dortanor.core.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the pages of a VerticalViewPager. instantiateItem adds the page to the container and
 * returns the object that stands for it; destroyItem does nothing here, subclasses remove the page.
 */
public abstract class PagerAdapter {

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    /**
     * Empty by default, so a subclass that does not override it leaves destroyed pages in the
     * container.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
