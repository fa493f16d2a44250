/*
 * Handles a sex choice made on the view. choiceBoy and choiceGirl both go through choiceSex, which
 * saves the sex via the model, marks the app as used, and adds a desktop shortcut when none is
 * known. It then asks the view to enter the main screen. The model is only created in onUiReady,
 * so a choice made before that would find mModel null. ISexChoiceView and ISexChoiceModel define
 * the two sides the presenter talks to.
 */
package com.dortanor.meitao.sexchoice;

import com.dortanor.core.activity.BaseCoreActivity;
import com.dortanor.core.ui.BaseUI;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.presenter.BasicPresenter;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.welcome.WelcomeActivity;

public class SexChoicePresenter extends BasicPresenter<SexChoicePresenter.ISexChoiceView> {

    private ISexChoiceModel mModel;

    @Override
    public void onUiReady(final ISexChoiceView iSexChoiceView, final BaseCoreActivity baseCoreActivity) {
        super.onUiReady(iSexChoiceView, baseCoreActivity);
        mModel = new SexChoiceModel();
    }

    public SexChoicePresenter() {
        super(false);
    }

    public void choiceBoy() {
        choiceSex(Sex.SEX_BOY);
    }

    public void choiceGirl() {
        choiceSex(Sex.SEX_GIRL);
    }

    private void choiceSex(final Sex sex) {
        mModel.saveSex(sex);
        setAppUsed();
        addShortcutIfNotExists();
        if (getUi() != null) {
            getUi().enterMain();
        }
    }

    private void setAppUsed() {

        mModel.setAppUsed();
    }

    /**
     * A shortcut is added only when the launcher check and the stored flag both report none. The
     * flag is then set, so later choices skip the add even if hasShortcut cannot see the shortcut.
     */
    private void addShortcutIfNotExists() {
        if (!CuliuUtils.hasShortcut(getActivity())
                && !CuliuConfiguration.getInstance().isShortCutExists(getActivity())) {
            CuliuUtils.addShortcutToDesktop(getActivity(), WelcomeActivity.class);
            CuliuConfiguration.getInstance().setShortCutExists(getActivity(), true);
        }
    }

    public interface ISexChoiceView extends BaseUI {

        void enterMain();
    }

    public interface ISexChoiceModel {

        void saveSex(final Sex sex);

        void setAppUsed();

        void saveTheme(final Sex sex);
    }
}
