/*
 * Saves the user's choices through the CuliuConfiguration singleton with the application context.
 * saveTheme and saveSex write the same value through setSex. setAppUsed records that the app has
 * been used.
 */
package com.dortanor.meitao.sexchoice;

import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;

public class SexChoiceModel implements SexChoicePresenter.ISexChoiceModel {

    @Override
    public void saveTheme(final Sex sex) {
        CuliuConfiguration.getInstance().setSex(CuliuApplication.getContext(), sex);
    }

    @Override
    public void saveSex(final Sex sex) {
        CuliuConfiguration.getInstance().setSex(CuliuApplication.getContext(), sex);
    }

    @Override
    public void setAppUsed() {
        CuliuConfiguration.getInstance().setAPPUsed(CuliuApplication.getContext());
    }
}
