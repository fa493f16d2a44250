/*
 * Describes one product for lists and for the detail page: display fields, price and sales
 * strings, shop flags, the SKU list and the attribute keys. The sale-count, price and discount
 * getters check that the stored text parses as a number and return a fixed default when it does
 * not. getUnableSelectValue works out which attribute values can no longer be picked. It turns the
 * chosen values into a key-to-value map, has handler test every attribute pair found in the SKUs
 * against in-stock SKUs through check, and returns the values never found. It reads attr_keys and
 * sku_array, so both must be set first, and the chosen values need the key links that getAttr_keys
 * sets.
 */
package com.dortanor.meitao.app.model;

import com.dortanor.core.utils.debug.DebugLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * @description 商品bean
 */
public class Product implements Serializable, IBaseParams {
	/**
	 * The only status value isNew treats as new; any other status, including the default 0, is not
	 * new.
	 */
	private static final int STATUS_NEW = 1;

	/**
	 * Changing this makes instances serialized with the current value fail to read back.
	 */
	private static final long serialVersionUID = 4053009205440216008L;

	/** 推荐项ID，供模版内替换使用 */
	private String id;

	/** 在同一天内后台排序用 */
	private String sort;

	/** 规定排序的依据 */
	private String sys;

	/** 推荐项状态，用于多状态模版 */
	private int status;

	/** 推荐项类型，例如图片、客户端、多级 */
	private int type;

	/** 使用什么模版进行渲染，例如第三方推送、分分期等 */
	private String template;

	/** 第三方推送提供的统计接口 */
	private String statUrl;

	/** 搜索关键字 */
	private String query;

	/** 淘宝ID */
	private String taobaoId;

	/** 楚楚ID */
	private String chuchuId;

	/** 推荐项的图片URL */
	private String imgUrl;

	/** 推荐项的图片宽度 */
	private int imgWidth;

	/** 推荐项的图片高度 */
	private int imgHeight;

	/** 推荐项的标题 */
	private String title;

	/** 推荐项销量 */
	private String saleCount;

	/** 推荐项划线价格 */
	private String oldPrice;

	/** 推荐项售价 */
	private String newPrice;

	/** 推荐项名称旁边的小标签文字 */
	private String tag;

	/** 推荐项购买了多少折，或打多少折 */
	private String discount;

	/** 推荐项描述 */
	private String description;

	/** 店铺URL */
	private String shopUrl;
	/** 推荐项，所属店铺id **/
	private String shop_id;
	/** 是否是运费商品，1 是，0 否 **/
	private String is_shipping;
	/** 推荐项是否被选中状态 **/
	private boolean isChecked;
	/** 推广参数 **/
	private String product_referred;

	private List<String> tagList;
	private String product_id;
	private String cid;
	private String cn_title;

	// 划线价格
	private String original_price;
	// 最终价格
	private String sales_price;
	// 商品缩略图,其中包括多张缩略图
	private ArrayList<String> image_urls_head;
	// 单个缩略图
	private String image_url_detail;
	/**
	 * An int here, whereas OrderRequest and ReqCartParam carry version as a String, so it needs
	 * converting when copied to either.
	 */
	private int version;
	private int max_version;
	// 库存
	private int stocks;
	/**
	 * Read by check and getAllSkuAttr. Each Sku's getAttrs map is compared key by key with
	 * attribute-key ids and value by value with attribute-value ids, and its getStock text must
	 * parse as an int.
	 */
	private List<Sku> sku_array;
	private String buy_num;
	private String share_url;

	/** 是否是验证过的商家 **/
	private int is_validated_shop;
	/** 是否快速发货 **/
	private int is_fast_delivery;
	/** 是否无理由退货 **/
	private int is_no_reason_return;
	/** 是否经过我们测试 **/
	private int is_tested;
	/** 是否全场包邮 **/
	private int is_all_free_postage;
	/** 详情描述 **/
	private String product_des;
	/** 是否显示加入购物车 状态 **/
	private int is_show_but;
	private ShopInfo shop_info;
	/** 商品属性 **/
	private List<AttKey> attr_keys;

	/* -------------------------------设置属性---------------- */
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public List<String> getTagList() {
		return tagList;
	}

