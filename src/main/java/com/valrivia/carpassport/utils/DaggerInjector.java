/*
 * Implements Injector by filling the database fields of BaseActivity and CalculateServiceRange.
 * Each inject call builds a new LocalDB, and for activities also a new RemoteDB, so objects
 * injected here never share one database instance. builder().build() and create() give equivalent
 * injectors, because Builder holds no settings.
 */
package com.valrivia.carpassport.utils;

import com.valrivia.carpassport.data.localDB.LocalDB;
import com.valrivia.carpassport.data.remoteDB.RemoteDB;
import com.valrivia.carpassport.presentation.base.BaseActivity;
import com.valrivia.carpassport.presentation.base.BaseActivity_MembersInjector;

public final class DaggerInjector implements Injector {
  private DaggerInjector(Builder builder) {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static Injector create() {
    return new Builder().build();
  }

  @Override
  public void inject(BaseActivity activity) {
    injectBaseActivity(activity);
  }

  @Override
  public void inject(CalculateServiceRange serviceRange) {
    injectCalculateServiceRange(serviceRange);
  }

  private BaseActivity injectBaseActivity(BaseActivity instance) {
    // A fresh LocalDB and RemoteDB are made for each activity. The static field setters are called
    // directly, not through a Provider.
    BaseActivity_MembersInjector.injectLocalDB(instance, new LocalDB());
    BaseActivity_MembersInjector.injectRemoteDB(instance, new RemoteDB());
    return instance;
  }

  private CalculateServiceRange injectCalculateServiceRange(CalculateServiceRange instance) {
    CalculateServiceRange_MembersInjector.injectLocalDB(instance, new LocalDB());
    return instance;
  }

  /**
   * Carries no configuration. Its private constructor means instances come only from builder().
   */
  public static final class Builder {
    private Builder() {
    }

    public Injector build() {
      return new DaggerInjector(this);
    }
  }
}
