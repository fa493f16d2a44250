/*
 * A getter-only view of a list payload: each list of products, banners, events, brands and tabs
 * has a matching has-check, plus paging through getPage and hasNext, an ad key and Info.
 */
package com.dortanor.meitao.app.model;

import java.util.ArrayList;

public interface IData {

    String getAdKey();

    ArrayList<Product> getProductList();

    ArrayList<Banner> getBannerList();

    ArrayList<Banner> getEventList();

    ArrayList<Brand> getBrandList();

    ArrayList<Banner> getTabList();
    
    Info getInfo();

    boolean hasNext();

    int getPage();

    boolean hasProductList();

    boolean hasBannerList();

    boolean hasEventList();

    boolean hasBrandList();

    boolean hasTabList();

}
