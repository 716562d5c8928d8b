/*
 * Evaluates inequality as the exact inverse of EqualNode: both sides are always evaluated, two
 * nulls give false, a single null gives true, numbers are compared through NumberEquality and
 * other values with the left value's equals.
 */
package app.expr;

import app.number.ops.NumberEquality;
import com.bytedance.adsdk.a.b.c.Operator;

import java.util.Map;

import org.json.JSONObject;

public class NotEqualNode extends BinaryNode {

    public NotEqualNode() {
        super(Operator.NOT_EQ);
    }

    @Override
    public Object evaluate(Map<String, JSONObject> extra) {
        Object leftResult = this.left.evaluate(extra);
        Object rightResult = this.right.evaluate(extra);
        if (leftResult == null && rightResult == null) {
            return false;
        } else if (leftResult == null && rightResult != null) {
            return true;
        } else if (leftResult != null && rightResult == null) {
            return true;
        } else {
            if (leftResult instanceof Number && rightResult instanceof Number) {
                return !NumberEquality.equal((Number) leftResult, (Number) rightResult);
            }
            return !leftResult.equals(rightResult);
        }
    }
}
