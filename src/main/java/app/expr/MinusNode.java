/*
 * Evaluates subtraction, left minus right, through NumberSubtraction after casting both operands
 * to Number; a null from either side yields null, and the right side is skipped when the left is
 * null.
 */
package app.expr;

import app.number.ops.NumberSubtraction;
import com.bytedance.adsdk.a.b.c.Operator;

import java.util.Map;

import org.json.JSONObject;

public class MinusNode extends BinaryNode {

    public MinusNode() {
        super(Operator.MINUS);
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
        return NumberSubtraction.subtract((Number) leftResult, (Number) rightResult);
    }
}
