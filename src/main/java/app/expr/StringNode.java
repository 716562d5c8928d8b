/*
 * A string literal token that evaluates to its stored text whatever the data map holds; format
 * wraps the text in single quotes without escaping, so text containing a quote does not read back
 * as written.
 */
package app.expr;

import com.bytedance.adsdk.a.b.c.ValueNodeType;
import expr.type.NodeType;

import java.util.Map;

import org.json.JSONObject;

public class StringNode implements Token {

    public final String value;

    public StringNode(String str) {
        this.value = str;
    }

    @Override
    public NodeType getType() {
        return ValueNodeType.STRING;
    }

    @Override
    public Object evaluate(Map<String, JSONObject> extra) {
        return value;
    }

    @Override
    public String format() {
        return "'" + value + "'";
    }

    @Override
    public String toString() {
        return format();
    }

}
