/*
 * Sets the localDB field of a CalculateServiceRange from a LocalDB provider. injectMembers asks
 * the provider for a value on every call. The static injectLocalDB lets a caller pass the instance
 * directly, as DaggerInjector does.
 */
package com.valrivia.carpassport.utils;

import com.valrivia.carpassport.data.localDB.LocalDB;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CalculateServiceRange_MembersInjector implements MembersInjector<CalculateServiceRange> {
  private final Provider<LocalDB> localDBProvider;

  public CalculateServiceRange_MembersInjector(Provider<LocalDB> localDBProvider) {
    this.localDBProvider = localDBProvider;
  }

  public static MembersInjector<CalculateServiceRange> create(Provider<LocalDB> localDBProvider) {
    return new CalculateServiceRange_MembersInjector(localDBProvider);
  }

  @Override
  public void injectMembers(CalculateServiceRange instance) {
    injectLocalDB(instance, localDBProvider.get());
  }

  public static void injectLocalDB(CalculateServiceRange instance, LocalDB localDB) {
    // Writes the field directly and replaces any earlier value.
    instance.localDB = localDB;
  }
}
