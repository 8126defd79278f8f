package support;

/**
 * Supertype of the views that DivView binds.
 */
public interface ViewSupport
{
}
