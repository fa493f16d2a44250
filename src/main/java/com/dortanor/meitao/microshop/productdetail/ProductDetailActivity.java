/*
 * Shows one product's detail screen as two pages in a vertical pager: an info page with the image
 * banner, price, badges, shop and inspection sections, and a description page whose web view loads
 * only when needed. The activity inflates and finds the views, then hands them to the presenter,
 * which fills them when it calls updateView back through the DetailUI interface. Clicks are sent
 * to presenter methods and recorded as analytics events. setViewListener and process use fields
 * assigned in initViews, so initViews must run before them.
 */
package com.dortanor.meitao.microshop.productdetail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortanor.core.utils.common.ActivityUtils;
import com.dortanor.core.utils.view.ViewFinder;
import com.dortanor.core.webview.component.CustomWebView;
import com.dortanor.core.widget.EmptyView;
import com.dortanor.core.widget.ScrollViewForTop;
import com.dortanor.core.widget.VerticalViewPager;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.activity.BaseMVPActivity;
import com.dortanor.meitao.app.template.TemplateUtils;
import com.dortanor.meitao.microshop.goodscart.GoodsCartListActivity;
import com.dortanor.meitao.statistic.umengstat.UmengStat;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own DetailUI: getUi returns this, so the presenter talks back to this activity
 * through the interface getters and updateView.
 */
public class ProductDetailActivity  extends BaseMVPActivity<DetailPresenter, DetailUI>  implements DetailUI, View.OnClickListener {


	private Button bt_add_cart, bt_buy;
	private ImageView iv_bottom_share, iv_bottom_fav, iv_top;

	private EmptyView emptyView;
	private VerticalViewPager verticalViewPager;
	/**
	 * Public flag that both favourite buttons flip before passing the new value to handFav; it
	 * starts false no matter what the presenter later loads.
	 */
	public boolean isFav = false;
	// 详细信息
	private ImageView iv_fav, iv_guarantee_trade, iv_fast_delivery, iv_editor_inspection, iv_all_free_postage, iv_no_reason_return, iv_inspection, iv_inspectioned, iv_shop_icon, iv_shop_qq;
	private TextView tv_title, tv_price, tv_free_postage, tv_original_price, tv_postage, tv_purchase_count, tv_shop_name, tv_go_shop ,tv_inspection_name, tv_inspection_desc;
	private ViewPager viewPager;
	private CirclePageIndicator indicator_image;
	private ScrollViewForTop scollview;
	private List<View> viewPageList;
	private View divide_guarantee_trade, divide_fast_delivery, divide_editor_inspection, divide_all_free_postage;
	private RelativeLayout rl_inspection_all;
	private LinearLayout ll_inspection_container;

	//下拉详情
	private RelativeLayout rl_product_desc;
	private CustomWebView mWebView;

	@Override
	protected DetailPresenter createPresenter() {
		// The presenter gets both this activity and its DetailUI view, which here are the same
		// object.
		return new DetailPresenter(false, this, getUi());
	}

	@Override
	protected DetailUI getUi() {
		return this;
	}


	@Override
	protected int setContentView() {
		return R.layout.activity_product_detail;
	}

	@Override
	protected int setBottomView() {
		return R.layout.view_product_detial_bottom;
	}


