package injection.scoped;

import javax.inject.Provider;

public final class SingletonProvider implements Provider {
  /**
   * Sentinel distinct from any delegate result, so a null result is cached like any other value.
   */
  private static final Object uninitialized = new Object();

  private volatile Object instance = uninitialized;
  private volatile Provider delegate;

  private SingletonProvider(Provider delegate) {
    this.delegate = delegate;
  }

  public static Provider of(Provider delegate) {
    Checks.checkNotNull(delegate);
    // an already wrapped provider is returned as it is
    if (delegate instanceof SingletonProvider) {
      return delegate;
    }
    return new SingletonProvider(delegate);
  }

  /**
   * Takes newValue when nothing is stored yet or the same object is stored; any other stored value
   * means a reentrant call produced a different instance.
   */
  public static Object resolve(Object value, Object newValue) {
    if (value == uninitialized || value == newValue) {
      return newValue;
    }
    throw new IllegalStateException(
        "Scoped provider was invoked recursively returning "
            + "different results: "
            + value
            + " & "
            + newValue
            + ". This is likely due to a circular dependency.");
  }

  @Override
  public Object get() {
    // The volatile read skips the lock once a value is stored.
    Object result = instance;
    if (result == uninitialized) {
      synchronized (this) {
        result = instance;
        if (result == uninitialized) {
          result = delegate.get();

          final Object doubleCheck = instance;
          // fails if calling the delegate already stored a different result
          instance = resolve(doubleCheck, result);

          // Null out strong reference to delegate factory, to allow it to be GC'ed.
          delegate = null;
        }
      }
    }
    return result;
  }
}
