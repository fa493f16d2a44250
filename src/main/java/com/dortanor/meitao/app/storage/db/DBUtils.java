/*
 * Wraps the DAOs of a greenDAO session in one lazily created singleton and offers create, read,
 * update and delete helpers for user behavior records, customer addresses, search history, orders
 * and a shopping cart grouped by shop. The six DAOs are fetched once from the application's
 * DaoSession on the first getInstance call and shared by every later caller. Many helpers check
 * for a null DAO and then return null or zero or do nothing, while the insert helpers catch
 * exceptions and log only their message. The cloned variants run a query and then copy the result
 * through Java serialization, so callers get new objects rather than the DAO's cached entities.
 * The address helpers clear other default flags before marking one address as default, search
 * history is trimmed to a fixed cap on every insert, and cart rows are kept as shops that own
 * products.
 */
package com.dortanor.meitao.app.storage.db;

import android.content.Context;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.app.storage.db.autogen.CustomerAddress;
import com.dortanor.meitao.app.storage.db.autogen.CustomerAddressDao;
import com.dortanor.meitao.app.storage.db.autogen.DaoSession;
import com.dortanor.meitao.app.storage.db.autogen.Order;
import com.dortanor.meitao.app.storage.db.autogen.OrderDao;
import com.dortanor.meitao.app.storage.db.autogen.Product;
import com.dortanor.meitao.app.storage.db.autogen.ProductDao;
import com.dortanor.meitao.app.storage.db.autogen.SearchRecord;
import com.dortanor.meitao.app.storage.db.autogen.SearchRecordDao;
import com.dortanor.meitao.app.storage.db.autogen.Shop;
import com.dortanor.meitao.app.storage.db.autogen.ShopDao;
import com.dortanor.meitao.app.storage.db.autogen.UserBehaviorRecord;
import com.dortanor.meitao.app.storage.db.autogen.UserBehaviorRecordDao;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DBUtils {
	
	/**
	 * Volatile is needed for the double-checked locking in getInstance, so a thread that reads a
	 * non-null instance outside the lock also sees every DAO field already set.
	 */
	private static volatile DBUtils instance = null;
	
	private UserBehaviorRecordDao ubrDao;
	private CustomerAddressDao caDao;
	private SearchRecordDao srDao;
	private ShopDao shopDao;
	private ProductDao productDao;
	private OrderDao orderDao;
	
	private DBUtils() { }
	
	public static DBUtils getInstance(Context context) {
		if (instance == null) {
			synchronized (DBUtils.class) {
				if (instance == null) {
					// The object is built in a local and published only after all six DAOs are
					// assigned, so no caller can reach an instance whose DAOs are still null.
					DBUtils created = new DBUtils();
					// The context is used only on the first successful call; later calls ignore
					// whatever context they pass.
					DaoSession daoSession = APP.getInstance().getDaoSession(context);
					created.caDao = daoSession.getCustomerAddressDao();
					created.ubrDao = daoSession.getUserBehaviorRecordDao();
					created.srDao = daoSession.getSearchRecordDao();
					created.shopDao = daoSession.getShopDao();
					created.orderDao = daoSession.getOrderDao();
					created.productDao = daoSession.getProductDao();
					instance = created;
				}
			}
		}
		return instance;
	}
	
	/**
	 * Deep copies the list by writing it to a byte array and reading it back, so the list and
	 * every element must be Serializable, or writeObject throws NotSerializableException; a null
	 * list is written as null and comes back as null.
	 */
	private static <T> List<T> getClonedList(List<T> l) throws IOException, ClassNotFoundException {
        
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

        ObjectOutputStream oos = new ObjectOutputStream(bos); 

        oos.writeObject(l);   
        
        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
        
        ObjectInputStream ois = new ObjectInputStream(bis);
        
        List<T> o = (List<T>) ois.readObject();
        
        return o;
	}
	
	public void insertUserBehaviorRecord(UserBehaviorRecord entity) {
		try {
			ubrDao.insert(entity);
		} catch (Exception e) {
			DebugLog.i(e.getMessage());
		}
	}
	
	/**
	 * With reset set, the table is emptied before the batch insert, and the delete is not part of
	 * the insert transaction, so a failed insertInTx leaves the table empty and the failure is
	 * only logged.
	 */
	public void insertUserBehaviorRecords(List<UserBehaviorRecord> entities, boolean reset) {
		try {
			if (reset)
				ubrDao.deleteAll();
			ubrDao.insertInTx(entities);
		} catch (Exception e) {
			DebugLog.i(e.getMessage());
		}
	}
	
	public void deleteUserBehaviorRecord(UserBehaviorRecord entity) {
		if (ubrDao != null)
			ubrDao.delete(entity);
	}
	
	public void deleteUserBehaviorRecords(List<UserBehaviorRecord> entities) {
		if (ubrDao != null)
			ubrDao.deleteInTx(entities);
	}
	
	public void deleteUserBehaviorRecords() {
		if (ubrDao != null)
			ubrDao.deleteAll();
	}
	
	public void deleteUserBehaviorRecords(long timestamp) {
		if (ubrDao != null) { 
			QueryBuilder<UserBehaviorRecord> bulder = ubrDao.queryBuilder();
			// Removes every record whose timestamp is strictly below the argument;
			// executeDeleteWithoutDetachingEntities leaves any already loaded entities in the
			// DAO's identity scope.
			bulder.where(UserBehaviorRecordDao.Properties.Timestamp.lt(timestamp)).buildDelete().executeDeleteWithoutDetachingEntities();
		}
	}
	
	public void deleteUserBehaviorRecords(String sessionId, int status) {
		if (ubrDao != null) { 
			QueryBuilder<UserBehaviorRecord> bulder = ubrDao.queryBuilder();
			bulder.where(UserBehaviorRecordDao.Properties.Session_id.eq(sessionId), 
					UserBehaviorRecordDao.Properties.Status.eq(status)).buildDelete().executeDeleteWithoutDetachingEntities();
		}
	}
	
	public void updateUserBehaviorRecord(UserBehaviorRecord entity) {
		if (ubrDao != null)
			ubrDao.update(entity);
	}
	
	public void updateUserBehaviorRecords(List<UserBehaviorRecord> entities) {
		if (ubrDao != null)
			ubrDao.updateInTx(entities);
	}
	
	public List<UserBehaviorRecord> getUserBehaviorRecords(String sessionId, int status, int pageSize) {
		// limit caps the number of rows, but there is no ordering, so which matching records fill
		// the page is left to SQLite.
		return ubrDao == null ? null : ubrDao.queryBuilder().where(UserBehaviorRecordDao.Properties.Session_id.eq(sessionId),
				UserBehaviorRecordDao.Properties.Status.eq(status)).limit(pageSize).build().list();
	}	
	
	public List<UserBehaviorRecord> getClonedUserBehaviorRecords(String sessionId, int status, int pageSize) throws IOException, ClassNotFoundException { 
		return getClonedList(getUserBehaviorRecords(sessionId, status, pageSize));
	}	
	
	public List<UserBehaviorRecord> getUserBehaviorRecords(String sessionId, int status) {
		return ubrDao == null ? null : ubrDao.queryBuilder().where(UserBehaviorRecordDao.Properties.Session_id.eq(sessionId),
				UserBehaviorRecordDao.Properties.Status.eq(status)).build().list();
	}	
	
	public List<UserBehaviorRecord> getClonedUserBehaviorRecords(String sessionId, int status) throws IOException, ClassNotFoundException { 
		return getClonedList(getUserBehaviorRecords(sessionId, status));
	}	
	
	public List<UserBehaviorRecord> getUserBehaviorRecords(String sessionId) {
		return ubrDao == null ? null : ubrDao.queryBuilder().where(UserBehaviorRecordDao.Properties.Session_id.eq(sessionId)).build().list();
	}	
	
	public List<UserBehaviorRecord> getClonedUserBehaviorRecords() throws IOException, ClassNotFoundException { 
		return getClonedList(getUserBehaviorRecords());
	}	
	
	public List<UserBehaviorRecord> getUserBehaviorRecords() {
		return ubrDao == null ? null : ubrDao.queryBuilder().build().list();
	}	
	
	public List<UserBehaviorRecord> getClonedUserBehaviorRecords(String sessionId) throws IOException, ClassNotFoundException { 
		return getClonedList(getUserBehaviorRecords(sessionId));
	}	
	
	/**
	 * Takes the first entry of getSessionIds, whose rows are ordered by the timestamp column; null
	 * when no record has this status.
	 */
	public String getOldestSessionId(int status) {
		List<String> sessionIds = getSessionIds(status);
		return sessionIds == null || sessionIds.isEmpty() ? null : sessionIds.get(0);
	}
	
	public UserBehaviorRecord getFirstUserBehaviorRecord(String sessionId) {
		if (ubrDao != null) {
			// Ascending timestamp with a limit of one yields the earliest record of the session,
			// or null when the session has none.
			List<UserBehaviorRecord> entities = ubrDao.queryBuilder().where(UserBehaviorRecordDao.Properties.Session_id.eq(sessionId))
					.orderAsc(UserBehaviorRecordDao.Properties.Timestamp).limit(1).build().list();
			return entities == null || entities.isEmpty() ? null : entities.get(0);
		}
		return null;
	}

	public List<String> getSessionIds(int status) {
		if (ubrDao != null) { 
			// GROUP BY and ORDER BY clauses are appended to the raw WHERE text, so the query
			// returns one entity per session id; for status 2 the condition reads as status column
			// equals 2, grouped by the session column and ordered by the timestamp column.
			List<UserBehaviorRecord> entities = ubrDao.queryBuilder().where(new WhereCondition.StringCondition(new StringBuilder(UserBehaviorRecordDao.Properties.Status.columnName)
					.append("=").append(status).append(" GROUP BY ").append(UserBehaviorRecordDao.Properties.Session_id.columnName)
					.append(" ORDER BY ").append(UserBehaviorRecordDao.Properties.Timestamp.columnName).toString())).build().list();
			// An empty result gives null, not an empty list, as does a null DAO.
			if (!entities.isEmpty()) {
				List<String> sessionIds = new ArrayList<String>();
				for (UserBehaviorRecord entity : entities)
					sessionIds.add(entity.getSession_id());
				return sessionIds;
			}
		}
		return null;
	}
	
	public long userBehaviorRecordCount() {
		return ubrDao == null ? 0 : ubrDao.count();
	}
	
	public long userBehaviorRecordCount(String sessionId, long status) {
		
		return ubrDao == null ? 0 : ubrDao.queryBuilder()
				.where(UserBehaviorRecordDao.Properties.Session_id.eq(sessionId), 
						UserBehaviorRecordDao.Properties.Status.eq(status)).count();
	}
	
	public long userBehaviorRecordCount(long status) {
		
		return ubrDao == null ? 0 : ubrDao.queryBuilder()
				.where(UserBehaviorRecordDao.Properties.Status.eq(status)).count();
	}
	
	public long userBehaviorRecordCount(String sessionId) {
		
		return ubrDao == null ? 0 : ubrDao.queryBuilder()
				.where(UserBehaviorRecordDao.Properties.Session_id.eq(sessionId)).count();
	}	

	
	/**
	 * Returns the new row id, or 0 when any exception is caught. For example, with autoSetDefault
	 * on an empty table, an address with isDefault 0 is promoted to 1, and because it is now 1 the
	 * clear step runs over the empty table before the insert.
	 */
	public long insertCustomerAddress(CustomerAddress entity, boolean autoSetDefault) {
		long rowId = 0;
		try {
			if (autoSetDefault && caDao.count() == 0 && entity.getIsDefault() == 0)
				entity.setIsDefault(1);
			if (autoSetDefault && entity.getIsDefault() == 1)
				unsetDefaultCustomerAddress();
			rowId = caDao.insert(entity);
		} catch (Exception e) {
			DebugLog.i(e.getMessage());
		}
		return rowId;
	}
	
	/**
	 * Does nothing when no row has this id or when that row is already the default. With
	 * autoSetDefault false the previous default keeps its flag, and the chosen row is still
	 * flagged.
	 */
	public void setDefaultCustomerAddress(long id, boolean autoSetDefault) {
		
		if (caDao != null) {
			
			CustomerAddress entity = caDao.queryBuilder().where(CustomerAddressDao.Properties.Id.eq(id)).unique();
			
			if (entity != null) {
				
				CustomerAddress defaultEntity = getDefaultCustomerAddress();
				if (defaultEntity != null) {
					if (defaultEntity.getId() == id)
						return;
					if (autoSetDefault && defaultEntity.getId() != id)
						unsetDefaultCustomerAddress();
				}
				
				entity.setIsDefault(1);
				caDao.update(entity);
			}
		}
	}
	
	/**
	 * Loads every address, clears each flag and writes all rows back in one transaction, including
	 * rows whose flag was already 0.
	 */
	private void unsetDefaultCustomerAddress() {
		
		if (caDao != null) {
			
			List<CustomerAddress> entities = caDao.loadAll();
			
			for (CustomerAddress entity : entities)
				entity.setIsDefault(0);
			
			caDao.updateInTx(entities);
		}
	}
	
	public boolean deleteCustomerAddress(CustomerAddress entity, boolean autoSetDefault) {
		return deleteCustomerAddress(entity.getId(), autoSetDefault);
	}
	
	public void deleteCustomerAddress(List<CustomerAddress> entities) {
		
		if (caDao != null && entities != null)
			caDao.deleteInTx(entities);
	}
	
	public void deleteAllCustomerAddresses() {
		
		if (caDao != null)
			caDao.deleteAll();
	}
	
	/**
	 * Returns false only when the DAO is null or the table is empty; otherwise it returns true,
	 * even when no row had this id.
	 */
	public boolean deleteCustomerAddress(long id, boolean autoSetDefault) {
		
		boolean deleted = false;
		
		if (caDao != null && caDao.count() != 0) {
		
			caDao.queryBuilder().where(CustomerAddressDao.Properties.Id.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
			
			deleted = true;
			
			// After the delete, if rows remain and none is flagged default, the address with the
			// largest id is promoted and saved.
			if (autoSetDefault && caDao.count() > 0) {
				
				CustomerAddress defaultEntity = getDefaultCustomerAddress();
				
				if (defaultEntity == null) {
					
					CustomerAddress latestEntity = getLatestCustomerAddress();
					
					if (latestEntity != null) {
						latestEntity.setIsDefault(1);
						caDao.update(latestEntity);
						deleted = true;
					}
				}
			}
		}
		
		return deleted;
	}
	
	public void updateCustomerAddress(CustomerAddress entity, boolean autoSetDefault) {
		
		if (caDao != null) {
			
			// Other rows are cleared only when a different row is currently default; if none is
			// default, the entity is saved as it is.
			if (autoSetDefault && entity.getIsDefault() == 1) {
				
				CustomerAddress defaultEntity = getDefaultCustomerAddress();
				
				if (defaultEntity != null && !defaultEntity.getId().equals(entity.getId())) {
					unsetDefaultCustomerAddress();
					// loadAll may hand back this same cached instance and clear its flag, so the
					// flag is set again before the update.
					entity.setIsDefault(1);
				}
			}
			
			caDao.update(entity);
		}
	}
	
	/**
	 * Returns null when the DAO is null or the table is empty. Otherwise non-default addresses are
	 * cloned newest id first, and the default address, which is not cloned, is put at index 0.
	 */
	public List<CustomerAddress> getAllClonedCustomerAddresses() throws IOException, ClassNotFoundException {
		
		List<CustomerAddress> entities = null;
		
		if (caDao != null && caDao.count() != 0) {
			// copied into an ArrayList: greenDAO answers no rows with the immutable EMPTY_LIST
			entities = new ArrayList<CustomerAddress>(getClonedList(caDao.queryBuilder()
					.where(CustomerAddressDao.Properties.IsDefault.eq(0))
					.orderDesc(CustomerAddressDao.Properties.Id)
					.build().list()));
			if (getDefaultCustomerAddress() != null)
				entities.add(0, getDefaultCustomerAddress());
		}
		return entities;
	}
	
	public CustomerAddress getDefaultCustomerAddress() {
		
		CustomerAddress entity = null;
		
		if (caDao != null && caDao.count() != 0) {
			try {
			// unique throws DaoException when more than one row matches, and limit(1) keeps the
			// result to one row when several are flagged.
			entity = caDao.queryBuilder().where(CustomerAddressDao.Properties.IsDefault.eq(1))
					.limit(1).unique();
			} catch (NullPointerException e) {	}
		}
		return entity;
	}
	
	public CustomerAddress getLatestCustomerAddress() {
		
		CustomerAddress entity = null;
		
		if (caDao != null && caDao.count() != 0) 
			try {
			entity = caDao.queryBuilder().orderDesc(CustomerAddressDao.Properties.Id).limit(1).unique();
			} catch (NullPointerException e) {	}
		
		return entity;
	}
	
	public CustomerAddress getCustomerAddress(long id) {
		
		CustomerAddress entity = null;
		
		try {
		// No null check on the DAO here: a null DAO raises a NullPointerException, which is caught
		// so that null is returned.
		entity = caDao.queryBuilder().where(CustomerAddressDao.Properties.Id.eq(id)).unique();
		} catch (NullPointerException e) {	}
		
		return entity;
	}
	
	public long customerAddressCount() {
		return caDao == null ? 0 : caDao.count();
	}
	
	/**
	 * 保存的搜索记录数目上限
	 */
	public int getMaxSavedSearchRecords() {
		return 20;
	}	
	
	/**
	 * After each insert, rows beyond the cap of 20 are deleted oldest id first; for example, 22
	 * rows gives a count of 2, so the two lowest ids are removed.
	 */
	public void insertSearchRecord(SearchRecord entity) {
		try {
			srDao.insert(entity);
			if (srDao.count() > getMaxSavedSearchRecords()) {
				int toBeDeleted = (int) srDao.count() - getMaxSavedSearchRecords();
				List<SearchRecord> entitiesToBeDeleted = srDao.queryBuilder()
						.orderAsc(SearchRecordDao.Properties.Id).limit(toBeDeleted).build().list();
				srDao.deleteInTx(entitiesToBeDeleted);
			}
		} catch (Exception e) {
			DebugLog.i(e.getMessage());
		}
	}
	
	//删除关键词相同的记录
	public void deleteSearchRecord(String content) {
		// Only the newest 20 records, the cap size, are scanned, and each one whose keyword equals
		// content exactly is deleted one by one; any exception is logged.
		try {
		if(null != content){
				List<SearchRecord> list =  this.getSearchRecords(this.getMaxSavedSearchRecords());
				if(null != list) {
					int len = list.size();
					for(int i=0; i<len; i++) {
						if(content.equals(list.get(i).getKeyword()))
							srDao.delete(list.get(i));
					}
				}
			}
		}catch(Exception e) {
			DebugLog.e("deleteSearchRecord" + e.getMessage() );
		}
	}
	
	/**
	 * Newest first by id, at most pageSize rows.
	 */
	public List<SearchRecord> getSearchRecords(int pageSize) {
		return srDao == null ? null : srDao.queryBuilder().orderDesc(SearchRecordDao.Properties.Id).limit(pageSize).build().list();
	}
	
	
	public List<SearchRecord> getClonedSearchRecords(int pageSize) throws IOException, ClassNotFoundException {
		return getClonedList(getSearchRecords(pageSize));
	}
	public void deleteAllSearchRecords() {
		if (srDao != null)
			srDao.deleteAll();
	}
	
	public long searchRecordCount() {
		return srDao == null ? 0 : srDao.count();
	}
	
	public void insertOrder(Order entity) {
	    if(entity != null) {
	        try {
    			orderDao.insert(entity);
    		} catch (Exception e) {
    			DebugLog.i(e.getMessage());
    		}
	    }
	}
	
	public void insertOrders(List<Order> entities) {
	    if(entities != null) {
            try {
                orderDao.insertInTx(entities);
            } catch (Exception e) {
                DebugLog.i(e.getMessage());
            }
	    }
	}
	
	//根据订单号，获得认证信息。
	public String getOrderByOrderSn(String order_sn) {
	    // Returns the matched order's verify key, or an empty string when the DAO is null,
	    // order_sn is null or no order matches.
	    if(orderDao == null) return "";
	    if(order_sn != null) {
	        Order order = orderDao.queryBuilder().where(OrderDao.Properties.Order_sn.eq(order_sn)).limit(1).unique();
	        if(order != null){
	            return order.getVerify_key();
	        }
	    }
	    return "";
	}
	
	public Order getOrderBeanByOrderSn(String order_sn) {
        if(orderDao == null) return null;
        if(order_sn != null) {
            Order order = orderDao.queryBuilder().where(OrderDao.Properties.Order_sn.eq(order_sn)).limit(1).unique();
            if(order != null){
                return order;
            }
        }
        
        return null;
    }
	
	public void deleteOrders(List<Order> entities) {
	     if(orderDao != null && entities != null){
	         orderDao.deleteInTx(entities);
	     }
	}
	
	public List<Order> getAllOrders() {
	    return orderDao == null ? null : orderDao.loadAll();
	}
	
	/**
	 * Pages of 10 orders, newest id first. A page passes while page*10 does not exceed the count:
	 * with 25 orders, page 2 gives offset 20 and 5 rows and page 3 gives null; with exactly 20,
	 * page 2 gives an empty list.
	 */
	public List<Order> getOrders(int page) {
	    if(orderDao != null && orderDao.count() != 0L && page >= 0 && page * 10 <= orderDao.count())
	        return orderDao.queryBuilder()
                    .orderDesc(OrderDao.Properties.Id)
                    .offset(page * 10)
                    .limit(10)
                    .list();
	    return null;
	}
	
	public List<Order> getClonedOrders(int page) throws IOException, ClassNotFoundException {
        return getClonedList(getOrders(page));
    }
	
	public long orderCount() {
	    return orderDao == null ? 0L : orderDao.count();
	}
	
	public void deleteAllOrder() {
	    if(orderDao != null)
	        orderDao.deleteAll();
	}
	
	public int getOrderPageSize() {
	    return 10;
	}

	/**
	 * Any failure, including a missing shop whose null result throws on getTrackId or several rows
	 * with this shop id, prints the stack trace and returns an empty string.
	 */
	public String getTrackIdByShopId(String shop_id) {
		Shop result;
		try{
			result = shopDao.queryBuilder().where(ShopDao.Properties.Shop_id.eq(shop_id)).unique();
			String trackId = result.getTrackId();
			return trackId;
		}catch(Exception e) {
			e.printStackTrace();
			return "";
		}
		
	}
	
	/**
	 * A null product is ignored. The shop row is inserted with the current time, or the stored
	 * row's TimeTag is refreshed, which moves it first in getShoppingCart ordering. The product is
	 * then matched on product id plus SKU id, and its quantity is summed or it is inserted.
	 */
	public void insertShoppingCart(Product product) throws NullPointerException {
		if(product != null) try {
			Shop shop = product.getShop();
			// This exception is caught by the outer handler and only logged, so it never reaches
			// the caller despite the throws clause.
			if(shop == null) throw new NullPointerException("店铺信息不可为空");
			Shop result = shopDao.queryBuilder().where(ShopDao.Properties.Shop_id.eq(shop.getShop_id())).unique();
			if (result == null) {
				// 当前店铺在数据库中不存在，则首先插入数据库
				shop.setTimeTag(System.currentTimeMillis());
				shopDao.insert(shop);
			} else {
				// 更新时间戳
				result.setTimeTag(System.currentTimeMillis());
				shopDao.update(result);
			}
			
			Product pro = productDao.queryBuilder()
					.where(	ProductDao.Properties.Product_id.eq(product.getProduct_id()), 
							ProductDao.Properties.Product_sku_id.eq(product.getProduct_sku_id())).unique();
			if(pro != null){
				// 本品已存在，则更新购买数量
				try{
					int proBuyNum = Integer.parseInt(pro.getBuy_num());
					int productBuyNum = Integer.parseInt(product.getBuy_num());
					// Quantities are stored as strings: an existing "2" plus an added "3" is saved
					// as "5"; if either value is not an integer, the row is left unchanged.
					pro.setBuy_num("" + (proBuyNum + productBuyNum));
					productDao.update(pro);
				}catch(NumberFormatException e) {
				}
			} else 
				// 本品不存在，则直接插入
				productDao.insert(product);
		} catch (Exception e) {
			DebugLog.i(e.getMessage());
		}
	}
	
	public void insertShoppingCart(List<Product> products) throws NullPointerException {
		if(products != null && products.size() != 0) {
			for(Product product : products)
				insertShoppingCart(product);
		}
	}
	
	/**
	 * After deleting the matched product, the shop row is deleted by key when no product with that
	 * shop id remains.
	 */
	public void deleteShoppingCart(Product product) throws DaoException {
		if(product != null && productDao != null && shopDao != null) {
			Product result = productDao.queryBuilder()
					.where( ProductDao.Properties.Product_id.eq(product.getProduct_id()),
							ProductDao.Properties.Product_sku_id.eq(product.getProduct_sku_id())).limit(1).unique();
			if(result != null) {
				productDao.delete(result);
				List<Product>  resultList = productDao.queryBuilder().where(ProductDao.Properties.Shop_id.eq(result.getShop_id())).build().list();
				if(resultList == null || resultList.size() == 0){
					shopDao.deleteByKey(result.getShop_id());//该店铺为空。
				}
			}
		}
	}
	
	/**
	 * A DaoException from one product propagates and stops the loop, and the products deleted
	 * before it stay deleted.
	 */
	public void deleteShoppingCart(List<Product> productList) {
		if(productList != null){
			for(Product product : productList) {
				deleteShoppingCart(product);
			}
		}
	}
	
	//清除购物车
	public void deleteShoppingCart() {
        // Shops and products are cleared in two separate calls, not in one transaction.
        if(productDao != null && shopDao != null) {
            shopDao.deleteAll();
            productDao.deleteAll();
        }
    }
	
	//清除Shop以下的所有商品
	public void deleteShoppingCart(Shop shop) {
		if(productDao != null && shopDao != null && shop != null) {
			Shop result = shopDao.queryBuilder().where(ShopDao.Properties.Shop_id.eq(shop.getShop_id())).unique();
			if(result != null) {
				shopDao.delete(result);
				List<Product> products = result.getProducts();
				// Products come from the shop's to-many relation and are deleted in one
				// transaction after the shop row.
				productDao.deleteInTx(products);
			}
		}
	}
	
	//清除Shop以下的所有商品
	public void deleteShoppingCart(String shop_id) {
        if(productDao != null && shopDao != null && shop_id != null) {
            Shop result = shopDao.queryBuilder().where(ShopDao.Properties.Shop_id.eq(shop_id)).unique();
            if(result != null) {
                shopDao.delete(result);
                List<Product> products = result.getProducts();
                productDao.deleteInTx(products);
            }
        }
    }
	
	public int getShoppingCartPageSize() {	    
	    return 5;
	}
	
	public long shoppingCartCount() {
	    return shopDao == null ? 0 : shopDao.count();
	}

	public long shoppingCartProductCount() {
	    return productDao == null ? 0 : productDao.count();
	}
	
	public List<Product> getShoppingCartProducts() {
		return productDao == null ? null : productDao.queryBuilder().orderDesc(ProductDao.Properties.Id).list();
	}

	/**
	 * Pages of 10 products, newest id first, with the same boundary rule as getOrders: with 10
	 * products, page 1 gives an empty list and page 2 gives null.
	 */
	public List<Product> getShoppingCartProducts(int page) {
	    if(productDao == null || productDao.count() == 0L || page < 0)
	        return null;
	    if(page * 10 <= productDao.count())
	        return productDao.queryBuilder()
                    .orderDesc(ProductDao.Properties.Id)
                    .offset(page * 10)
                    .limit(10)
                    .list();
	    return null;
	}
	
	/**
	 * 按店铺刷新时间戳倒序，返回各店铺的商品列表。
	 * @return shopDao为空时返回null。
	 */
	public List<List<Product>> getShoppingCart() {
	    if(shopDao == null)
	        return null;
        // Returns an empty list when there are no shops; each entry holds one shop's products, and
        // shops are ordered by newest TimeTag.
        List<List<Product>> cartList = new ArrayList<List<Product>>();
        List<Shop> shops = shopDao.queryBuilder()
                .orderDesc(ShopDao.Properties.TimeTag)
                .list();
        for(Shop shop : shops){
            // resetProducts drops the shop's cached to-many list, so getProducts queries the
            // product table again instead of returning stale rows.
            shop.resetProducts();
            cartList.add(shop.getProducts());
        }
        
        return cartList;
	}
	
	/**
	 * @param page 以店铺为单位。
	 */
	public List<List<Product>> getShoppingCart(int page) {
        // Pages of 5 shops, matching getShoppingCartPageSize; with 12 shops, page 2 gives offset
        // 10 and 2 shops and page 3 gives null.
        List<List<Product>> cartList = null;
        if(shopDao == null || shopDao.count() == 0L || page < 0)
            return cartList;
        if(page * 5 <= shopDao.count()){
            cartList = new ArrayList<List<Product>>();
            List<Shop> shops = shopDao.queryBuilder()
                    .orderDesc(ShopDao.Properties.TimeTag)
                    .offset(page * 5)
                    .limit(5)
                    .list();
            for(Shop shop : shops){
                shop.resetProducts();
                List<Product> list = shop.getProducts();
                // The reverse happens in place on the list that the shop object caches as its
                // products.
                Collections.reverse(list);
                cartList.add(list);
            }
        }
        
        return cartList;
    }
}
