/*
 * Room database holding two tables of purchase records, in-app and subscription, each keyed by
 * orderId. createOpenHelper wires in a delegate that creates, drops, opens and validates the
 * schema at version 2. The invalidation tracker watches both tables for writes. Each DAO getter
 * lazily builds one implementation and caches it in a volatile field shared across threads.
 * clearAllTables empties both tables in one transaction and then compacts the file.
 */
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

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.elvalia.billinglib.datasource.purchased.inapps.local.InAppPurchasedDao;
import com.elvalia.billinglib.datasource.purchased.inapps.local.InAppPurchasedDaoImpl;
import subscriptions.SubscriptionPurchasedDao;
import subscriptions.SubscriptionPurchasedDaoImpl;

public final class PurchasedDatabase_Impl extends PurchasedDatabase {
    /**
     * Cached in-app DAO, volatile so that a thread skipping the lock in getInAppPurchasedDao still
     * sees a fully built instance.
     */
    public volatile InAppPurchasedDao _inAppPurchasedDao;

    /**
     * Cached subscription DAO, filled once by getSubscriptionDao under the same lock on this.
     */
    public volatile SubscriptionPurchasedDao _subscriptionPurchasedDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 2 is the schema version that Room compares with the stored one to decide whether
        // migrations run; the identity hash passed after the delegate is the same value that
        // createAllTables stores.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // orderId is the sole primary key in both tables, so two rows in one table can
                // never share an orderId.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `in_app_purchased` (`orderId` TEXT NOT NULL, `productId` TEXT NOT NULL, `purchasedToken` TEXT NOT NULL, `isAcknowledged` INTEGER NOT NULL, `purchaseTime` INTEGER NOT NULL, `purchaseState` INTEGER NOT NULL, PRIMARY KEY(`orderId`))");
                // Same columns as the in-app table, plus autoRenewing.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `subscription_purchased` (`orderId` TEXT NOT NULL, `productId` TEXT NOT NULL, `purchasedToken` TEXT NOT NULL, `isAcknowledged` INTEGER NOT NULL, `purchaseTime` INTEGER NOT NULL, `purchaseState` INTEGER NOT NULL, `autoRenewing` INTEGER NOT NULL, PRIMARY KEY(`orderId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash under the fixed id 42, so later opens can compare it
                // with the hash given to RoomOpenHelper and detect a schema that differs.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8c22353a8a0a10ca25c26edf3acad077')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs on destructive migration: both tables are dropped first, then each
                // registered callback is told.
                _db.execSQL("DROP TABLE IF EXISTS `in_app_purchased`");
                _db.execSQL("DROP TABLE IF EXISTS `subscription_purchased`");
                // mCallbacks may be null, so each hook checks it before looping.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the tracker and the callbacks run, so both can already
                // use this connection.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes full-text-search sync triggers before any migration runs.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Expected in_app_purchased layout; the fourth Column argument is the primary-key
                // position, so only orderId has 1 and every other column has 0.
                final HashMap<String, TableInfo.Column> _columnsInAppPurchased = new HashMap<String, TableInfo.Column>(6);
                _columnsInAppPurchased.put("orderId", new TableInfo.Column("orderId", "TEXT", true, 1, null, 1));
                _columnsInAppPurchased.put("productId", new TableInfo.Column("productId", "TEXT", true, 0, null, 1));
                _columnsInAppPurchased.put("purchasedToken", new TableInfo.Column("purchasedToken", "TEXT", true, 0, null, 1));
                _columnsInAppPurchased.put("isAcknowledged", new TableInfo.Column("isAcknowledged", "INTEGER", true, 0, null, 1));
                _columnsInAppPurchased.put("purchaseTime", new TableInfo.Column("purchaseTime", "INTEGER", true, 0, null, 1));
                _columnsInAppPurchased.put("purchaseState", new TableInfo.Column("purchaseState", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysInAppPurchased = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesInAppPurchased = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoInAppPurchased = new TableInfo("in_app_purchased", _columnsInAppPurchased, _foreignKeysInAppPurchased, _indicesInAppPurchased);
                // Reads the live table. equals compares columns, foreign keys and indices, so a
                // missing, extra or retyped column fails.
                final TableInfo _existingInAppPurchased = TableInfo.read(_db, "in_app_purchased");
                if (!_infoInAppPurchased.equals(_existingInAppPurchased)) {
                    // Returns on the first mismatch, so if both tables differ only
                    // in_app_purchased is reported; the message shows the expected and found
                    // layouts.
                    return new RoomOpenHelper.ValidationResult(false, "in_app_purchased(com.elvalia.billinglib.datasource.purchased.inapps.local.InAppPurchasedItem).\n"
                            + " Expected:\n" + _infoInAppPurchased + "\n"
                            + " Found:\n" + _existingInAppPurchased);
                }
                // Same check for subscription_purchased, with seven columns including
                // autoRenewing.
                final HashMap<String, TableInfo.Column> _columnsSubscriptionPurchased = new HashMap<String, TableInfo.Column>(7);
                _columnsSubscriptionPurchased.put("orderId", new TableInfo.Column("orderId", "TEXT", true, 1, null, 1));
                _columnsSubscriptionPurchased.put("productId", new TableInfo.Column("productId", "TEXT", true, 0, null, 1));
                _columnsSubscriptionPurchased.put("purchasedToken", new TableInfo.Column("purchasedToken", "TEXT", true, 0, null, 1));
                _columnsSubscriptionPurchased.put("isAcknowledged", new TableInfo.Column("isAcknowledged", "INTEGER", true, 0, null, 1));
                _columnsSubscriptionPurchased.put("purchaseTime", new TableInfo.Column("purchaseTime", "INTEGER", true, 0, null, 1));
                _columnsSubscriptionPurchased.put("purchaseState", new TableInfo.Column("purchaseState", "INTEGER", true, 0, null, 1));
                _columnsSubscriptionPurchased.put("autoRenewing", new TableInfo.Column("autoRenewing", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSubscriptionPurchased = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSubscriptionPurchased = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSubscriptionPurchased = new TableInfo("subscription_purchased", _columnsSubscriptionPurchased, _foreignKeysSubscriptionPurchased, _indicesSubscriptionPurchased);
                final TableInfo _existingSubscriptionPurchased = TableInfo.read(_db, "subscription_purchased");
                if (!_infoSubscriptionPurchased.equals(_existingSubscriptionPurchased)) {
                    return new RoomOpenHelper.ValidationResult(false, "subscription_purchased(com.elvalia.billinglib.datasource.purchased.subscriptions.local.SubscriptionPurchasedItem).\n"
                            + " Expected:\n" + _infoSubscriptionPurchased + "\n"
                            + " Found:\n" + _existingSubscriptionPurchased);
                }
                // Both tables match, so the open goes on with no error message.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "8c22353a8a0a10ca25c26edf3acad077", "d9108194a2c0acae0913f43804d743a6");
        // A null config.name gives an in-memory database; the callback routes create, upgrade and
        // open events to the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        // The helper factory comes from the builder configuration, so the SQLite implementation is
        // chosen outside this class.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // No shadow tables and no views, so the tracker watches only the two listed tables and
        // notifies observers when either changes.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "in_app_purchased","subscription_purchased");
    }

    @Override
    public void clearAllTables() {
        // Fails on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so either both tables are emptied or neither is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `in_app_purchased`");
            _db.execSQL("DELETE FROM `subscription_purchased`");
            super.setTransactionSuccessful();
        } finally {
            // Still runs after a failed delete, ending the transaction without committing.
            super.endTransaction();
            // A full WAL checkpoint writes pending pages into the main file before VACUUM rebuilds
            // it to reclaim freed space.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer
            // transaction is open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO implementation reports its own converter classes, keyed by its DAO interface.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(InAppPurchasedDao.class, InAppPurchasedDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(SubscriptionPurchasedDao.class, SubscriptionPurchasedDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs or auto migrations are declared, so both results are empty.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public InAppPurchasedDao getInAppPurchasedDao() {
        // Fast path without locking once the DAO exists.
        if (_inAppPurchasedDao != null) {
            return _inAppPurchasedDao;
        } else {
            synchronized(this) {
                // Checked again inside the lock so that two racing threads create only one
                // instance.
                if(_inAppPurchasedDao == null) {
                    _inAppPurchasedDao = new InAppPurchasedDaoImpl(this);
                }
                return _inAppPurchasedDao;
            }
        }
    }

    @Override
    public SubscriptionPurchasedDao getSubscriptionDao() {
        // Same double-checked pattern as getInAppPurchasedDao, also locking on this.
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
