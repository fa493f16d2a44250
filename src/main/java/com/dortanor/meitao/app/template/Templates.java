/*
 * Holds the bundle key names used for page jumps plus one String field per page, each annotated
 * with TemplateClass to name the activity that opens it. TemplateUtils takes a page name from a
 * bundle or a pushed payload and uses it as a field name through getDeclaredField, so it is the
 * field's identifier that is matched, not its value; here each page field's value equals its name
 * anyway. Several pages, such as JKJ, CATEGORY, BRAND and PERSONAL, all open MainActivity. Adding
 * a page means adding an annotated field, and renaming a field breaks any payload that still
 * carries the old name.
 */
package com.dortanor.meitao.app.template;

import com.dortanor.meitao.account.CuliuAuthActivity;
import com.dortanor.meitao.account.SettingsActivity;
import com.dortanor.meitao.brand.BrandInsidePageActivity;
import com.dortanor.meitao.buy.detail.SpecialDetailActivity;
import com.dortanor.meitao.categorynew.CategoryDetailActivity;
import com.dortanor.meitao.categorynew.KeywordDetailActivity;
import com.dortanor.meitao.favorite.FavoriteActivity;
import com.dortanor.meitao.main.MainActivity;
import com.dortanor.meitao.microshop.goodscart.GoodsCartListActivity;
import com.dortanor.meitao.microshop.orderlist.OrderListActivity;
import com.dortanor.meitao.microshop.productdetail.ProductDetailActivity;
import com.dortanor.meitao.personal.downloadapp.DownLoadActivity;
import com.dortanor.meitao.search.SearchActivity;
import com.dortanor.meitao.webview.MyWebViewActivity;

/**
 * 描述：页面标签跳转
 */
public class Templates {

    /**
     * Bundle key whose value must be the name of an annotated field below; a name such as
     * "TEMPLATE" finds this unannotated field, so the jump fails and is only logged.
     */
    public static final String TEMPLATE = "template";
    /**
     * Bundle key for the URL that startTemplate passes to CuliuStat.realtimeStat once the page has
     * started.
     */
    public static final String TEMPLATE_STATURL = "statUrl";
    /**
     * Bundle key for page parameters; onKeyBack stores the part of a pushed payload after its
     * first dash under the same literal.
     */
    public static final String TEMPLATE_QUERY = "query";
    public static final String TEMPLATE_SOURCE = "push";

    /**
     * Only static constants are used; reflection goes through Templates.class, so no instance is
     * ever needed.
     */
    private Templates() {
    }


    /**
     * 折叠面板
     */
    @TemplateClass(template = MainActivity.class)
    public static final String JKJ = "JKJ";
    /**
     * 分类
     */
    @TemplateClass(template = MainActivity.class)
    public static final String CATEGORY = "CATEGORY";
    /**
     * 分类细化页
     */
    @TemplateClass(template = CategoryDetailActivity.class)
    public static final String CATEGORYDETAIL1 = "CATEGORYDETAIL1";
    /**
     * 品牌
     */
    @TemplateClass(template = MainActivity.class)
    public static final String BRAND = "BRAND";
    /**
     * 品牌内页
     */
    @TemplateClass(template = BrandInsidePageActivity.class)
    public static final String BRANDINFO = "BRANDINFO";
    /**
     * 精品
     */
    @TemplateClass(template = MainActivity.class)
    public static final String ZDMPICKEDLIST1 = "ZDMPICKEDLIST1";
    /**
     * 精品内页1
     */
    @TemplateClass(template = SpecialDetailActivity.class)
    public static final String SPECIALLIST1 = "SPECIALLIST1";
    /**
     * 精品内页2
     */
    @TemplateClass(template = MainActivity.class)
    public static final String ZDMPICKEDLIST2 = "ZDMPICKEDLIST2";
    /**
     * 折叠面板列表
     */
    @TemplateClass(template = MainActivity.class)
    public static final String CATEGORY1 = "CATEGORY1";

    /**
     * 折叠面板内页1
     */
    @TemplateClass(template = SpecialDetailActivity.class)
    public static final String SPECIALLIST2 = "SPECIALLIST2";
    /**
     * 精品内页
     */
    @TemplateClass(template = SpecialDetailActivity.class)
    public static final String ZDMPICKEDBANNERS = "ZDMPICKEDBANNERS";
    /**
     * 精品内页
     */
    @TemplateClass(template = SpecialDetailActivity.class)
    public static final String SPECIALARTICLE = "SPECIALARTICLE";
    /**
     * 排行榜
     */
    @TemplateClass(template = MainActivity.class)
    public static final String ZDMRANK = "ZDMRANK";
    /**
     * 个人中心
     */
    @TemplateClass(template = MainActivity.class)
    public static final String PERSONAL = "PERSONAL";
    /**
     * 搜索页
     */
    @TemplateClass(template = SearchActivity.class)
    public static final String SEARCH = "SEARCH";
    /**
     * A template value of "SEARCH1" opens KeywordDetailActivity, while "SEARCH" opens
     * SearchActivity; spelling and case must match the field name exactly.
     */
    @TemplateClass(template = KeywordDetailActivity.class)
    public static final String SEARCH1 = "SEARCH1";
    /**
     * app 列表
     */
    @TemplateClass(template = DownLoadActivity.class)
    public static final String APPLIST = "APPLIST";

    /**
     * 新品
     */
    @TemplateClass(template = MainActivity.class)
    public static final String ZDMNEWEST = "ZDMNEWEST";

    /**
     * 网页
     */
    @TemplateClass(template = MyWebViewActivity.class)
    public static final String WEB = "WEB";

    /**
     * 购物车
     */
    @TemplateClass(template = GoodsCartListActivity.class)
    public static final String MYCART = "MYCART";

    /**
     * 收藏
     */
    @TemplateClass(template = FavoriteActivity.class)
    public static final String MYFAVORITE = "MYFAVORITE";

    /**
     * 显示更新
     */
    @TemplateClass(template = SettingsActivity.class)
    public static final String CHECKUPDATE = "CHECKUPDATE";

    /**
     * 我的订单
     */
    @TemplateClass(template = OrderListActivity.class)
    public static final String MYORDER = "MYORDER";

    /**
     * 串串优惠券跳转登录
     */
    @TemplateClass(template = CuliuAuthActivity.class)
    public static final String SHOPLOGIN = "SHOPLOGIN";
    /**
     * 商品详情
     */
    @TemplateClass(template = ProductDetailActivity.class)
    public static final String CHUCHUITEM = "CHUCHUITEM";
}
