/*
 * Holds a numeric literal parsed once in the constructor and returned unchanged by every
 * evaluation.
 */
package app.expr;

import com.bytedance.adsdk.a.b.c.ValueNodeType;
import expr.type.NodeType;

import java.util.Map;

import org.json.JSONObject;

public class NumberNode implements Token {

    public Number value;

    public NumberNode(String number) {
        // Text with a dot becomes a Float, or a Double when the float overflows to infinity, e.g.
        // 1.5 stays Float while 1.0e39 becomes Double.
        if (number.indexOf('.') > -1) {
            Number d = Float.valueOf(number);
            if (Float.isInfinite(d.floatValue())) {
                value = Double.valueOf(number);
            } else {
                value = d;
            }
        } else {
            // Integers too large for int fall back to Long, e.g. 3000000000; a value too large for
            // long throws NumberFormatException.
            try {
                value = Integer.valueOf(number);
            } catch (NumberFormatException e) {
                value = Long.valueOf(number);
            }
        }
    }

    @Override
    public NodeType getType() {
        return ValueNodeType.NUMBER;
    }

    @Override
    public Object evaluate(Map<String, JSONObject> extra) {
        return value;
    }

    @Override
    public String format() {
        return value.toString();
    }

    @Override
    public String toString() {
        return format();
    }

}
