/*
 * Tests FixedMath's rounding, multiply, divide, trigonometry, square root and the asin range check
 * against expected values built with fx.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class FixedMathTest {

    /**
     * Builds the expected fixed-point value at 4096 per unit, rounded to the nearest: fx(1.5) is
     * 6144 and fx(1.4) is 5734.
     */
    private static int fx(double v) {
        return (int) Math.round(v * 4096);
    }

    @Test
    public void roundsHalfAwayFromZero() {
        assertEquals(2, FixedMath.toInt(fx(1.5)));
        assertEquals(-2, FixedMath.toInt(fx(-1.5)));
        assertEquals(1, FixedMath.toInt(fx(1.4)));
    }

    @Test
    public void multipliesAndDividesFractions() {
        assertEquals(fx(3.75), FixedMath.mul(fx(1.5), fx(2.5)));
        assertEquals(fx(-3.75), FixedMath.mul(fx(-1.5), fx(2.5)));
        // fx(0.6) is 2457.6, rounded to 2458, so a difference of up to 2 is allowed.
        assertEquals(fx(0.6), FixedMath.div(fx(1.5), fx(2.5)), 2);
        assertEquals(fx(-3), FixedMath.div(fx(-6), FixedMath.fromInt(2)));
    }

    @Test
    public void trigonometryFollowsTheUnitCircle() {
        assertEquals(4096, FixedMath.sin(FixedMath.PI / 2), 20);
        assertEquals(-4096, FixedMath.sin(3 * FixedMath.PI / 2), 20);
        assertEquals(0, FixedMath.cos(FixedMath.PI / 2), 20);
        // atan of 4096, one unit, should be pi/4, which fx turns into 3217.
        assertEquals(fx(Math.PI / 4), FixedMath.atan(4096), 20);
        assertEquals(fx(2), FixedMath.sqrt(FixedMath.fromInt(4)), 2);
    }

    @Test(expected = ArithmeticException.class)
    public void asinOutsideUnitRangeThrows() {
        FixedMath.asin(fx(1.5));
    }
}
