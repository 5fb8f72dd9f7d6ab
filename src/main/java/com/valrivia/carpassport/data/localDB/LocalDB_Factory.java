/*
 * Supplies a new LocalDB on each get(), while create() always returns the same shared factory.
 */
package com.valrivia.carpassport.data.localDB;

import dagger.internal.Factory;

public final class LocalDB_Factory implements Factory<LocalDB> {
  private static final LocalDB_Factory INSTANCE = new LocalDB_Factory();

  @Override
  public LocalDB get() {
    return new LocalDB();
  }

  public static Factory<LocalDB> create() {
    return INSTANCE;
  }
}
