/*
 * Divides a number by a Number, using Java's primitive arithmetic on the runtime types of both
 * sides. divide(Number, Number) unboxes the left operand by its class and calls the matching
 * primitive overload. That overload unboxes the right operand the same way, so binary numeric
 * promotion decides the result type. Byte and Short on either side are read as int, and any other
 * Number subclass throws UnsupportedOperationException naming its class.
 */
package app.number.ops;

public class NumberDivision {

	/**
	 * The result is always boxed as Double because c is declared Double, and an integral zero
	 * divisor here yields Infinity or NaN rather than throwing.
	 */
	public static Object divide(double a, Number b) {
		Double c;
		if(b instanceof Integer || b instanceof Short || b instanceof Byte) {
			c = a / b.intValue();
		}
		else if(b instanceof Long) {
			c = a / b.longValue();
		}
		else if(b instanceof Float) {
			c = a / b.floatValue();
		}
		else if(b instanceof Double) {
			c = a / b.doubleValue();
		}
		else {
			String className = b.getClass().getName();
			throw new UnsupportedOperationException(className+"不支持该类型的加操作");
		}
		return c;
	}

	/**
	 * Because c is typed Number, the box follows the expression type: 7f / 2 gives Float 3.5,
	 * while a Double divisor promotes the result to Double.
	 */
	public static Object divide(float a, Number b) {
		Number c;
		if(b instanceof Integer || b instanceof Short || b instanceof Byte) {
			c = a / b.intValue();
		}
		else if(b instanceof Long) {
			c = a / b.longValue();
		}
		else if(b instanceof Float) {
			c = a / b.floatValue();
		}
		else if(b instanceof Double) {
			c = a / b.doubleValue();
		}
		else {
			String className = b.getClass().getName();
			throw new UnsupportedOperationException(className+"不支持该类型的加操作");
		}
		return c;
	}

	/**
	 * Integral divisors give truncating integer division, e.g. 7 / 2 is Integer 3 and 7 / 2L is
	 * Long 3, and an integral zero divisor throws ArithmeticException.
	 */
	public static Object divide(int a, Number b) {
		Number c;
		if(b instanceof Integer || b instanceof Short || b instanceof Byte) {
			c = a / b.intValue();
		}
		else if(b instanceof Long) {
			c = a / b.longValue();
		}
		else if(b instanceof Float) {
			c = a / b.floatValue();
		}
		else if(b instanceof Double) {
			c = a / b.doubleValue();
		}
		else {
			String className = b.getClass().getName();
			throw new UnsupportedOperationException(className+"不支持该类型的加操作");
		}
		return c;
	}
	
	public static Object divide(long a, Number b) {
		Number c;
		if(b instanceof Integer || b instanceof Short || b instanceof Byte) {
			c = a / b.intValue();
		}
		else if(b instanceof Long) {
			c = a / b.longValue();
		}
		else if(b instanceof Float) {
			c = a / b.floatValue();
		}
		else if(b instanceof Double) {
			c = a / b.doubleValue();
		}
		else {
			String className = b.getClass().getName();
			throw new UnsupportedOperationException(className+"不支持该类型的加操作");
		}
		return c;
	}
	
	public static Object divide(Number a, Number b) {
		Object c;
		if(a instanceof Integer || a instanceof Short || a instanceof Byte) {
			c = divide(a.intValue(), b);
		}
		else if(a instanceof Long) {
			c = divide(a.longValue(), b);
		}
		else if(a instanceof Float) {
			c = divide(a.floatValue(), b);
		}
		else if(a instanceof Double) {
			c = divide(a.doubleValue(), b);
		}
		else {
			String className = a.getClass().getName();
			throw new UnsupportedOperationException(className+"不支持该类型的加操作");
		}
		return c;
	}
	
}
