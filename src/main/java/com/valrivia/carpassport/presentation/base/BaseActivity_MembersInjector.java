/*
 * Sets the localDB and remoteDB fields of a BaseActivity from two Dagger providers. injectMembers
 * asks each provider for one value per call, local before remote, and writes each through a static
 * setter. Those setters can also be called alone with values already at hand. The fields must be
 * reachable from this package for those direct writes to compile.
 */
package com.valrivia.carpassport.presentation.base;

import com.valrivia.carpassport.data.localDB.LocalDB;
import com.valrivia.carpassport.data.remoteDB.RemoteDB;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<LocalDB> localDBProvider;

  private final Provider<RemoteDB> remoteDBProvider;

  public BaseActivity_MembersInjector(Provider<LocalDB> localDBProvider,
      Provider<RemoteDB> remoteDBProvider) {
    this.localDBProvider = localDBProvider;
    this.remoteDBProvider = remoteDBProvider;
  }

  public static MembersInjector<BaseActivity> create(Provider<LocalDB> localDBProvider,
      Provider<RemoteDB> remoteDBProvider) {
    return new BaseActivity_MembersInjector(localDBProvider, remoteDBProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    injectLocalDB(instance, localDBProvider.get());
    injectRemoteDB(instance, remoteDBProvider.get());
  }

  public static void injectLocalDB(BaseActivity instance, LocalDB localDB) {
    instance.localDB = localDB;
  }

  public static void injectRemoteDB(BaseActivity instance, RemoteDB remoteDB) {
    instance.remoteDB = remoteDB;
  }
}