	@Override
	protected void initViews() {
		super.initViews();
		// Holds the vertical pager's pages in order; onPageSelected depends on index 1 being the
		// description page.
		viewPageList = new ArrayList<View>();
		bt_add_cart = (Button) mViewFinder.find(R.id.bt_add_cart);
		bt_buy = (Button) mViewFinder.find(R.id.bt_buy);
		iv_bottom_share = (ImageView) mViewFinder.find(R.id.iv_bottom_share);
		iv_bottom_fav = (ImageView) mViewFinder.find(R.id.iv_bottom_fav);
		emptyView = (EmptyView) mViewFinder.find(R.id.emptyView);
		verticalViewPager = (VerticalViewPager) mViewFinder.find(R.id.verticalViewPager);


		// Inflated with no parent, so its children are found through a ViewFinder on the detached
		// view rather than through the activity's mViewFinder.
		View infoView = View.inflate(this, R.layout.view_product_detail_info, null);




		View descView = View.inflate(this, R.layout.view_product_detail_desc, null);
		ViewFinder view_productInfoFinder = new ViewFinder(infoView);

		viewPager = (ViewPager) view_productInfoFinder.find(R.id.viewpager_image);
		indicator_image = (CirclePageIndicator) view_productInfoFinder.find(R.id.indicator_image);
		scollview = (ScrollViewForTop) view_productInfoFinder.find(R.id.scollview);		

		tv_title = (TextView) view_productInfoFinder.find(R.id.tv_product_title);
		tv_price = (TextView) view_productInfoFinder.find(R.id.tv_product_price);
		tv_free_postage = (TextView) view_productInfoFinder.find(R.id.tv_product_free_postage);
		tv_original_price = (TextView) view_productInfoFinder.find(R.id.tv_product_original_price);
		tv_postage = (TextView) view_productInfoFinder.find(R.id.tv_product_postage);
		tv_purchase_count = (TextView) view_productInfoFinder.find(R.id.tv_product_purchase_count);
		iv_fav = (ImageView) view_productInfoFinder.find(R.id.iv_product_fav);
		iv_guarantee_trade = (ImageView) view_productInfoFinder.find(R.id.iv_guarantee_trade);
		divide_guarantee_trade = view_productInfoFinder.find(R.id.divide_guarantee_trade);
		iv_fast_delivery = (ImageView) view_productInfoFinder.find(R.id.iv_fast_delivery);
		divide_fast_delivery = view_productInfoFinder.find(R.id.divide_fast_delivery);
		iv_editor_inspection = (ImageView) view_productInfoFinder.find(R.id.iv_editor_inspection);
		divide_editor_inspection = view_productInfoFinder.find(R.id.divide_editor_inspection);
		iv_all_free_postage = (ImageView) view_productInfoFinder.find(R.id.iv_all_free_postage);
		divide_all_free_postage = view_productInfoFinder.find(R.id.divide_all_free_postage);
		iv_no_reason_return = (ImageView) view_productInfoFinder.find(R.id.iv_no_reason_return);
		rl_inspection_all = (RelativeLayout) view_productInfoFinder.find(R.id.rl_inspection_all);
		iv_inspection = (ImageView) view_productInfoFinder.find(R.id.iv_inspection);
		tv_inspection_name = (TextView) view_productInfoFinder.find(R.id.tv_inspection_name);
		tv_inspection_desc = (TextView) view_productInfoFinder.find(R.id.tv_inspection_desc);
		ll_inspection_container = (LinearLayout) view_productInfoFinder.find(R.id.ll_inspection_container);
		iv_inspectioned = (ImageView) view_productInfoFinder.find(R.id.iv_inspectioned);
		tv_go_shop = (TextView) view_productInfoFinder.find(R.id.tv_go_shop);
		iv_shop_icon = (ImageView) view_productInfoFinder.find(R.id.iv_shop_icon);
		tv_shop_name = (TextView) view_productInfoFinder.find(R.id.tv_shop_name);
		iv_shop_qq = (ImageView) view_productInfoFinder.find(R.id.iv_shop_qq);

		//下拉详情
		ViewFinder view_descFinder = new ViewFinder(descView);
		rl_product_desc = (RelativeLayout) view_descFinder.find(R.id.rl_product_desc);
		mWebView = (CustomWebView) view_descFinder.find(R.id.webView);
		iv_top = (ImageView) view_descFinder.find(R.id.iv_top);
		// The back-to-top button on the description page starts visible.
		show(iv_top);



		// The web view is configured now, but its content loads later, from updatePageView or when
		// page 1 is selected.
		getPresenter().initWebView(mWebView);

		// The order of these two adds sets the page positions: info is 0 and description is 1.
		viewPageList.add(infoView);
		viewPageList.add(descView);
		getPresenter().initVerticalViewPager(verticalViewPager, viewPageList);
	}


	@Override
	protected void setViewListener() {
		super.setViewListener();

		// The top bar is supplied by the base activity, so its children are looked up on
		// topBarView rather than found here.
		topBarView.findViewById(R.id.topbar_left).setOnClickListener(this);
		topBarView.findViewById(R.id.topbar_cart).setOnClickListener(this);
		topBarView.findViewById(R.id.topbar_right).setOnClickListener(this);
		bt_add_cart.setOnClickListener(this);
		bt_buy.setOnClickListener(this);
		iv_bottom_share.setOnClickListener(this);
		iv_bottom_fav.setOnClickListener(this);
		iv_fav.setOnClickListener(this);
		iv_shop_icon.setOnClickListener(this);
		iv_shop_qq.setOnClickListener(this);
		tv_go_shop.setOnClickListener(this);
		iv_top.setOnClickListener(this);
	}


