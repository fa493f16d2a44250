/*
 * Shows the products handed over in the "product_list" intent extra and offers one button that
 * asks the presenter to clear all of them. The activity acts as its own view for
 * GoodsCartPositiveListPresenter, which reports back through disableToken and onDeleteComplete. A
 * successful deletion returns result code 1 to the caller and closes the screen.
 */
package com.dortanor.meitao.microshop.goodscart;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.core.utils.setting.SettingUtils;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.AuthHelper;
import com.dortanor.meitao.app.activity.BaseMVPActivity;
import com.dortanor.meitao.app.view.TopBarVeiw;
import com.dortanor.meitao.microshop.model.ProductModel;

import java.util.List;

public class GoodsCartPositiveListActivity extends BaseMVPActivity<GoodsCartPositiveListPresenter,
        GoodsCartPositiveListPresenter.IGoodsCartPositiveList>
        implements GoodsCartPositiveListPresenter.IGoodsCartPositiveList {

    private ListView listView;
    private TextView clearView;
    private List<ProductModel> productList;

    private GoodsCartPositivieListAdapter adapter;

    @Override
    protected int setContentView() {
        return R.layout.activity_goodscart_positive;
    }

    @Override
    protected void initViews() {
        listView = (ListView) mViewFinder.find(R.id.goodscartListView);
        clearView = (TextView) mViewFinder.find(R.id.clear_goodscart);
        topBarView.setTopBarTitle(R.string.goodscart_positive_title, R.color.white);
        topBarView.setTopBarLeftDrawable(R.drawable.back);
    }

    @Override
    protected void setViewListener() {
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored cart count is lowered by the number of listed products right after
                // the clear request is issued, not when onDeleteComplete reports the result.
                getPresenter().clearGoodsCart(adapter.getData());
                if(adapter!=null && adapter.getData()!=null){
                    subtractGoodCardNumber(adapter.getData().size());
                }

            }
        });
        topBarView.setLeftOnClickListener(new TopBarVeiw.LeftOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Subtracts the given count from the stored cart item number, not going below zero.
     * @param goodcardNum number of items removed
     */
    private void subtractGoodCardNumber(int goodcardNum){

        long productCount = SettingUtils.getSharedPreferences(CuliuApplication.getContext(), "goodscartNum", 0L);
        productCount = productCount - goodcardNum;
        // For example, 2 stored and 4 cleared stores 0.
        if (productCount < 0) productCount = 0;
        SettingUtils.setEditor(CuliuApplication.getContext(), "goodscartNum", productCount);
    }

    @Override
    protected void process() {
        adapter = new GoodsCartPositivieListAdapter(this);

        // A missing extra leaves the list empty, but the adapter is still attached.
        productList = (List<ProductModel>)getIntent().getSerializableExtra("product_list");
        if (productList != null) {
            adapter.addAllItem(productList);
        }
        listView.setAdapter(adapter);
    }

    @Override
    protected GoodsCartPositiveListPresenter createPresenter() {
        return new GoodsCartPositiveListPresenter();
    }

    @Override
    protected GoodsCartPositiveListPresenter.IGoodsCartPositiveList getUi() {
        return this;
    }

    @Override
    public void disableToken() {
        // Declining the login prompt closes this screen; accepting it opens the login page.
        AuthHelper.showLogin(this, new AuthHelper.OnAuthListener() {
            @Override
            public void onGoToAuth() {
                AuthHelper.gotoLogin(GoodsCartPositiveListActivity.this);
            }

            @Override
            public void onCancelAuth() {
                finish();
            }
        });
    }

    @Override
    public void onDeleteComplete(boolean isSucess) {
        if (isSucess) {
            ToastUtils.showShort(this, "删除成功");
            // Result code 1 tells the calling screen that products were removed.
            setResult(1);
            finish();
        } else {
            ToastUtils.showShort(this, "删除失败");
        }
    }
}
