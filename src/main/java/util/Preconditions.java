/*
 * Holds static argument checks. checkNotNull returns its argument, so the check can sit inline in
 * an assignment.
 */
package util;

/**
 * Argument checks.
 */
public final class Preconditions {
	private Preconditions() {
	}

	/** Throws NullPointerException with message when reference is null, else returns it. */
	public static <T> T checkNotNull(final T reference, final Object message) {
		if (reference == null) {
			throw new NullPointerException(String.valueOf(message));
		}
		return reference;
	}
}
