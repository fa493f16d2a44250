/*
 * Feeds an expandable list of cart orders grouped by shop. Each group is an OrderModel drawn as a
 * shop header. Its children are one row per product plus one trailing summary row. The mode field
 * switches product rows between info and edit views, and selection is tracked with separate
 * show-mode and edit-mode flags on ShopDetail and ProductModel. Clicks flip the flag for the
 * current mode, report it to the presenter and redraw. Loading data or leaving edit mode refreshes
 * each product's origin snapshot, and leaving edit mode first merges repeated products.
 */
package com.dortanor.meitao.microshop.goodscart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.dortanor.core.utils.common.Assert;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.microshop.bean.ProductBaseBean;
import com.dortanor.meitao.microshop.bean.ShopDetail;
import com.dortanor.meitao.microshop.model.OrderModel;
import com.dortanor.meitao.microshop.model.ProductModel;
import com.dortanor.meitao.microshop.view.OrderInfoCountView;
import com.dortanor.meitao.microshop.view.ProductInfoEditView;
import com.dortanor.meitao.microshop.view.ProductInfoView;
import com.dortanor.meitao.microshop.view.ShopHeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsCartListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private GoodsCartListPresenter presenter;
    private List<OrderModel> orderList;
    /**
     * INFO, EDIT and COUNT are the three child view types returned by getChildType; INFO and EDIT
     * double as the values of mode.
     */
    private final int INFO = 0;
    private final int EDIT = 1;
    private final int COUNT = 2;
    /**
     * Holds 0 for info mode or 1 for edit mode; the constructor and setMode use raw ints that
     * match INFO and EDIT.
     */
    private int mode;

    /**
     * constructor
     *
     * @param context and presenter must not be null
     */
    public GoodsCartListAdapter(Context context, boolean isEdit, GoodsCartListPresenter presenter) {
        Assert.notNull(context, Context.class.getName());
        Assert.notNull(presenter, GoodsCartListPresenter.class.getName());
        this.context = context;
        this.presenter = presenter;
        orderList = new ArrayList<OrderModel>();
        mode = isEdit ? 1 : 0;
    }

    /**
     * Acts only when the mode actually changes. Returning to 0 merges products that compare equal
     * and re-snapshots every product so its origin matches the edited values. A switch to any
     * other value only redraws.
     */
    public void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            if (this.mode == 0) {
                mergeRepeatData();
                updateOrginData();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * A null list adds nothing but still triggers a redraw. The origin refresh walks every order,
     * not just the appended ones.
     */
    public void addData(List<OrderModel> orderList) {
        if (null != orderList) {
            this.orderList.addAll(orderList);
            updateOrginData();
        }
        notifyDataSetChanged();
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as malformed text, so both
     * yield defaultInt.
     */
    private int str2Int(String num, int defaultInt) {
        int i = defaultInt;
        try {
            i = Integer.parseInt(num);
        } catch (NumberFormatException e) {
            DebugLog.i(e.getMessage());
        }
        return i;
    }

    /**
     * Works per order, clearing the map each time, so equal products in different shops are never
     * merged. The first occurrence keeps its index. A later equal product adds its buy count to
     * that first row and is removed, and i-- stops the element that slides into slot i from being
     * skipped. Stored indices stay valid because removal happens only at i, which is past every
     * stored index. Example: counts "2", "1", "3" with rows 0 and 2 equal become "5", "1".
     * Unparseable counts add as 0.
     */
    private void mergeRepeatData() {
        Map<ProductBaseBean, Integer> tempMap = new HashMap<ProductBaseBean, Integer>();
        for (OrderModel order : orderList) {
            tempMap.clear();
            List<ProductModel> products = order.getProduct_list();
            if (products == null || products.isEmpty()) {
                continue;
            }
            for (int i = 0; i < products.size(); i++) {
                if (tempMap.containsKey(products.get(i))) {
                    Integer index = tempMap.get(products.get(i));
                    int total = str2Int(products.get(index).getBuy_num(), 0) + str2Int(products.get(i).getBuy_num(), 0);
                    products.get(index).setBuy_num(total + "");
                    products.remove(i);
                    i--;
                } else {
                    tempMap.put(products.get(i), i);
                }
            }
        }
    }

    /**
     * Reuses a product's existing origin bean or creates one, then initialises it from the
     * product's current state.
     */
    private void updateOrginData() {
        for (OrderModel order : orderList) {
            List<ProductModel> products = order.getProduct_list();
            if (products == null) {
                continue;
            }
            for (ProductModel pro : products) {
                ProductBaseBean origin;
                if (pro.getOriginProductInfo() == null) {
                    origin = new ProductBaseBean();
                } else {
                    origin = pro.getOriginProductInfo();
                }
                origin.init(pro);
                pro.setOriginProductInfo(origin);
            }
        }
    }

    /**
     * Clears first and then goes through addData, so passing null leaves the adapter empty.
     */
    public void setData(List<OrderModel> orders) {
        this.orderList.clear();
        addData(orders);
    }

    public List<OrderModel> getData() {
        return orderList;
    }

    @Override
    public int getGroupCount() {
        return orderList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        try {
            // The extra child is the per-shop summary row. Any failure, such as a bad position or
            // a null product list, reports 0 children.
            return orderList.get(groupPosition).getProduct_list().size() + 1;//SHOP's product + 1
        } catch (Exception ex) {
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        try {
            return orderList.get(groupPosition);
        } catch (Exception ex) {
        }
        // A failed lookup returns the boxed integer 0 rather than an OrderModel.
        return 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        try {
            // The summary child sits at index size, so its lookup throws and this returns null.
            return orderList.get(groupPosition).getProduct_list().get(childPosition);
        } catch (Exception ex) {
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getChildTypeCount() {
        return 3;
    }


    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Example: with 2 products, children 0 and 1 are product rows in INFO or EDIT form, and
        // child 2 is the COUNT summary.
        return 	orderList.get(groupPosition).getProduct_list().size() == childPosition ? COUNT : mode == INFO ? INFO : EDIT ;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Every group view is a ShopHeaderView, so a recycled view can be cast directly.
        if (convertView == null) {
            convertView = new ShopHeaderView(context);
        }
        ShopHeaderView shopView = (ShopHeaderView)convertView;
        shopView.showDivider(true);
        final ShopDetail shopinfo = orderList.get(groupPosition).getShop_info();
        shopView.setShopName(shopinfo.getCn_name());
        // The header shows whichever of the two independent shop flags belongs to the current
        // mode.
        shopView.setSelected(mode == EDIT ? shopinfo.isEditModelSelected() : shopinfo.isShowModelSelected());
        shopView.showSelectedView(true);
        shopView.setSelectedClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag for the mode in effect at click time and passes the new value and
                // group to the presenter. It then redraws so the summary and rows reflect any
                // change the presenter made.
                if (mode == INFO) {
                    shopinfo.setShowModelSelected(!shopinfo.isShowModelSelected() ? true : false);
                    presenter.onShopSelected(shopinfo.isShowModelSelected(), groupPosition);
                } else {
                    shopinfo.setEditModelSelected(!shopinfo.isEditModelSelected() ? true : false);
                    presenter.onShopSelected(shopinfo.isEditModelSelected(), groupPosition);
                }
                notifyDataSetChanged();
            }
        });
        shopView.setShopTitleClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.startStoreActivity(shopinfo.getId());
            }
        });
        return convertView;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // A view is created only when none is recycled. Because getChildTypeCount reports 3,
            // the list hands back only views of the matching type.
            switch (getChildType(groupPosition, childPosition)) {
                case INFO:
                    convertView = new ProductInfoView(context);
                    break;
                case EDIT:
                    convertView = new ProductInfoEditView(context);
                    break;
                case COUNT:
                    convertView = new OrderInfoCountView(context);
                    break;
                default:
                    break;
            }
        }

        // Binding goes by the view's runtime class to the matching fillView overload. A type that
        // matched no case stays null and is returned unbound.
        if (convertView instanceof ProductInfoView) {
            fillView(groupPosition, childPosition, (ProductInfoView)convertView);
        } else if (convertView instanceof ProductInfoEditView) {
            fillView(groupPosition, childPosition, (ProductInfoEditView)convertView);
        } else if (convertView instanceof OrderInfoCountView) {
            fillView(groupPosition, childPosition, (OrderInfoCountView)convertView);
        }
        return convertView;
    }

    /**
     * Listeners are re-created on every bind and capture this product and its positions, so a
     * recycled row never keeps a stale target.
     */
    private void fillView(final int groupPosition, final int childPosition, final ProductInfoView view) {
        final ProductModel product = orderList.get(groupPosition).getProduct_list().get(childPosition);
        view.setIsSelected(product.isShowModelSelected());
        view.setOnSelectCallback(new ProductInfoView.OnProductViewClick() {
            @Override
            public void onViewClick() {
                product.setShowModelSelected(!product.isShowModelSelected() ? true : false);
                presenter.onProductSelected(product.isShowModelSelected(), groupPosition, childPosition);
                notifyDataSetChanged();
            }
        });
        view.setProductBuyNum(product.getBuy_num());
        // Image bounds come from dimension resources. The loader shows the store_default drawable
        // until the URL loads.
        int width = APP.getInstance().getResources().getDimensionPixelSize(R.dimen.order_product_image_width);
        int height = APP.getInstance().getResources().getDimensionPixelSize(R.dimen.order_product_image_height);
        CuliuImageLoader.getInstance().display(view.getProductImg(), product.getProduct_img_url(), R.drawable.store_default, width, height);
        view.setProductName(product.getTitle());
        view.setProductSku(product.getSku_values());
        view.setProductPrice(product.getSales_price());
        view.setProductBottomNotice(product.getMessage());
        view.setOnProductInfoClick(new ProductInfoView.OnProductViewClick() {
            @Override
            public void onViewClick() {
                presenter.startDetailActivity(product.getProduct_id(), product.getProduct_version(), product.getShop_id());
            }
        });
    }

    /**
     * The sku, add and delete buttons only pass positions to the presenter. Quantity and sku
     * changes are applied there, not in this adapter.
     */
    private void fillView(final int groupPosition, final int childPosition, final ProductInfoEditView view) {
        final ProductModel product = orderList.get(groupPosition).getProduct_list().get(childPosition);
        view.setProductBuyNum(product.getBuy_num());
        int width = APP.getInstance().getResources().getDimensionPixelSize(R.dimen.order_product_image_width);
        int height = APP.getInstance().getResources().getDimensionPixelSize(R.dimen.order_product_image_height);
        CuliuImageLoader.getInstance().display(view.getProductImg(), product.getProduct_img_url(), R.drawable.store_default, width, height);
        view.setProductSku(product.getSku_values());
        view.setOnProductSku(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onSkuChange(groupPosition, childPosition);
            }
        });
        view.setProductPrice(product.getSales_price());
        // Both the current buy count and the stock level go to the view, which sizes its
        // add/delete control from them.
        view.setAddDelView(product.getBuy_num(), product.getStocks());
        view.setOnProductAdd(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onProductAdd(groupPosition, childPosition);
            }
        });
        view.setOnProductDel(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onProductDel(groupPosition, childPosition);
            }
        });
        view.setIsSelected(product.isEditModelSelected());
        view.setOnProductSelected(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                product.setEditModelSelected(!product.isEditModelSelected() ? true : false);
                presenter.onProductSelected(product.isEditModelSelected(), groupPosition, childPosition);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Sums sales price times buy count across the order. Rows count as selected using the flag for
     * the current mode. Example: A at "10.5" x 2 and B at "3" x 1 with only B selected gives count
     * 1 and price 3.0. With nothing selected it falls back to count 3 and price 24.0.
     */
    private void fillView(int groupPosition, int childPosition, OrderInfoCountView view) {
        List<ProductModel> models = orderList.get(groupPosition).getProduct_list();
        int totalCount = 0, selectedCount = 0;
        double price = 0, selectedPrice = 0;
        for (ProductModel model : models) {
            double total = CuliuUtils.str2Double(model.getSales_price()) * CuliuUtils.str2Int(model.getBuy_num());
            totalCount += CuliuUtils.str2Int(model.getBuy_num());
            if ((model.isShowModelSelected() && mode == INFO) ||
                    (model.isEditModelSelected() && mode == EDIT)) {
                selectedCount += CuliuUtils.str2Int(model.getBuy_num());
                selectedPrice += total;
            }
            price += total;
        }
        if (selectedCount > 0) {
            view.setProductSelectedCount(selectedCount);
            view.setTotalPrice(selectedPrice);
        } else {
            view.setProductCount(totalCount);
            view.setTotalPrice(price);
        }
        view.hideShipInfo();
        // Only the last shop's summary row draws a divider.
        view.showDivider(groupPosition == getGroupCount() - 1?true:false);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are never selectable, so taps are handled only by the listeners set on each
        // row's own views.
        return false;
    }
}
