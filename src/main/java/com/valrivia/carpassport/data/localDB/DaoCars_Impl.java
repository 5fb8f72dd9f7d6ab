/*
 * Stores and loads Car records in a SQLite table named Car through the Room library, implementing
 * the DaoCars interface. Each write takes a Car, binds its fields to numbered placeholders via one
 * of three entity adapters or one shared delete statement, and runs inside its own transaction on
 * the shared RoomDatabase. Each read runs a SELECT through a pooled RoomSQLiteQuery, looks up
 * every column index by name once, then copies each cursor row into a new Car. One DateConverter
 * instance turns the three Date fields into Long timestamps on the way in and back into Dates on
 * the way out. All four write methods open and close their own transaction, so callers need no
 * particular call order.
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

import com.valrivia.carpassport.data.localDB.dataclasses.Car;
import com.valrivia.carpassport.data.localDB.dataconverters.DateConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implementation of DaoCars whose fields are all final and are set once, by the constructor or at
 * declaration. Every method works on the RoomDatabase passed to the constructor. The class keeps
 * no per-call state of its own: each call acquires its statement or cursor, uses it, and gives it
 * back before returning.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DaoCars_Impl implements DaoCars {
  // Shared by the insert and update binders and by both read loops. It converts the sync_time,
  // add_time and delete_time Dates to Long for binding, and converts them back after reading.
  // Changing its conversion changes both directions at once, which keeps stored rows readable.
  private final DateConverter __dateConverter = new DateConverter();

  // Database every statement and query runs against; it also owns the transactions that the write
  // methods begin and end.
  private final RoomDatabase __db;

  // Binds a whole Car into the INSERT OR REPLACE statement below; insertCar is its only caller.
  private final EntityInsertionAdapter<Car> __insertionAdapterOfCar;

  // Binds only the Car's id into a DELETE, so deleteCar removes rows by key no matter what the
  // other fields hold.
  private final EntityDeletionOrUpdateAdapter<Car> __deletionAdapterOfCar;

  // Binds all Car fields into the UPDATE statement and then binds the id again for its WHERE
  // clause; updateCar is its only caller.
  private final EntityDeletionOrUpdateAdapter<Car> __updateAdapterOfCar;

  // Reusable DELETE keyed by a plain int id, so deleteCarByID can remove a row without building a
  // Car object.
  private final SharedSQLiteStatement __preparedStmtOfDeleteCarByID;

  // Builds the adapters and the shared statement. Each one only holds its SQL text and a reference
  // to the database here; no SQL runs until a public method calls it.
  public DaoCars_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter. Its SQL text and its bind method must stay in step: placeholder N in the
    // VALUES list takes the value bound at index N.
    this.__insertionAdapterOfCar = new EntityInsertionAdapter<Car>(__db) {
      @Override
      public String createQuery() {
        // Lists 65 columns and 65 placeholders in the same order the bind method fills them. On a
        // key conflict, SQLite's REPLACE resolution deletes the clashing row and inserts this one,
        // so inserting a Car whose id already exists overwrites that row instead of failing.
        return "INSERT OR REPLACE INTO `Car` (`id`,`order`,`car_name`,`cloud_id`,`brand`,`model`,`generation`,`configuration`,`modification`,`year`,`full_name`,`body_icon`,`ext_engine_power`,`ext_fuel_consumption`,`country`,`dors_count`,`seats_count`,`length`,`width`,`height`,`wheel_base`,`front_track_width`,`rear_track_width`,`wheels_size`,`clearance`,`trunk_volume`,`fuel_tank_volume`,`curb_weight`,`gross_weight`,`transmission`,`gears_count`,`wheel_drive`,`front_suspension_type`,`rear_suspension_type`,`front_brakes`,`rear_brakes`,`maximum_speed`,`acceleration`,`fuel_mark`,`environmental_class`,`fuel_consumption_city_highway`,`fuel_consumption_mixed`,`fuel_consumption_city`,`fuel_consumption_city_highway_mixed`,`co2_emissions`,`fuel_consumption_highway_mixed`,`fuel_consumption_highway`,`fuel_consumption_city_mixed`,`engine_type`,`engine_capacity`,`pressurization_type`,`maximum_power`,`maximum_torque`,`arrangement_of_cylinders`,`cylinders_count`,`engine_power_system`,`compression_ratio`,`cylinder_diameter_piston_stroke`,`valves_per_cylinder`,`engine_location`,`safety_assessment`,`rating_name`,`sync_time`,`add_time`,`delete_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills placeholders 1 to 65 from the Car's getters. Nullable wrapper fields become SQL NULL
      // when null, and the other fields go in as long, string or double.
      @Override
      public void bind(SupportSQLiteStatement stmt, Car value) {
        // A null id is bound as NULL rather than unboxed, which would throw; the row id SQLite
        // then assigns is what insertCar returns.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // order is bound with no null check because its getter returns a primitive, so this column
        // is never bound as NULL by this adapter.
        stmt.bindLong(2, value.getOrder());
        if (value.getCar_name() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCar_name());
        }
        // cloud_id is numeric here and bound with bindLong. A null cloud_id is stored as NULL, and
        // the read path turns that back into a null Integer.
        if (value.getCloud_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getCloud_id());
        }
        if (value.getBrand() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBrand());
        }
        if (value.getModel() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getModel());
        }
        if (value.getGeneration() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGeneration());
        }
        if (value.getConfiguration() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getConfiguration());
        }
        if (value.getModification() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getModification());
        }
        // year is bound as an integer. Example: a Car with year 2015 stores the integer 2015,
        // while a Car with no year stores NULL, not 0.
        if (value.getYear() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getYear());
        }
        if (value.getFull_name() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFull_name());
        }
        if (value.getBody_icon() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getBody_icon());
        }
        if (value.getExt_engine_power() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getExt_engine_power());
        }
        if (value.getExt_fuel_consumption() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getExt_fuel_consumption());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCountry());
        }
        // dors_count is bound as a number, whereas seats_count just below goes in as a string. The
        // read path mirrors this with getInt for the first and getString for the second, so
        // changing either type means changing both paths.
        if (value.getDors_count() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getDors_count());
        }
        // seats_count is text, so values such as a range written as a string survive as written;
        // no numeric parsing happens at this layer.
        if (value.getSeats_count() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getSeats_count());
        }
        // The body dimensions from length through rear_track_width are all numeric and nullable,
        // and each follows the same NULL-or-long pattern.
        if (value.getLength() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getLength());
        }
        if (value.getWidth() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getWidth());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getHeight());
        }
        if (value.getWheel_base() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getWheel_base());
        }
        if (value.getFront_track_width() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getFront_track_width());
        }
        if (value.getRear_track_width() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getRear_track_width());
        }
        // wheels_size, clearance and trunk_volume are stored as text even though neighbouring
        // measurements are numbers.
        if (value.getWheels_size() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getWheels_size());
        }
        if (value.getClearance() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getClearance());
        }
        if (value.getTrunk_volume() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getTrunk_volume());
        }
        // fuel_tank_volume, curb_weight and gross_weight are numeric columns, so the read path
        // pulls them back with getInt behind an isNull check.
        if (value.getFuel_tank_volume() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getFuel_tank_volume());
        }
        if (value.getCurb_weight() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getCurb_weight());
        }
        if (value.getGross_weight() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, value.getGross_weight());
        }
        if (value.getTransmission() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getTransmission());
        }
        // gears_count is the only numeric field in the transmission group; transmission and
        // wheel_drive around it are strings.
        if (value.getGears_count() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, value.getGears_count());
        }
        if (value.getWheel_drive() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getWheel_drive());
        }
        if (value.getFront_suspension_type() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getFront_suspension_type());
        }
        if (value.getRear_suspension_type() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getRear_suspension_type());
        }
        if (value.getFront_brakes() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getFront_brakes());
        }
        if (value.getRear_brakes() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getRear_brakes());
        }
        if (value.getMaximum_speed() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getMaximum_speed());
        }
        if (value.getAcceleration() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getAcceleration());
        }
        if (value.getFuel_mark() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getFuel_mark());
        }
        if (value.getEnvironmental_class() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getEnvironmental_class());
        }
        // The fuel consumption fields, from placeholder 41 to 48, are all text apart from
        // co2_emissions at 45. Their index order follows the column list in createQuery, not their
        // names, so inserting a column in the middle would shift every later index.
        if (value.getFuel_consumption_city_highway() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getFuel_consumption_city_highway());
        }
        if (value.getFuel_consumption_mixed() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getFuel_consumption_mixed());
        }
        if (value.getFuel_consumption_city() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getFuel_consumption_city());
        }
        if (value.getFuel_consumption_city_highway_mixed() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getFuel_consumption_city_highway_mixed());
        }
        // co2_emissions is the one numeric field among the fuel consumption strings and is bound
        // with bindLong.
        if (value.getCo2_emissions() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindLong(45, value.getCo2_emissions());
        }
        if (value.getFuel_consumption_highway_mixed() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getFuel_consumption_highway_mixed());
        }
        if (value.getFuel_consumption_highway() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.getFuel_consumption_highway());
        }
        if (value.getFuel_consumption_city_mixed() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.getFuel_consumption_city_mixed());
        }
        if (value.getEngine_type() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getEngine_type());
        }
        if (value.getEngine_capacity() == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.getEngine_capacity());
        }
        if (value.getPressurization_type() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.getPressurization_type());
        }
        if (value.getMaximum_power() == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.getMaximum_power());
        }
        if (value.getMaximum_torque() == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindString(53, value.getMaximum_torque());
        }
        if (value.getArrangement_of_cylinders() == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindString(54, value.getArrangement_of_cylinders());
        }
        // cylinders_count and valves_per_cylinder are numeric; the other engine fields near them
        // are strings.
        if (value.getCylinders_count() == null) {
          stmt.bindNull(55);
        } else {
          stmt.bindLong(55, value.getCylinders_count());
        }
        if (value.getEngine_power_system() == null) {
          stmt.bindNull(56);
        } else {
          stmt.bindString(56, value.getEngine_power_system());
        }
        // compression_ratio is bound with bindDouble. The read path later narrows it with getFloat
        // into a Float, so a stored value keeps only float precision once loaded.
        if (value.getCompression_ratio() == null) {
          stmt.bindNull(57);
        } else {
          stmt.bindDouble(57, value.getCompression_ratio());
        }
        if (value.getCylinder_diameter_piston_stroke() == null) {
          stmt.bindNull(58);
        } else {
          stmt.bindString(58, value.getCylinder_diameter_piston_stroke());
        }
        if (value.getValves_per_cylinder() == null) {
          stmt.bindNull(59);
        } else {
          stmt.bindLong(59, value.getValves_per_cylinder());
        }
        if (value.getEngine_location() == null) {
          stmt.bindNull(60);
        } else {
          stmt.bindString(60, value.getEngine_location());
        }
        if (value.getSafety_assessment() == null) {
          stmt.bindNull(61);
        } else {
          stmt.bindString(61, value.getSafety_assessment());
        }
        if (value.getRating_name() == null) {
          stmt.bindNull(62);
        } else {
          stmt.bindString(62, value.getRating_name());
        }
        // The converter's Long result, not the Date itself, decides the branch. A null result
        // binds NULL; otherwise the number goes into sync_time as an integer.
        final Long _tmp = __dateConverter.dateToTimestamp(value.getSync_time());
        if (_tmp == null) {
          stmt.bindNull(63);
        } else {
          stmt.bindLong(63, _tmp);
        }
        // Same conversion for add_time at placeholder 64; the order of these three date binds
        // matches the last three columns in the INSERT list.
        final Long _tmp_1 = __dateConverter.dateToTimestamp(value.getAdd_time());
        if (_tmp_1 == null) {
          stmt.bindNull(64);
        } else {
          stmt.bindLong(64, _tmp_1);
        }
        // delete_time fills the final placeholder, 65. Leaving any placeholder unbound would make
        // SQLite store NULL there, not an error.
        final Long _tmp_2 = __dateConverter.dateToTimestamp(value.getDelete_time());
        if (_tmp_2 == null) {
          stmt.bindNull(65);
        } else {
          stmt.bindLong(65, _tmp_2);
        }
      }
    };
    // Delete adapter. Only the id takes part, so two Car objects with the same id delete the same
    // row.
    this.__deletionAdapterOfCar = new EntityDeletionOrUpdateAdapter<Car>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone. When no row has that id, nothing is deleted and no error is raised.
        return "DELETE FROM `Car` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Car value) {
        // With a null id the statement compares `id = NULL`, which in SQL matches no row, so the
        // delete affects nothing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    // Update adapter. The first 65 binds repeat the insert adapter's layout exactly, and a 66th
    // bind supplies the WHERE key.
    this.__updateAdapterOfCar = new EntityDeletionOrUpdateAdapter<Car>(__db) {
      @Override
      public String createQuery() {
        // The SET list writes every column, including id itself, from the Car. OR ABORT makes a
        // constraint violation throw, which aborts this statement; updateCar then ends its
        // transaction without marking it successful, so the update is rolled back.
        return "UPDATE OR ABORT `Car` SET `id` = ?,`order` = ?,`car_name` = ?,`cloud_id` = ?,`brand` = ?,`model` = ?,`generation` = ?,`configuration` = ?,`modification` = ?,`year` = ?,`full_name` = ?,`body_icon` = ?,`ext_engine_power` = ?,`ext_fuel_consumption` = ?,`country` = ?,`dors_count` = ?,`seats_count` = ?,`length` = ?,`width` = ?,`height` = ?,`wheel_base` = ?,`front_track_width` = ?,`rear_track_width` = ?,`wheels_size` = ?,`clearance` = ?,`trunk_volume` = ?,`fuel_tank_volume` = ?,`curb_weight` = ?,`gross_weight` = ?,`transmission` = ?,`gears_count` = ?,`wheel_drive` = ?,`front_suspension_type` = ?,`rear_suspension_type` = ?,`front_brakes` = ?,`rear_brakes` = ?,`maximum_speed` = ?,`acceleration` = ?,`fuel_mark` = ?,`environmental_class` = ?,`fuel_consumption_city_highway` = ?,`fuel_consumption_mixed` = ?,`fuel_consumption_city` = ?,`fuel_consumption_city_highway_mixed` = ?,`co2_emissions` = ?,`fuel_consumption_highway_mixed` = ?,`fuel_consumption_highway` = ?,`fuel_consumption_city_mixed` = ?,`engine_type` = ?,`engine_capacity` = ?,`pressurization_type` = ?,`maximum_power` = ?,`maximum_torque` = ?,`arrangement_of_cylinders` = ?,`cylinders_count` = ?,`engine_power_system` = ?,`compression_ratio` = ?,`cylinder_diameter_piston_stroke` = ?,`valves_per_cylinder` = ?,`engine_location` = ?,`safety_assessment` = ?,`rating_name` = ?,`sync_time` = ?,`add_time` = ?,`delete_time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Car value) {
        // Index 1 sets the id column to the Car's own id, and index 66 below locates the row. Both
        // come from the same getter, so the key is rewritten with its current value rather than
        // changed.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // From here to index 65 the bindings must match the insert adapter one for one. A type
        // change for a field has to be made in both binders and in both read loops.
        stmt.bindLong(2, value.getOrder());
        if (value.getCar_name() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCar_name());
        }
        if (value.getCloud_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getCloud_id());
        }
        if (value.getBrand() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBrand());
        }
        if (value.getModel() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getModel());
        }
        if (value.getGeneration() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGeneration());
        }
        if (value.getConfiguration() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getConfiguration());
        }
        if (value.getModification() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getModification());
        }
        if (value.getYear() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getYear());
        }
        if (value.getFull_name() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFull_name());
        }
        if (value.getBody_icon() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getBody_icon());
        }
        if (value.getExt_engine_power() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getExt_engine_power());
        }
        if (value.getExt_fuel_consumption() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getExt_fuel_consumption());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCountry());
        }
        if (value.getDors_count() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getDors_count());
        }
        // seats_count is again bound as text here, keeping updates consistent with inserts.
        if (value.getSeats_count() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getSeats_count());
        }
        if (value.getLength() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getLength());
        }
        if (value.getWidth() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getWidth());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getHeight());
        }
        if (value.getWheel_base() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getWheel_base());
        }
        if (value.getFront_track_width() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getFront_track_width());
        }
        if (value.getRear_track_width() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getRear_track_width());
        }
        if (value.getWheels_size() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getWheels_size());
        }
        if (value.getClearance() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getClearance());
        }
        if (value.getTrunk_volume() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getTrunk_volume());
        }
        if (value.getFuel_tank_volume() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getFuel_tank_volume());
        }
        if (value.getCurb_weight() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getCurb_weight());
        }
        if (value.getGross_weight() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, value.getGross_weight());
        }
        if (value.getTransmission() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getTransmission());
        }
        if (value.getGears_count() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, value.getGears_count());
        }
        if (value.getWheel_drive() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getWheel_drive());
        }
        if (value.getFront_suspension_type() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getFront_suspension_type());
        }
        if (value.getRear_suspension_type() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getRear_suspension_type());
        }
        if (value.getFront_brakes() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getFront_brakes());
        }
        if (value.getRear_brakes() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getRear_brakes());
        }
        if (value.getMaximum_speed() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getMaximum_speed());
        }
        if (value.getAcceleration() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getAcceleration());
        }
        if (value.getFuel_mark() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getFuel_mark());
        }
        if (value.getEnvironmental_class() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getEnvironmental_class());
        }
        if (value.getFuel_consumption_city_highway() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getFuel_consumption_city_highway());
        }
        if (value.getFuel_consumption_mixed() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getFuel_consumption_mixed());
        }
        if (value.getFuel_consumption_city() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getFuel_consumption_city());
        }
        if (value.getFuel_consumption_city_highway_mixed() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getFuel_consumption_city_highway_mixed());
        }
        if (value.getCo2_emissions() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindLong(45, value.getCo2_emissions());
        }
        if (value.getFuel_consumption_highway_mixed() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getFuel_consumption_highway_mixed());
        }
        if (value.getFuel_consumption_highway() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.getFuel_consumption_highway());
        }
        if (value.getFuel_consumption_city_mixed() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.getFuel_consumption_city_mixed());
        }
        if (value.getEngine_type() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getEngine_type());
        }
        if (value.getEngine_capacity() == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.getEngine_capacity());
        }
        if (value.getPressurization_type() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.getPressurization_type());
        }
        if (value.getMaximum_power() == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.getMaximum_power());
        }
        if (value.getMaximum_torque() == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindString(53, value.getMaximum_torque());
        }
        if (value.getArrangement_of_cylinders() == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindString(54, value.getArrangement_of_cylinders());
        }
        if (value.getCylinders_count() == null) {
          stmt.bindNull(55);
        } else {
          stmt.bindLong(55, value.getCylinders_count());
        }
        if (value.getEngine_power_system() == null) {
          stmt.bindNull(56);
        } else {
          stmt.bindString(56, value.getEngine_power_system());
        }
        // Same double binding as on insert; update and insert store compression_ratio with the
        // same column type.
        if (value.getCompression_ratio() == null) {
          stmt.bindNull(57);
        } else {
          stmt.bindDouble(57, value.getCompression_ratio());
        }
        if (value.getCylinder_diameter_piston_stroke() == null) {
          stmt.bindNull(58);
        } else {
          stmt.bindString(58, value.getCylinder_diameter_piston_stroke());
        }
        if (value.getValves_per_cylinder() == null) {
          stmt.bindNull(59);
        } else {
          stmt.bindLong(59, value.getValves_per_cylinder());
        }
        if (value.getEngine_location() == null) {
          stmt.bindNull(60);
        } else {
          stmt.bindString(60, value.getEngine_location());
        }
        if (value.getSafety_assessment() == null) {
          stmt.bindNull(61);
        } else {
          stmt.bindString(61, value.getSafety_assessment());
        }
        if (value.getRating_name() == null) {
          stmt.bindNull(62);
        } else {
          stmt.bindString(62, value.getRating_name());
        }
        // The three timestamps use the shared converter here too, so an updated row reads back the
        // same way as an inserted one.
        final Long _tmp = __dateConverter.dateToTimestamp(value.getSync_time());
        if (_tmp == null) {
          stmt.bindNull(63);
        } else {
          stmt.bindLong(63, _tmp);
        }
        final Long _tmp_1 = __dateConverter.dateToTimestamp(value.getAdd_time());
        if (_tmp_1 == null) {
          stmt.bindNull(64);
        } else {
          stmt.bindLong(64, _tmp_1);
        }
        final Long _tmp_2 = __dateConverter.dateToTimestamp(value.getDelete_time());
        if (_tmp_2 == null) {
          stmt.bindNull(65);
        } else {
          stmt.bindLong(65, _tmp_2);
        }
        // The WHERE placeholder comes last because it follows all 65 SET placeholders in the SQL
        // text. A null id here matches no row, so the update changes nothing.
        if (value.getId() == null) {
          stmt.bindNull(66);
        } else {
          stmt.bindLong(66, value.getId());
        }
      }
    };
    // Shared statement for deleteCarByID. It is acquired and released per call rather than
    // rebuilt, and the int id is bound on each use.
    this.__preparedStmtOfDeleteCarByID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // `==` is SQLite's synonym for `=`, so this matches exactly one id value, the same way the
        // delete adapter does.
        final String _query = "DELETE FROM Car WHERE id == ?";
        return _query;
      }
    };
  }

  // Inserts or replaces one Car and returns the row id SQLite reports for it. For a Car whose id
  // was null, that is the id SQLite assigned; the Car object itself is not updated with it.
  @Override
  public long insertCar(final Car car) {
    // Checked before the transaction starts, so a misuse fails without touching the database.
    __db.assertNotSuspendingTransaction();
    // The insert runs in an explicit transaction so that the write commits only after it fully
    // succeeds.
    __db.beginTransaction();
    try {
      // Acquires the adapter's statement, binds the Car as in its bind method, executes the insert
      // and returns the new row id.
      long _result = __insertionAdapterOfCar.insertAndReturnId(car);
      // Reached only if the insert did not throw. Without this mark, endTransaction would roll the
      // insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both success and failure. It commits when the transaction was marked successful
      // and rolls back otherwise, and any exception still propagates to the caller.
      __db.endTransaction();
    }
  }

  // Deletes the row whose id equals car.getId(). The other fields of the Car are ignored, and an
  // absent row is not an error.
  @Override
  public void deleteCar(final Car car) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds the id, runs the DELETE and returns the number of rows removed; this method discards
      // that count, so callers cannot tell whether anything was deleted.
      __deletionAdapterOfCar.handle(car);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites every column of the row that has this Car's id. If no row has that id, nothing
  // changes and no error is raised.
  @Override
  public void updateCar(final Car car) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE OR ABORT. A constraint failure throws out of this call before
      // setTransactionSuccessful, so endTransaction rolls the change back.
      __updateAdapterOfCar.handle(car);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes by a plain int id without building a Car. Because the parameter is a primitive, there
  // is no null id case here, unlike deleteCar.
  @Override
  public void deleteCarByID(final int id) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement, or a new one if it is already in use; it must be handed
    // back through release, which the finally block guarantees.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCarByID.acquire();
    int _argIndex = 1;
    // Binding happens before the transaction begins, and it is safe there because it does not
    // touch table data.
    _stmt.bindLong(_argIndex, id);
    // The transaction is opened only after binding, so a bind failure leaves no open transaction
    // behind.
    __db.beginTransaction();
    try {
      // Returns the number of rows deleted, which is ignored. An id that matches nothing simply
      // deletes zero rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Ends the transaction first and releases the statement second, so the shared statement is
      // freed even if the commit or rollback throws.
      __db.endTransaction();
      __preparedStmtOfDeleteCarByID.release(_stmt);
    }
  }

  // Returns every row whose id equals the argument, as a list. The list is empty when no row
  // matches, and a new Car is built for each row found.
  @Override
  public List<Car> getCarByID(final int id) {
    // SELECT * returns the table's columns in schema order; the code below maps them by name, so
    // that order does not matter.
    final String _sql = "SELECT * FROM Car WHERE id == ?";
    // Takes a pooled query object sized for one argument; the finally block releases it back to
    // the pool after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound as an integer, widened from int to long.
    _statement.bindLong(_argIndex, id);
    // The assertion comes after acquiring the query but before any database access. If it throws,
    // the query object is not released, because the try block has not started yet.
    __db.assertNotSuspendingTransaction();
    // Runs the query directly on the database without opening a transaction and with no
    // cancellation signal; the cursor is closed in finally on every path.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once, before the loop, instead of once per row. A missing
      // column name makes this lookup throw, so a schema that lacks any expected column fails fast
      // here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfCarName = CursorUtil.getColumnIndexOrThrow(_cursor, "car_name");
      final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
      final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfGeneration = CursorUtil.getColumnIndexOrThrow(_cursor, "generation");
      final int _cursorIndexOfConfiguration = CursorUtil.getColumnIndexOrThrow(_cursor, "configuration");
      final int _cursorIndexOfModification = CursorUtil.getColumnIndexOrThrow(_cursor, "modification");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "full_name");
      final int _cursorIndexOfBodyIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "body_icon");
      final int _cursorIndexOfExtEnginePower = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_engine_power");
      final int _cursorIndexOfExtFuelConsumption = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_fuel_consumption");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfDorsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "dors_count");
      final int _cursorIndexOfSeatsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "seats_count");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfWheelBase = CursorUtil.getColumnIndexOrThrow(_cursor, "wheel_base");
      final int _cursorIndexOfFrontTrackWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "front_track_width");
      final int _cursorIndexOfRearTrackWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "rear_track_width");
      final int _cursorIndexOfWheelsSize = CursorUtil.getColumnIndexOrThrow(_cursor, "wheels_size");
      final int _cursorIndexOfClearance = CursorUtil.getColumnIndexOrThrow(_cursor, "clearance");
      final int _cursorIndexOfTrunkVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "trunk_volume");
      final int _cursorIndexOfFuelTankVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_tank_volume");
      final int _cursorIndexOfCurbWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "curb_weight");
      final int _cursorIndexOfGrossWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "gross_weight");
      final int _cursorIndexOfTransmission = CursorUtil.getColumnIndexOrThrow(_cursor, "transmission");
      final int _cursorIndexOfGearsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "gears_count");
      final int _cursorIndexOfWheelDrive = CursorUtil.getColumnIndexOrThrow(_cursor, "wheel_drive");
      final int _cursorIndexOfFrontSuspensionType = CursorUtil.getColumnIndexOrThrow(_cursor, "front_suspension_type");
      final int _cursorIndexOfRearSuspensionType = CursorUtil.getColumnIndexOrThrow(_cursor, "rear_suspension_type");
      final int _cursorIndexOfFrontBrakes = CursorUtil.getColumnIndexOrThrow(_cursor, "front_brakes");
      final int _cursorIndexOfRearBrakes = CursorUtil.getColumnIndexOrThrow(_cursor, "rear_brakes");
      final int _cursorIndexOfMaximumSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "maximum_speed");
      final int _cursorIndexOfAcceleration = CursorUtil.getColumnIndexOrThrow(_cursor, "acceleration");
      final int _cursorIndexOfFuelMark = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_mark");
      final int _cursorIndexOfEnvironmentalClass = CursorUtil.getColumnIndexOrThrow(_cursor, "environmental_class");
      final int _cursorIndexOfFuelConsumptionCityHighway = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_consumption_city_highway");
      final int _cursorIndexOfFuelConsumptionMixed = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_consumption_mixed");
      final int _cursorIndexOfFuelConsumptionCity = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_consumption_city");
      final int _cursorIndexOfFuelConsumptionCityHighwayMixed = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_consumption_city_highway_mixed");
      final int _cursorIndexOfCo2Emissions = CursorUtil.getColumnIndexOrThrow(_cursor, "co2_emissions");
      final int _cursorIndexOfFuelConsumptionHighwayMixed = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_consumption_highway_mixed");
      final int _cursorIndexOfFuelConsumptionHighway = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_consumption_highway");
      final int _cursorIndexOfFuelConsumptionCityMixed = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_consumption_city_mixed");
      final int _cursorIndexOfEngineType = CursorUtil.getColumnIndexOrThrow(_cursor, "engine_type");
      final int _cursorIndexOfEngineCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "engine_capacity");
      final int _cursorIndexOfPressurizationType = CursorUtil.getColumnIndexOrThrow(_cursor, "pressurization_type");
      final int _cursorIndexOfMaximumPower = CursorUtil.getColumnIndexOrThrow(_cursor, "maximum_power");
      final int _cursorIndexOfMaximumTorque = CursorUtil.getColumnIndexOrThrow(_cursor, "maximum_torque");
      final int _cursorIndexOfArrangementOfCylinders = CursorUtil.getColumnIndexOrThrow(_cursor, "arrangement_of_cylinders");
      final int _cursorIndexOfCylindersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cylinders_count");
      final int _cursorIndexOfEnginePowerSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "engine_power_system");
      final int _cursorIndexOfCompressionRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "compression_ratio");
      final int _cursorIndexOfCylinderDiameterPistonStroke = CursorUtil.getColumnIndexOrThrow(_cursor, "cylinder_diameter_piston_stroke");
      final int _cursorIndexOfValvesPerCylinder = CursorUtil.getColumnIndexOrThrow(_cursor, "valves_per_cylinder");
      final int _cursorIndexOfEngineLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "engine_location");
      final int _cursorIndexOfSafetyAssessment = CursorUtil.getColumnIndexOrThrow(_cursor, "safety_assessment");
      final int _cursorIndexOfRatingName = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_name");
      final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_time");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
      // Presized to the cursor's row count; with zero matches the loop body never runs and an
      // empty list is returned.
      final List<Car> _result = new ArrayList<Car>(_cursor.getCount());
      // Moves forward one row per pass, starting before the first row, and stops once the rows run
      // out.
      while (_cursor.moveToNext()) {
        final Car _item;
        // A fresh Car for each row, filled through its setters. Car therefore needs a no-argument
        // constructor and a setter for every column read below.
        _item = new Car();
        final Integer _tmpId;
        // Integer columns check isNull first, because getInt cannot express NULL. Example: a row
        // whose id column is NULL gives setId(null), not setId(0).
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final int _tmpOrder;
        // order is read with no null check because the field is a primitive int; whatever getInt
        // returns for the column is stored directly.
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        _item.setOrder(_tmpOrder);
        final String _tmpCar_name;
        // Text columns go straight through getString with no isNull check, so how a NULL text
        // column is returned is left to the cursor.
        _tmpCar_name = _cursor.getString(_cursorIndexOfCarName);
        _item.setCar_name(_tmpCar_name);
        final Integer _tmpCloud_id;
        // cloud_id uses the same null-safe pattern, so an unsynced row whose cloud_id is NULL
        // reads back as null.
        if (_cursor.isNull(_cursorIndexOfCloudId)) {
          _tmpCloud_id = null;
        } else {
          _tmpCloud_id = _cursor.getInt(_cursorIndexOfCloudId);
        }
        _item.setCloud_id(_tmpCloud_id);
        final String _tmpBrand;
        _tmpBrand = _cursor.getString(_cursorIndexOfBrand);
        _item.setBrand(_tmpBrand);
        final String _tmpModel;
        _tmpModel = _cursor.getString(_cursorIndexOfModel);
        _item.setModel(_tmpModel);
        final String _tmpGeneration;
        _tmpGeneration = _cursor.getString(_cursorIndexOfGeneration);
        _item.setGeneration(_tmpGeneration);
        final String _tmpConfiguration;
        _tmpConfiguration = _cursor.getString(_cursorIndexOfConfiguration);
        _item.setConfiguration(_tmpConfiguration);
        final String _tmpModification;
        _tmpModification = _cursor.getString(_cursorIndexOfModification);
        _item.setModification(_tmpModification);
        final Integer _tmpYear;
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        }
        _item.setYear(_tmpYear);
        final String _tmpFull_name;
        _tmpFull_name = _cursor.getString(_cursorIndexOfFullName);
        _item.setFull_name(_tmpFull_name);
        final String _tmpBody_icon;
        _tmpBody_icon = _cursor.getString(_cursorIndexOfBodyIcon);
        _item.setBody_icon(_tmpBody_icon);
        final String _tmpExt_engine_power;
        _tmpExt_engine_power = _cursor.getString(_cursorIndexOfExtEnginePower);
        _item.setExt_engine_power(_tmpExt_engine_power);
        final String _tmpExt_fuel_consumption;
        _tmpExt_fuel_consumption = _cursor.getString(_cursorIndexOfExtFuelConsumption);
        _item.setExt_fuel_consumption(_tmpExt_fuel_consumption);
        final String _tmpCountry;
        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        _item.setCountry(_tmpCountry);
        final Integer _tmpDors_count;
        if (_cursor.isNull(_cursorIndexOfDorsCount)) {
          _tmpDors_count = null;
        } else {
          _tmpDors_count = _cursor.getInt(_cursorIndexOfDorsCount);
        }
        _item.setDors_count(_tmpDors_count);
        // seats_count is read as text to match how it is bound; reading it with getInt would lose
        // any non-numeric content.
        final String _tmpSeats_count;
        _tmpSeats_count = _cursor.getString(_cursorIndexOfSeatsCount);
        _item.setSeats_count(_tmpSeats_count);
        final Integer _tmpLength;
        if (_cursor.isNull(_cursorIndexOfLength)) {
          _tmpLength = null;
        } else {
          _tmpLength = _cursor.getInt(_cursorIndexOfLength);
        }
        _item.setLength(_tmpLength);
        final Integer _tmpWidth;
        if (_cursor.isNull(_cursorIndexOfWidth)) {
          _tmpWidth = null;
        } else {
          _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        }
        _item.setWidth(_tmpWidth);
        final Integer _tmpHeight;
        if (_cursor.isNull(_cursorIndexOfHeight)) {
          _tmpHeight = null;
        } else {
          _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        }
        _item.setHeight(_tmpHeight);
        final Integer _tmpWheel_base;
        if (_cursor.isNull(_cursorIndexOfWheelBase)) {
          _tmpWheel_base = null;
        } else {
          _tmpWheel_base = _cursor.getInt(_cursorIndexOfWheelBase);
        }
        _item.setWheel_base(_tmpWheel_base);
        final Integer _tmpFront_track_width;
        if (_cursor.isNull(_cursorIndexOfFrontTrackWidth)) {
          _tmpFront_track_width = null;
        } else {
          _tmpFront_track_width = _cursor.getInt(_cursorIndexOfFrontTrackWidth);
        }
        _item.setFront_track_width(_tmpFront_track_width);
        final Integer _tmpRear_track_width;
        if (_cursor.isNull(_cursorIndexOfRearTrackWidth)) {
          _tmpRear_track_width = null;
        } else {
          _tmpRear_track_width = _cursor.getInt(_cursorIndexOfRearTrackWidth);
        }
        _item.setRear_track_width(_tmpRear_track_width);
        final String _tmpWheels_size;
        _tmpWheels_size = _cursor.getString(_cursorIndexOfWheelsSize);
        _item.setWheels_size(_tmpWheels_size);
        final String _tmpClearance;
        _tmpClearance = _cursor.getString(_cursorIndexOfClearance);
        _item.setClearance(_tmpClearance);
        final String _tmpTrunk_volume;
        _tmpTrunk_volume = _cursor.getString(_cursorIndexOfTrunkVolume);
        _item.setTrunk_volume(_tmpTrunk_volume);
        final Integer _tmpFuel_tank_volume;
        if (_cursor.isNull(_cursorIndexOfFuelTankVolume)) {
          _tmpFuel_tank_volume = null;
        } else {
          _tmpFuel_tank_volume = _cursor.getInt(_cursorIndexOfFuelTankVolume);
        }
        _item.setFuel_tank_volume(_tmpFuel_tank_volume);
        final Integer _tmpCurb_weight;
        if (_cursor.isNull(_cursorIndexOfCurbWeight)) {
          _tmpCurb_weight = null;
        } else {
          _tmpCurb_weight = _cursor.getInt(_cursorIndexOfCurbWeight);
        }
        _item.setCurb_weight(_tmpCurb_weight);
        final Integer _tmpGross_weight;
        if (_cursor.isNull(_cursorIndexOfGrossWeight)) {
          _tmpGross_weight = null;
        } else {
          _tmpGross_weight = _cursor.getInt(_cursorIndexOfGrossWeight);
        }
        _item.setGross_weight(_tmpGross_weight);
        final String _tmpTransmission;
        _tmpTransmission = _cursor.getString(_cursorIndexOfTransmission);
        _item.setTransmission(_tmpTransmission);
        final Integer _tmpGears_count;
        if (_cursor.isNull(_cursorIndexOfGearsCount)) {
          _tmpGears_count = null;
        } else {
          _tmpGears_count = _cursor.getInt(_cursorIndexOfGearsCount);
        }
        _item.setGears_count(_tmpGears_count);
        final String _tmpWheel_drive;
        _tmpWheel_drive = _cursor.getString(_cursorIndexOfWheelDrive);
        _item.setWheel_drive(_tmpWheel_drive);
        final String _tmpFront_suspension_type;
        _tmpFront_suspension_type = _cursor.getString(_cursorIndexOfFrontSuspensionType);
        _item.setFront_suspension_type(_tmpFront_suspension_type);
        final String _tmpRear_suspension_type;
        _tmpRear_suspension_type = _cursor.getString(_cursorIndexOfRearSuspensionType);
        _item.setRear_suspension_type(_tmpRear_suspension_type);
        final String _tmpFront_brakes;
        _tmpFront_brakes = _cursor.getString(_cursorIndexOfFrontBrakes);
        _item.setFront_brakes(_tmpFront_brakes);
        final String _tmpRear_brakes;
        _tmpRear_brakes = _cursor.getString(_cursorIndexOfRearBrakes);
        _item.setRear_brakes(_tmpRear_brakes);
        final String _tmpMaximum_speed;
        _tmpMaximum_speed = _cursor.getString(_cursorIndexOfMaximumSpeed);
        _item.setMaximum_speed(_tmpMaximum_speed);
        final String _tmpAcceleration;
        _tmpAcceleration = _cursor.getString(_cursorIndexOfAcceleration);
        _item.setAcceleration(_tmpAcceleration);
        final String _tmpFuel_mark;
        _tmpFuel_mark = _cursor.getString(_cursorIndexOfFuelMark);
        _item.setFuel_mark(_tmpFuel_mark);
        final String _tmpEnvironmental_class;
        _tmpEnvironmental_class = _cursor.getString(_cursorIndexOfEnvironmentalClass);
        _item.setEnvironmental_class(_tmpEnvironmental_class);
        final String _tmpFuel_consumption_city_highway;
        _tmpFuel_consumption_city_highway = _cursor.getString(_cursorIndexOfFuelConsumptionCityHighway);
        _item.setFuel_consumption_city_highway(_tmpFuel_consumption_city_highway);
        final String _tmpFuel_consumption_mixed;
        _tmpFuel_consumption_mixed = _cursor.getString(_cursorIndexOfFuelConsumptionMixed);
        _item.setFuel_consumption_mixed(_tmpFuel_consumption_mixed);
        final String _tmpFuel_consumption_city;
        _tmpFuel_consumption_city = _cursor.getString(_cursorIndexOfFuelConsumptionCity);
        _item.setFuel_consumption_city(_tmpFuel_consumption_city);
        final String _tmpFuel_consumption_city_highway_mixed;
        _tmpFuel_consumption_city_highway_mixed = _cursor.getString(_cursorIndexOfFuelConsumptionCityHighwayMixed);
        _item.setFuel_consumption_city_highway_mixed(_tmpFuel_consumption_city_highway_mixed);
        // co2_emissions is read with the integer pattern, matching its bindLong on write.
        final Integer _tmpCo2_emissions;
        if (_cursor.isNull(_cursorIndexOfCo2Emissions)) {
          _tmpCo2_emissions = null;
        } else {
          _tmpCo2_emissions = _cursor.getInt(_cursorIndexOfCo2Emissions);
        }
        _item.setCo2_emissions(_tmpCo2_emissions);
        final String _tmpFuel_consumption_highway_mixed;
        _tmpFuel_consumption_highway_mixed = _cursor.getString(_cursorIndexOfFuelConsumptionHighwayMixed);
        _item.setFuel_consumption_highway_mixed(_tmpFuel_consumption_highway_mixed);
        final String _tmpFuel_consumption_highway;
        _tmpFuel_consumption_highway = _cursor.getString(_cursorIndexOfFuelConsumptionHighway);
        _item.setFuel_consumption_highway(_tmpFuel_consumption_highway);
        final String _tmpFuel_consumption_city_mixed;
        _tmpFuel_consumption_city_mixed = _cursor.getString(_cursorIndexOfFuelConsumptionCityMixed);
        _item.setFuel_consumption_city_mixed(_tmpFuel_consumption_city_mixed);
        final String _tmpEngine_type;
        _tmpEngine_type = _cursor.getString(_cursorIndexOfEngineType);
        _item.setEngine_type(_tmpEngine_type);
        final String _tmpEngine_capacity;
        _tmpEngine_capacity = _cursor.getString(_cursorIndexOfEngineCapacity);
        _item.setEngine_capacity(_tmpEngine_capacity);
        final String _tmpPressurization_type;
        _tmpPressurization_type = _cursor.getString(_cursorIndexOfPressurizationType);
        _item.setPressurization_type(_tmpPressurization_type);
        final String _tmpMaximum_power;
        _tmpMaximum_power = _cursor.getString(_cursorIndexOfMaximumPower);
        _item.setMaximum_power(_tmpMaximum_power);
        final String _tmpMaximum_torque;
        _tmpMaximum_torque = _cursor.getString(_cursorIndexOfMaximumTorque);
        _item.setMaximum_torque(_tmpMaximum_torque);
        final String _tmpArrangement_of_cylinders;
        _tmpArrangement_of_cylinders = _cursor.getString(_cursorIndexOfArrangementOfCylinders);
        _item.setArrangement_of_cylinders(_tmpArrangement_of_cylinders);
        final Integer _tmpCylinders_count;
        if (_cursor.isNull(_cursorIndexOfCylindersCount)) {
          _tmpCylinders_count = null;
        } else {
          _tmpCylinders_count = _cursor.getInt(_cursorIndexOfCylindersCount);
        }
        _item.setCylinders_count(_tmpCylinders_count);
        final String _tmpEngine_power_system;
        _tmpEngine_power_system = _cursor.getString(_cursorIndexOfEnginePowerSystem);
        _item.setEngine_power_system(_tmpEngine_power_system);
        // compression_ratio comes back through getFloat into a Float, even though it was written
        // with bindDouble.
        final Float _tmpCompression_ratio;
        if (_cursor.isNull(_cursorIndexOfCompressionRatio)) {
          _tmpCompression_ratio = null;
        } else {
          _tmpCompression_ratio = _cursor.getFloat(_cursorIndexOfCompressionRatio);
        }
        _item.setCompression_ratio(_tmpCompression_ratio);
        final String _tmpCylinder_diameter_piston_stroke;
        _tmpCylinder_diameter_piston_stroke = _cursor.getString(_cursorIndexOfCylinderDiameterPistonStroke);
        _item.setCylinder_diameter_piston_stroke(_tmpCylinder_diameter_piston_stroke);
        final Integer _tmpValves_per_cylinder;
        if (_cursor.isNull(_cursorIndexOfValvesPerCylinder)) {
          _tmpValves_per_cylinder = null;
        } else {
          _tmpValves_per_cylinder = _cursor.getInt(_cursorIndexOfValvesPerCylinder);
        }
        _item.setValves_per_cylinder(_tmpValves_per_cylinder);
        final String _tmpEngine_location;
        _tmpEngine_location = _cursor.getString(_cursorIndexOfEngineLocation);
        _item.setEngine_location(_tmpEngine_location);
        final String _tmpSafety_assessment;
        _tmpSafety_assessment = _cursor.getString(_cursorIndexOfSafetyAssessment);
        _item.setSafety_assessment(_tmpSafety_assessment);
        final String _tmpRating_name;
        _tmpRating_name = _cursor.getString(_cursorIndexOfRatingName);
        _item.setRating_name(_tmpRating_name);
        // Each timestamp is first read as a nullable Long, and the null check keeps a NULL column
        // from becoming a bogus 0 timestamp.
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfSyncTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfSyncTime);
        }
        final Date _tmpSync_time;
        // The shared converter turns the Long, possibly null, back into a Date; this mirrors
        // dateToTimestamp in the binders.
        _tmpSync_time = __dateConverter.fromTimestamp(_tmp);
        _item.setSync_time(_tmpSync_time);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfAddTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfAddTime);
        }
        final Date _tmpAdd_time;
        _tmpAdd_time = __dateConverter.fromTimestamp(_tmp_1);
        _item.setAdd_time(_tmpAdd_time);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDeleteTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDeleteTime);
        }
        final Date _tmpDelete_time;
        _tmpDelete_time = __dateConverter.fromTimestamp(_tmp_2);
        _item.setDelete_time(_tmpDelete_time);
        // The row is added only after all 65 fields are set, so the list never holds a partly
        // filled Car unless a read throws, and in that case the whole call fails.
        _result.add(_item);
      }
      // The list is returned before the finally block runs, and the cursor is closed once the Cars
      // have been built, so the list does not depend on the cursor.
      return _result;
    } finally {
      // The cursor is closed before the query is released back to the pool, so the pooled object
      // is not reused while the cursor still reads from it.
      _cursor.close();
      _statement.release();
    }
  }

  // Loads every row of the Car table in whatever order SQLite returns them, since the query has no
  // ORDER BY, including rows whose delete_time is set.
  @Override
  public List<Car> getCars() {
    // No WHERE clause, so no rows are filtered by id, cloud_id or the delete_time timestamp at
    // this layer.
    final String _sql = "SELECT * FROM Car";
    // Acquired with zero arguments because the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The same unwrapped, non-transactional query call as in getCarByID.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // This name-to-index mapping repeats the one in getCarByID column for column. Adding or
      // renaming a column means editing both lists and both loops.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfCarName = CursorUtil.getColumnIndexOrThrow(_cursor, "car_name");
      final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
      final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfGeneration = CursorUtil.getColumnIndexOrThrow(_cursor, "generation");
      final int _cursorIndexOfConfiguration = CursorUtil.getColumnIndexOrThrow(_cursor, "configuration");
      final int _cursorIndexOfModification = CursorUtil.getColumnIndexOrThrow(_cursor, "modification");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "full_name");
      final int _cursorIndexOfBodyIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "body_icon");
      final int _cursorIndexOfExtEnginePower = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_engine_power");
      final int _cursorIndexOfExtFuelConsumption = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_fuel_consumption");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfDorsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "dors_count");
      final int _cursorIndexOfSeatsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "seats_count");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfWheelBase = CursorUtil.getColumnIndexOrThrow(_cursor, "wheel_base");
      final int _cursorIndexOfFrontTrackWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "front_track_width");
      final int _cursorIndexOfRearTrackWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "rear_track_width");
      final int _cursorIndexOfWheelsSize = CursorUtil.getColumnIndexOrThrow(_cursor, "wheels_size");
      final int _cursorIndexOfClearance = CursorUtil.getColumnIndexOrThrow(_cursor, "clearance");
      final int _cursorIndexOfTrunkVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "trunk_volume");
      final int _cursorIndexOfFuelTankVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_tank_volume");
      final int _cursorIndexOfCurbWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "curb_weight");
      final int _cursorIndexOfGrossWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "gross_weight");
      final int _cursorIndexOfTransmission = CursorUtil.getColumnIndexOrThrow(_cursor, "transmission");
      final int _cursorIndexOfGearsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "gears_count");
      final int _cursorIndexOfWheelDrive = CursorUtil.getColumnIndexOrThrow(_cursor, "wheel_drive");
      final int _cursorIndexOfFrontSuspensionType = CursorUtil.getColumnIndexOrThrow(_cursor, "front_suspension_type");
      final int _cursorIndexOfRearSuspensionType = CursorUtil.getColumnIndexOrThrow(_cursor, "rear_suspension_type");
      final int _cursorIndexOfFrontBrakes = CursorUtil.getColumnIndexOrThrow(_cursor, "front_brakes");
      final int _cursorIndexOfRearBrakes = CursorUtil.getColumnIndexOrThrow(_cursor, "rear_brakes");
      final int _cursorIndexOfMaximumSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "maximum_speed");
      final int _cursorIndexOfAcceleration = CursorUtil.getColumnIndexOrThrow(_cursor, "acceleration");
      final int _cursorIndexOfFuelMark = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_mark");
      final int _cursorIndexOfEnvironmentalClass = CursorUtil.getColumnIndexOrThrow(_cursor, "environmental_class");
      final int _cursorIndexOfFuelConsumptionCityHighway = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_consumption_city_highway");
      final int _cursorIndexOfFuelConsumptionMixed = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_consumption_mixed");
      final int _cursorIndexOfFuelConsumptionCity = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_consumption_city");
      final int _cursorIndexOfFuelConsumptionCityHighwayMixed = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_consumption_city_highway_mixed");
      final int _cursorIndexOfCo2Emissions = CursorUtil.getColumnIndexOrThrow(_cursor, "co2_emissions");
      final int _cursorIndexOfFuelConsumptionHighwayMixed = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_consumption_highway_mixed");
      final int _cursorIndexOfFuelConsumptionHighway = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_consumption_highway");
      final int _cursorIndexOfFuelConsumptionCityMixed = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_consumption_city_mixed");
      final int _cursorIndexOfEngineType = CursorUtil.getColumnIndexOrThrow(_cursor, "engine_type");
      final int _cursorIndexOfEngineCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "engine_capacity");
      final int _cursorIndexOfPressurizationType = CursorUtil.getColumnIndexOrThrow(_cursor, "pressurization_type");
      final int _cursorIndexOfMaximumPower = CursorUtil.getColumnIndexOrThrow(_cursor, "maximum_power");
      final int _cursorIndexOfMaximumTorque = CursorUtil.getColumnIndexOrThrow(_cursor, "maximum_torque");
      final int _cursorIndexOfArrangementOfCylinders = CursorUtil.getColumnIndexOrThrow(_cursor, "arrangement_of_cylinders");
      final int _cursorIndexOfCylindersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cylinders_count");
      final int _cursorIndexOfEnginePowerSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "engine_power_system");
      final int _cursorIndexOfCompressionRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "compression_ratio");
      final int _cursorIndexOfCylinderDiameterPistonStroke = CursorUtil.getColumnIndexOrThrow(_cursor, "cylinder_diameter_piston_stroke");
      final int _cursorIndexOfValvesPerCylinder = CursorUtil.getColumnIndexOrThrow(_cursor, "valves_per_cylinder");
      final int _cursorIndexOfEngineLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "engine_location");
      final int _cursorIndexOfSafetyAssessment = CursorUtil.getColumnIndexOrThrow(_cursor, "safety_assessment");
      final int _cursorIndexOfRatingName = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_name");
      final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_time");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
      // Sized to the full table's row count, which can be large, so the whole table is held in
      // memory as Car objects at once.
      final List<Car> _result = new ArrayList<Car>(_cursor.getCount());
      // One Car per table row; an empty table returns an empty list rather than null.
      while (_cursor.moveToNext()) {
        final Car _item;
        // Each row gets its own Car, so changing one returned object does not affect the others or
        // the database until it is passed back to updateCar.
        _item = new Car();
        final Integer _tmpId;
        // id is nullable in Car, so this check keeps the null-or-value distinction the insert
        // adapter relies on when it binds NULL.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        _item.setOrder(_tmpOrder);
        final String _tmpCar_name;
        _tmpCar_name = _cursor.getString(_cursorIndexOfCarName);
        _item.setCar_name(_tmpCar_name);
        final Integer _tmpCloud_id;
        if (_cursor.isNull(_cursorIndexOfCloudId)) {
          _tmpCloud_id = null;
        } else {
          _tmpCloud_id = _cursor.getInt(_cursorIndexOfCloudId);
        }
        _item.setCloud_id(_tmpCloud_id);
        final String _tmpBrand;
        _tmpBrand = _cursor.getString(_cursorIndexOfBrand);
        _item.setBrand(_tmpBrand);
        final String _tmpModel;
        _tmpModel = _cursor.getString(_cursorIndexOfModel);
        _item.setModel(_tmpModel);
        final String _tmpGeneration;
        _tmpGeneration = _cursor.getString(_cursorIndexOfGeneration);
        _item.setGeneration(_tmpGeneration);
        final String _tmpConfiguration;
        _tmpConfiguration = _cursor.getString(_cursorIndexOfConfiguration);
        _item.setConfiguration(_tmpConfiguration);
        final String _tmpModification;
        _tmpModification = _cursor.getString(_cursorIndexOfModification);
        _item.setModification(_tmpModification);
        final Integer _tmpYear;
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        }
        _item.setYear(_tmpYear);
        final String _tmpFull_name;
        _tmpFull_name = _cursor.getString(_cursorIndexOfFullName);
        _item.setFull_name(_tmpFull_name);
        final String _tmpBody_icon;
        _tmpBody_icon = _cursor.getString(_cursorIndexOfBodyIcon);
        _item.setBody_icon(_tmpBody_icon);
        final String _tmpExt_engine_power;
        _tmpExt_engine_power = _cursor.getString(_cursorIndexOfExtEnginePower);
        _item.setExt_engine_power(_tmpExt_engine_power);
        final String _tmpExt_fuel_consumption;
        _tmpExt_fuel_consumption = _cursor.getString(_cursorIndexOfExtFuelConsumption);
        _item.setExt_fuel_consumption(_tmpExt_fuel_consumption);
        final String _tmpCountry;
        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        _item.setCountry(_tmpCountry);
        final Integer _tmpDors_count;
        if (_cursor.isNull(_cursorIndexOfDorsCount)) {
          _tmpDors_count = null;
        } else {
          _tmpDors_count = _cursor.getInt(_cursorIndexOfDorsCount);
        }
        _item.setDors_count(_tmpDors_count);
        final String _tmpSeats_count;
        _tmpSeats_count = _cursor.getString(_cursorIndexOfSeatsCount);
        // Text read, consistent with the string binding of seats_count in both adapters.
        _item.setSeats_count(_tmpSeats_count);
        final Integer _tmpLength;
        if (_cursor.isNull(_cursorIndexOfLength)) {
          _tmpLength = null;
        } else {
          _tmpLength = _cursor.getInt(_cursorIndexOfLength);
        }
        _item.setLength(_tmpLength);
        final Integer _tmpWidth;
        if (_cursor.isNull(_cursorIndexOfWidth)) {
          _tmpWidth = null;
        } else {
          _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        }
        _item.setWidth(_tmpWidth);
        final Integer _tmpHeight;
        if (_cursor.isNull(_cursorIndexOfHeight)) {
          _tmpHeight = null;
        } else {
          _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        }
        _item.setHeight(_tmpHeight);
        final Integer _tmpWheel_base;
        if (_cursor.isNull(_cursorIndexOfWheelBase)) {
          _tmpWheel_base = null;
        } else {
          _tmpWheel_base = _cursor.getInt(_cursorIndexOfWheelBase);
        }
        _item.setWheel_base(_tmpWheel_base);
        final Integer _tmpFront_track_width;
        if (_cursor.isNull(_cursorIndexOfFrontTrackWidth)) {
          _tmpFront_track_width = null;
        } else {
          _tmpFront_track_width = _cursor.getInt(_cursorIndexOfFrontTrackWidth);
        }
        _item.setFront_track_width(_tmpFront_track_width);
        final Integer _tmpRear_track_width;
        if (_cursor.isNull(_cursorIndexOfRearTrackWidth)) {
          _tmpRear_track_width = null;
        } else {
          _tmpRear_track_width = _cursor.getInt(_cursorIndexOfRearTrackWidth);
        }
        _item.setRear_track_width(_tmpRear_track_width);
        final String _tmpWheels_size;
        _tmpWheels_size = _cursor.getString(_cursorIndexOfWheelsSize);
        _item.setWheels_size(_tmpWheels_size);
        final String _tmpClearance;
        _tmpClearance = _cursor.getString(_cursorIndexOfClearance);
        _item.setClearance(_tmpClearance);
        final String _tmpTrunk_volume;
        _tmpTrunk_volume = _cursor.getString(_cursorIndexOfTrunkVolume);
        _item.setTrunk_volume(_tmpTrunk_volume);
        final Integer _tmpFuel_tank_volume;
        if (_cursor.isNull(_cursorIndexOfFuelTankVolume)) {
          _tmpFuel_tank_volume = null;
        } else {
          _tmpFuel_tank_volume = _cursor.getInt(_cursorIndexOfFuelTankVolume);
        }
        _item.setFuel_tank_volume(_tmpFuel_tank_volume);
        final Integer _tmpCurb_weight;
        if (_cursor.isNull(_cursorIndexOfCurbWeight)) {
          _tmpCurb_weight = null;
        } else {
          _tmpCurb_weight = _cursor.getInt(_cursorIndexOfCurbWeight);
        }
        _item.setCurb_weight(_tmpCurb_weight);
        final Integer _tmpGross_weight;
        if (_cursor.isNull(_cursorIndexOfGrossWeight)) {
          _tmpGross_weight = null;
        } else {
          _tmpGross_weight = _cursor.getInt(_cursorIndexOfGrossWeight);
        }
        _item.setGross_weight(_tmpGross_weight);
        final String _tmpTransmission;
        _tmpTransmission = _cursor.getString(_cursorIndexOfTransmission);
        _item.setTransmission(_tmpTransmission);
        final Integer _tmpGears_count;
        if (_cursor.isNull(_cursorIndexOfGearsCount)) {
          _tmpGears_count = null;
        } else {
          _tmpGears_count = _cursor.getInt(_cursorIndexOfGearsCount);
        }
        _item.setGears_count(_tmpGears_count);
        final String _tmpWheel_drive;
        _tmpWheel_drive = _cursor.getString(_cursorIndexOfWheelDrive);
        _item.setWheel_drive(_tmpWheel_drive);
        final String _tmpFront_suspension_type;
        _tmpFront_suspension_type = _cursor.getString(_cursorIndexOfFrontSuspensionType);
        _item.setFront_suspension_type(_tmpFront_suspension_type);
        final String _tmpRear_suspension_type;
        _tmpRear_suspension_type = _cursor.getString(_cursorIndexOfRearSuspensionType);
        _item.setRear_suspension_type(_tmpRear_suspension_type);
        final String _tmpFront_brakes;
        _tmpFront_brakes = _cursor.getString(_cursorIndexOfFrontBrakes);
        _item.setFront_brakes(_tmpFront_brakes);
        final String _tmpRear_brakes;
        _tmpRear_brakes = _cursor.getString(_cursorIndexOfRearBrakes);
        _item.setRear_brakes(_tmpRear_brakes);
        final String _tmpMaximum_speed;
        _tmpMaximum_speed = _cursor.getString(_cursorIndexOfMaximumSpeed);
        _item.setMaximum_speed(_tmpMaximum_speed);
        final String _tmpAcceleration;
        _tmpAcceleration = _cursor.getString(_cursorIndexOfAcceleration);
        _item.setAcceleration(_tmpAcceleration);
        final String _tmpFuel_mark;
        _tmpFuel_mark = _cursor.getString(_cursorIndexOfFuelMark);
        _item.setFuel_mark(_tmpFuel_mark);
        final String _tmpEnvironmental_class;
        _tmpEnvironmental_class = _cursor.getString(_cursorIndexOfEnvironmentalClass);
        _item.setEnvironmental_class(_tmpEnvironmental_class);
        final String _tmpFuel_consumption_city_highway;
        _tmpFuel_consumption_city_highway = _cursor.getString(_cursorIndexOfFuelConsumptionCityHighway);
        _item.setFuel_consumption_city_highway(_tmpFuel_consumption_city_highway);
        final String _tmpFuel_consumption_mixed;
        _tmpFuel_consumption_mixed = _cursor.getString(_cursorIndexOfFuelConsumptionMixed);
        _item.setFuel_consumption_mixed(_tmpFuel_consumption_mixed);
        final String _tmpFuel_consumption_city;
        _tmpFuel_consumption_city = _cursor.getString(_cursorIndexOfFuelConsumptionCity);
        _item.setFuel_consumption_city(_tmpFuel_consumption_city);
        final String _tmpFuel_consumption_city_highway_mixed;
        _tmpFuel_consumption_city_highway_mixed = _cursor.getString(_cursorIndexOfFuelConsumptionCityHighwayMixed);
        _item.setFuel_consumption_city_highway_mixed(_tmpFuel_consumption_city_highway_mixed);
        final Integer _tmpCo2_emissions;
        if (_cursor.isNull(_cursorIndexOfCo2Emissions)) {
          _tmpCo2_emissions = null;
        } else {
          _tmpCo2_emissions = _cursor.getInt(_cursorIndexOfCo2Emissions);
        }
        _item.setCo2_emissions(_tmpCo2_emissions);
        final String _tmpFuel_consumption_highway_mixed;
        _tmpFuel_consumption_highway_mixed = _cursor.getString(_cursorIndexOfFuelConsumptionHighwayMixed);
        _item.setFuel_consumption_highway_mixed(_tmpFuel_consumption_highway_mixed);
        final String _tmpFuel_consumption_highway;
        _tmpFuel_consumption_highway = _cursor.getString(_cursorIndexOfFuelConsumptionHighway);
        _item.setFuel_consumption_highway(_tmpFuel_consumption_highway);
        final String _tmpFuel_consumption_city_mixed;
        _tmpFuel_consumption_city_mixed = _cursor.getString(_cursorIndexOfFuelConsumptionCityMixed);
        _item.setFuel_consumption_city_mixed(_tmpFuel_consumption_city_mixed);
        final String _tmpEngine_type;
        _tmpEngine_type = _cursor.getString(_cursorIndexOfEngineType);
        _item.setEngine_type(_tmpEngine_type);
        final String _tmpEngine_capacity;
        _tmpEngine_capacity = _cursor.getString(_cursorIndexOfEngineCapacity);
        _item.setEngine_capacity(_tmpEngine_capacity);
        final String _tmpPressurization_type;
        _tmpPressurization_type = _cursor.getString(_cursorIndexOfPressurizationType);
        _item.setPressurization_type(_tmpPressurization_type);
        final String _tmpMaximum_power;
        _tmpMaximum_power = _cursor.getString(_cursorIndexOfMaximumPower);
        _item.setMaximum_power(_tmpMaximum_power);
        final String _tmpMaximum_torque;
        _tmpMaximum_torque = _cursor.getString(_cursorIndexOfMaximumTorque);
        _item.setMaximum_torque(_tmpMaximum_torque);
        final String _tmpArrangement_of_cylinders;
        _tmpArrangement_of_cylinders = _cursor.getString(_cursorIndexOfArrangementOfCylinders);
        _item.setArrangement_of_cylinders(_tmpArrangement_of_cylinders);
        final Integer _tmpCylinders_count;
        if (_cursor.isNull(_cursorIndexOfCylindersCount)) {
          _tmpCylinders_count = null;
        } else {
          _tmpCylinders_count = _cursor.getInt(_cursorIndexOfCylindersCount);
        }
        _item.setCylinders_count(_tmpCylinders_count);
        final String _tmpEngine_power_system;
        _tmpEngine_power_system = _cursor.getString(_cursorIndexOfEnginePowerSystem);
        _item.setEngine_power_system(_tmpEngine_power_system);
        final Float _tmpCompression_ratio;
        if (_cursor.isNull(_cursorIndexOfCompressionRatio)) {
          _tmpCompression_ratio = null;
        } else {
          // Same narrowing to Float as in getCarByID.
          _tmpCompression_ratio = _cursor.getFloat(_cursorIndexOfCompressionRatio);
        }
        _item.setCompression_ratio(_tmpCompression_ratio);
        final String _tmpCylinder_diameter_piston_stroke;
        _tmpCylinder_diameter_piston_stroke = _cursor.getString(_cursorIndexOfCylinderDiameterPistonStroke);
        _item.setCylinder_diameter_piston_stroke(_tmpCylinder_diameter_piston_stroke);
        final Integer _tmpValves_per_cylinder;
        if (_cursor.isNull(_cursorIndexOfValvesPerCylinder)) {
          _tmpValves_per_cylinder = null;
        } else {
          _tmpValves_per_cylinder = _cursor.getInt(_cursorIndexOfValvesPerCylinder);
        }
        _item.setValves_per_cylinder(_tmpValves_per_cylinder);
        final String _tmpEngine_location;
        _tmpEngine_location = _cursor.getString(_cursorIndexOfEngineLocation);
        _item.setEngine_location(_tmpEngine_location);
        final String _tmpSafety_assessment;
        _tmpSafety_assessment = _cursor.getString(_cursorIndexOfSafetyAssessment);
        _item.setSafety_assessment(_tmpSafety_assessment);
        final String _tmpRating_name;
        _tmpRating_name = _cursor.getString(_cursorIndexOfRatingName);
        _item.setRating_name(_tmpRating_name);
        // Timestamp columns follow the same Long-then-convert pattern as in getCarByID, keeping
        // the two read paths identical.
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfSyncTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfSyncTime);
        }
        final Date _tmpSync_time;
        _tmpSync_time = __dateConverter.fromTimestamp(_tmp);
        _item.setSync_time(_tmpSync_time);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfAddTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfAddTime);
        }
        final Date _tmpAdd_time;
        _tmpAdd_time = __dateConverter.fromTimestamp(_tmp_1);
        _item.setAdd_time(_tmpAdd_time);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDeleteTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDeleteTime);
        }
        final Date _tmpDelete_time;
        _tmpDelete_time = __dateConverter.fromTimestamp(_tmp_2);
        _item.setDelete_time(_tmpDelete_time);
        // Appended in cursor order, so the list order is the order SQLite delivered the rows.
        _result.add(_item);
      }
      // The list is fully built before the finally block frees the cursor and the pooled query.
      return _result;
    } finally {
      // Cleanup order matches getCarByID: close the cursor first, then return the query object to
      // the pool.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list, so this class reports no required type converters, even though its own
  // DateConverter field handles the three Date columns internally.
  public static List<Class<?>> getRequiredConverters() {
    return java.util.Collections.emptyList();
  }
}
