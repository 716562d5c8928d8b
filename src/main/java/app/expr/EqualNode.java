/*
 * Evaluates equality. Unlike the arithmetic nodes it always evaluates both sides and treats null
 * as a comparable value: two nulls are equal, and exactly one null is unequal.
 */
package app.expr;

import app.number.ops.NumberEquality;
import com.bytedance.adsdk.a.b.c.Operator;

import java.util.Map;

import org.json.JSONObject;

public class EqualNode extends BinaryNode {

    public EqualNode() {
        super(Operator.EQ);
    }

    @Override
    public Object evaluate(Map<String, JSONObject> extra) {
        Object leftResult = this.left.evaluate(extra);
        Object rightResult = this.right.evaluate(extra);
        if (leftResult == null && rightResult == null) {
            return true;
        } else if (leftResult == null && rightResult != null) {
            return false;
        } else if (leftResult != null && rightResult == null) {
            return false;
        } else {
            // Numbers go through NumberEquality instead of equals, since
            // Integer.valueOf(1).equals(Long.valueOf(1)) is false.
            if (leftResult instanceof Number && rightResult instanceof Number) {
                return NumberEquality.equal((Number) leftResult, (Number) rightResult);
            }
            // Other pairs use the left value's equals, so two equal strings match and a String
            // against a Boolean does not.
            return leftResult.equals(rightResult);
        }
    }
}
