package app.expr;

import com.bytedance.adsdk.a.b.c.Parenthesis;
import expr.type.NodeType;

import java.util.Map;

import org.json.JSONObject;

/**
 * Marker of an open parenthesis during tree building; it can be formatted but not evaluated.
 */
public class FunctionTokenNode implements Token {

    public Parenthesis parenthesis;

    public FunctionTokenNode(Parenthesis type) {
        this.parenthesis = type;
    }

    @Override
    public NodeType getType() {
        return parenthesis;
    }

    @Override
    public Object evaluate(Map<String, JSONObject> extra) {
        // Reaching this means the token survived into the final tree.
        throw new UnsupportedOperationException();
    }

    @Override
    public String format() {
        return this.parenthesis.symbol();
    }

    @Override
    public String toString() {
        return format();
    }
}
