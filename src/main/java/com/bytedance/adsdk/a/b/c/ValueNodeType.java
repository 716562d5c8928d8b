package com.bytedance.adsdk.a.b.c;

import expr.type.NodeType;

/**
 * Kinds of the value nodes of an expression tree.
 */
public enum ValueNodeType implements NodeType {
    /**
     * None of these is an Operator, so Operator.isOperator is false for them.
     */
    OPERATOR_RESULT, CONSTANT, NUMBER, STRING, VARIABLE
}
