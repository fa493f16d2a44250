/*
 * Exercises DBUtils on the culiu-db database the way the address, search, SKU and cart screens use
 * it: the default address, search history, the guest cart, and the upgrade from schema version 1.
 * The before method clears the cached DAO master, session and DBUtils instance, so each test opens
 * the database of its own application. The private helpers build rows as the screens do and turn
 * the results into short strings such as B*,C,A, so the expected order reads at a glance.
 */
package com.dortanor.meitao.app.storage.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dortanor.meitao.APP;
import com.dortanor.meitao.app.storage.db.autogen.CustomerAddress;
import com.dortanor.meitao.app.storage.db.autogen.CustomerAddressDao;
import com.dortanor.meitao.app.storage.db.autogen.OrderDao;
import com.dortanor.meitao.app.storage.db.autogen.Product;
import com.dortanor.meitao.app.storage.db.autogen.ProductDao;
import com.dortanor.meitao.app.storage.db.autogen.SearchRecord;
import com.dortanor.meitao.app.storage.db.autogen.SearchRecordDao;
import com.dortanor.meitao.app.storage.db.autogen.Shop;
import com.dortanor.meitao.app.storage.db.autogen.UserBehaviorRecordDao;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local database "culiu-db" as the address, search, SKU and cart screens use it through DBUtils. */
@RunWith(RobolectricTestRunner.class)
public class DBUtilsTest {

    private Context context;

