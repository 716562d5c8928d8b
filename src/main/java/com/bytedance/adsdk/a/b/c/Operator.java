package com.bytedance.adsdk.a.b.c;

import expr.type.NodeType;

/**
 * Operators of an expression with their symbol and priority: higher binds tighter (5 for
 * multiplicative, 4 additive, 3 comparison, 2 and, 1 or); the ternary parts have 0 and are
 * resolved after the binary operators.
 */
public enum Operator implements NodeType {
    PLUS("+", 4), MINUS("-", 4), MULTI("*", 5), DIVISION("/", 5), MOD("%", 5),
    EQ("==", 3), NOT_EQ("!=", 3), GT(">", 3), LT("<", 3), GT_EQ(">=", 3), LT_EQ("<=", 3),
    DOUBLE_AMP("&&", 2), DOUBLE_BAR("||", 1), QUESTION("?", 0), COLON(":", 0);

    private final String symbol;
    private final int priority;

    Operator(String symbol, int priority) {
        this.symbol = symbol;
        this.priority = priority;
    }

    public String symbol() {
        return symbol;
    }

    public int priority() {
        return priority;
    }

    /**
     * False for null, as instanceof is.
     */
    public static boolean isOperator(NodeType type) {
        return type instanceof Operator;
    }

    /**
     * The operator written as symbol, or null when there is none.
     */
    public static Operator of(String symbol) {
        // Exact match only: ">=" finds GT_EQ, never GT. A null symbol gives null.
        for (Operator op : values()) {
            if (op.symbol.equals(symbol)) {
                return op;
            }
        }
        return null;
    }
}
