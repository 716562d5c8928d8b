package app.expr;

import com.bytedance.adsdk.a.b.c.c_2;
import expr.type.NodeType;

import java.util.Map;

import org.json.JSONObject;

/**
 * Marker of an open parenthesis during tree building; it can be formatted but not evaluated.
 */
public class FunctionTokenNode implements Token {

    public c_2 function;

    public FunctionTokenNode(c_2 type) {
        this.function = type;
    }

    @Override
    public NodeType getType() {
        return function;
    }

    @Override
    public Object evaluate(Map<String, JSONObject> extra) {
        // Reaching this means the token survived into the final tree.
        throw new UnsupportedOperationException();
    }

    @Override
    public String format() {
        return this.function.a();
    }

    @Override
    public String toString() {
        return format();
    }
}
