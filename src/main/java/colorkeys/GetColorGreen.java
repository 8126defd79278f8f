/*
 * Singleton that passes GreenKey.INSTANCE to GetColorBase through its private constructor and
 * reports the name getColorGreen.
 */
package colorkeys;

public final class GetColorGreen extends GetColorBase{
    private static final String NAME = "getColorGreen";
    public static final GetColorGreen INSTANCE = new GetColorGreen();

    private GetColorGreen() {
        super(GreenKey.INSTANCE);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
