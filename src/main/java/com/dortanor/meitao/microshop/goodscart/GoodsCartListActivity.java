/*
 * Shopping cart screen. It shows an expandable list of orders with every group held open, a bottom
 * bar with select-all, a total and a pay or delete button, and a header entry that opens the
 * Taobao cart in a web view. It acts as the IGoodsCartList view of GoodsCartListPresenter: the
 * presenter pushes in data, show or edit mode, footer visibility and empty or error states, while
 * the activity forwards clicks, pull-to-refresh and last-item events back. isEdit and
 * isSelectedAll change only through these view callbacks, and the click handlers choose their
 * action from them. setViewListener builds the adapter that the data callbacks later fill.
 */
package com.dortanor.meitao.microshop.goodscart;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortanor.core.pulltorefresh.library.PullToRefreshBase;
import com.dortanor.core.pulltorefresh.library.PullToRefreshExpandableListView;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.core.widget.EmptyView;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.activity.BaseMVPActivity;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.view.TopBarVeiw;
import com.dortanor.meitao.main.UploadEvent;
import com.dortanor.meitao.microshop.model.OrderModel;
import com.dortanor.meitao.microshop.view.TaoBaoEntryBar;
import com.dortanor.meitao.statistic.umengstat.UmengStat;
import com.dortanor.meitao.webview.MyWebViewActivity;
import com.dortanor.meitao.webview.component.WebViewParams;

import de.greenrobot.event.EventBus;

import java.util.List;

