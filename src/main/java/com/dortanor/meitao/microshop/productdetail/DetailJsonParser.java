/*
 * Turns the product-detail JSON response into a ProductDetail. Status and info come from the top
 * level. From data.product it reads the header images, product fields, promise flags, the shop
 * with its service QQ list, SKU attribute types with their values, and SKU combinations. From
 * data.relevance_list it reads recommended products, grouped in threes. Each section has its own
 * try, so a failure there leaves that section empty or partly filled while the later sections
 * still parse. Any other failure jumps to the outer catch, which sets status 33 and a parse-error
 * info. The private getters return "", 0 or false only when the lookup itself throws.
 */
package com.dortanor.meitao.microshop.productdetail;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortanor.meitao.microshop.bean.comm.Product;
import com.dortanor.meitao.microshop.bean.comm.Promise;
import com.dortanor.meitao.microshop.bean.comm.Shop;
import com.dortanor.meitao.microshop.bean.comm.Sku;
import com.dortanor.meitao.microshop.bean.comm.Type;
import com.dortanor.meitao.microshop.bean.comm.TypeValue;
import com.dortanor.meitao.microshop.bean.response.ProductDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 解析商品详情json.
 */
public class DetailJsonParser {
    /**
     * Never returns null. For a null jsonStr, parseObject yields null and getInt/getString swallow
     * the resulting exceptions, so status 0 and info "" are set first. json.getJSONObject then
     * throws, and the outer catch overwrites the status and info with the failure values.
     */
    public static ProductDetail generation(String jsonStr) {
        ProductDetail productDetail = new ProductDetail();

        try {
            JSONObject json = JSONObject.parseObject(jsonStr);
            int status = getInt(json, "status");
            String info = getString(json, "info");
            productDetail.setStatus(status);
            productDetail.setInfo(info);

            // These lookups are unguarded: a missing data object throws here, so no section is
            // parsed and the outer catch runs.
            JSONObject dataObject = json.getJSONObject("data");
            JSONObject productObject = dataObject.getJSONObject("product");
            /** 解析广告图 **/
            List<String> images = new ArrayList<>();
            try {
                JSONArray jsonArray = productObject.getJSONArray("image_urls_head");
                List<String> li= JSON.parseArray(jsonArray.toJSONString(), String.class);
                images.addAll(li);
            } catch (Exception e) {
                e.printStackTrace();
            }
            productDetail.setImages(images);

            /** 解析商品信息 **/
            Product product = new Product();
            // The first header image doubles as the product icon, or "" when there are none.
            if (images.size() > 0) {
                product.setIcon(images.get(0));
            } else {
                product.setIcon("");
            }
            product.setProduct_id(getString(productObject, "product_id"));
            product.setTitle(getString(productObject, "title"));
            product.setSelling_price(getString(productObject, "sales_price"));
            product.setOriginal_price(getString(productObject, "original_price"));
            product.setPostage_price(getString(productObject, "is_shipping"));
            product.setPurchase_count(getString(productObject, "buy_num"));
            product.setDesc(getString(productObject, "product_des"));
            product.setWeb_desc(getString(productObject, "description"));

            product.setPurchase_count(getString(productObject, "buy_num"));
            product.setShare_url(getString(productObject, "share_url"));
            product.setShop_id(getString(productObject, "shop_id"));
            // fastjson's getIntValue yields 0 for an absent key, so missing state, version,
            // max_version or stocks read as 0.
            product.setState(getInt(productObject, "status"));
            product.setVersion(getInt(productObject, "version"));
            product.setMax_version(getInt(productObject, "max_version"));
            product.setStock(getInt(productObject, "stocks"));
            product.setFav(getBoolean(productObject, "isFav"));
            productDetail.setProduct(product);


            /** 商品承诺 **/
            Promise promise = new Promise();
            // Each flag is true when the field reads as boolean true or as the string "1" (see
            // getBoolean).
            promise.setAll_free_postage(getBoolean(productObject, "is_all_free_postage"));
            promise.setEditor_inspection(getBoolean(productObject, "is_tested"));
            promise.setFast_delivery(getBoolean(productObject, "is_fast_delivery"));
            promise.setGuarantee_trade(getBoolean(productObject, "is_validated_shop"));
            promise.setNo_reason_return(getBoolean(productObject, "is_no_reason_return"));
            productDetail.setPromise(promise);


            /** 解析shop **/

            JSONObject shopObject = productObject.getJSONObject("shop_info");
            Shop shop = new Shop();
            // The shop id is taken from the product object, not from shop_info.
            shop.setShop_id(product.getShop_id());
            shop.setShop_name(getString(shopObject, "cn_name"));
            shop.setIcon(getString(shopObject, "shop_header"));

            ArrayList<String> qqs = new ArrayList<>();
            try {
                JSONArray qqArray = shopObject.getJSONArray("service_qq");
                ArrayList<String> qqList = (ArrayList) JSON.parseArray(qqArray.toJSONString(), String.class);
                qqs.addAll(qqList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            shop.setQqs(qqs);
            productDetail.setShop(shop);

            /** 解析sku属性类型 **/
            List<Type> types = new ArrayList<>();
            try {
                JSONArray typeArray = productObject.getJSONArray("attr_keys");
                // A missing attr_keys makes typeArray null, so size() throws and types stays
                // empty. A failure at type i keeps the types already added before it.
                int typSize = typeArray.size();
                for (int i = 0; i < typSize; i++) {
                    Type type = new Type();
                    JSONObject typeObject = typeArray.getJSONObject(i);

                    type.setType_id(getString(typeObject, "id"));
                    type.setType_name(getString(typeObject, "name"));

                    ArrayList<TypeValue> typeValues = new ArrayList<>();

                    // A type without attr_values throws here, which drops this type and every type
                    // after it.
                    JSONArray  valueArray = typeObject.getJSONArray("attr_values");
                    int valueArraySize = valueArray.size();
                    for (int j = 0; j < valueArraySize; j++) {
                        TypeValue typeValue = new TypeValue();
                        JSONObject valueObject = valueArray.getJSONObject(j);

                        typeValue.setValue_id(getString(valueObject, "id"));
                        typeValue.setValue_name(getString(valueObject, "name"));
                        // Each value carries its parent type's id so a chosen value can be traced
                        // back to its attribute.
                        typeValue.setType_id(getString(typeObject, "id"));

                        typeValues.add(typeValue);
                    }
                    type.setTypeValues(typeValues);

                    types.add(type);
                }
            } catch (Exception e) {
                Log.i("BBB", "sku的属性类型解析异常 :" + e.toString());
                e.printStackTrace();
            }
                productDetail.setTypes(types);
            /** 解析 sku 数据 **/
            List<Sku> skus = new ArrayList<>();
            try {
                JSONArray skuArray = productObject.getJSONArray("sku_array");
                int skuSize = skuArray.size();
                for (int i = 0; i < skuSize; i++) {
                    Sku sku = new Sku();
                    JSONObject skuObject = skuArray.getJSONObject(i);

                    sku.setSku_id(getString(skuObject, "sku_id"));
                    sku.setSelling_price(getString(skuObject, "price"));
                    sku.setOriginal_price(getString(skuObject, "original_price"));
                    sku.setStock(getString(skuObject, "stock"));
                    // The attrs object is used directly as the SKU's map through an unchecked
                    // cast; its entry types are not verified.
                    Map<String, String> skuIdMap = (Map<String, String>) skuObject.get("attrs");
                    sku.setSkuIdMap(skuIdMap);
                    skus.add(sku);
                }
            } catch (Exception e) {
                Log.i("BBB", "Sku组合的解析" + e.toString());
                e.printStackTrace();
            }
            productDetail.setSkus(skus);

            /** 大家都喜欢 **/
            List<List<Product>> loves = new ArrayList<>();

            try {
                JSONArray loveArray = dataObject.getJSONArray("relevance_list");
                List<Product> loveList = new ArrayList<>();
                int loveArraySize = loveArray.size();
                // Fewer than 3 items give no groups at all. Otherwise the count is cut down to a
                // multiple of 3: for 7 items, 7 / 3 * 3 = 6, and the 7th is ignored.
                if (loveArraySize >= 3) {
                    loveArraySize = (loveArray.size() / 3 ) * 3; // 3的倍数
                    for (int i = 0; i < loveArraySize; i++) {
                        Product loveProduct = new Product();
                        JSONObject loveObject = loveArray.getJSONObject(i);

                        loveProduct.setProduct_id(getString(loveObject, "product_id"));
                        loveProduct.setTitle(getString(loveObject, "cn_title"));
                        loveProduct.setSelling_price(getString(loveObject, "sales_price"));
                        loveProduct.setOriginal_price(getString(loveObject, "original_price"));
                        loveProduct.setIcon(getString(loveObject, "image_url_head"));

                        loveProduct.setShop_id(getString(loveObject, "shop_id"));
                        loveProduct.setVersion(getInt(loveObject, "version"));
                        loveList.add(loveProduct);
                    }

                    // 每3个一组
                    for (int i = 0; i < loveArraySize;) {
                        // Each group is a subList view of loveList covering items i to i+2, so 6
                        // items give the groups [0..2] and [3..5].
                        List<Product> subList = loveList.subList(i, i + 3);
                        loves.add(subList);
                        i = i + 3;
                    }
                }
            } catch (Exception e) {
                Log.i("BBB", "大家都喜欢解析 "+e.toString());
                e.printStackTrace();
            }
            productDetail.setLoves(loves);
        } catch (Exception e) {
            Log.i("BBB", "解析错误"+ e.toString());
            e.printStackTrace();
            // Overwrites the status and info that may already have been set, so callers see a
            // single failure marker.
            productDetail.setStatus(33);
            productDetail.setInfo("解析错误");
        }

        return productDetail;
    }
    /**
     * Returns fastjson's getString result, which is null for an absent key. The "" default applies
     * only when the lookup throws, for example on a null object.
     */
    private static String getString(JSONObject productObject, String json) {
        String string = "";
        try {
            string = productObject.getString(json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return string;
    }

    /**
     * Returns 0 when the lookup throws, such as on a null object or a value that cannot be
     * converted.
     */
    private static int getInt(JSONObject productObject, String json) {
        int intValue = 0;
        try {
            intValue = productObject.getIntValue(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intValue;
    }

    private static boolean getBoolean(JSONObject productObject, String json) {
        boolean boolValue = false;
        try {
            // If getBooleanValue throws, the "1" check is never reached and false is returned.
            boolValue = productObject.getBooleanValue(json) || TextUtils.equals("1", productObject.getString(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return boolValue;
    }
}
