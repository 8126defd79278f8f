/*
 * Marker interface: a javax.inject Provider subtype that adds no members of its own.
 */
package injection.scoped;

import javax.inject.Provider;

public interface ScopedProvider extends Provider {}