public class GoodsCartListActivity extends
		BaseMVPActivity<GoodsCartListPresenter, GoodsCartListPresenter.IGoodsCartList> implements
        GoodsCartListPresenter.IGoodsCartList, View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ExpandableListView>, PullToRefreshBase.OnLastItemVisibleListener {

    // 底栏
	private ImageView footerSelectedAll;
	private TextView footerTotalPriceLabel;
	private TextView footerTotalPrice;
	private TextView footerRightButton;

    private View positiveView;
    private TextView positiveText;

    private PullToRefreshExpandableListView refreshView;
    private ExpandableListView listView;

	/**
	 * It holds the cart data. getGoodsCartData reads straight from it.
	 */
	private GoodsCartListAdapter adapter;
	private Button gotoMain;
	private EmptyView emptyView;
	private TaoBaoEntryBar taobaoEntry;

	/**
	 * Mirrors the footer select-all icon and changes only in setSelectedAll; a click asks the
	 * presenter for the opposite value.
	 */
	private boolean isSelectedAll;
	/**
	 * Set by setShowMode and setEditMode. It decides whether the footer button deletes or pays,
	 * and what the top-bar right button does.
	 */
	private boolean isEdit;
	/**
	 * Tracks whether positiveView is attached as a list footer, so it is added or removed only
	 * once.
	 */
	private boolean isShowFooterView;

	@Override
	protected int setContentView() {
		return R.layout.activity_goodscartlist;
	}

	@Override
	protected int setBottomView() {
		return R.layout.footer_goodscart;
	}

	@Override
	protected void initViews() {
		super.initViews();

        // 设置emptyView
		emptyView = (EmptyView) mViewFinder.find(R.id.emptyView);
        // The presenter receives emptyView to switch between states. Showing content first keeps
        // the list visible until a state is chosen.
        getPresenter().setEmptyView(emptyView);
        emptyView.showContent();

        // 设置标题栏
        topBarView.setTopBarTitle(com.dortanor.meitao.R.string.goodscart_title, com.dortanor.meitao.R.color.white);
        topBarView.setTopBarLeftDrawable(com.dortanor.meitao.R.drawable.back);
		topBarView.setTopBarRight(com.dortanor.meitao.R.string.goodscart_edit, com.dortanor.meitao.R.color.white, com.dortanor.meitao.R.color.transparent);

		// 没有数据+网络异常视图...
		gotoMain = (Button) mViewFinder.find(R.id.goodscartNoDataBtn);
		gotoMain.setOnClickListener(this);

        // 设置底栏
		footerSelectedAll = (ImageView) mViewFinder.find(R.id.selected_all);
		footerTotalPriceLabel = (TextView) mViewFinder.find(R.id.total_price_label);
		footerTotalPrice = (TextView) mViewFinder.find(R.id.total_price);
		// Placeholder values that stay until the presenter calls setShowMode.
		footerTotalPrice.setText("¥0");
		footerRightButton = (TextView) mViewFinder.find(R.id.right_button);
		footerRightButton.setText("去支付(0)");

		footerSelectedAll.setOnClickListener(this);
		footerRightButton.setOnClickListener(this);

        // 设置正品说明栏
        positiveView = View.inflate(this, R.layout.positive_goods_bar, null);
        positiveText = (TextView) positiveView.findViewById(R.id.positiveText);

        // 获得listView
        refreshView = (PullToRefreshExpandableListView) mViewFinder.find(R.id.goodscartListView);
        listView = refreshView.getRefreshableView();

		// The header is added before setViewListener sets the adapter; ListView on older Android
		// releases accepts headers only before setAdapter.
		addHeaderView();

	}

	// 添加入口
	private void addHeaderView() {
		taobaoEntry = new TaoBaoEntryBar(this);
		taobaoEntry
				.setEntryTitle(R.string.taobao_goodscart_entry_title);
		taobaoEntry
				.setEntryTips(R.string.taobao_goodscart_entry_tips);
		taobaoEntry
				.setDeviderTipsType(R.drawable.chuchu_street_shopping_cart_devider);
		listView.addHeaderView(taobaoEntry);
	}

	@Override
	protected void setViewListener() {
		// isEdit is still false here, so the adapter starts in show mode.
		adapter = new GoodsCartListAdapter(this, isEdit, getPresenter());
		listView.setAdapter(adapter);

        refreshView.setOnRefreshListener(this);
        refreshView.setOnLastItemVisibleListener(this);

        positiveText.setOnClickListener(this);

        // 设置入口监听
        taobaoEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengStat.onEvent(GoodsCartListActivity.this,
						"pc_tbcart");

                Intent intent=new Intent(GoodsCartListActivity.this,MyWebViewActivity.class);
                WebViewParams params=new WebViewParams();
                // The trimmed URL comes from app settings. If it is empty, a fixed mobile Taobao
                // cart URL is used instead.
                String url = APP.getInstance().getSettings().getTaobaoShopCartUrl()
                        .trim();
                if (TextUtils.isEmpty(url)) {
                    url = "http://h5.m.taobao.com/awp/base/cart.htm";
                }
                params.setTitle("淘宝购物车");
			    params.setUrl(url);
                intent.putExtra("params",params);
                startActivity(intent);

                // The transition animation is applied right after startActivity so it affects this
                // launch.
                CuliuUtils.runActivityAnim(GoodsCartListActivity.this,false);

			}
		});

        topBarView.setLeftOnClickListener(new TopBarVeiw.LeftOnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 监听标题栏右按钮单击事件：切换编辑/完成
        topBarView.setRightOnClickListener(new TopBarVeiw.RightOnClickListener() {
            @Override
            public void onClick(View view) {
                // 处理单击事件
                if (!isEdit) {
                    getPresenter().setEditMode();
                    UmengStat.onEvent(getApplicationContext(),
                            "pc_cart_bianji");
                } else {
                    getPresenter().onEditComplete();
                }
            }
        });

	}

	@Override
	protected void process() {
        EventBus.getDefault().post(UploadEvent.UPLOAD_SHOPPING_CART_LIST);

        // The first load goes through the presenter, which delivers results via setGoodsCartData
        // or the empty and error views.
        getPresenter().loadDataFirst();

	}

	private void updateData2View() {
		// Every group is expanded, and group clicks are consumed so groups cannot collapse, which
		// makes the list read as always open. This runs after each data change because new groups
		// start collapsed.
		int count = adapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			listView.expandGroup(i);
		}
		// Removes the expand and collapse arrow, since groups never collapse.
		listView.setGroupIndicator(null);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
	}

	@Override
	protected GoodsCartListPresenter createPresenter() {
		return new GoodsCartListPresenter();
	}

	@Override
	protected GoodsCartListPresenter.IGoodsCartList getUi() {
		return this;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		getPresenter().pullToRefresh();
	}

	@Override
	public void onLastItemVisible() {
		getPresenter().loadMoreData();
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_button:
                // One button serves both modes: it deletes in edit mode and pays otherwise. Its
                // label is set by setFoortBarView.
                if (isEdit) {
                    getPresenter().deleteProducts();
                    UmengStat.onEvent(getApplicationContext(),
                            "pc_cart_delete");
                } else {
                    getPresenter().goToPay();
                    // 统计去结算事件
                    UmengStat.onEvent(getApplicationContext(),
                            "pc_cart_pay");
                }
                break;
            case R.id.selected_all:
                // Passes the opposite of the mirrored state. The adapter is notified so item
                // checkmarks redraw.
                getPresenter().setSelectedAll(!isSelectedAll);
                UmengStat.onEvent(getApplicationContext(),
                        "pc_cart_all");
                adapter.notifyDataSetChanged();
                break;
            case R.id.goodscartNoDataBtn:
                getPresenter().onGoMainButtonClick(v);
                UmengStat.onEvent(getApplicationContext(),
                        "pc_cart_shopping");
                break;
            case R.id.positiveText:
                getPresenter().goToPositiveGoods();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Lets the presenter handle results from screens it started.
        getPresenter().onActivityResult(requestCode, resultCode, data);
    }
	
	/**
     * 设置底部控制栏数据
     * @param isSlelected
     * @param totalPriceLabel
     * @param totalPrice
     * @param rightLabel
     */
	private void setFoortBarView(boolean isSlelected,String totalPriceLabel,String totalPrice,String rightLabel){
        footerTotalPriceLabel.setText(totalPriceLabel);
        footerTotalPrice.setText(totalPrice);
        footerRightButton.setText(rightLabel);
        // Updates the mirrored flag and the icon together.
        setSelectedAll(isSlelected);
    }

    @Override
    public void setShowMode(boolean isSelectedAll, double totalPrice, int count) {
        // Show mode clamps negative totals to zero, so -1.5 displays as the formatted 0.0. A count
        // of 3 labels the button "去支付(3)". Pull-to-refresh is enabled again.
        this.isEdit = false;
        topBarView.setTopBarRightText(com.dortanor.meitao.R.string.goodscart_edit);
        setFoortBarView(isSelectedAll,"合计：",
        		"¥" + CuliuUtils.formatDoubleToString(totalPrice<0.0? 0.0:totalPrice),
        		"去支付("+ count +")");
        adapter.setMode(0);
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void setEditMode(boolean isSelectedAll, int count) {
        // Edit mode blanks the price texts, switches the adapter to mode 1 and disables pulling,
        // so a refresh cannot replace data being edited.
        this.isEdit = true;
        topBarView.setTopBarRightText(com.dortanor.meitao.R.string.goodscart_complete);
        setFoortBarView(isSelectedAll, "", "", "删除("+count+")");
        adapter.setMode(1);
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        // setShowMode does not add the footer back; only showFooterView(true) does.
        showFooterView(false);
    }

	@Override
	public List<OrderModel> getGoodsCartData() {	
		return adapter.getData();
	}
	
	@Override
	public void setGoodsCartData(List<OrderModel> orderModelList) {
		// If data arrives before setViewListener has run, the adapter is created here.
		if(adapter==null){
			adapter = new GoodsCartListAdapter(this, isEdit, getPresenter());
		}
		adapter.setData(orderModelList);
		updateData2View();
	}

	@Override
	public void addGoodsCartData(List<OrderModel> orderModelList) {
		// Appends a page. updateData2View then expands the newly added groups.
		adapter.addData(orderModelList);
		updateData2View();
	}

	@Override
	public void notifyDataChange() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void toast(String text) {
		ToastUtils.showShort(this, text);
	}

	@Override
	public void pullToRefreshEnd() {
		refreshView.onRefreshComplete();
		// One call ends both the pull indicator and the presenter's progress dialog.
		getPresenter().dismissProgressDialog();
	}

	@Override
	public void setSelectedAll(boolean isSelectedAll) {
		this.isSelectedAll = isSelectedAll;
		if(isSelectedAll){
			footerSelectedAll.setBackgroundResource(R.drawable.order_selected);
		}else{
			footerSelectedAll.setBackgroundResource(R.drawable.order_unselected);
		}
	}

    @Override
    public void showFooterView(boolean isShow) {
        // Repeated calls with the same value do nothing, so the footer is never added twice or
        // removed when absent.
        if (isShowFooterView != isShow) {
            isShowFooterView = isShow;

            if (!isShow) {
                listView.removeFooterView(positiveView);
            } else {
                listView.addFooterView(positiveView);
                // 因为adapter已设置
                listView.setAdapter(adapter);
                updateData2View();
            }
        }
    }

    @Override
    public void showNoDataView() {
        // The empty and error states both disable pulling and hide the positive bar; showListView
        // undoes both.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        // 移除正品栏
        hide(positiveView);
        emptyView.showEmptyView();
    }

    @Override
    public void showNoNetView() {
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);

        // 移除正品栏
        hide(positiveView);

        emptyView.showErrorView();
    }

    @Override
    public void showListView() {
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // 显示正品栏
        show(positiveView);

        emptyView.showContent();
    }

}
