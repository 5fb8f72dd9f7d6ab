/*
 * Stores and reads Settings rows in the Settings table. The constructor builds three statement
 * adapters and one shared delete statement once, and the write methods reuse them. Each read
 * method acquires a pooled query, binds its arguments and turns every cursor row into a new
 * Settings object. Writes run inside a transaction that is marked successful only after the
 * statement finishes, so an exception rolls it back. One DateConverter turns sync_time from a Date
 * into a Long when writing and back into a Date when reading. Every call runs synchronously on the
 * caller's thread.
 */
package com.valrivia.carpassport.data.localDB;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valrivia.carpassport.data.localDB.dataclasses.Settings;
import com.valrivia.carpassport.data.localDB.dataconverters.DateConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DaoSettings_Impl implements DaoSettings {
  // Database handle shared by every adapter and statement; all transactions and queries in this
  // class go through it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Settings> __insertionAdapterOfSettings;

  // A single converter is used both by the insert and update binders and by the row readers, so
  // writes and reads go through the same conversion.
  private final DateConverter __dateConverter = new DateConverter();

  private final EntityDeletionOrUpdateAdapter<Settings> __deletionAdapterOfSettings;

  private final EntityDeletionOrUpdateAdapter<Settings> __updateAdapterOfSettings;

  // Compiled delete-by-car statement that is reused across calls; each use must acquire it and
  // release it again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteSettingsByCarID;

  public DaoSettings_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSettings = new EntityInsertionAdapter<Settings>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a conflict on a unique key such as id deletes the existing row and
        // stores the new one, instead of throwing.
        return "INSERT OR REPLACE INTO `Settings` (`id`,`car_id`,`setting`,`value`,`sync_time`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Settings value) {
        // Each nullable field is bound as SQL NULL when absent; placeholders 1 to 5 follow the
        // column list above in order.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getCar_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getCar_id());
        }
        if (value.getSetting() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSetting());
        }
        if (value.getValue() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getValue());
        }
        // sync_time is stored as the Long the converter produces, or as NULL when the converter
        // returns null.
        final Long _tmp = __dateConverter.dateToTimestamp(value.getSync_time());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
      }
    };
    this.__deletionAdapterOfSettings = new EntityDeletionOrUpdateAdapter<Settings>(__db) {
      @Override
      public String createQuery() {
        // Only the id identifies the row to delete, and the other fields are ignored; a null id
        // binds NULL, and `id = NULL` matches no row, so nothing is deleted.
        return "DELETE FROM `Settings` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Settings value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfSettings = new EntityDeletionOrUpdateAdapter<Settings>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation abort the statement and throw rather than replace
        // anything; id appears both as a new value and as the WHERE key.
        return "UPDATE OR ABORT `Settings` SET `id` = ?,`car_id` = ?,`setting` = ?,`value` = ?,`sync_time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Settings value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getCar_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getCar_id());
        }
        if (value.getSetting() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSetting());
        }
        if (value.getValue() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getValue());
        }
        final Long _tmp = __dateConverter.dateToTimestamp(value.getSync_time());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        // Placeholder 6 is the WHERE key. Because it gets the same id as placeholder 1, the
        // primary key stays unchanged, and an object whose id matches no row updates nothing.
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteSettingsByCarID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Settings WHERE car_id == ?";
        return _query;
      }
    };
  }

  @Override
  public long insertSetting(final Settings setting) {
    // Rejects this blocking call if it is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the row the insert wrote, including a row that replaced an older
      // one.
      final long _result = __insertionAdapterOfSettings.insertAndReturnId(setting);
      // Only marking success before endTransaction commits the write; if the insert throws, this
      // line is skipped and endTransaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSetting(final Settings setting) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSettings.handle(setting);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSetting(final Settings setting) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSettings.handle(setting);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSettingsByCarID(final int car_id) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is bound before the transaction opens; car_id is a primitive int, so it
    // is never NULL.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSettingsByCarID.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, car_id);
    __db.beginTransaction();
    try {
      // Removes every row with this car_id; zero matches is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction and inside finally, so the statement can be reused by the
      // next call even after a failure.
      __preparedStmtOfDeleteSettingsByCarID.release(_stmt);
    }
  }

  @Override
  public List<Settings> getSettingBySetting(final String setting) {
    final String _sql = "SELECT * FROM Settings WHERE setting == ?";
    // Takes a pooled query object with one argument slot; it must be released once the cursor is
    // done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null setting binds NULL, and `setting == NULL` is never true, so the result is then an
    // empty list.
    if (setting == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, setting);
    }
    __db.assertNotSuspendingTransaction();
    // false asks for no in-memory copy of the cursor, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws here
      // instead of during row reading.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCarId = CursorUtil.getColumnIndexOrThrow(_cursor, "car_id");
      final int _cursorIndexOfSetting = CursorUtil.getColumnIndexOrThrow(_cursor, "setting");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_time");
      // Presized to the row count so adding each row does not grow the list.
      final List<Settings> _result = new ArrayList<Settings>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Settings _item;
        _item = new Settings();
        final Integer _tmpId;
        // isNull is checked first so that a NULL id stays null instead of taking whatever getInt
        // returns for NULL.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Integer _tmpCar_id;
        if (_cursor.isNull(_cursorIndexOfCarId)) {
          _tmpCar_id = null;
        } else {
          _tmpCar_id = _cursor.getInt(_cursorIndexOfCarId);
        }
        _item.setCar_id(_tmpCar_id);
        final String _tmpSetting;
        _tmpSetting = _cursor.getString(_cursorIndexOfSetting);
        _item.setSetting(_tmpSetting);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _item.setValue(_tmpValue);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfSyncTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfSyncTime);
        }
        final Date _tmpSync_time;
        // The stored Long, or null for a NULL column, is handed to the converter to rebuild the
        // Date.
        _tmpSync_time = __dateConverter.fromTimestamp(_tmp);
        _item.setSync_time(_tmpSync_time);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Settings> getSettingByCarID(final int car_id) {
    // Row mapping is the same as in getSettingBySetting; car_id is an int, so this filter always
    // binds a number.
    final String _sql = "SELECT * FROM Settings WHERE car_id == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, car_id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCarId = CursorUtil.getColumnIndexOrThrow(_cursor, "car_id");
      final int _cursorIndexOfSetting = CursorUtil.getColumnIndexOrThrow(_cursor, "setting");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_time");
      final List<Settings> _result = new ArrayList<Settings>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Settings _item;
        _item = new Settings();
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Integer _tmpCar_id;
        if (_cursor.isNull(_cursorIndexOfCarId)) {
          _tmpCar_id = null;
        } else {
          _tmpCar_id = _cursor.getInt(_cursorIndexOfCarId);
        }
        _item.setCar_id(_tmpCar_id);
        final String _tmpSetting;
        _tmpSetting = _cursor.getString(_cursorIndexOfSetting);
        _item.setSetting(_tmpSetting);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _item.setValue(_tmpValue);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfSyncTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfSyncTime);
        }
        final Date _tmpSync_time;
        _tmpSync_time = __dateConverter.fromTimestamp(_tmp);
        _item.setSync_time(_tmpSync_time);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Settings> getSettingByCarIDSetting(final int car_id, final String setting) {
    // Both conditions must hold; as in getSettingBySetting, a null setting yields an empty list.
    final String _sql = "SELECT * FROM Settings WHERE car_id == ? AND setting == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, car_id);
    // The setting goes into the second slot, after car_id.
    _argIndex = 2;
    if (setting == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, setting);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCarId = CursorUtil.getColumnIndexOrThrow(_cursor, "car_id");
      final int _cursorIndexOfSetting = CursorUtil.getColumnIndexOrThrow(_cursor, "setting");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_time");
      final List<Settings> _result = new ArrayList<Settings>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Settings _item;
        _item = new Settings();
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Integer _tmpCar_id;
        if (_cursor.isNull(_cursorIndexOfCarId)) {
          _tmpCar_id = null;
        } else {
          _tmpCar_id = _cursor.getInt(_cursorIndexOfCarId);
        }
        _item.setCar_id(_tmpCar_id);
        final String _tmpSetting;
        _tmpSetting = _cursor.getString(_cursorIndexOfSetting);
        _item.setSetting(_tmpSetting);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _item.setValue(_tmpValue);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfSyncTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfSyncTime);
        }
        final Date _tmpSync_time;
        _tmpSync_time = __dateConverter.fromTimestamp(_tmp);
        _item.setSync_time(_tmpSync_time);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Settings> getSettings() {
    // No ORDER BY, so the rows come back in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM Settings";
    // Zero argument slots, because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCarId = CursorUtil.getColumnIndexOrThrow(_cursor, "car_id");
      final int _cursorIndexOfSetting = CursorUtil.getColumnIndexOrThrow(_cursor, "setting");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_time");
      final List<Settings> _result = new ArrayList<Settings>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Settings _item;
        _item = new Settings();
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Integer _tmpCar_id;
        if (_cursor.isNull(_cursorIndexOfCarId)) {
          _tmpCar_id = null;
        } else {
          _tmpCar_id = _cursor.getInt(_cursorIndexOfCarId);
        }
        _item.setCar_id(_tmpCar_id);
        final String _tmpSetting;
        _tmpSetting = _cursor.getString(_cursorIndexOfSetting);
        _item.setSetting(_tmpSetting);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _item.setValue(_tmpValue);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfSyncTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfSyncTime);
        }
        final Date _tmpSync_time;
        _tmpSync_time = __dateConverter.fromTimestamp(_tmp);
        _item.setSync_time(_tmpSync_time);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Lists no converters that must be supplied from outside; DateConverter is created directly in a
  // field of this class.
  public static List<Class<?>> getRequiredConverters() {
    return java.util.Collections.emptyList();
  }
}
