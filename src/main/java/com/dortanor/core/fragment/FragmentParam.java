/*
 * Mutable description of a fragment navigation step; it defaults to ADD and to adding to the back
 * stack.
 */
package com.dortanor.core.fragment;

import android.os.Bundle;

public class FragmentParam {
    public static enum TYPE {
        ADD, REPLACE
    }

    public Class<?> cls;
    public BaseCoreFragment from;
    public TYPE type = TYPE.ADD;
    public Bundle data;
    public boolean addToBackStack = true;
}
