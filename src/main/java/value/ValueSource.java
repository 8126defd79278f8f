/*
 * Declares a single method that supplies an int value.
 */
package value;

public interface ValueSource {
    
    int getValue();
}
