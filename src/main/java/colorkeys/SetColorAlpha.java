/*
 * Singleton that passes AlphaSetKey.INSTANCE to SetColorBase through its private constructor and
 * reports the name setColorAlpha.
 */
package colorkeys;

public final class SetColorAlpha extends SetColorBase{
    private static final String NAME = "setColorAlpha";
    public static final SetColorAlpha INSTANCE = new SetColorAlpha();

    private SetColorAlpha() {
        super(AlphaSetKey.INSTANCE);
    }
    @Override
    public String getName() {
        return NAME;
    }
}
