/*
 * Singleton that passes AlphaKey.INSTANCE to GetColorBase through its private constructor and
 * reports the name getColorAlpha.
 */
package colorkeys;

public final class GetColorAlpha extends GetColorBase{
    private static final String NAME = "getColorAlpha";
    public static final GetColorAlpha INSTANCE = new GetColorAlpha();

    private GetColorAlpha() {
        super(AlphaKey.INSTANCE);
    }
    @Override
    public String getName() {
        return NAME;
    }
}