    @Before
    public void openThisTestsDatabase() throws Exception {
        // APP and DBUtils are process-wide singletons: let them open the database of this test's app
        set(APP.getInstance(), "daoMaster", null);
        set(APP.getInstance(), "daoSession", null);
        set(null, "instance", null);
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * A null target sets a static field of DBUtils; any other target sets an instance field of
     * APP.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field f = (target == null ? DBUtils.class : APP.class).getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    @Test
    public void addressBookKeepsOneDefault() throws Exception {
        DBUtils db = DBUtils.getInstance(context);
        // Trace: A alone becomes the default; B is inserted as the default and takes over; C is
        // not. The listing puts the default first, then the rest newest first.
        long a = db.insertCustomerAddress(address("A", 0), true); // the first address becomes the default
        db.insertCustomerAddress(address("B", 1), true);
        db.insertCustomerAddress(address("C", 0), true);
        assertEquals("B*,C,A", addresses(db));
        // Making A the default clears B's flag, and A moves to the front.
        db.setDefaultCustomerAddress(a, true);
        assertEquals("A*,C,B", addresses(db));
        db.deleteCustomerAddress(a, true); // the latest address takes over
        assertEquals("C*,B", addresses(db));
    }

    @Test
    public void searchHistoryKeepsTwentyNewestWithoutDuplicates() throws Exception {
        DBUtils db = DBUtils.getInstance(context);
        // k0 to k24 leave the newest twenty, k5 to k24; searching k20 again deletes it first, so
        // it moves to the front instead of appearing twice and the count stays 20.
        for (int i = 0; i < 25; i++) {
            search(db, "k" + i);
        }
        search(db, "k20");
        List<String> words = new ArrayList<String>();
        for (SearchRecord record : db.getClonedSearchRecords(db.getMaxSavedSearchRecords())) {
            words.add(record.getKeyword());
        }
        assertEquals(20, db.searchRecordCount());
        assertEquals("[k20, k24, k23, k22, k21, k19, k18, k17, k16, k15, k14, k13, k12, k11, k10, k9, k8, k7, k6, k5]",
                words.toString());
    }

    @Test
    public void anonymousCartSumsTheSameSkuAndPagesByShop() throws Exception {
        DBUtils db = DBUtils.getInstance(context);
        // The same shop and SKU added twice sum into one row: 2 + 3 gives k1 x5, while k2 stays a
        // row of its own.
        db.insertShoppingCart(cartRow("s1", "t1", "p1", "k1", "2"));
        db.insertShoppingCart(cartRow("s1", "t1", "p1", "k1", "3"));
        db.insertShoppingCart(cartRow("s1", "t1", "p1", "k2", "1"));
        for (int shop = 2; shop <= 7; shop++) {
            Thread.sleep(2); // shops are ordered by the time of their last addition
            db.insertShoppingCart(cartRow("s" + shop, "t" + shop, "p" + shop, "k", "1"));
        }
        // With seven shops and eight distinct SKU rows the count is 7.
        assertEquals(7, db.shoppingCartCount());
        // Pages hold five shops, newest first: page 0 is s7 to s3, page 1 is s2 and s1; within s1
        // the later-added k2 comes before k1.
        assertEquals("[s7 p7/k x1], [s6 p6/k x1], [s5 p5/k x1], [s4 p4/k x1], [s3 p3/k x1]", cart(db.getShoppingCart(0)));
        assertEquals("[s2 p2/k x1], [s1 p1/k2 x1, s1 p1/k1 x5]", cart(db.getShoppingCart(1)));
        // The shop row keeps the track id that came with its products.
        assertEquals("t1", db.getTrackIdByShopId("s1"));
    }

    @Test
    public void upgradeFromVersionOneAddsTrackIdAndKeepsTheCart() throws Exception {
        // Writes a version-1 file under the name DBUtils opens: SHOP has no TRACK_ID column, and
        // the other tables use the current DAO definitions.
        SQLiteDatabase v1 = context.openOrCreateDatabase("culiu-db", Context.MODE_PRIVATE, null);
        v1.execSQL("CREATE TABLE \"SHOP\" (\"SHOP_ID\" TEXT PRIMARY KEY NOT NULL ,\"TIME_TAG\" INTEGER);");
        CustomerAddressDao.createTable(v1, false);
        UserBehaviorRecordDao.createTable(v1, false);
        SearchRecordDao.createTable(v1, false);
        OrderDao.createTable(v1, false);
        ProductDao.createTable(v1, false);
        v1.execSQL("INSERT INTO SHOP (SHOP_ID, TIME_TAG) VALUES ('s1', 1)");
        v1.execSQL("INSERT INTO PRODUCT (PRODUCT_ID, PRODUCT_SKU_ID, BUY_NUM, SHOP_ID) VALUES ('p1', 'k1', '2', 's1')");
        // Marking the file as version 1 makes the open through DBUtils run the upgrade.
        v1.setVersion(1);
        v1.close();

        DBUtils db = DBUtils.getInstance(context);
        // The kept p1/k1 x2 plus this 1 gives x3, proving the old row survived the upgrade; s2
        // comes first as the later addition.
        db.insertShoppingCart(cartRow("s1", null, "p1", "k1", "1"));
        Thread.sleep(2);
        db.insertShoppingCart(cartRow("s2", "t2", "p2", "k", "1"));
        assertEquals("t2", db.getTrackIdByShopId("s2"));
        assertEquals("[s2 p2/k x1], [s1 p1/k1 x3]", cart(db.getShoppingCart(0)));
    }

    private static CustomerAddress address(String name, int isDefault) {
        CustomerAddress address = new CustomerAddress();
        address.setCustomerName(name);
        address.setIsDefault(isDefault);
        return address;
    }

    private static String addresses(DBUtils db) throws Exception {
        StringBuilder s = new StringBuilder();
        for (CustomerAddress address : db.getAllClonedCustomerAddresses()) {
            s.append(s.length() == 0 ? "" : ",").append(address.getCustomerName())
                    .append(address.getIsDefault() == 1 ? "*" : "");
        }
        return s.toString();
    }

    /** What SearchActivity does for a searched word. */
    private static void search(DBUtils db, String word) {
        // The old record is deleted before the new one is inserted, so a repeated word moves to
        // the newest slot.
        SearchRecord record = new SearchRecord();
        record.setKeyword(word);
        db.deleteSearchRecord(word);
        db.insertSearchRecord(record);
    }

    /** The row SkuActivity stores when a guest adds a SKU to the cart. */
    private static Product cartRow(String shopId, String trackId, String productId, String skuId, String buyNum) {
        Product product = new Product();
        product.setProduct_id(productId);
        product.setProduct_sku_id(skuId);
        product.setBuy_num(buyNum);
        product.setShop_id(shopId);
        product.setVersion("1");
        Shop shop = new Shop();
        shop.setShop_id(shopId);
        shop.setTrackId(trackId);
        product.setShop(shop);
        return product;
    }

    /**
     * Renders each shop as a bracketed list of shop product/sku xcount entries, with the shops
     * joined by commas.
     */
    private static String cart(List<List<Product>> shops) {
        StringBuilder s = new StringBuilder();
        for (List<Product> products : shops) {
            StringBuilder row = new StringBuilder();
            for (Product p : products) {
                row.append(row.length() == 0 ? "" : ", ").append(p.getShop_id()).append(' ').append(p.getProduct_id())
                        .append('/').append(p.getProduct_sku_id()).append(" x").append(p.getBuy_num());
            }
            s.append(s.length() == 0 ? "" : ", ").append('[').append(row).append(']');
        }
        return s.toString();
    }
}