	public void setTagList(List<String> tagList) {
		this.tagList = tagList;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	@Override
	public String getSys() {
		return sys;
	}

	public void setSys(String sys) {
		this.sys = sys;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	@Override
	public String getStatUrl() {
		return statUrl;
	}

	public void setStatUrl(String url) {
		this.statUrl = url;
	}

	@Override
	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getTaobaoId() {
		return taobaoId;
	}

	public void setTaobaoId(String taobaoId) {
		this.taobaoId = taobaoId;
	}

	public String getChuchuId() {
		return chuchuId;
	}

	public void setChuchuId(String chuchuId) {
		this.chuchuId = chuchuId;
	}

	@Override
	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	@Override
	public int getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}

	@Override
	public int getImgHeight() {
		return imgHeight;
	}

	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}

	@Override
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSaleCount() {
		// Returns the stored text unchanged when it parses as an int; otherwise it logs and
		// returns "0". So "25" gives "25", while "1.5", " 25" or null give "0".
		String string;
		try {
			Integer.parseInt(saleCount);
			string = saleCount;
		} catch (Exception e) {
			DebugLog.e(String.valueOf(e.getMessage()));
			string = "0";
		}
		return string;
	}

	/**
	 * Unparsable or null counts leave saleCount at 0, so they count as new. The limit is
	 * inclusive: "10" gives true and "11" gives false.
	 */
	public boolean isSaleCountNewProduct() {
		int saleCount = 0;
		try {
			saleCount = Integer.parseInt(this.saleCount);
		} catch (Exception e) {
			DebugLog.e(String.valueOf(e.getMessage()));
		}

		return saleCount <= 10;
	}

	public void setSaleCount(String saleCount) {
		this.saleCount = saleCount;
	}

