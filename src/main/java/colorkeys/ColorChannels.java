/*
 * Converts between 8-bit color channel values and fractions from 0.0 to 1.0. Input out of range
 * throws IllegalArgumentException, and the public methods delegate to private checked versions.
 */
package colorkeys;

public abstract class ColorChannels{
   public static final double channelToFraction(int value) {
      return channelToFractionChecked(value);
   }

   public static final int fractionToChannel(double value) {
      return fractionToChannelChecked(value);
   }

   private static final double channelToFractionChecked(int value) {
      if (value >= 0 && value < 256) {
         return value / 255.0;
      } else {
         throw new IllegalArgumentException("Value out of channel range 0..255");
      }
   }

   private static final int fractionToChannelChecked(double value) {
      boolean inRange;
      if (value < 0.0 || value > 1.0) {
         inRange = false;
      } else {
         inRange = true;
      }

      if (inRange) {
         // Adding 0.5 before truncating rounds to the nearest channel: 0.5 gives 128.0, so 128.
         return (int)(value * 255.0 + 0.5);
      } else {
         throw new IllegalArgumentException();
      }
   }
}
