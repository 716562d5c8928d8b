package com.bytedance.adsdk.a.b.c;

import expr.type.NodeType;

/**
 * Operators of an expression with their symbol and priority: higher binds tighter (5 for
 * multiplicative, 4 additive, 3 comparison, 2 and, 1 or); the ternary parts have 0 and are
 * resolved after the binary operators.
 */
public enum b_2 implements NodeType {
    PLUS("+", 4), MINUS("-", 4), MULTI("*", 5), DIVISION("/", 5), MOD("%", 5),
    EQ("==", 3), NOT_EQ("!=", 3), GT(">", 3), LT("<", 3), GT_EQ(">=", 3), LT_EQ("<=", 3),
    DOUBLE_AMP("&&", 2), DOUBLE_BAR("||", 1), QUESTION("?", 0), COLON(":", 0);

    private final String symbol;
    private final int priority;

    b_2(String symbol, int priority) {
        this.symbol = symbol;
        this.priority = priority;
    }

    public String a() {
        return symbol;
    }

    public int b() {
        return priority;
    }

    public static boolean a(NodeType type) {
        return type instanceof b_2;
    }

    /**
     * The operator written as symbol, or null when there is none.
     */
    public static b_2 a(String symbol) {
        for (b_2 op : values()) {
            if (op.symbol.equals(symbol)) {
                return op;
            }
        }
        return null;
    }
}