	/**
	 * Float.parseFloat trims spaces and accepts forms such as "1e2" or "NaN", and such text passes
	 * through unchanged. Text that fails to parse, including null, gives "0".
	 */
	public String getOldPrice() {
		String string;
		try {
			Float.parseFloat(oldPrice);
			string = oldPrice;
		} catch (Exception e) {
			DebugLog.e(String.valueOf(e.getMessage()));
			string = "0";
		}

		return string;
	}

	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}

	/**
	 * Uses the same check as getOldPrice, so a missing sale price reads as "0".
	 */
	public String getNewPrice() {
		String string;
		try {
			Float.parseFloat(newPrice);
			string = newPrice;
		} catch (Exception e) {
			DebugLog.e(String.valueOf(e.getMessage()));
			string = "0";
		}

		return string;
	}

	public void setNewPrice(String newPrice) {
		this.newPrice = newPrice;
	}

	/**
	 * Unlike the price getters, unparsable or null text falls back to "10", not "0".
	 */
	public String getDiscount() {
		String string;
		try {
			Float.parseFloat(discount);
			string = discount;
		} catch (Exception e) {
			DebugLog.e(String.valueOf(e.getMessage()));
			string = "10";
		}

		return string;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getShopUrl() {
		return shopUrl;
	}

	public void setShopUrl(String shopUrl) {
		this.shopUrl = shopUrl;
	}

	/**
	 * Based only on status, independent of the sale-count test in isSaleCountNewProduct.
	 */
	public boolean isNew() {
		return STATUS_NEW == this.status;
	}

	@Override
	public String toString() {
		// Covers only the fields from id to shopUrl. It prints the raw saleCount, oldPrice,
		// newPrice and discount rather than the defaulted getter values.
		return "Product [id=" + id + ", sort=" + sort + ", sys=" + sys
				+ ", status=" + status + ", type=" + type + ", template="
				+ template + ", statUrl=" + statUrl + ", query=" + query
				+ ", taobaoId=" + taobaoId + ", chuchuId=" + chuchuId
				+ ", imgUrl=" + imgUrl + ", imgWidth=" + imgWidth
				+ ", imgHeight=" + imgHeight + ", title=" + title
				+ ", saleCount=" + saleCount + ", oldPrice=" + oldPrice
				+ ", newPrice=" + newPrice + ", discount=" + discount
				+ ", description=" + description + ", shopUrl=" + shopUrl + "]";
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getProduct_referred() {
		return product_referred;
	}

	public void setProduct_referred(String product_referred) {
		this.product_referred = product_referred;
	}

	public String getIs_shipping() {
		return is_shipping;
	}

	public void setIs_shipping(String is_shipping) {
		this.is_shipping = is_shipping;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getOriginal_price() {
		return original_price;
	}

	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
	}

	public String getSales_price() {
		return sales_price;
	}

	public void setSales_price(String sales_price) {
		this.sales_price = sales_price;
	}

	public ArrayList<String> getImage_urls_head() {
		return image_urls_head;
	}

	public void setImage_urls_head(ArrayList<String> image_urls_head) {
		this.image_urls_head = image_urls_head;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getStocks() {
		return stocks;
	}

	public void setStocks(int stocks) {
		this.stocks = stocks;
	}

	public int getMax_version() {
		return max_version;
	}

	public void setMax_version(int max_version) {
		this.max_version = max_version;
	}

	public String getBuy_num() {
		return buy_num;
	}

	public void setBuy_num(String buy_num) {
		this.buy_num = buy_num;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public int getIs_validated_shop() {
		return is_validated_shop;
	}

	public void setIs_validated_shop(int is_validated_shop) {
		this.is_validated_shop = is_validated_shop;
	}

	public int getIs_fast_delivery() {
		return is_fast_delivery;
	}

	public void setIs_fast_delivery(int is_fast_delivery) {
		this.is_fast_delivery = is_fast_delivery;
	}

	public int getIs_no_reason_return() {
		return is_no_reason_return;
	}

	public void setIs_no_reason_return(int is_no_reason_return) {
		this.is_no_reason_return = is_no_reason_return;
	}

	public int getIs_tested() {
		return is_tested;
	}

	public void setIs_tested(int is_tested) {
		this.is_tested = is_tested;
	}

	public int getIs_all_free_postage() {
		return is_all_free_postage;
	}

	public void setIs_all_free_postage(int is_all_free_postage) {
		this.is_all_free_postage = is_all_free_postage;
	}

	public String getProduct_des() {
		return product_des;
	}

	public void setProduct_des(String product_des) {
		this.product_des = product_des;
	}

	public int getIs_show_but() {
		return is_show_but;
	}

	public void setIs_show_but(int is_show_but) {
		this.is_show_but = is_show_but;
	}

	public ShopInfo getShop_info() {
		return shop_info;
	}

	public void setShop_info(ShopInfo shop_info) {
		this.shop_info = shop_info;
	}

	public List<Sku> getSku_array() {
		return sku_array;
	}

	public void setSku_array(List<Sku> sku_array) {
		this.sku_array = sku_array;
	}

	/**
	 * Each call walks every key and calls setAttKey on each of its values with that key, so values
	 * taken from the returned list carry their key for getUnableSelectValue. A null list is
	 * returned as is, but each key's value list must be non-null.
	 */
	public List<AttKey> getAttr_keys() {
		if (attr_keys != null) {
			for (AttKey sku : attr_keys) {
				List<AttrValue> attr_values = sku.getAttr_values();
				for (AttrValue attr : attr_values) {
					attr.setAttKey(sku);
				}
			}
		}
		return attr_keys;
	}

	public void setAttr_keys(List<AttKey> attr_keys) {
		this.attr_keys = attr_keys;
	}

	public String getCn_title() {
		return cn_title;
	}

	public void setCn_title(String cn_title) {
		this.cn_title = cn_title;
	}

	public String getImage_url_detail() {
		return image_url_detail;
	}

	public void setImage_url_detail(String image_url_detail) {
		this.image_url_detail = image_url_detail;
	}

	// 用于计算选择某些属性后，哪些属性为不可选状态
	// 通过计算所有属性中，是否在可选列表中出现，然后得出结论
	// 传入的参数selectedList，已经进行过选择的属性列表
	public List<AttrValue> getUnableSelectValue(List<AttrValue> selectedList) {
		// Example: SKUs red/M with stock 2, blue/L with stock 0 and blue/M with stock 1, with red
		// chosen. The pairs red, M and blue pass check, and blue passes because it replaces red
		// rather than joining it. L with red matches no in-stock SKU, so the L value is returned.
		// Any value that no in-stock SKU carries is returned too. With an empty selected list,
		// only such values come back.
		List<AttrValue> resultList = new ArrayList<AttrValue>();
		// 拼凑成需要的形式
		Map<String, String> params = new HashMap<String, String>();
		// Two chosen values under the same key leave only the later one in the map.
		for (AttrValue valueModel : selectedList) {
			params.put(valueModel.getAttKey().getId(), valueModel.getId());
		}
		// 生成可选的属性列表
		List<Map<String, String>> selectableList = handler(params);

		// attr_keys must be non-null here. Each value is looked up by its key's id among the
		// selectable one-pair maps.
		for (AttKey keyModel : attr_keys) {
			for (AttrValue valueModel : keyModel.getAttr_values()) {
				boolean isFind = false;
				for (Map<String, String> map : selectableList) {
					if (map.containsKey(keyModel.getId())
							&& map.get(keyModel.getId()).equals(
									valueModel.getId())) {
						isFind = true;
						break;
					}
				}
				if (!isFind) {
					// 现在这个属性就变成了不可选状态
					resultList.add(valueModel);
				}
			}
		}
		return resultList;
	}

	private List<Map<String, String>> handler(
			Map<String, String> params) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		List<Map<String, String>> allSkuAttr = getAllSkuAttr();
		// Each map from getAllSkuAttr holds one pair, so the inner loop runs once and each
		// distinct pair is added at most once.
		for (Map<String, String> map : allSkuAttr) {
			// 构造一个单属性来判断
			for (Map.Entry<String, String> m : map.entrySet()) {
				// 检验相关属性在所有可选属性中
				Map<String, String> tmpParams = new HashMap<String, String>();
				// When the pair's key is already chosen, its value replaces the chosen one, so
				// other values of that key stay selectable if they fit the rest of the choice.
				// Otherwise the pair is added to the choice.
				if (params.containsKey(m.getKey())) {
					tmpParams.putAll(params);
					// 属性键一致，值不一致，代表要KEY要改变其值
					if (!m.getValue().equals(params.get(m.getKey()))) {
						tmpParams.put(m.getKey(), m.getValue());
					}
				} else {
					tmpParams.putAll(params);
					tmpParams.put(m.getKey(), m.getValue());
				}
				// 验证某个属性的可行性
				if (check(tmpParams)) {
					list.add(map);
				}
			}
		}
		return list;
	}

	private boolean check(Map<String, String> params) {
		// Returns true at the first SKU with stock above 0 that holds every pair of params. Empty
		// params match any in-stock SKU, and an empty sku_array gives false. A stock text that is
		// not an int throws NumberFormatException out to getUnableSelectValue.
		for (Iterator<Sku> iter = sku_array.iterator(); iter.hasNext();) {
			Sku sku = iter.next();
			// 大于0并且相关值可以从属性中正常取出
			if (Integer.parseInt(sku.getStock()) > 0) {
				boolean allMatch = true;
				for (Iterator<Map.Entry<String, String>> subIterator = params
						.entrySet().iterator(); subIterator.hasNext();) {
					Map.Entry<String, String> entry = subIterator.next();
					// A SKU matches when it holds the value under that same key.
					if (entry.getValue().equals(sku.getAttrs().get(entry.getKey()))) {
					} else {
						allMatch = false;
						break;
					}
				}
				if (allMatch) {
					return true;
				}
			}
		}

		return false;
	}

	private List<Map<String, String>> getAllSkuAttr() {
		// Collects each distinct key/value pair across all SKUs as its own one-entry map, in the
		// order SKUs are visited. contains relies on HashMap equality, so red appearing in two
		// SKUs is kept once.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Sku sm : sku_array) {
			for (Map.Entry<String, String> m : sm.getAttrs().entrySet()) {
				Map<String, String> attr = new HashMap<String, String>();
				attr.put(m.getKey(), m.getValue());
				if (!list.contains(attr)) {
					list.add(attr);
				}
			}
		}
		return list;
	}

}
