/*
 * Base for two-operand nodes: it holds the operator and the left and right subtrees, set through
 * setLeft and setRight, and every subclass reports its type as an operator result.
 */
package app.expr;

import com.bytedance.adsdk.a.b.c.Operator;
import com.bytedance.adsdk.a.b.c.ValueNodeType;
import expr.type.NodeType;

public abstract class BinaryNode implements Token {

    public Operator operator;
    public Token left;// 操作符左边的元素
    public Token right;// 操作符右边的元素

    public BinaryNode(Operator type) {
        this.operator = type;
    }

    @Override
    public NodeType getType() {
        return ValueNodeType.OPERATOR_RESULT;
    }

    public void setRight(Token right) {
        this.right = right;
    }

    @Override
    public String format() {
        // Both children must be set first, or this throws NullPointerException; no spaces or
        // parentheses are added around the symbol.
        return this.left.format() + operator.symbol() + this.right.format();
    }

    public void setLeft(Token left) {
        this.left = left;
    }

    @Override
    public String toString() {
        return format();
    }
}
