/*
 * Evaluates division: the left operand first, a null from either side yields null, and otherwise
 * both results are cast to Number and handed to NumberDivision, whose rules decide the result.
 */
package app.expr;

import app.number.ops.NumberDivision;
import com.bytedance.adsdk.a.b.c.Operator;

import java.util.Map;

import org.json.JSONObject;

public class DivideToken extends BinaryNode {

    public DivideToken() {
        super(Operator.DIVISION);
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
        return NumberDivision.divide((Number) leftResult, (Number) rightResult);
    }
}
