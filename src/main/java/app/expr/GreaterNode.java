/*
 * Evaluates greater-than with NumberGreater, returning null when either operand is null and also,
 * unlike the other comparison nodes here, when either operand is not a Number, such as a string.
 */
package app.expr;

import app.number.ops.NumberGreater;
import com.bytedance.adsdk.a.b.c.Operator;

import java.util.Map;

import org.json.JSONObject;

public class GreaterNode extends BinaryNode {

    public GreaterNode() {
        super(Operator.GT);
    }

    @Override
    public Object evaluate(Map<String, JSONObject> extra) {
        Object leftResult = this.left.evaluate(extra);
        if (leftResult == null) {
            return null;
        }
        Object rightResult = this.right.evaluate(extra);
        if (rightResult == null) {
            return null;
        }
        if (leftResult instanceof Number && rightResult instanceof Number) {
            return NumberGreater.greater((Number) leftResult, (Number) rightResult);
        }
        return null;
    }
}
