/*
 * Decides whether one number is strictly less than another, using primitive < on values promoted
 * by binary numeric promotion. less(Number, Number) reads the left side as int, long, float or
 * double according to its class and forwards to the matching typed overload. That overload
 * resolves the right side the same way, and the result comes back as a boxed Boolean typed as
 * Object. Number subclasses outside Integer, Short, Byte, Long, Float and Double throw
 * UnsupportedOperationException, and a null operand throws NullPointerException from getClass().
 */
package app.number.ops;

public class NumberLess {

	public static Object less(double a, Number b) {
		Boolean c;
		if(b instanceof Integer || b instanceof Short || b instanceof Byte) {
			c = a < b.intValue();
		}
		else if(b instanceof Long) {
			c = a < b.longValue();
		}
		else if(b instanceof Float) {
			c = a < b.floatValue();
		}
		else if(b instanceof Double) {
			c = a < b.doubleValue();
		}
		else {
			String className = b.getClass().getName();
			throw new UnsupportedOperationException(className+"不支持该类型的加操作");
		}
		return c;
	}

	public static Object less(float a, Number b) {
		Boolean c;
		if(b instanceof Integer || b instanceof Short || b instanceof Byte) {
			c = a < b.intValue();
		}
		else if(b instanceof Long) {
			c = a < b.longValue();
		}
		else if(b instanceof Float) {
			c = a < b.floatValue();
		}
		else if(b instanceof Double) {
			c = a < b.doubleValue();
		}
		else {
			String className = b.getClass().getName();
			throw new UnsupportedOperationException(className+"不支持该类型的加操作");
		}
		return c;
	}

	public static Object less(int a, Number b) {
		Boolean c;
		if(b instanceof Integer || b instanceof Short || b instanceof Byte) {
			// Short and Byte arrive here through intValue, so less(3, (byte) 4) compares 3 < 4 and
			// returns true.
			c = a < b.intValue();
		}
		else if(b instanceof Long) {
			c = a < b.longValue();
		}
		else if(b instanceof Float) {
			c = a < b.floatValue();
		}
		else if(b instanceof Double) {
			c = a < b.doubleValue();
		}
		else {
			String className = b.getClass().getName();
			throw new UnsupportedOperationException(className+"不支持该类型的加操作");
		}
		return c;
	}
	
	public static Object less(long a, Number b) {
		Boolean c;
		if(b instanceof Integer || b instanceof Short || b instanceof Byte) {
			c = a < b.intValue();
		}
		else if(b instanceof Long) {
			c = a < b.longValue();
		}
		else if(b instanceof Float) {
			// The long is converted to float first, so less(16777217L, 16777216f) is false because
			// the long rounds to 16777216f.
			c = a < b.floatValue();
		}
		else if(b instanceof Double) {
			c = a < b.doubleValue();
		}
		else {
			String className = b.getClass().getName();
			throw new UnsupportedOperationException(className+"不支持该类型的加操作");
		}
		return c;
	}
	
	public static Object less(Number a, Number b) {
		Object c;
		if(a instanceof Integer || a instanceof Short || a instanceof Byte) {
			c = less(a.intValue(), b);
		}
		else if(a instanceof Long) {
			c = less(a.longValue(), b);
		}
		else if(a instanceof Float) {
			c = less(a.floatValue(), b);
		}
		else if(a instanceof Double) {
			c = less(a.doubleValue(), b);
		}
		else {
			String className = a.getClass().getName();
			throw new UnsupportedOperationException(className+"不支持该类型的加操作");
		}
		return c;
	}
	
}