	@SuppressLint("NewApi")
	@Override
	protected void process() {
		super.process();
		topBarView.setTopBarLeftDrawable(R.drawable.detail_topbar_back_cion);
		topBarView.isHideTopBarCartView(false);
		topBarView.setTopBarViewBackground(R.drawable.detail_topbar_bg);
		topBarView.setTopBarCartViewDrawable(R.drawable.detail_topbar_car_icon);
		topBarView.setTopBarTitle("宝贝详情", R.color.native_font_color_deep_gray);
		topBarView.setTopBarRightbackground(R.drawable.detail_main_icon);


		// The base class's bottom bar is hidden; this screen uses its own bottom buttons instead.
		hide(bottomBarView);


		// The progress dialog may not exist yet, so it is made cancelable only when the presenter
		// returns one.
		if(getPresenter().getProgressDialog()!=null)
			getPresenter().getProgressDialog().setCancelable(true);

		getPresenter().setEmptyView(emptyView);
		if(emptyView!=null)
			emptyView.showContent();

		if(getPresenter().getProgressDialog()!=null)
			getPresenter().getProgressDialog().setCancelable(true);

		// The presenter reads the launching intent to decide what to load; the views must be wired
		// before this call.
		getPresenter().init(getIntent());




		// The first screen-size value is used for both width and height, so the banner is square;
		// on a 1080-wide screen it becomes 1080 by 1080.
		int[] size = ActivityUtils.getScreenSize(this);
		RelativeLayout.LayoutParams lp =new RelativeLayout.LayoutParams(size[0], size[0]);
		viewPager.setLayoutParams(lp);
		// Keeps one neighbouring banner image on each side alive, so a swipe doesn't rebuild it.
		viewPager.setOffscreenPageLimit(1); 


		verticalViewPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

				// Position 1 is the description page added second in initViews.
				if(position == 1){
					// 首次进入详情页时延迟加载网页，已加载则回到顶部
					if(!getPresenter().isWebDesShow){
						// The load waits 500 ms, and isWebDesShow is checked again inside because
						// it may change during the wait, for example through the load that
						// updatePageView also schedules.
						new Handler().postDelayed(new Runnable(){
							@Override
							public void run() {
								// If the handler's looper is already the UI thread, runOnUiThread
								// runs the body at once.
								ProductDetailActivity.this.runOnUiThread(new Runnable() {
									public void run() {
										if(!getPresenter().isWebDesShow){
											getPresenter().loadWebView(mWebView);
										}

									}
								});
							}
						}, 500);
					}  else if(mWebView!=null){
						// Once the description has loaded, coming back to the page resets the web
						// content to its top instead of reloading it.
						mWebView.scrollTo(0, 0);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});


	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Runs each time the presenter calls updateView; every setter gets the views it should fill
	 * with the current product, and badge setters also get their divider so the presenter can
	 * handle both together.
	 */
	private void updatePageView() {
		getPresenter().setTitleView(tv_title);
		getPresenter().setSelling_priceView(tv_price);
		getPresenter().setOriginal_priceView(tv_original_price);
		getPresenter().setPostage_priceView(tv_free_postage, tv_postage);
		getPresenter().setPurchase_countView(tv_purchase_count);
		getPresenter().setIs_all_free_postageView(iv_all_free_postage, divide_all_free_postage);
		getPresenter().setIs_editor_inspectionView(iv_editor_inspection, divide_editor_inspection);
		getPresenter().setIs_fast_deliveryView(iv_fast_delivery, divide_fast_delivery);
		getPresenter().setIs_guarantee_tradeView(iv_guarantee_trade, divide_guarantee_trade);
		getPresenter().setIs_no_reason_returnView(iv_no_reason_return);
		getPresenter().setShop_nameView(tv_shop_name);
		getPresenter().setShop_icon(iv_shop_icon);

		// Schedules the same delayed, guarded description load as onPageSelected, so the page may
		// already be loaded when the user swipes to it.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				ProductDetailActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						if(!getPresenter().isWebDesShow){
							getPresenter().loadWebView(mWebView);
						}
					}
				});
			}
		}, 500); 

		// The banner and its indicator are filled after the text fields; the viewPager was sized
		// square in process.
		getPresenter().setBannerView(viewPager, indicator_image);

		getPresenter().setInspectionIcon(iv_inspection);
		getPresenter().setsetInspectionName(tv_inspection_name);
		getPresenter().setsetInspectionDesc(tv_inspection_desc);
		getPresenter().setsetInspectionImageContainer(ll_inspection_container);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results from activities the presenter started return here and are passed back to it.
		getPresenter().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// If the presenter holds no product when the screen comes back, the activity closes
		// because it has nothing to show.
		if(getPresenter().product == null){
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Whenever the screen returns to the foreground, the purchase buttons are made focusable
		// and clickable again.
		bt_add_cart.setFocusable(true);
		bt_buy.setFocusable(true);
		bt_add_cart.setClickable(true);
		bt_buy.setClickable(true);

		// The top bar background is set again on each resume, not only once in process.
		topBarView.setTopBarViewBackground(R.drawable.detail_topbar_bg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left: {
			onBackPressed();
			break;
		}
		case R.id.topbar_cart:{
			//购物车页
			getPresenter().startActivity(GoodsCartListActivity.class, false, null);
			UmengStat.onEvent(getApplicationContext(), "topbar_cart_native");

			break;
		}
		case R.id.iv_bottom_fav:{
			//宝贝收藏按钮
			isFav = isFav? false:true;
			getPresenter().handFav(isFav);
			UmengStat.onEvent(getApplicationContext(), "bottombar_collect_native");
			break;
		}
		case R.id.iv_bottom_share: {
			//宝贝分享按钮点击
			getPresenter().share();
			UmengStat.onEvent(getApplicationContext(), "bottombar_share_native");

			break;
		}
		case R.id.bt_add_cart:{
			//加入购物车
			getPresenter().setBottomAddCartOnClick();
			UmengStat.onEvent(getApplicationContext(), "bottombar_cart_native");

			break;
		}
		case R.id.bt_buy:{
			//立即购买
			getPresenter().setBottomBuyNowOnClick();
			UmengStat.onEvent(getApplicationContext(), "bottombar_buy_native");

			break;
		}

		case R.id.iv_product_fav:{
			//宝贝收藏
			isFav = isFav? false:true;
			getPresenter().handFav(isFav);
			UmengStat.onEvent(getApplicationContext(), "goods_collect");
			break;
		}

		// The shop icon and the go-shop text both open the shop and log the same event.
		case R.id.iv_shop_icon:
		case R.id.tv_go_shop:
			//			宝贝详情进入店铺
			getPresenter().goShop();
			UmengStat.onEvent(this, "shop_native");
			break;
		case R.id.iv_shop_qq:
			//联系卖家
			getPresenter().callQQ();

			UmengStat.onEvent(this, "call_seller");
			break;
		case R.id.topbar_right:{
			//首页模板跳转
			getPresenter().onGoMainButtonClick(v);
			UmengStat.onEvent(getApplicationContext(), "topbar_shouye");
			break;
		}
		// Goes back to the info page with animation and scrolls its scroll view to the top.
		case R.id.iv_top:{
			verticalViewPager.setCurrentItem(0, true);
			scollview.scrollTo(0, 0);
			break;
		}
		default:
			break;
		}
	}


	@Override
	public void onBackPressed() {

		// TemplateUtils gets the first chance to handle back; the default back behaviour runs only
		// when it returns false.
		boolean isHandle = TemplateUtils.onKeyBack(this);
		if(!isHandle) 
			super.onBackPressed();
	}

	@Override
	public ImageView getBottomBarFavView() {
		return iv_bottom_fav;
	}

	@Override
	public Button getBottomAddCartView() {
		return bt_add_cart;
	}

	@Override
	public Button getBuyView() {
		return bt_buy;
	}

	@Override
	public View getTopBarCart() {
		// Looked up on the top bar on each call rather than stored in a field.
		return topBarView.findViewById(R.id.topbar_cart);
	}

	@Override
	public View getBottomBarView() {
		return bottomBarView;
	}

	@Override
	public void updateView() {
		updatePageView();
	}

	@Override
	public ImageView getProductFavView() {
		return iv_fav;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pop-up windows tied to this activity are closed when it pauses.
		getPresenter().hideNoticePopWindow();
		getPresenter().dimssPop();
	}


	@Override
	public RelativeLayout getInspectionAll() {
		return rl_inspection_all;
	}


	@Override
	public ImageView getInspectioned() {
		return iv_inspectioned;
	}

	@Override
	public VerticalViewPager getVerticalViewPager() {
		return verticalViewPager;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Teardown is posted to the app-wide handler, so it runs after onDestroy returns. The web
		// view is detached from its parent, cleared and destroyed, and the field is set to null so
		// a second run does nothing.
		APP.getInstance().getHandler().post(new Runnable() {

			@Override
			public void run() {
				if(mWebView!=null){
					rl_product_desc.removeView(mWebView);
					mWebView.removeAllViews();
					mWebView.destroy();
					mWebView = null;
				}
			}
		});
	}
}
