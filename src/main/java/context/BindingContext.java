package context;

/**
 * The context a DivView is bound in.
 */
public class BindingContext
{
}
