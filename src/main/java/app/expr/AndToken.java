package app.expr;

import com.bytedance.adsdk.a.b.c.Operator;
import expr.build.ExpressionTreeBuilder;

import java.util.Map;

import org.json.JSONObject;

/**
 * Logical and; the right side is evaluated only when the left is truthy.
 */
public class AndToken extends BinaryNode {

    public AndToken() {
        super(Operator.DOUBLE_AMP);
    }

    @Override
    public Object evaluate(Map<String, JSONObject> extra) {
        // && short-circuits, so a falsy left skips the right; the result is always a Boolean.
        return ExpressionTreeBuilder.isTruthy(this.left.evaluate(extra))
                && ExpressionTreeBuilder.isTruthy(this.right.evaluate(extra));
    }
}
