/*
 * Multiplies two boxed numbers in the type Java arithmetic would give.
 */
package app.number.ops;

public class NumberMultiplication {

	/**
	 * Multiplies with Java binary promotion, as NumberAddition adds.
	 */
	public static Object multiply(Number a, Number b) {
		// Example: Integer 3 times Long 4 takes the long case and gives 12L. Integer 65536 times
		// 65536 wraps to 0. Any other Number type throws from rank.
		switch(Math.max(NumberAddition.rank(a), NumberAddition.rank(b))) {
			case 0:
				return a.intValue() * b.intValue();
			case 1:
				return a.longValue() * b.longValue();
			case 2:
				return a.floatValue() * b.floatValue();
			default:
				return a.doubleValue() * b.doubleValue();
		}
	}
}
