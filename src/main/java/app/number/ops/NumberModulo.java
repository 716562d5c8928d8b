/*
 * Computes Java's remainder operator for two numbers whose primitive types are chosen from their
 * runtime classes. modulo(Number, Number) unboxes the left operand and calls the typed overload,
 * which then unboxes the right operand. The % runs on promoted values, so the result type follows
 * binary numeric promotion, except in the double overload, whose result is always Double. Other
 * Number subclasses throw UnsupportedOperationException with their class name.
 */
package app.number.ops;

public class NumberModulo {

	public static Object modulo(double a, Number b) {
		Double c;
		if(b instanceof Integer || b instanceof Short || b instanceof Byte) {
			c = a % b.intValue();
		}
		else if(b instanceof Long) {
			c = a % b.longValue();
		}
		else if(b instanceof Float) {
			c = a % b.floatValue();
		}
		else if(b instanceof Double) {
			// Floating remainder takes the sign of the dividend and returns NaN for a zero divisor
			// instead of throwing.
			c = a % b.doubleValue();
		}
		else {
			String className = b.getClass().getName();
			throw new UnsupportedOperationException(className+"不支持该类型的加操作");
		}
		return c;
	}

	public static Object modulo(float a, Number b) {
		Number c;
		if(b instanceof Integer || b instanceof Short || b instanceof Byte) {
			c = a % b.intValue();
		}
		else if(b instanceof Long) {
			c = a % b.longValue();
		}
		else if(b instanceof Float) {
			c = a % b.floatValue();
		}
		else if(b instanceof Double) {
			c = a % b.doubleValue();
		}
		else {
			String className = b.getClass().getName();
			throw new UnsupportedOperationException(className+"不支持该类型的加操作");
		}
		return c;
	}

	public static Object modulo(int a, Number b) {
		Number c;
		if(b instanceof Integer || b instanceof Short || b instanceof Byte) {
			// Integral remainder truncates toward zero, so -7 % 3 is -1 and 7 % -3 is 1, and an
			// integral zero divisor throws ArithmeticException.
			c = a % b.intValue();
		}
		else if(b instanceof Long) {
			c = a % b.longValue();
		}
		else if(b instanceof Float) {
			// A float divisor makes the result a Float, e.g. 7 % 2.5f gives 2.0f.
			c = a % b.floatValue();
		}
		else if(b instanceof Double) {
			c = a % b.doubleValue();
		}
		else {
			String className = b.getClass().getName();
			throw new UnsupportedOperationException(className+"不支持该类型的加操作");
		}
		return c;
	}
	
	public static Object modulo(long a, Number b) {
		Number c;
		if(b instanceof Integer || b instanceof Short || b instanceof Byte) {
			c = a % b.intValue();
		}
		else if(b instanceof Long) {
			c = a % b.longValue();
		}
		else if(b instanceof Float) {
			c = a % b.floatValue();
		}
		else if(b instanceof Double) {
			c = a % b.doubleValue();
		}
		else {
			String className = b.getClass().getName();
			throw new UnsupportedOperationException(className+"不支持该类型的加操作");
		}
		return c;
	}
	
	public static Object modulo(Number a, Number b) {
		Object c;
		if(a instanceof Integer || a instanceof Short || a instanceof Byte) {
			c = modulo(a.intValue(), b);
		}
		else if(a instanceof Long) {
			c = modulo(a.longValue(), b);
		}
		else if(a instanceof Float) {
			c = modulo(a.floatValue(), b);
		}
		else if(a instanceof Double) {
			c = modulo(a.doubleValue(), b);
		}
		else {
			String className = a.getClass().getName();
			throw new UnsupportedOperationException(className+"不支持该类型的加操作");
		}
		return c;
	}
	
}
