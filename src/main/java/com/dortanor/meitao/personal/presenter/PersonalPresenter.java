/*
 * Backs the personal-center screen. It opens the order, cart, favourites, about, settings,
 * user-info, feedback and app-wall screens, and starts login and registration for a result. It
 * also toggles the stored theme between girl and boy, loads the avatar, and fetches an app list
 * for the app wall. Navigation uses getActivity() unless an Activity is passed in. The auth and
 * user-info screens start from the caller's Activity so their results return there. A non-empty
 * app list goes to PersonalUI.showAppWall, and failures go to the generic network error handler.
 */
package com.dortanor.meitao.personal.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.dortanor.core.exception.ErrorHandlerExecutor;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.ui.BaseUI;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.account.CommentUtils;
import com.dortanor.meitao.account.CuliuAuthActivity;
import com.dortanor.meitao.account.SettingsActivity;
import com.dortanor.meitao.account.UserInfoActivity;
import com.dortanor.meitao.app.http.Params;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.http.error.BasicNetWorkErrorHandler;
import com.dortanor.meitao.app.model.App;
import com.dortanor.meitao.app.model.AppListResponse;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.presenter.BasicTemplatePresenter;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.favorite.FavoriteActivity;
import com.dortanor.meitao.microshop.goodscart.GoodsCartListActivity;
import com.dortanor.meitao.microshop.orderlist.OrderListActivity;
import com.dortanor.meitao.personal.aboutus.AboutUsActivity;
import com.dortanor.meitao.personal.downloadapp.DownLoadActivity;
import com.dortanor.meitao.statistic.umengstat.UmengStat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.fb.FeedbackAgent;

import java.util.HashMap;
import java.util.List;

public class PersonalPresenter extends BasicTemplatePresenter<PersonalPresenter.PersonalUI, AppListResponse>{

	private PersonalUI mPersonalUI;

	public static final int MYORDER = 0x1;
	/**
	 * Shifting 1 left by one gives 2.
	 */
	public static final int MYCART = MYORDER << 1;
	public static final int MYFAV = 3;

	public PersonalPresenter(PersonalUI ui) {
		super(true);
		mPersonalUI = ui;
	}

	public interface PersonalUI extends BaseUI {
		void updateUserInfo();

		void shouldShow();

        void showAppWall(List<App> datas);

	}

	public void shouldShow() {
		mPersonalUI.shouldShow();
	}

	/**
	 * 去我的订单页
	 */
	public void goMyOrderPage() {
		Intent intent = new Intent(getActivity(), OrderListActivity.class);
		getActivity().startActivity(intent);
		// The transition animation is played right after starting the activity, then an analytics
		// event is logged; the other navigation methods follow the same order.
		CuliuUtils.runActivityAnim(getActivity(), false);

		//友盟统计
		UmengStat.onEvent(getActivity(), "pc_order");
	}

	/**
	 * 去购物车页
	 */
	public void goMyShoppingCartPage() {
		Intent intent = new Intent(getActivity(), GoodsCartListActivity.class);
		getActivity().startActivity(intent);
		CuliuUtils.runActivityAnim(getActivity(), false);

		//友盟统计
		UmengStat.onEvent(getActivity(), "pc_cart");
	}

	/**
	 * 进入我的收藏页
	 */
	public void goMyFavPage() {
		Intent intent = new Intent(getActivity(), FavoriteActivity.class);
		getActivity().startActivity(intent);
		CuliuUtils.runActivityAnim(getActivity(), false);

		//友盟统计
		UmengStat.onEvent(getActivity(), "pc_collect_chuchu");
	}

	/**
	 * 切换主题
	 */
	public void switchTheme() {
		// Reads the stored sex and writes the opposite one, logging a matching analytics event. A
		// value that is neither boy nor girl, such as null, is left unchanged and nothing is
		// logged.
		Sex sex = CuliuConfiguration.getInstance().getSex(getActivity());
		CuliuConfiguration spModel = CuliuConfiguration.getInstance();
		if (sex == Sex.SEX_BOY) {
			spModel.setSex(getActivity(), Sex.SEX_GIRL);

			//友盟统计
			UmengStat.onEvent(getActivity(), "pc_female");
		}
		else if (sex == Sex.SEX_GIRL) {
			spModel.setSex(getActivity(), Sex.SEX_BOY);

			//友盟统计
			UmengStat.onEvent(getActivity(), "pc_male");
		}
	}

	/**
	 * Every stored value other than girl, including null, is reported as boy, so the result is
	 * always one of the two.
	 */
	public Sex getTheme() {
		Sex sex = CuliuConfiguration.getInstance().getSex(getActivity());
		if (sex == Sex.SEX_GIRL) {
			return Sex.SEX_GIRL;
		}
		return Sex.SEX_BOY;
	}

