package colorkeys;

/**
 * Base of the getColor* functions: each is built on the key of the channel it reads and is named
 * by getName.
 */
public abstract class MenuRes {
    private final Object key;

    protected MenuRes(Object key) {
        this.key = key;
    }

    public abstract String getName();
}
