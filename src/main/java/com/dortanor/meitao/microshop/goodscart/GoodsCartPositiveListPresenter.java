/*
 * Deletes a list of cart products either from the local database or through the microshop server,
 * depending on whether the user is signed in, and reports the outcome to the UI. clearGoodsCart
 * first copies each ProductModel into a ProductBaseBean, so both paths work on the same beans.
 * Signed-out users get one local row delete per product via product2DBProduct, while signed-in
 * users get a single POST whose body lists every bean. The request is passed through
 * SwitchHostManager before sending and after replying, and the reply status chooses between
 * success, disableToken plus failure, or plain failure.
 */
package com.dortanor.meitao.microshop.goodscart;

import com.android.volley.Response;
import com.dortanor.core.exception.ErrorHandlerExecutor;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.network.NetWork;
import com.dortanor.core.network.builder.PostBuilder;
import com.dortanor.core.network.response.parser.FastJsonNetworkResponseParser;
import com.dortanor.core.ui.BaseUI;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.app.http.SwitchHostManager;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.http.error.BasicNetWorkErrorHandler;
import com.dortanor.meitao.app.model.Model;
import com.dortanor.meitao.app.presenter.BasicPresenter;
import com.dortanor.meitao.app.storage.db.DBUtils;
import com.dortanor.meitao.app.storage.db.autogen.Product;
import com.dortanor.meitao.app.storage.db.autogen.Shop;
import com.dortanor.meitao.microshop.bean.ProductBaseBean;
import com.dortanor.meitao.microshop.model.ProductModel;
import com.dortanor.meitao.microshop.params.Param;

import java.util.ArrayList;
import java.util.List;

public class GoodsCartPositiveListPresenter extends
		BasicPresenter<GoodsCartPositiveListPresenter.IGoodsCartPositiveList> {
	
	/**
	 * Defaults to the non-fragment mode of the base presenter.
	 */
	public GoodsCartPositiveListPresenter() {
		this(false);
	}

	public GoodsCartPositiveListPresenter(boolean isFragment) {
		super(isFragment);
	}


	public static interface IGoodsCartPositiveList extends BaseUI{
		void	onDeleteComplete(boolean isSuccess);
		void	disableToken();
	}
	
	@Override
	public IGoodsCartPositiveList getUi() {
		IGoodsCartPositiveList ui = super.getUi();
		// Falls back to the hosting activity, cast to GoodsCartPositiveListActivity, when no UI
		// was attached; the cast throws ClassCastException if the presenter runs in any other
		// activity.
		return ui == null ? (GoodsCartPositiveListActivity) getActivity() : super.getUi();
	}
	
	/**
	 * Copies only product id, buy count, sku id, version and a Shop holding just the shop id;
	 * deleteShoppingCart receives this object, so any other field stays unset.
	 */
	private Product product2DBProduct(ProductBaseBean product) {
		Product dbProduct = new Product();
		dbProduct.setProduct_id(product.getProduct_id());
		dbProduct.setBuy_num(product.getBuy_num());
		dbProduct.setProduct_sku_id(product.getProduct_sku_id());
		dbProduct.setVersion(product.getVersion());
		Shop dbShop = new Shop();
		dbShop.setShop_id(product.getShop_id());
		dbProduct.setShop(dbShop);
		return dbProduct;
	}
	
	public void clearGoodsCart(List<ProductModel> productList) {
		final boolean isLogin = AccountUtils.isAuthenticated(getActivity());
		
		List<ProductBaseBean> delList = new ArrayList<ProductBaseBean>();
		for (ProductModel product : productList) {
			ProductBaseBean info = new ProductBaseBean();
			info.init(product);
			delList.add(info);
		}
		// Signed-out carts live only in the local database, so each product is deleted there and
		// success is reported at once without a network call or a check of the delete results.
		if (!isLogin) {
			for (ProductBaseBean product : delList) {
				DBUtils.getInstance(CuliuApplication.getContext()).deleteShoppingCart(product2DBProduct(product));
			}
			getUi().onDeleteComplete(true);
			return;
		}
		
		final String requestURL = URL.URL_MICROSHOP_HOST;
		PostBuilder builder = NetWork.netWork()
				.post(requestURL)
				.withBody(Param.goodscartDelete(delList));
		
		// The builder is replaced by the returned one, which may carry an extra host header for
		// requestURL.
		builder = SwitchHostManager.getInstance()
				.addHeaderOfHostIfNeed(builder, requestURL);
		
		builder.withTargetClass(Model.class)
		.withResponseParser(new FastJsonNetworkResponseParser())
		   .withListener(new Response.Listener<Model>(){

			@Override
			public void onResponse(Model response) {
				SwitchHostManager.getInstance().onRequestSuccess(response,
						requestURL);
				// The UI may be gone when the reply arrives, so the status is handled only while
				// one is available.
				if(getUi() != null){
					if(response.getStatus() == 0){
						getUi().onDeleteComplete(true);
					}else{
						// Status 2 also calls disableToken before the failure is reported; every
						// other non-zero status reports failure only.
						if(response.getStatus() == 2) getUi().disableToken();
						getUi().onDeleteComplete(false);
					}

				}
			}
		})
		.withErrorListener(new Response.ErrorListener(){
			@Override
			public void onErrorResponse(NetWorkError error) {
				SwitchHostManager.getInstance().onRequestFailure(error,
						requestURL);
				getUi().onDeleteComplete(false);
				ErrorHandlerExecutor.execute(new BasicNetWorkErrorHandler(), error);
			}
		}).execute();
		
	}

}
