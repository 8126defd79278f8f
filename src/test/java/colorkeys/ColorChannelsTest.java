/*
 * Tests converting an 8-bit colour channel to a fraction in 0..1 and back. Values outside those
 * ranges throw IllegalArgumentException.
 */
package colorkeys;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ColorChannelsTest {

    @Test
    public void convertsChannelToFractionAndBack() {
        assertEquals(1.0, ColorChannels.channelToFraction(255), 0.0);
        assertEquals(128 / 255.0, ColorChannels.channelToFraction(128), 1e-9);
        // 0.5 * 255 = 127.5, which converts to 128.
        assertEquals(128, ColorChannels.fractionToChannel(0.5));
        assertEquals(255, ColorChannels.fractionToChannel(1.0));
        assertEquals(0, ColorChannels.fractionToChannel(0.0));
    }

    @Test(expected = IllegalArgumentException.class)
    public void channelAbove255IsRejected() {
        ColorChannels.channelToFraction(256);
    }

    @Test(expected = IllegalArgumentException.class)
    public void fractionAboveOneIsRejected() {
        ColorChannels.fractionToChannel(1.01);
    }
}
