/**
 * Provides signed fixed-point arithmetic on plain ints with 12 fractional bits, so 4096 stands for
 * 1.0 and 12868 for PI. Values enter with fromInt and leave with toInt, which rounds half away
 * from zero. mul and div first strip the signs. If an operand is too large to multiply or shift
 * without overflow, they shift both operands right, then scale the result back. The trigonometric
 * functions build on these: sin reduces the angle to a quarter turn and evaluates an odd
 * polynomial, cos is written through sin and atan through asin, and asin uses sqrt, whose Newton
 * steps go through div.
 */
public abstract class FixedMath {

    private static int numPlaces = 12; //number of fractional bits
    private static int tablePlaces = 4;
    private static int factor = 4096;   //fixed point 1
    private static int fracMask = 4095; //mask of the fractional bits
    private static int decimalScale = 10000;
    private static int coefShift = 0; //shift applied to the polynomial coefficients
    private static int piConst = 12868; //fixed point pi
    private static int[] ePowers = {factor, 11134, 30266, 82270, 223636}; //fixed point e^0 .. e^4
    public static int PI = piConst;
    public static int E = ePowers[1];

    public static int toInt(int a) {
        //convert to integer
        if (a < 0) {
            // Rounding the magnitude and then negating sends -1.5 (-6144) to -2, since an
            // arithmetic right shift of a negative value would round toward negative infinity
            // instead.
            return -(roundToDecimals(-a, 0) >> numPlaces);
        } else {
            return roundToDecimals(a, 0) >> numPlaces;
        }
    }

    public static int fromInt(int a) {
        //convert from integer
        return a << numPlaces;
    }

    public static int max(int a, int b) {
        //returns a>b?a:b
        return a >= b ? a : b;
    }

    /**
     * With n = 0 this adds b = div(5.0, 10.0) = 20480 / 10 = 2048, that is 0.5, to the magnitude;
     * each extra n divides the added amount by ten, e.g. n = 1 adds 20480 / 100 = 204, about 0.05.
     */
    public static int roundToDecimals(int a, int n) {
        //round off the least significant n decimals
        int b = 10;
        for (int i = 0; i < n; i++) {
            b *= 10;
        }
        b = div(fromInt(5), fromInt(b));
        if (a < 0) {
            return a - b;
        } else {
            return a + b;
        }
    }

    public static int mul(int a, int b) {
        //fixed point multiply
        int sign = 0;
        int places = numPlaces;
        int mask = fracMask;
        // Whole-number operand shortcut: mul(2.0, 1.5) = 2 * 6144 = 12288, that is 3.0.
        if ((a & mask) == 0) {
            return (a >> places) * b;
        }
        if ((b & mask) == 0) {
            return a * (b >> places);
        }
        if (a < 0 && b > 0 || a > 0 && b < 0) {
            sign = 1;
        }
        if (a < 0) {
            a = -a;
        }
        if (b < 0) {
            b = -b;
        }
        // Halves both magnitudes until each is below 2^(31 - places), dropping one fractional bit
        // per step; places records the precision left and the final shift restores the 12-bit
        // scale.
        while (max(a, b) >= 1 << 31 - places) {
            a >>= 1;
            b >>= 1;
            mask >>= 1;
            places--;
        }
        // Sums the four partial products of integer and fractional parts (int*int, frac*frac,
        // int*frac, frac*int), each brought back to places fractional bits.
        int result = (a >> places) * (b >> places) << places;
        result += ((a & mask) * (b & mask) >> places);
        result += ((a & ~mask) * (b & mask) >> places);
        result += ((a & mask) * (b & ~mask) >> places);
        result <<= (numPlaces - places);
        // Signs were removed above, so a negative sum means the int wrapped around.
        if (result < 0) {
            throw new ArithmeticException("Overflow");
        }
        return sign != 0 ? -result : result;
    }

