package app.expr;

import com.bytedance.adsdk.a.b.c.Operator;
import expr.build.ExpressionTreeBuilder;

import java.util.Map;

import org.json.JSONObject;

/**
 * Logical or; the right side is evaluated only when the left is not truthy.
 */
public class OrToken extends BinaryNode {

    public OrToken() {
        super(Operator.DOUBLE_BAR);
    }

    @Override
    public Object evaluate(Map<String, JSONObject> extra) {
        // || short-circuits, so a truthy left skips the right; the result is always a Boolean.
        return ExpressionTreeBuilder.isTruthy(this.left.evaluate(extra))
                || ExpressionTreeBuilder.isTruthy(this.right.evaluate(extra));
    }
}
