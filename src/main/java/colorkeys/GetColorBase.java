package colorkeys;

/**
 * Base of the getColor* functions: each is built on the key of the channel it reads and is named
 * by getName.
 */
public abstract class GetColorBase {
    private final Object key;

    protected GetColorBase(Object key) {
        this.key = key;
    }

    public abstract String getName();
}