    public static int div(int a, int b) {
        //fixed point divide
        int sign = 0;
        int places = numPlaces;
        // Dividing by 1.0 returns a unchanged; dividing by a whole number divides the raw value
        // directly, e.g. div(20480, 40960) = 20480 / 10 = 2048 (0.5).
        if (b == factor) {
            return a;
        }		//check for quick divide
        if ((b & fracMask) == 0) {
            return (a / (b >> places));
        } //divide by integer
        if (a < 0 && b > 0 || a > 0 && b < 0) {
            sign = 1;
        }
        if (a < 0) {
            a = -a;
        }
        if (b < 0) {
            b = -b;
        }
        while (max(a, b) >= 1 << (31 - places)) {
            a >>= 1;
            b >>= 1;
            places--;
        }
        // Pre-shifting the dividend by places keeps the quotient in fixed point, e.g. div(1.0,
        // 2.5) = (4096 << 12) / 10240 = 1638, about 0.4.
        int result = ((a << places) / b) << (numPlaces - places);
        return sign != 0 ? -result : result;
    }

    public static int add(int a, int b) {
        //fixed point addition
        return a + b;
    }

    public static int sub(int a, int b) {
        //fixed point subtraction
        return a - b;
    }

    public static int abs(int a) {
        //fixed point absolute
        if (a < 0) {
            return -a;
        } else {
            return a;
        }
    }

    public static int sqrtNewton(int a, int n) {
        //fixed point sqrt
        if (a < 0) {
            throw new ArithmeticException("Bad Input");
        }
        if (a == 0) {
            return 0;
        }
        // The first guess is (a + 1.0) / 2, e.g. 10240 (2.5) for a = 4.0; each step averages x and
        // a / x, giving 8396 after one step and then approaching 8192 (2.0).
        int x = a + factor >> 1;
        for (int i = 0; i < n; i++) {
            x = x + div(a, x) >> 1;
        }
        if (x < 0) {
            throw new ArithmeticException("Overflow");
        }
        return x;
    }

    public static int sqrt(int a) {
        //default sqrt = newton
        return sqrtNewton(a, 16);
    }

    public static int sin(int a) {
        //fixed point sin
        int b = mul(a, div(fromInt(180), PI)) % fromInt(360);
        if (b < 0) {
            b = fromInt(360) + b;
        }
        // Folds the angle into -90..90 degrees with the same sine: 90..270 maps to 180 - b and
        // 270..360 maps to b - 360.
        b = b >= fromInt(90) && b < fromInt(270) ? fromInt(180) - b : b >= fromInt(270) && b < fromInt(360) ? -(fromInt(360) - b) : b;
        // Dividing fixed-point degrees by the plain int 90 gives the fraction of a quarter turn in
        // the same scale, -1.0..1.0.
        a = b / 90;
        int a2 = mul(a, a);
        // Odd polynomial in that fraction; with coefShift 0 the coefficients are used as written.
        // At 90 degrees the fraction is 1.0 and the result is -18 + 326 - 2646 + 6434 = 4096, that
        // is 1.0.
        return mul(mul(mul(mul(-18 >> coefShift, a2) + (326 >> coefShift), a2) - (2646 >> coefShift), a2) + (6434 >> coefShift), a);
    }

    public static int cos(int a) {
        //fixed point cos
        return sin(PI / 2 - a);
    }

    public static int asin(int a) {
        //fixed point asin
        if (abs(a) > factor) {
            throw new ArithmeticException("Bad Input");
        }
        boolean sign = a < 0 ? true : false;
        a = a < 0 ? -a : a;
        // 5-term polynomial
        int poly = mul(mul(mul(mul(35 >> coefShift, a) - (146 >> coefShift), a) + (347 >> coefShift), a) - (877 >> coefShift), a) + (6434 >> coefShift);
        // At a = 0 poly is 6434 and sqrt(1.0) is 1.0, so the result is 6434 - 6434 = 0; at a = 1.0
        // the square root is 0 and the result is PI/2.
        a = PI / 2 - mul(sqrt(factor - a), poly);
        return sign ? -a : a;
    }

    public static int atan(int a) {
        //fixed point atan
        return asin(div(a, sqrt(factor + mul(a, a))));
    }
}
