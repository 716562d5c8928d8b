/*
 * Evaluates less-or-equal as the negation of NumberGreater; a null operand yields null before any
 * comparison, and non-Number operands fail the cast.
 */
package app.expr;

import app.number.ops.NumberGreater;
import com.bytedance.adsdk.a.b.c.Operator;

import java.util.Map;

import org.json.JSONObject;

public class LessEqualNode extends BinaryNode {

    public LessEqualNode() {
        super(Operator.LT_EQ);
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
        return !(Boolean) NumberGreater.greater((Number) leftResult, (Number) rightResult);
    }
}
