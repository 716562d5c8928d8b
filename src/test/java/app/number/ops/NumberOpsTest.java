/*
 * Checks that the static number helpers combine boxed operands of mixed types by Java's binary
 * numeric promotion. int with long gives long, float with double gives double, and int overflow
 * wraps. Division by an integer zero throws, while a floating operand makes the result infinity. A
 * Number outside the boxed primitives, such as BigDecimal, is refused with
 * UnsupportedOperationException.
 */
package app.number.ops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.Test;

public class NumberOpsTest {
    // Boxed as the expression nodes hand them over.
    private static final Number ZERO = 0, ONE = 1, SEVEN = 7, TWO_F = 2f, ONE_D = 1.0, THREE_L = 3L;

    @Test
    public void mixedOperandsPromoteLikeJava() {
        assertEquals(4L, NumberAddition.add(ONE, THREE_L));
        assertEquals(3.0, NumberAddition.add(TWO_F, ONE_D));
        // The byte is promoted only to int, so MAX_VALUE + 1 wraps to MIN_VALUE rather than
        // widening to long.
        assertEquals(Integer.MIN_VALUE, NumberAddition.add(Integer.MAX_VALUE, (byte) 1));
        assertEquals(6f, NumberMultiplication.multiply((short) 3, TWO_F));
        assertEquals(-2L, NumberSubtraction.subtract(ONE, THREE_L));
        // Both operands are int, so 7 / 2 truncates to 3.
        assertEquals(3, NumberDivision.divide(SEVEN, (Number) 2));
        // The float divisor makes the division float: 7 / 2f gives 3.5f.
        assertEquals(3.5f, NumberDivision.divide(SEVEN, TWO_F));
        assertEquals(1L, NumberModulo.modulo(SEVEN, THREE_L));
        // Values are compared after promotion, so int 1 equals double 1.0.
        assertTrue(NumberEquality.equal(ONE, ONE_D));
        assertEquals(true, NumberGreater.greater(THREE_L, TWO_F));
        assertEquals(false, NumberLess.less(TWO_F, ONE));
    }

    @Test
    public void divisionByZeroAndForeignNumberTypes() {
        assertThrows(ArithmeticException.class, () -> NumberDivision.divide(ONE, ZERO));
        // The double operand turns the zero into 0.0, so 1.0 / 0 gives positive infinity instead
        // of throwing.
        assertEquals(Double.POSITIVE_INFINITY, NumberDivision.divide(ONE_D, ZERO));
        assertThrows(UnsupportedOperationException.class, () -> NumberAddition.add(ONE, BigDecimal.ONE));
        assertThrows(UnsupportedOperationException.class, () -> NumberMultiplication.multiply(BigDecimal.ONE, ONE));
    }
}
