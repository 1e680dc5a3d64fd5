/*
 * Room implementation of the subscription purchase DAO. The insertion adapter turns each item into
 * an INSERT OR REPLACE with seven bound columns, and insertAll runs it over the list in one
 * transaction. getAll wraps the query in a Single, so the read runs on each subscription and on
 * the thread that subscribes.
 */
package subscriptions;

import android.database.Cursor;
import com.elvalia.billinglib.datasource.purchased.subscriptions.local.SubscriptionPurchasedItem;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import io.reactivex.Single;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SubscriptionPurchasedDaoImpl implements SubscriptionPurchasedDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<SubscriptionPurchasedItem> __insertionAdapterOfSubscriptionPurchasedItem;

    public SubscriptionPurchasedDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Built once per DAO and used for every item of each batch insert.
        this.__insertionAdapterOfSubscriptionPurchasedItem = new EntityInsertionAdapter<SubscriptionPurchasedItem>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `subscription_purchased` (`orderId`,`productId`,`purchasedToken`,`isAcknowledged`,`purchaseTime`,`purchaseState`,`autoRenewing`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SubscriptionPurchasedItem value) {
                // Placeholder indexes start at 1 and follow the column order of the INSERT.
                stmt.bindString(1, value.getOrderId());
                stmt.bindString(2, value.getProductId());
                stmt.bindString(3, value.getPurchasedToken());
                // Booleans are stored as 1 or 0, and any nonzero value reads back as true.
                stmt.bindLong(4, value.isAcknowledged() ? 1 : 0);
                stmt.bindLong(5, value.getPurchaseTime());
                stmt.bindLong(6, value.getPurchaseState());
                stmt.bindLong(7, value.getAutoRenewing() ? 1 : 0);
            }
        };
    }

    @Override
    public void insertAll(final List<SubscriptionPurchasedItem> subscriptionPurchasedItems) {
        __db.assertNotSuspendingTransaction();
        // If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back
        // the whole list.
        __db.beginTransaction();
        try {
            __insertionAdapterOfSubscriptionPurchasedItem.insert(subscriptionPurchasedItems);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Single<List<SubscriptionPurchasedItem>> getAll() {
        // Room refuses queries on the main thread by default, so subscribe on a background
        // scheduler.
        return Single.fromCallable(() -> {
            final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM subscription_purchased", 0);
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                // Column positions are looked up once by name; a missing column throws
                // IllegalArgumentException.
                final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
                final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
                final int _cursorIndexOfPurchasedToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchasedToken");
                final int _cursorIndexOfIsAcknowledged = CursorUtil.getColumnIndexOrThrow(_cursor, "isAcknowledged");
                final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseTime");
                final int _cursorIndexOfPurchaseState = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseState");
                final int _cursorIndexOfAutoRenewing = CursorUtil.getColumnIndexOrThrow(_cursor, "autoRenewing");
                // Sized by the row count, so an empty table gives an empty list.
                final List<SubscriptionPurchasedItem> _result = new ArrayList<SubscriptionPurchasedItem>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    // Arguments must follow the item constructor's parameter order.
                    _result.add(new SubscriptionPurchasedItem(
                            _cursor.getString(_cursorIndexOfOrderId),
                            _cursor.getString(_cursorIndexOfProductId),
                            _cursor.getString(_cursorIndexOfPurchasedToken),
                            _cursor.getInt(_cursorIndexOfIsAcknowledged) != 0,
                            _cursor.getLong(_cursorIndexOfPurchaseTime),
                            _cursor.getInt(_cursorIndexOfPurchaseState),
                            _cursor.getInt(_cursorIndexOfAutoRenewing) != 0));
                }
                return _result;
            } finally {
                // Runs on success and on exception, closing the cursor and returning the pooled
                // statement.
                _cursor.close();
                _statement.release();
            }
        });
    }

    /**
     * No type converters are needed for this DAO.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
