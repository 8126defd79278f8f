package colorkeys;

/**
 * Key of the green channel, read by getColorGreen.
 */
public final class GreenKey {
    public static final GreenKey INSTANCE = new GreenKey();

    private GreenKey() {
    }
}
