package ads.config;

/**
 * The element config a DivView is bound to.
 */
public class ElementConfig
{
}
