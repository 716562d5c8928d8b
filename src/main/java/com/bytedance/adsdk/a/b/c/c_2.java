package com.bytedance.adsdk.a.b.c;

import expr.type.NodeType;

/**
 * Marker kinds of the tokenizer: the open parenthesis that a group starts with.
 */
public enum c_2 implements NodeType {
    LEFT_PAREN("(");

    private final String symbol;

    c_2(String symbol) {
        this.symbol = symbol;
    }

    public String a() {
        return symbol;
    }

    public static boolean a(NodeType type) {
        return type instanceof c_2;
    }
}
