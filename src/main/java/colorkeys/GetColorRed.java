/*
 * Singleton that passes RedKey.INSTANCE to GetColorBase through its private constructor and
 * reports the name getColorRed.
 */
package colorkeys;

public final class GetColorRed extends GetColorBase{
    private static final String NAME = "getColorRed";
    public static final GetColorRed INSTANCE = new GetColorRed();

    private GetColorRed() {
        super(RedKey.INSTANCE);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
