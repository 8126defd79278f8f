/*
 * Checks that SingletonProvider.of calls its supplier only once and then returns the same instance
 * on every get().
 */
package injection.scoped;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.concurrent.atomic.AtomicInteger;
import javax.inject.Provider;
import org.junit.Test;

public class SingletonProviderTest {

  @Test
  public void createsTheValueOnce() {
    AtomicInteger calls = new AtomicInteger();
    // Each run of the supplier bumps the counter, so the counter records how many times the value
    // was built.
    Provider provider = SingletonProvider.of(() -> new Object[] {calls.incrementAndGet()});
    Object first = provider.get();
    assertSame(first, provider.get());
    // Two get() calls and a count of 1 show that the second call reused the first value.
    assertEquals(1, calls.get());
  }
}
