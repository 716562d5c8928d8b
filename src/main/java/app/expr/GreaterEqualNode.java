/*
 * Evaluates greater-or-equal as the negation of NumberLess on the two operands; either operand
 * evaluating to null yields null, and non-Number operands fail the cast.
 */
package app.expr;

import app.number.ops.NumberLess;
import com.bytedance.adsdk.a.b.c.Operator;

import java.util.Map;

import org.json.JSONObject;

public class GreaterEqualNode extends BinaryNode {

    public GreaterEqualNode() {
        super(Operator.GT_EQ);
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
        return !(Boolean) NumberLess.less((Number) leftResult, (Number) rightResult);
    }
}
