package com.bytedance.adsdk.a.b.c;

import expr.type.NodeType;

/**
 * Marker kinds of the tokenizer: the open parenthesis that a group starts with.
 */
public enum Parenthesis implements NodeType {
    LEFT_PAREN("(");

    private final String symbol;

    Parenthesis(String symbol) {
        this.symbol = symbol;
    }

    public String symbol() {
        return symbol;
    }

    /**
     * False for null; LEFT_PAREN is the only kind.
     */
    public static boolean isParenthesis(NodeType type) {
        return type instanceof Parenthesis;
    }
}
