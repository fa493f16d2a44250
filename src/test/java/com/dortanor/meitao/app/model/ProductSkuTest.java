/*
 * Checks Product.getUnableSelectValue on a product parsed from JSON with two attribute keys whose
 * value ids overlap. The method is given the values the user has picked and returns the values
 * that no in-stock SKU allows alongside that choice.
 */
package com.dortanor.meitao.app.model;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The SKU sheet greys out the attribute values no in-stock SKU allows with the current choice. */
public class ProductSkuTest {

    @Test
    public void unselectableValuesAreMatchedUnderTheirOwnKey() {
        // Two keys whose value ids overlap (ids are per key): colour 1 = red, 2 = blue; size 1 = S, 2 = M.
        // In stock: red M and blue S only.
        Product product = JSON.parseObject("{\"attr_keys\":["
                + "{\"id\":\"1\",\"name\":\"colour\",\"attr_values\":[{\"id\":\"1\",\"name\":\"red\"},{\"id\":\"2\",\"name\":\"blue\"}]},"
                + "{\"id\":\"2\",\"name\":\"size\",\"attr_values\":[{\"id\":\"1\",\"name\":\"S\"},{\"id\":\"2\",\"name\":\"M\"}]}],"
                + "\"sku_array\":["
                + "{\"sku_id\":\"a\",\"stock\":\"5\",\"attrs\":{\"1\":\"1\",\"2\":\"2\"}},"
                + "{\"sku_id\":\"b\",\"stock\":\"5\",\"attrs\":{\"1\":\"2\",\"2\":\"1\"}},"
                + "{\"sku_id\":\"c\",\"stock\":\"0\",\"attrs\":{\"1\":\"1\",\"2\":\"1\"}},"
                + "{\"sku_id\":\"d\",\"stock\":\"0\",\"attrs\":{\"1\":\"2\",\"2\":\"2\"}}]}", Product.class);
        List<AttKey> keys = product.getAttr_keys();
        List<AttrValue> selected = new ArrayList<AttrValue>();
        // Value id 1 means red under colour and S under size, so matching an id without its key
        // would confuse them.
        selected.add(keys.get(0).getAttr_values().get(0)); // red
        selected.add(keys.get(1).getAttr_values().get(1)); // M

        // With red picked, the only in-stock red SKU is a (red M), so S is unreachable; with M
        // picked, the only in-stock M is again a, so blue is unreachable. The zero-stock SKUs c
        // and d do not count.
        List<String> names = new ArrayList<String>();
        for (AttrValue value : product.getUnableSelectValue(selected)) {
            names.add(value.getName());
        }
        // blue M and red S are out of stock
        assertEquals("[blue, S]", names.toString());
    }
}
