/*
 * Checks ExportedGpio against the two pins of the native shadow: GPIO1 is input only, GPIO2 is
 * input and output, and only an output takes a level.
 */
package cn.com.pelnofen.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExportedGpioTest {
    @Test
    public void findsTheExportedPinsAndTheirDirections() {
        ExportedGpio[] all = ExportedGpio.getAll();
        assertEquals(2, all.length);
        ExportedGpio input = ExportedGpio.get("GPIO1");
        // get must return the very object that getAll listed.
        assertSame(all[0], input);
        assertEquals("GPIO1", input.getName());
        assertTrue(input.isSupportInput());
        assertFalse(input.isSupportOutput());
        ExportedGpio inOut = ExportedGpio.get("GPIO2");
        assertSame(all[1], inOut);
        assertTrue(inOut.isSupportInput());
        assertTrue(inOut.isSupportOutput());
        // Unknown or null names give null rather than throwing.
        assertNull(ExportedGpio.get("GPIO9"));
        assertNull(ExportedGpio.get(null));
    }

    @Test
    public void setsAndReadsTheLevelOfAnOutput() {
        ExportedGpio inOut = ExportedGpio.get("GPIO2");
        assertEquals(0, inOut.directionOutput());
        // The level sticks only because GPIO2 was just made an output; setValue is ignored on an
        // input.
        inOut.setValue(1);
        assertEquals(1, inOut.getValue());
        inOut.setValue(0);
        assertEquals(0, inOut.getValue());
        assertEquals(0, inOut.directionInput());
        ExportedGpio input = ExportedGpio.get("GPIO1");
        // GPIO1's flags lack output, so switching it to output gives -1, while input gives 0.
        assertEquals(-1, input.directionOutput());
        assertEquals(0, input.directionInput());
    }
}