	/**
	 * 友盟反馈
	 */
	public void uMengFeedBack() {
		FeedbackAgent agent = new FeedbackAgent(getActivity());
		agent.startFeedbackActivity();
	}


	/**
	 * 查看关于我们界面
	 */
	public void goAboutUsActivity() {
		Intent intent = new Intent(getActivity(), AboutUsActivity.class);
		getActivity().startActivity(intent);
		CuliuUtils.runActivityAnim(getActivity(), false);
	}

	/**
	 * 登录
	 */
	public void login(Activity context) {

		Intent intent = new Intent(context, CuliuAuthActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("auth_type", 2);
		intent.putExtras(bundle);
		// Uses request code 2 with auth_type 2. register uses code 3 with auth_type 1 and
		// goUserInfoActivity uses code 4, so the caller's onActivityResult tells them apart by
		// these codes.
		context.startActivityForResult(intent, 2);
		CuliuUtils.runActivityAnim(context, false);
	}

	/**
	 * 注册
	 */
	public void register(Activity context) {

		Intent intent = new Intent(context, CuliuAuthActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("auth_type", 1);
		intent.putExtras(bundle);
		context.startActivityForResult(intent, 3);
		CuliuUtils.runActivityAnim(context, false);

	}

	public void updateUserInfo() {
		mPersonalUI.updateUserInfo();
	}

	public void goUserInfoActivity(Activity context) {
		Intent intent = new Intent(context, UserInfoActivity.class);
		context.startActivityForResult(intent, 4);
		CuliuUtils.runActivityAnim(context, false);

	}

	/**
	 * 注销
	 */
	public void logOut() {
	}



    public void goSettingsActivity(Activity context) {
            Intent intent = new Intent();
            intent.setClass(context, SettingsActivity.class);
            context.startActivity(intent);
            CuliuUtils.runActivityAnim(context, false);
    }


	public void goAppWall() {
        Intent intent = new Intent(getActivity(), DownLoadActivity.class);
        getActivity().startActivity(intent);
        CuliuUtils.runActivityAnim(getActivity(), false);
	}
	/**
	 * 载入头像
	 */
	public void displayAvator(Context context, Sex sex, final  ImageView image) {
		// Chooses the rounded placeholder by sex, girl or otherwise boy, then loads the account's
		// head image URL into the view with those options.
		DisplayImageOptions options;
		if (sex == Sex.SEX_GIRL) {
			options = CuliuImageLoader.getInstance().getRoundedOptions(R.drawable.personal_girl);
		}
		else {
			options = CuliuImageLoader.getInstance().getRoundedOptions(R.drawable.personal_boy);
		}

		ImageLoader.getInstance().displayImage(AccountUtils.getHeadImageUrl(context), image, options, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Once the image loads, the view is resized to the width and height that
				// getBitmapConfiguration returns in cons[0] and cons[1], truncated to int. The new
				// RelativeLayout params replace the old ones and drop any alignment rules, and the
				// view's parent must be a RelativeLayout.
				float[] cons = CommentUtils.getBitmapConfiguration(context, loadedImage, image, 6);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)cons[0], (int)cons[1]);
					params.leftMargin = 32;
				image.setLayoutParams(params);
			}
		});
	}

    public void showHotApp(int page) {
        // Unlike DownloadPresenter, the page number comes from the caller and no counter is kept
        // here.
        super.execute(URL.API, Params.getRequestParams(getQuery(),page), AppListResponse.class);

	}

    /**
     * Builds the JSON query {"module":"applist"}, the same one DownloadPresenter sends with the
     * APPLIST template.
     */
    public String getReQuestQuery() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("module", "applist");
        return JSON.toJSONString(params);
    }

    @Override
    public String getDefaultQuery() {
        return getReQuestQuery();

    }

    @Override
    public String getDefaultTemplate() {
        return "APPLIST";

    }

    /**
     * Left empty, so this request shows no loading dialog and does not touch an empty view.
     */
    @Override
    protected void onPreExecute() {


    }

    @Override
    public void onSuccess(AppListResponse response) {
       // A null response, null data, null list or empty list is dropped silently, so showAppWall
       // only ever receives a non-empty list.
       if(response == null || response.getData() == null || response.getData().getAppList() == null || response.getData().getAppList().size() <=0){
           return ;
       }
       mPersonalUI.showAppWall(response.getData().getAppList());
    }

    @Override
    public void onFailure(NetWorkError error) {
        // Only the generic network handler runs; the UI is not notified.
        ErrorHandlerExecutor.execute(new BasicNetWorkErrorHandler(), error);
    }

}
