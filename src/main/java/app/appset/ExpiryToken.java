package app.appset;

/** Marker passed to ExpiryChecker; it carries nothing. */
final class ExpiryToken {
}
