/*
 * Holds static helpers only; the private constructor prevents instances.
 */
package injection.scoped;

/**
 * Argument checks for the scoped providers.
 */
final class Checks {
  private Checks() {}

  /** Throws NullPointerException when reference is null, else returns it. */
  static <T> T checkNotNull(T reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
    return reference;
  }
}
