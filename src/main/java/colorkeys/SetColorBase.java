package colorkeys;

/**
 * Base of the setColor* functions: each is built on the key of the channel it sets and is named
 * by getName.
 */
public abstract class SetColorBase {
    private final Object key;

    protected SetColorBase(Object key) {
        this.key = key;
    }

    public abstract String getName();
}
