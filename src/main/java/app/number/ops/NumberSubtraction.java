/*
 * Subtracts a Number from a number by resolving both operands to primitives from their runtime
 * classes and letting binary numeric promotion pick the arithmetic. subtract(Number, Number)
 * unboxes the left side and forwards to the typed overload, which in turn unboxes the right side,
 * so Byte and Short behave as int. Results are boxed to match the promoted type, except that the
 * double overload always boxes a Double. Other Number subclasses throw
 * UnsupportedOperationException.
 */
package app.number.ops;

public class NumberSubtraction {

	public static Object subtract(double a, Number b) {
		Double c;
		if(b instanceof Integer || b instanceof Short || b instanceof Byte) {
			c = a - b.intValue();
		}
		else if(b instanceof Long) {
			c = a - b.longValue();
		}
		else if(b instanceof Float) {
			c = a - b.floatValue();
		}
		else if(b instanceof Double) {
			c = a - b.doubleValue();
		}
		else {
			String className = b.getClass().getName();
			throw new UnsupportedOperationException(className+"不支持该类型的加操作");
		}
		return c;
	}

	/**
	 * Because c is declared Number, the box follows the expression: 5f - 2 yields Float 3.0, while
	 * 5f - 2.5d yields Double 2.5.
	 */
	public static Object subtract(float a, Number b) {
		Number c;
		if(b instanceof Integer || b instanceof Short || b instanceof Byte) {
			c = a - b.intValue();
		}
		else if(b instanceof Long) {
			c = a - b.longValue();
		}
		else if(b instanceof Float) {
			c = a - b.floatValue();
		}
		else if(b instanceof Double) {
			c = a - b.doubleValue();
		}
		else {
			String className = b.getClass().getName();
			throw new UnsupportedOperationException(className+"不支持该类型的加操作");
		}
		return c;
	}

	public static Object subtract(int a, Number b) {
		Number c;
		if(b instanceof Integer || b instanceof Short || b instanceof Byte) {
			// int arithmetic wraps on overflow, so Integer.MIN_VALUE - 1 returns Integer
			// 2147483647 with no exception.
			c = a - b.intValue();
		}
		else if(b instanceof Long) {
			c = a - b.longValue();
		}
		else if(b instanceof Float) {
			c = a - b.floatValue();
		}
		else if(b instanceof Double) {
			c = a - b.doubleValue();
		}
		else {
			String className = b.getClass().getName();
			throw new UnsupportedOperationException(className+"不支持该类型的加操作");
		}
		return c;
	}
	
	public static Object subtract(long a, Number b) {
		Number c;
		if(b instanceof Integer || b instanceof Short || b instanceof Byte) {
			// A long left operand keeps the result long for any integral right side, e.g. 10L - 3
			// is Long 7.
			c = a - b.intValue();
		}
		else if(b instanceof Long) {
			c = a - b.longValue();
		}
		else if(b instanceof Float) {
			c = a - b.floatValue();
		}
		else if(b instanceof Double) {
			c = a - b.doubleValue();
		}
		else {
			String className = b.getClass().getName();
			throw new UnsupportedOperationException(className+"不支持该类型的加操作");
		}
		return c;
	}
	
	public static Object subtract(Number a, Number b) {
		Object c;
		if(a instanceof Integer || a instanceof Short || a instanceof Byte) {
			c = subtract(a.intValue(), b);
		}
		else if(a instanceof Long) {
			c = subtract(a.longValue(), b);
		}
		else if(a instanceof Float) {
			c = subtract(a.floatValue(), b);
		}
		else if(a instanceof Double) {
			c = subtract(a.doubleValue(), b);
		}
		else {
			String className = a.getClass().getName();
			throw new UnsupportedOperationException(className+"不支持该类型的加操作");
		}
		return c;
	}
	
}
