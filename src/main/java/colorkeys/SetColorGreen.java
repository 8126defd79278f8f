/*
 * Singleton that passes GreenSetKey.INSTANCE to SetColorBase through its private constructor and
 * reports the name setColorGreen.
 */
package colorkeys;

public final class SetColorGreen extends SetColorBase{
    private static final String NAME = "setColorGreen";
    public static final SetColorGreen INSTANCE = new SetColorGreen();

    private SetColorGreen() {
        super(GreenSetKey.INSTANCE);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
