/*
 * Decides whether one number is strictly greater than another, dispatching on runtime classes so
 * primitive > operates on promoted values. greater(Number, Number) unboxes the left side and calls
 * the typed overload for that primitive. That overload then unboxes the right side, with Byte and
 * Short read through intValue. The answer comes back as a boxed Boolean typed as Object, and any
 * other Number subclass on either side throws UnsupportedOperationException naming its class.
 */
package app.number.ops;

public class NumberGreater {

	public static Object greater(double a, Number b) {
		Boolean c;
		if(b instanceof Integer || b instanceof Short || b instanceof Byte) {
			c = a > b.intValue();
		}
		else if(b instanceof Long) {
			c = a > b.longValue();
		}
		else if(b instanceof Float) {
			c = a > b.floatValue();
		}
		else if(b instanceof Double) {
			// Any comparison involving NaN is false, so greater(NaN, x) and greater(x, NaN) both
			// return false.
			c = a > b.doubleValue();
		}
		else {
			String className = b.getClass().getName();
			throw new UnsupportedOperationException(className+"不支持该类型的加操作");
		}
		return c;
	}

	public static Object greater(float a, Number b) {
		Boolean c;
		if(b instanceof Integer || b instanceof Short || b instanceof Byte) {
			c = a > b.intValue();
		}
		else if(b instanceof Long) {
			c = a > b.longValue();
		}
		else if(b instanceof Float) {
			c = a > b.floatValue();
		}
		else if(b instanceof Double) {
			c = a > b.doubleValue();
		}
		else {
			String className = b.getClass().getName();
			throw new UnsupportedOperationException(className+"不支持该类型的加操作");
		}
		return c;
	}

	public static Object greater(int a, Number b) {
		Boolean c;
		if(b instanceof Integer || b instanceof Short || b instanceof Byte) {
			c = a > b.intValue();
		}
		else if(b instanceof Long) {
			c = a > b.longValue();
		}
		else if(b instanceof Float) {
			c = a > b.floatValue();
		}
		else if(b instanceof Double) {
			c = a > b.doubleValue();
		}
		else {
			String className = b.getClass().getName();
			throw new UnsupportedOperationException(className+"不支持该类型的加操作");
		}
		return c;
	}
	
	/**
	 * The long operand is widened to match a float or double right side, e.g. greater(5L, 4.5f)
	 * compares 5.0f > 4.5f and yields true.
	 */
	public static Object greater(long a, Number b) {
		Boolean c;
		if(b instanceof Integer || b instanceof Short || b instanceof Byte) {
			c = a > b.intValue();
		}
		else if(b instanceof Long) {
			c = a > b.longValue();
		}
		else if(b instanceof Float) {
			c = a > b.floatValue();
		}
		else if(b instanceof Double) {
			c = a > b.doubleValue();
		}
		else {
			String className = b.getClass().getName();
			throw new UnsupportedOperationException(className+"不支持该类型的加操作");
		}
		return c;
	}
	
	public static Object greater(Number a, Number b) {
		Object c;
		if(a instanceof Integer || a instanceof Short || a instanceof Byte) {
			c = greater(a.intValue(), b);
		}
		else if(a instanceof Long) {
			c = greater(a.longValue(), b);
		}
		else if(a instanceof Float) {
			c = greater(a.floatValue(), b);
		}
		else if(a instanceof Double) {
			c = greater(a.doubleValue(), b);
		}
		else {
			String className = a.getClass().getName();
			throw new UnsupportedOperationException(className+"不支持该类型的加操作");
		}
		return c;
	}
	
	
}
