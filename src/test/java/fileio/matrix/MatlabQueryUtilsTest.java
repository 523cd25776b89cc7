/*
 * Tests that shiftNumbers adds the offset to each whole number in a query: with offset 1, 12
 * becomes 13 and 9 becomes 10.
 */
package fileio.matrix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MatlabQueryUtilsTest {

    @Test
    public void shiftsWholeNumbers() {
        assertEquals("x(:,13) + x(:,10)", MatlabQueryUtils.shiftNumbers("x(:,12) + x(:,9)", 1));
    }
}
