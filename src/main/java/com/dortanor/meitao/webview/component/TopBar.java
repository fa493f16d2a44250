/*
 * Builds the web view screen's title bar from views the activity has already inflated. The
 * constructor looks up the views, wires the clicks, sets the title and paints the background, so
 * it must be created after the activity's layout and web view params exist. A tap on the left area
 * runs the presenter's back handling. A tap on the title reloads whichever web view is current at
 * tap time.
 */
package com.dortanor.meitao.webview.component;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.webview.MyWebViewActivity;

public class TopBar implements View.OnClickListener{

    private MyWebViewActivity mActivity;

    // Top Bar
    private RelativeLayout rl_left;
    private RelativeLayout rl_webview;
    private TextView tv_middle_title;

    /**
     * Holds the sex read in setTheme; it is assigned only there, once per construction.
     */
    private Sex currentSex = null;

    public TopBar(MyWebViewActivity activity) {
        mActivity = activity;
        init();
    }

    private void init() {

        rl_left = mActivity.getViewFinder().find(R.id.rl_left);
        rl_webview = mActivity.getViewFinder().find(R.id.rl_webview);
        tv_middle_title = mActivity.getViewFinder().find(R.id.tv_middle_title);
        process();
    }

    private void process() {
        rl_left.setOnClickListener(this);
        tv_middle_title.setOnClickListener(this);

        String title = mActivity.getWebViewParams().getTitle();
        // A null or empty title from the params falls back to the default title string resource.
        tv_middle_title.setText(TextUtils.isEmpty(title)? mActivity.getResources().getString(R.string.top_bar_default_title): title);

        setTheme();
    }

    private void setTheme() {
        currentSex = CuliuConfiguration.getInstance().getSex(CuliuApplication.getContext());
        // Only SEX_BOY gets the boy color; any other value, including null, gets the girl color.
        if(currentSex == Sex.SEX_BOY){
            rl_webview.setBackgroundColor(APP.getInstance().getResources().getColor(R.color.topbar_bgcolor_boy));
        }
        else{
            rl_webview.setBackgroundColor(APP.getInstance().getResources().getColor(R.color.topbar_bgcolor_girl));
        }
    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.rl_left:{
                DebugLog.d("rl_left-onClick");
                mActivity.getPresenter().onKeyBack();
            }break;

            case R.id.tv_middle_title:{
                mActivity.getCurrentWebView().reload();
            } break;
            default:break;
        }
    }
}
