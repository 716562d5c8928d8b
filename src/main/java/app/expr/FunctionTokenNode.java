package app.expr;

import com.bytedance.adsdk.a.b.c.Parenthesis;
import expr.type.NodeType;

import java.util.Map;

import org.json.JSONObject;

/**
 * Marker of an open parenthesis during tree building; it can be formatted but not evaluated.
 */
public class FunctionTokenNode implements Token {

    public Parenthesis function;

    public FunctionTokenNode(Parenthesis type) {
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
        return this.function.symbol();
    }

    @Override
    public String toString() {
        return format();
    }
}
