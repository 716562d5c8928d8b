/*
 * Evaluates a conditional choice between two subtrees. The condition, true and false nodes are set
 * through the setters and must all be present before evaluating or formatting.
 */
package app.expr;

import com.bytedance.adsdk.a.b.c.ValueNodeType;
import expr.type.NodeType;

import java.util.Map;

import org.json.JSONObject;

/**
 * 三元运算符
 */
public class TernaryNode implements TernaryToken {

    public Token condition;
    public Token trueNode;
    public Token falseNode;

    @Override
    public void setCondition(Token condition) {
        this.condition = condition;
    }

    @Override
    public void setTrueNode(Token trueNode) {
        this.trueNode = trueNode;
    }

    @Override
    public void setFalseNode(Token falseNode) {
        this.falseNode = falseNode;
    }

    @Override
    public NodeType getType() {
        return ValueNodeType.OPERATOR_RESULT;
    }

    @Override
    public Object evaluate(Map<String, JSONObject> extra) {
        Object c = this.condition.evaluate(extra);
        // A null condition yields null without evaluating either branch.
        if (c == null) {
            return null;
        } else {
            // Only the chosen branch is evaluated; a non-Boolean condition such as a number throws
            // ClassCastException.
            return (Boolean) c ? trueNode.evaluate(extra) : falseNode.evaluate(extra);
        }
    }

    @Override
    public String format() {
        // No parentheses are added, so nested conditionals or operator conditions print flat.
        return condition.format() + "?" + trueNode.format() + ":" + falseNode.format();
    }

    @Override
    public String toString() {
        return format();
    }
}
