/*
 * Supplies RemoteDB objects to Dagger: one shared, stateless factory whose get() builds a fresh
 * RemoteDB on every call.
 */
package com.valrivia.carpassport.data.remoteDB;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteDB_Factory implements Factory<RemoteDB> {
  private static final RemoteDB_Factory INSTANCE = new RemoteDB_Factory();

  @Override
  public RemoteDB get() {
    return new RemoteDB();
  }

  public static Factory<RemoteDB> create() {
    return INSTANCE;
  }
}
