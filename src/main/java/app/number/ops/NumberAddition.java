package app.number.ops;

public class NumberAddition {

	/**
	 * Adds with Java binary promotion: Integer for int, Short and Byte operands, else Long, Float or
	 * Double after the wider operand. Integer and long sums wrap on overflow.
	 */
	public static Object add(Number a, Number b) {
		// Integer 3 + Long 4 gives Long 7, Short + Byte gives Integer, and Integer.MAX_VALUE + 1
		// gives Integer.MIN_VALUE.
		switch(Math.max(rank(a), rank(b))) {
			case 0:
				return a.intValue() + b.intValue();
			case 1:
				return a.longValue() + b.longValue();
			case 2:
				return a.floatValue() + b.floatValue();
			default:
				return a.doubleValue() + b.doubleValue();
		}
	}

	/**
	 * Width of an operand in promotion order: 0 int (Integer, Short, Byte), 1 long, 2 float,
	 * 3 double. Any other Number subclass is rejected.
	 */
	static int rank(Number n) {
		if(n instanceof Integer || n instanceof Short || n instanceof Byte) {
			return 0;
		}
		else if(n instanceof Long) {
			return 1;
		}
		else if(n instanceof Float) {
			return 2;
		}
		else if(n instanceof Double) {
			return 3;
		}
		// BigDecimal, AtomicInteger and other Number types throw.
		String className = n.getClass().getName();
		throw new UnsupportedOperationException(className+"不支持该类型的加操作");
	}
}
