package colorkeys;

/**
 * Key of the red channel, set by setColorRed.
 */
public final class RedSetKey {
    public static final RedSetKey INSTANCE = new RedSetKey();

    private RedSetKey() {
    }
}
