/*
 * Evaluates the plus operator. The left operand is evaluated first, and a null from the left
 * returns null before the right side is evaluated; a null from the right also returns null. If
 * either operand is a String the result is their concatenation, otherwise both are cast to Number
 * and summed by NumberAddition.
 */
package app.expr;

import app.number.ops.NumberAddition;
import com.bytedance.adsdk.a.b.c.Operator;

import java.util.Map;

import org.json.JSONObject;

/**
 * 包含字符串的加法处理
 */
public class AddToken extends BinaryNode {

    /**
     * One StringBuilder per thread, reused across evaluations; initialValue delegates to create,
     * so each thread starts with its own empty builder.
     */
    public static final ThreadLocal<StringBuilder> builders = new ThreadLocal<StringBuilder>() {

        public StringBuilder create() {
            return new StringBuilder();
        }

        public StringBuilder initialValue() {
            return create();
        }
    };

    public AddToken() {
        super(Operator.PLUS);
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
        // For example 1 + 'a' gives "1a"; operands that are neither String nor Number, such as a
        // Boolean, throw ClassCastException in the cast below.
        if (leftResult instanceof String || rightResult instanceof String) {
            StringBuilder builder = builders.get();
            builder.append(leftResult);
            builder.append(rightResult);
            String result = builder.toString();
            // The builder is shared by later calls on this thread, so it must be emptied here or
            // the next concatenation would start with this result.
            builder.setLength(0);
            return result;
        }
        return NumberAddition.add((Number) leftResult, (Number) rightResult);
    }
}
