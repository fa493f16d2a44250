/*
 * Shows a product's attribute choices (one row of AttrButtons per attribute key) and a quantity
 * control, and lets the user settle on one SKU. What happens on confirm depends on the msFlag
 * extra: 1 adds to the cart, 0 opens order confirmation, and 3 returns the chosen SKU to the
 * caller. process reads the intent extras and builds the buttons, recording each one in
 * buttonHashMap. Clicks go through onAttrValueClick, which changes the selection and reruns
 * checkDisable. checkDisable copies the selected values into map (key id to value id) and, once
 * every key has a value, finds the Sku whose attrs equal map to update price, stock and the
 * quantity limit. For logged-in cart adds, the presenter's reply arrives in setBaseInfo, which
 * sets the result and finishes.
 */
package com.dortanor.meitao.microshop.sku;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.core.utils.common.ActivityUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.core.utils.setting.SettingUtils;
import com.dortanor.core.utils.view.ViewUtils;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.app.activity.BaseMVPActivity;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.model.AttKey;
import com.dortanor.meitao.app.model.AttrValue;
import com.dortanor.meitao.app.model.BaseInfo;
import com.dortanor.meitao.app.model.Model;
import com.dortanor.meitao.app.model.OrderRequest;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.app.model.ReqCartParam;
import com.dortanor.meitao.app.model.Sku;
import com.dortanor.meitao.app.storage.db.DBUtils;
import com.dortanor.meitao.app.storage.db.autogen.Shop;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.microshop.bean.ProductBaseBean;
import com.dortanor.meitao.microshop.model.ProductModel;
import com.dortanor.meitao.microshop.orderconfirm.OrderConfirmActivity;
import com.dortanor.meitao.microshop.params.Param;
import com.dortanor.meitao.microshop.view.AddAndSubView;
import com.dortanor.meitao.microshop.view.AttrButton;
import com.dortanor.meitao.microshop.view.MyViewGroup;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class SkuActivity extends BaseMVPActivity<SkuPresenter, SkuUI> implements OnClickListener, SkuUI {

    /**
     * Product whose SKUs are chosen, read from the "product" extra; process builds the attribute
     * rows only when it is non-null.
     */
    private Product product;
    /**
     * Carries the earlier purchase count (buy_num) and SKU id, used to seed buyNum and, in mode 3,
     * the preselection.
     */
    private ProductModel info;
    private List<AttKey> attr_keys;
    private LinearLayout sku_contanir;
    private ImageView iv_close,iv_pd;
    private TextView tv_title,tv_price,tv_has;
    private RelativeLayout rl_all,rl_top,rl_pd,rl_ok;
    private View view_1,view_2,view_5,view_transparent;
    private Button bt_ok;
    private ScrollView sl_sku;
    /**
     * Forwarded unchanged to OrderConfirmActivity in buy-now mode.
     */
    private int statics_id;
    private String track_id;
    /**
     * Reported back to the caller under "isShow" with result code 1 in cart mode.
     */
    private boolean isAddCartOk;
    private Model model;
    private AddAndSubView addAndSubView;
    /**
     * Current selection, keyed by AttKey id with the AttrValue id as value; the same instance is
     * handed to AddAndSubView. It is compared with equals against each Sku's attrs, so a match
     * needs exactly the same keys and values.
     */
    private Map<String, String> map = new HashMap<String, String>();
    /**
     * Looks up the button for a value; this relies on AttrValue equality, because buttons are
     * found again from the AttrValue objects that the product model returns.
     */
    HashMap<AttrValue,AttrButton> buttonHashMap = new HashMap<AttrValue, AttrButton>();
    private LinearLayout ll_num;
    private int buyNum = 1;
    /**
     * Mode selector: 1 is add to cart, 0 is buy now, 3 is pick a SKU and return it; it stays -1
     * until process reads the extra.
     */
    private int msFlag =-1;

    @Override
    protected void initViews() {
        super.initViews();
        iv_close = mViewFinder.find(R.id.iv_close);
        iv_pd = mViewFinder.find(R.id.iv_pd);
        tv_title = mViewFinder.find(R.id.tv_title_pd);
        tv_price = mViewFinder.find(R.id.tv_pd_price);
        tv_has = mViewFinder.find(R.id.tv_has);
        rl_all = mViewFinder.find(R.id.rl_all);
        rl_top = mViewFinder.find(R.id.rl_top);
        rl_pd = mViewFinder.find(R.id.rl_pd);
        view_1 = mViewFinder.find(R.id.view_1);
        view_2 = mViewFinder.find(R.id.view_2);
        view_5 = mViewFinder.find(R.id.view_5);
        rl_ok = mViewFinder.find(R.id.rl_ok);
        sl_sku = mViewFinder.find(R.id.sl_sku);
        view_transparent = mViewFinder.find(R.id.view);
        sku_contanir = mViewFinder.find(R.id.sku_contanir);
        ll_num = mViewFinder.find(R.id.ll_num);
        bt_ok = mViewFinder.find(R.id.bt_ok);
    }

    @Override
    protected void setViewListener() {
        super.setViewListener();
        rl_top.setOnClickListener(this);
        rl_ok.setOnClickListener(this);
        rl_pd.setOnClickListener(this);
        view_1.setOnClickListener(this);
        view_2.setOnClickListener(this);
        view_5.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        view_transparent.setOnClickListener(this);
    }

    @Override
    protected void process() {
        super.process();
        containerView.setBackgroundDrawable(null);
        hide(topBarView);

        track_id = getIntent().getStringExtra("track_id");
        product = (Product) getIntent().getSerializableExtra("product");
        info = (ProductModel) getIntent().getSerializableExtra("info");
        // Both msFlag and statics_id must arrive as Integer extras, since the casts unbox them
        // directly.
        msFlag = (Integer) getIntent().getSerializableExtra("msFlag");
        statics_id = (Integer) getIntent().getSerializableExtra("statics_id");

        // Falls back to a count of 1 when buy_num is not a valid integer; a null info also lands
        // here, because Exception catches the resulting NullPointerException.
        try {
           buyNum = Integer.parseInt(info.getBuy_num());
        } catch (Exception e) {
            DebugLog.i(e.getMessage());
            buyNum = 1;
        }
        // Any msFlag other than 1, 0 or 3 keeps the button text from the layout.
        if (msFlag == 1) {
            bt_ok.setText("加入购物车");
        }else if (msFlag == 0) {
            bt_ok.setText("立即购买");
        }else if(msFlag == 3){
            bt_ok.setText("确认");
        }
        if (product!=null) {
            tv_title.setText(product.getTitle());
            if (product.getImage_urls_head()!=null&&product.getImage_urls_head().size()!=0) {
                CuliuImageLoader.getInstance().display(R.drawable.store_default,iv_pd,product.getImage_urls_head().get(0),5);
            }
            tv_price.setText("¥" + product.getSales_price());

            // A negative product stock is shown as 0.
            tv_has.setText("库存 "+(product.getStocks()<0?0:product.getStocks())+"件");

            attr_keys = product.getAttr_keys();

            // The quantity control starts at 1, bounded by product-level stock until a full SKU
            // match narrows the maximum in checkDisable.
            addAndSubView = new AddAndSubView(this,1,product.getStocks(),map,attr_keys);
            ll_num.addView(addAndSubView);
            List<Sku> sku_array = product.getSku_array();
            
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 20);
            if (attr_keys!=null && attr_keys.size()!=0) {
            // Each attribute key gets an inflated row holding its name and a MyViewGroup with one
            // AttrButton per value, 25 px margins on either side.
            for(AttKey sku:attr_keys){
                View view = View.inflate(getApplicationContext(), R.layout.view_sku, null);
                final LinearLayout layout = (LinearLayout) view.findViewById(R.id.sku_contanir);
                final MyViewGroup mylayout = new MyViewGroup(this);
                TextView text = (TextView) view.findViewById(R.id.tv);
                text.setText(sku.getName());
                for(int j=0;j< sku.getAttr_values().size(); j++ ){
                    final AttrValue valueModel = sku.getAttr_values().get(j);
                    AttrButton valueTextView = new AttrButton(this, valueModel);
                    buttonHashMap.put(valueModel, valueTextView);
                    LayoutParams textParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    textParam.setMargins(25, 0, 25, 0);
                    mylayout.addView(valueTextView,textParam);
                    // Only selectable buttons change the selection; tapping any other one shows a
                    // toast that its stock is zero.
                    valueTextView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final AttrButton button = (AttrButton) v;
                            if (button.isSelectable()) {
                                onAttrValueClick(button.attrvAalue);
                            } else {
                                Toast.makeText(getApplicationContext(), "当前库存为0，不可选", 0).show();
                            }
                        }
                    });
                }
                LayoutParams l = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                mylayout.setLayoutParams(l);
                layout.addView(mylayout);
                sku_contanir.addView(view);
                
            }
            }else {
                // With no attribute keys the selector area is hidden; buttonHashMap then stays
                // empty, so checkDisable finds nothing to select.
                ViewUtils.setGone(sku_contanir, true);
            }

            // 指定高度
            ViewTreeObserver slObserver = sl_sku.getViewTreeObserver();
            // After the first layout pass, the scroll view is capped at one third of the screen
            // height. For example, on a 1920 px screen the cap is 640, so 900 px of content is
            // clipped to 640 while 500 px is left alone. The listener removes itself first,
            // because changing the layout params starts another layout pass that would otherwise
            // call it again.
            slObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    sl_sku.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int[] screenSize = ActivityUtils.getScreenSize(getApplicationContext());

                    int maxHeight = (screenSize[1] * 1 / 3);
                    int height = sl_sku.getHeight();
                    int px2dip = ActivityUtils.px2dip(getApplicationContext(), height);
                    int px2dip2 = ActivityUtils.px2dip(getApplicationContext(), maxHeight);

                    if (maxHeight < sl_sku.getHeight()) {
                        sl_sku.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, maxHeight));
                    }
                }
            });
            // In pick mode the earlier SKU is preselected before checkDisable runs, so that its
            // values get copied into map.
            if (msFlag == 3) {
                initSkuValue();
            }
            checkDisable();
        }
    }

    /**
     * Selecting a value first resets every sibling under the same key and then marks this button;
     * its map entry is overwritten later by checkDisable's put. Deselecting removes the key from
     * map and restores the product-level price and stock. Either way, checkDisable then recomputes
     * map, matching and unavailable values.
     */
    private void onAttrValueClick( AttrValue attrValueModel) {
        AttrButton button = buttonHashMap.get(attrValueModel);
        if (button != null) {
            if (!button.isSelected()) {
                for (int i = 0; i < attrValueModel.getAttKey().getAttr_values().size(); i++) {
                    AttrValue tValueModel = attrValueModel.getAttKey().getAttr_values().get(i);
                    AttrButton tButton = buttonHashMap.get(tValueModel);
                    if (tButton != null) {
                        tButton.setStatusNormal();
                    }
                }
                button.setStatusSelected();
            } else {
                map.remove(button.attrvAalue.getAttKey().getId());
                button.setStatusNormal();
                tv_price.setText("¥" + product.getSales_price());
                tv_has.setText("库存 "+(product.getStocks()<0?0:product.getStocks())+"件");
            }
            checkDisable();
        }

    }
    /**
     * Finds the first Sku whose id equals info's product_sku_id. For each key it selects the
     * button whose value id equals that Sku's value for the key, skipping buttons that are not
     * selectable. The count then becomes min(buy_num, SKU stock): with buy_num 5 and stock 3 it is
     * set to 3. Unlike process, there is no fallback here, so both values must parse as integers.
     */
    private void initSkuValue() {
       List<Sku> skus = product.getSku_array();
       List<AttKey> attKeys = product.getAttr_keys();
       if(skus == null || attKeys == null ) return;
       for(Sku sku:skus){
          if(sku.getSku_id().equals(info.getProduct_sku_id())){
             Map<String, String> attrMap = sku.getAttrs();
              attrMap.keySet();
             for(AttKey key:attKeys){
                for(AttrValue value: key.getAttr_values()){
                   if(value.getId().equals(attrMap.get(key.getId()))){
                      AttrButton button = buttonHashMap.get(value);
                      if (button.isSelectable()) {
                          button.setStatusSelected();
                        }
                      break;
                   }
                }
             }
             if(this.addAndSubView == null){
                this.addAndSubView = new AddAndSubView(this,1,100,map,attKeys);
             }
              int buyNum = Integer.parseInt(info.getBuy_num());
              int stock = Integer.parseInt(sku.getStock());
              addAndSubView.setNum(buyNum>=stock?stock:buyNum);
             return;
          }
}
    }
   

    /**
     * One pass over every button, in HashMap order. Keys with a single value are auto-selected,
     * and each selected value is written into map and collected. When map covers every key, the
     * matching Sku sets the max count, resets the count to buyNum and shows its price and stock.
     * Finally, the values that the product reports as incompatible with the selection are marked
     * unable.
     */
    private void checkDisable() {
        List<AttrValue> selectedList = new ArrayList<AttrValue>();
        Collection<AttrButton> allButtonList = buttonHashMap.values();
        // 禁止不可能的选项
        for (AttrButton button : allButtonList) {
            // 处理一个值的id
            if (button.attrvAalue.getAttKey().getAttr_values().size() == 1 && !button.isSelected()) {
                button.setStatusSelected();
            }
             if (button.isSelected()) {
                map.put(button.attrvAalue.getAttKey().getId(),button.attrvAalue.getId());
                // Example: with keys color and size, once both have entries map.size() is 2, and
                // the Sku whose attrs equal {colorId: redId, sizeId: mId} drives the price and
                // stock shown. Because this check runs for each selected button after map is
                // complete, the same match can be applied more than once in a pass.
                if (attr_keys.size() == map.size()) {
                    List<Sku> sku_array = product.getSku_array();
                    for(Sku s :sku_array){
                        Map<String, String> attrs = s.getAttrs();
                        if (attrs.equals(map)) {
                            if (addAndSubView ==null) {
                                addAndSubView = new AddAndSubView(this,1,100,map,attr_keys);
                            }
                            addAndSubView.setMaxNum(Integer.parseInt(s.getStock()));
                            addAndSubView.setNum(buyNum);
                            tv_price.setText("¥"+s.getPrice());
                            tv_has.setText("库存 "+s.getStock()+"件");
                        }
                    }
                }
                selectedList.add(button.attrvAalue);
             }
            // A button that can no longer be selected is reset to normal after its value has
            // already been recorded for this pass.
            if (!button.isSelectable()) {
                button.setStatusNormal();
            }
        }
        // Every returned value must have a button in buttonHashMap, because the result of get is
        // used without a null check.
        List<AttrValue> unableList = product.getUnableSelectValue(selectedList);
        for (AttrValue valueModel : unableList) {
            AttrButton button = buttonHashMap.get(valueModel);
            button.setStatusUnable();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.view:
        // The transparent backdrop and the close icon both dismiss the screen; only cart mode
        // reports whether an add succeeded.
        case R.id.iv_close:
            if (msFlag == 1) {
                Intent intent = new Intent();
                intent.putExtra("isShow", isAddCartOk);
                setResult(1, intent);
            }
            finish();
            break;
        case R.id.bt_ok:
            // Three request objects are filled from the same product, version and count: a cart
            // parameter, an order request and a product bean. Their SKU fields are set below, once
            // the selection resolves to a Sku.
            List<ReqCartParam> cartList = new ArrayList<ReqCartParam>();
            ReqCartParam cartParm = new ReqCartParam();
            cartParm.setBuy_num(String.valueOf(addAndSubView.getNum()));
            cartParm.setProduct_id(product.getProduct_id());
            cartParm.setVersion(product.getVersion() + "");
            cartParm.setShop_id(product.getShop_id());
            cartParm.setTrack_id(track_id);
            OrderRequest order = new OrderRequest();
            order.setProduct_id(product.getProduct_id());
            order.setCount(String.valueOf(addAndSubView.getNum()));
            order.setVersion(product.getVersion() + "");
            
            ProductBaseBean goodscartPro = new ProductBaseBean();
            goodscartPro.setProduct_id(product.getProduct_id());
            goodscartPro.setBuy_num(String.valueOf(addAndSubView.getNum()));
            goodscartPro.setVersion(product.getVersion() + "");
            
            
            // Maps the product's shop id to track_id, for passing to order confirmation.
            HashMap<String, String> mapTest = new HashMap<String, String>();
            mapTest.put(product.getShop_id(), track_id);
            StringBuilder sb;
            // An incomplete selection only shows a toast naming the missing keys; for example,
            // with keys color and size and only color chosen, the toast lists size.
            if (attr_keys.size() != map.size()) {
                sb = new StringBuilder();
                sb.append("请选择商品的：");
                for(AttKey sku:attr_keys){
                    if (map.size()==0) {
                        sb.append(sku.getName()+" ");
                    }else if (!map.containsKey(sku.getId())) {
                        sb.append(sku.getName()+" ");
                    }
                }
                Toast.makeText(this, sb.toString(), 0).show();
            }else {
                List<Sku> sku_array = product.getSku_array();
                // A product with a single SKU uses it directly, without comparing its attrs to
                // map.
                if (sku_array.size()==1) {
                    Log.i("AAA", "sku_id : "+sku_array.get(0).getSku_id());
                    order.setSku_id(sku_array.get(0).getSku_id());
                    order.setCurrentPrice(sku_array.get(0).getPrice());
                    cartParm.setProduct_sku_id(sku_array.get(0).getSku_id());
                    
                    goodscartPro.setProduct_sku_id(sku_array.get(0).getSku_id());
                    goodscartPro.setSales_price(sku_array.get(0).getPrice());
                    goodscartPro.setStocks(sku_array.get(0).getStock());
                }else {
                    Log.i("BBB", "sku_array11 "+sku_array.size());
                    // With several SKUs, the one whose attrs equal map supplies the id, price and
                    // stock; the inner loop writes the same values once per map entry.
                    for(Sku s :sku_array){
                    Map<String, String> attrs = s.getAttrs();
                    if (attrs.equals(map)) {
                        for (Entry<String, String> m : map.entrySet()) {
                            Log.i("BBB", " s.getSku_id()" + s.getSku_id());
                            Log.i("BBB", "sku_id : " + s.getSku_id() + "  m.getKey() ::" + m.getKey() + "---m.getValue() " + m.getValue());
                            
                            order.setSku_id(s.getSku_id());
                            order.setCurrentPrice(s.getPrice());
                            cartParm.setProduct_sku_id(s.getSku_id());
                            
                            goodscartPro.setProduct_sku_id(s.getSku_id());
                            goodscartPro.setSales_price(s.getPrice());
                            goodscartPro.setStocks(s.getStock());
                        }
                    }
                    }
                }
                 cartList.add(cartParm);
                 // Logged-in users send the cart add through the presenter and the screen stays
                 // open until setBaseInfo. Guests get the item written to the local cart database,
                 // with shop and track id, and the screen closes at once.
                 if (msFlag == 1) {
                 UmengStat.onEvent(getApplicationContext(),"SKU_cart");
                 if (AccountUtils.isAuthenticated(getApplicationContext())) {
                 getPresenter().sendCartNum(URL.URL_MICROSHOP_HOST, Param.addCartListParams(cartList));
                 }else {
                     DBUtils dbUtils = DBUtils.getInstance(getApplicationContext());
                       com.dortanor.meitao.app.storage.db.autogen.Product pro = new com.dortanor.meitao.app.storage.db.autogen.Product();
                       pro.setProduct_id(product.getProduct_id());
                       pro.setProduct_sku_id(order.getSku_id());
                       Log.i("BBB", "order.getSku_id() " + order.getSku_id());
                       pro.setBuy_num(order.getCount());
                       pro.setShop_id(product.getShop_id());
                       pro.setVersion(product.getVersion() + "");
                      Shop s =  new Shop();
                      s.setShop_id(product.getShop_id());
                      s.setTrackId(track_id);
                      pro.setShop(s);
                       
                       try {
                        isAddCartOk = true;
                        dbUtils.insertShoppingCart(pro);
                        ToastUtils.showShort(this, "添加购物车成功");
                        // Guest adds bump the local cart counter here, while server adds do the
                        // same in setBaseInfo.
                        addGoodCartCount();
                       } catch (Exception e) {
                           ToastUtils.showShort(this, "添加购物车失败");
                        DebugLog.i(e.getMessage());
                       }
                       Intent intent = new Intent();
                       intent.putExtra("isShow", isAddCartOk);
                       setResult(1, intent);
                       finish();
                  }
                  
                 break;
             }else if(msFlag == 0){
                  // The order goes to OrderConfirmActivity as a one-element list, along with
                  // statics_id and the shop-to-track map.
                  List<OrderRequest> list = new ArrayList<OrderRequest>();
                  list.add(order);
                  Intent intent = new Intent(this, OrderConfirmActivity.class);
                  Bundle bundle = new Bundle();
                  bundle.putInt("statics_id", statics_id);
                  bundle.putSerializable("orderConfirmRequest", (Serializable) list);
                  bundle.putSerializable("trackIdMap", (Serializable) mapTest);
                  intent.putExtras(bundle);
                  startActivity(intent);
                  UmengStat.onEvent(getApplicationContext(),"SKU_buy");
                  finish();
                  break;
             }else if(msFlag == 3){
                 // Builds sku_values by joining the selected value names with no separator, in
                 // map's HashMap iteration order; the bean is returned under "sku" with result
                 // code 1.
                 StringBuffer sku_value = new StringBuffer();
                 for (Entry<String, String> m : map.entrySet()) {
                     for(AttKey sku:attr_keys){
                         if (m.getKey().equals(sku.getId())) {
                             for(AttrValue attrValue :sku.getAttr_values()){
                                 if (m.getValue().equals(attrValue.getId())) {
                                     sku_value.append(attrValue.getName() + "");
                                 }
                             }
                         }
                     }
                 }
                 goodscartPro.setSku_values(sku_value.toString());
               Intent intent = new Intent();
               Bundle bundle = new Bundle();
               bundle.putSerializable("sku", goodscartPro);
               intent.putExtras(bundle);
               setResult(1, intent);
               intent.putExtras(bundle);
               finish();
            }
            }
            break;
        default:
            break;
        }
    }

    //手动操作增加shardperference的值
    private void addGoodCartCount() {
    	long productCount = SettingUtils.getSharedPreferences(CuliuApplication.getContext(), "goodscartNum", 0L);
        SettingUtils.setEditor(CuliuApplication.getContext(), "goodscartNum", ++productCount);
    	Log.i("SharedPreferenceChanged", "sp::" + SettingUtils.getSharedPreferences(CuliuApplication.getContext(),
                "goodscartNum", 0L));
    }

    @Override
    protected int setContentView() {
        return R.layout.view_wd_sku;
    }

    @Override
    protected SkuPresenter createPresenter() {
        // The presenter gets this activity as its UI, which is how setBaseInfo receives the cart
        // reply.
        return new SkuPresenter(false, this.getUi());
    }

    @Override
    protected SkuUI getUi() {
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (msFlag == 1) {
            Intent intent = new Intent();
            intent.putExtra("isShow", isAddCartOk);
            setResult(1, intent);
        }
        finish();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setBaseInfo(BaseInfo info) {
        int status = info.getStatus();
        Intent intent = new Intent();
        if (status==0) {
            isAddCartOk = true;
            intent.putExtra("isShow", isAddCartOk);
            ToastUtils.showShort(this, "添加商品到购物车成功");
            long productCount = SettingUtils.getSharedPreferences(CuliuApplication.getContext(), "goodscartNum", 0L);
            SettingUtils.setEditor(CuliuApplication.getContext(), "goodscartNum", ++productCount);
        }else {
            ToastUtils.showShort(this, "添加商品到购物车失败");
            isAddCartOk = false;
            intent.putExtra("isShow", isAddCartOk);
        }
        setResult(1, intent);
        finish();
    }
}
