/*
 * A keyword constant token: the constructor accepts only true, false or null in any letter case
 * and stores Boolean true, Boolean false or null, and any other text throws
 * IllegalArgumentException. Evaluation ignores the data map.
 */
package app.expr;

import com.bytedance.adsdk.a.b.c.ValueNodeType;
import expr.type.NodeType;

import java.util.Map;

import org.json.JSONObject;

/**
 * 关键字条目
 */
public class FunctionToken implements Token {

    public final Object value;

    public FunctionToken(String src) {
        if (src.equalsIgnoreCase("true")) {
            value = true;
        } else if (src.equalsIgnoreCase("false")) {
            value = false;
        } else if (src.equalsIgnoreCase("null")) {
            value = null;
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public NodeType getType() {
        return ValueNodeType.CONSTANT;
    }

    @Override
    public Object evaluate(Map<String, JSONObject> extra) {
        return value;
    }

    @Override
    public String format() {
        // Null formats as NULL and booleans in lowercase, so a source TRUE reads back as true.
        return value == null ? "NULL" : value.toString();
    }

    @Override
    public String toString() {
        return "KeywordNode [keywordValue=" + value + "]";
    }
}
