/*
 * Tests numeric equality between two numbers by unboxing each side according to its runtime class
 * and applying primitive == after binary numeric promotion. equal(Number, Number) picks the left
 * operand's primitive type and hands off to a typed overload, which does the same for the right
 * operand. Unlike the greater and less classes, it returns a primitive boolean. Other Number
 * subclasses raise UnsupportedOperationException, and a null operand reaches getClass() in the
 * else branch and throws NullPointerException.
 */
package app.number.ops;

public class NumberEquality {

	public static boolean equal(double a, Number b) {
		boolean c = true;
		if(b instanceof Integer || b instanceof Short || b instanceof Byte) {
			c = a == b.intValue();
		}
		else if(b instanceof Long) {
			c = a == b.longValue();
		}
		else if(b instanceof Float) {
			c = a == b.floatValue();
		}
		else if(b instanceof Double) {
			// Comparison follows IEEE rules: NaN never equals itself, and 0.0 equals -0.0.
			c = a == b.doubleValue();
		}
		else {
			String className = b.getClass().getName();
			throw new UnsupportedOperationException(className+"不支持该类型的加操作");
		}
		return c;
	}

	public static boolean equal(float a, Number b) {
		boolean c = true;
		if(b instanceof Integer || b instanceof Short || b instanceof Byte) {
			c = a == b.intValue();
		}
		else if(b instanceof Long) {
			// The long is widened to float before comparing, so rounding can merge distinct
			// values: 16777216f compared with 16777217L evaluates true.
			c = a == b.longValue();
		}
		else if(b instanceof Float) {
			c = a == b.floatValue();
		}
		else if(b instanceof Double) {
			c = a == b.doubleValue();
		}
		else {
			String className = b.getClass().getName();
			throw new UnsupportedOperationException(className+"不支持该类型的加操作");
		}
		return c;
	}

	public static boolean equal(int a, Number b) {
		boolean c = true;
		if(b instanceof Integer || b instanceof Short || b instanceof Byte) {
			c = a == b.intValue();
		}
		else if(b instanceof Long) {
			c = a == b.longValue();
		}
		else if(b instanceof Float) {
			c = a == b.floatValue();
		}
		else if(b instanceof Double) {
			c = a == b.doubleValue();
		}
		else {
			String className = b.getClass().getName();
			throw new UnsupportedOperationException(className+"不支持该类型的加操作");
		}
		return c;
	}
	
	public static boolean equal(long a, Number b) {
		boolean c = true;
		if(b instanceof Integer || b instanceof Short || b instanceof Byte) {
			c = a == b.intValue();
		}
		else if(b instanceof Long) {
			c = a == b.longValue();
		}
		else if(b instanceof Float) {
			c = a == b.floatValue();
		}
		else if(b instanceof Double) {
			c = a == b.doubleValue();
		}
		else {
			String className = b.getClass().getName();
			throw new UnsupportedOperationException(className+"不支持该类型的加操作");
		}
		return c;
	}
	
	public static boolean equal(Number a, Number b) {
		boolean c;
		if(a instanceof Integer || a instanceof Short || a instanceof Byte) {
			c = equal(a.intValue(), b);
		}
		else if(a instanceof Long) {
			c = equal(a.longValue(), b);
		}
		else if(a instanceof Float) {
			c = equal(a.floatValue(), b);
		}
		else if(a instanceof Double) {
			c = equal(a.doubleValue(), b);
		}
		else {
			String className = a.getClass().getName();
			throw new UnsupportedOperationException(className+"不支持该类型的加操作");
		}
		return c;
	}
	
}
