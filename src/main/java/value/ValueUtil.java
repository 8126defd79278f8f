/*
 * Reads the int value from a given ValueSource by calling its getValue.
 */
package value;

public abstract class ValueUtil {
    
    public static int readValue(ValueSource vs) {
        return vs.getValue();
    }
}
