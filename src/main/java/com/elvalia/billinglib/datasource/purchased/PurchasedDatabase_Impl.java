package com.elvalia.billinglib.datasource.purchased;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import y1.i_2;
import y1.j_2;

import com.elvalia.billinglib.datasource.purchased.inapps.local.InAppPurchasedDao;
import com.elvalia.billinglib.datasource.purchased.inapps.local.InAppPurchasedDaoImpl;
import subscriptions.SubscriptionPurchasedDao;
import subscriptions.SubscriptionPurchasedDaoImpl;

public final class PurchasedDatabase_Impl extends PurchasedDatabase {
    public volatile InAppPurchasedDao _inAppPurchasedDao;

    public volatile SubscriptionPurchasedDao _subscriptionPurchasedDao;

    @Override
    public j_2 createOpenHelper(DatabaseConfiguration config) {
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(i_2 _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `in_app_purchased` (`orderId` TEXT NOT NULL, `productId` TEXT NOT NULL, `purchasedToken` TEXT NOT NULL, `isAcknowledged` INTEGER NOT NULL, `purchaseTime` INTEGER NOT NULL, `purchaseState` INTEGER NOT NULL, PRIMARY KEY(`orderId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `subscription_purchased` (`orderId` TEXT NOT NULL, `productId` TEXT NOT NULL, `purchasedToken` TEXT NOT NULL, `isAcknowledged` INTEGER NOT NULL, `purchaseTime` INTEGER NOT NULL, `purchaseState` INTEGER NOT NULL, `autoRenewing` INTEGER NOT NULL, PRIMARY KEY(`orderId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8c22353a8a0a10ca25c26edf3acad077')");
            }

            @Override
            public void dropAllTables(i_2 _db) {
                _db.execSQL("DROP TABLE IF EXISTS `in_app_purchased`");
                _db.execSQL("DROP TABLE IF EXISTS `subscription_purchased`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(i_2 _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(i_2 _db) {
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(i_2 _db) {
            }

            @Override
            public void onPreMigrate(i_2 _db) {
                w1.b_2.a(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(i_2 _db) {
                final HashMap<String, w1.d_2.a_2> _columnsInAppPurchased = new HashMap<String, w1.d_2.a_2>(6);
                _columnsInAppPurchased.put("orderId", new w1.d_2.a_2("orderId", "TEXT", true, 1, null, 1));
                _columnsInAppPurchased.put("productId", new w1.d_2.a_2("productId", "TEXT", true, 0, null, 1));
                _columnsInAppPurchased.put("purchasedToken", new w1.d_2.a_2("purchasedToken", "TEXT", true, 0, null, 1));
                _columnsInAppPurchased.put("isAcknowledged", new w1.d_2.a_2("isAcknowledged", "INTEGER", true, 0, null, 1));
                _columnsInAppPurchased.put("purchaseTime", new w1.d_2.a_2("purchaseTime", "INTEGER", true, 0, null, 1));
                _columnsInAppPurchased.put("purchaseState", new w1.d_2.a_2("purchaseState", "INTEGER", true, 0, null, 1));
                final HashSet<w1.d_2.c_2> _foreignKeysInAppPurchased = new HashSet<w1.d_2.c_2>(0);
                final HashSet<w1.d_2.e_2> _indicesInAppPurchased = new HashSet<w1.d_2.e_2>(0);
                final w1.d_2 _infoInAppPurchased = new w1.d_2("in_app_purchased", _columnsInAppPurchased, _foreignKeysInAppPurchased, _indicesInAppPurchased);
                final w1.d_2 _existingInAppPurchased = w1.d_2.a(_db, "in_app_purchased");
                if (!_infoInAppPurchased.equals(_existingInAppPurchased)) {
                    return new RoomOpenHelper.ValidationResult(false, "in_app_purchased(com.elvalia.billinglib.datasource.purchased.inapps.local.InAppPurchasedItem).\n"
                            + " Expected:\n" + _infoInAppPurchased + "\n"
                            + " Found:\n" + _existingInAppPurchased);
                }
                final HashMap<String, w1.d_2.a_2> _columnsSubscriptionPurchased = new HashMap<String, w1.d_2.a_2>(7);
                _columnsSubscriptionPurchased.put("orderId", new w1.d_2.a_2("orderId", "TEXT", true, 1, null, 1));
                _columnsSubscriptionPurchased.put("productId", new w1.d_2.a_2("productId", "TEXT", true, 0, null, 1));
                _columnsSubscriptionPurchased.put("purchasedToken", new w1.d_2.a_2("purchasedToken", "TEXT", true, 0, null, 1));
                _columnsSubscriptionPurchased.put("isAcknowledged", new w1.d_2.a_2("isAcknowledged", "INTEGER", true, 0, null, 1));
                _columnsSubscriptionPurchased.put("purchaseTime", new w1.d_2.a_2("purchaseTime", "INTEGER", true, 0, null, 1));
                _columnsSubscriptionPurchased.put("purchaseState", new w1.d_2.a_2("purchaseState", "INTEGER", true, 0, null, 1));
                _columnsSubscriptionPurchased.put("autoRenewing", new w1.d_2.a_2("autoRenewing", "INTEGER", true, 0, null, 1));
                final HashSet<w1.d_2.c_2> _foreignKeysSubscriptionPurchased = new HashSet<w1.d_2.c_2>(0);
                final HashSet<w1.d_2.e_2> _indicesSubscriptionPurchased = new HashSet<w1.d_2.e_2>(0);
                final w1.d_2 _infoSubscriptionPurchased = new w1.d_2("subscription_purchased", _columnsSubscriptionPurchased, _foreignKeysSubscriptionPurchased, _indicesSubscriptionPurchased);
                final w1.d_2 _existingSubscriptionPurchased = w1.d_2.a(_db, "subscription_purchased");
                if (!_infoSubscriptionPurchased.equals(_existingSubscriptionPurchased)) {
                    return new RoomOpenHelper.ValidationResult(false, "subscription_purchased(com.elvalia.billinglib.datasource.purchased.subscriptions.local.SubscriptionPurchasedItem).\n"
                            + " Expected:\n" + _infoSubscriptionPurchased + "\n"
                            + " Found:\n" + _existingSubscriptionPurchased);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "8c22353a8a0a10ca25c26edf3acad077", "d9108194a2c0acae0913f43804d743a6");
        final j_2.b_2 _sqliteConfig = j_2.b_2.a(config.context).d(config.name).c(_openCallback).b();
        final j_2 _helper = config.sqliteOpenHelperFactory.a(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "in_app_purchased","subscription_purchased");
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(InAppPurchasedDao.class, InAppPurchasedDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(SubscriptionPurchasedDao.class, SubscriptionPurchasedDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends v1.a_2>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends v1.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends v1.a_2>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<v1.b_2> getAutoMigrations(
            Map<Class<? extends v1.a_2>, v1.a_2> autoMigrationSpecs) {
        return Arrays.asList(new v1.b_2[0]);
    }

    @Override
    public InAppPurchasedDao getInAppPurchasedDao() {
        if (_inAppPurchasedDao != null) {
            return _inAppPurchasedDao;
        } else {
            synchronized(this) {
                if(_inAppPurchasedDao == null) {
                    _inAppPurchasedDao = new InAppPurchasedDaoImpl(this);
                }
                return _inAppPurchasedDao;
            }
        }
    }

    @Override
    public SubscriptionPurchasedDao getSubscriptionDao() {
        if (_subscriptionPurchasedDao != null) {
            return _subscriptionPurchasedDao;
        } else {
            synchronized(this) {
                if(_subscriptionPurchasedDao == null) {
                    _subscriptionPurchasedDao = new SubscriptionPurchasedDaoImpl(this);
                }
                return _subscriptionPurchasedDao;
            }
        }
    }
}
