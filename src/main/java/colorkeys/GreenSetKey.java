package colorkeys;

/**
 * Key of the green channel, set by setColorGreen.
 */
public final class GreenSetKey {
    public static final GreenSetKey INSTANCE = new GreenSetKey();

    private GreenSetKey() {
    }
}
