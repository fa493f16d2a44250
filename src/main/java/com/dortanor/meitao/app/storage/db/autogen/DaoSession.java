/*
 * Builds one database session that holds a DAO for each of six entity tables and shares a single
 * identity scope type among them. The constructor runs in three ordered stages: it copies each
 * table's configuration from the supplied map, then builds the DAOs on those copies, then
 * registers each DAO under its entity class with the base session. Each DAO keeps a reference to
 * this session, and each copied configuration carries its own identity cache, which clear()
 * empties.
 */
package com.dortanor.meitao.app.storage.db.autogen;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configurations; their identity caches belong to this session alone
     * and are the ones clear() empties.
     */
    private final DaoConfig customerAddressDaoConfig;
    private final DaoConfig userBehaviorRecordDaoConfig;
    private final DaoConfig searchRecordDaoConfig;
    private final DaoConfig orderDaoConfig;
    private final DaoConfig shopDaoConfig;
    private final DaoConfig productDaoConfig;

    private final CustomerAddressDao customerAddressDao;
    private final UserBehaviorRecordDao userBehaviorRecordDao;
    private final SearchRecordDao searchRecordDao;
    private final OrderDao orderDao;
    private final ShopDao shopDao;
    private final ProductDao productDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the cache off the shared map entry, so two
        // sessions built from the same map do not share cached entities; a DAO class missing from
        // the map makes get return null and the clone call throw NullPointerException.
        customerAddressDaoConfig = daoConfigMap.get(CustomerAddressDao.class).clone();
        customerAddressDaoConfig.initIdentityScope(type);

        userBehaviorRecordDaoConfig = daoConfigMap.get(UserBehaviorRecordDao.class).clone();
        userBehaviorRecordDaoConfig.initIdentityScope(type);

        searchRecordDaoConfig = daoConfigMap.get(SearchRecordDao.class).clone();
        searchRecordDaoConfig.initIdentityScope(type);

        orderDaoConfig = daoConfigMap.get(OrderDao.class).clone();
        orderDaoConfig.initIdentityScope(type);

        shopDaoConfig = daoConfigMap.get(ShopDao.class).clone();
        shopDaoConfig.initIdentityScope(type);

        productDaoConfig = daoConfigMap.get(ProductDao.class).clone();
        productDaoConfig.initIdentityScope(type);

        // DAOs are built only after every configuration is ready, because each takes its
        // configuration and this session in its constructor.
        customerAddressDao = new CustomerAddressDao(customerAddressDaoConfig, this);
        userBehaviorRecordDao = new UserBehaviorRecordDao(userBehaviorRecordDaoConfig, this);
        searchRecordDao = new SearchRecordDao(searchRecordDaoConfig, this);
        orderDao = new OrderDao(orderDaoConfig, this);
        shopDao = new ShopDao(shopDaoConfig, this);
        productDao = new ProductDao(productDaoConfig, this);

        // Registration maps each entity class to its DAO, so the base session's entity-typed
        // operations can find the right DAO from an object's class.
        registerDao(CustomerAddress.class, customerAddressDao);
        registerDao(UserBehaviorRecord.class, userBehaviorRecordDao);
        registerDao(SearchRecord.class, searchRecordDao);
        registerDao(Order.class, orderDao);
        registerDao(Shop.class, shopDao);
        registerDao(Product.class, productDao);
    }
    
    /**
     * Empties the identity cache of each of the six tables, so the next load through any DAO has
     * to read from the database instead of returning an already cached instance.
     */
    public void clear() {
        customerAddressDaoConfig.getIdentityScope().clear();
        userBehaviorRecordDaoConfig.getIdentityScope().clear();
        searchRecordDaoConfig.getIdentityScope().clear();
        orderDaoConfig.getIdentityScope().clear();
        shopDaoConfig.getIdentityScope().clear();
        productDaoConfig.getIdentityScope().clear();
    }

    public CustomerAddressDao getCustomerAddressDao() {
        return customerAddressDao;
    }

    public UserBehaviorRecordDao getUserBehaviorRecordDao() {
        return userBehaviorRecordDao;
    }

    public SearchRecordDao getSearchRecordDao() {
        return searchRecordDao;
    }

    public OrderDao getOrderDao() {
        return orderDao;
    }

    public ShopDao getShopDao() {
        return shopDao;
    }

    public ProductDao getProductDao() {
        return productDao;
    }

}
