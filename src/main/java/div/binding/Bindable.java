package div.binding;

/**
 * Supertype of the views that DivView binds.
 */
public interface Bindable
{
}
