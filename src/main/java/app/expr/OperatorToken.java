package app.expr;

import com.bytedance.adsdk.a.b.c.b_2;
import expr.type.NodeType;

import java.util.Map;

import org.json.JSONObject;

/**
 * Bare operator token used while building the tree; it is replaced by a node and cannot be
 * evaluated.
 */
public class OperatorToken implements Token {

    public final b_2 operator;

    public OperatorToken(b_2 type) {
        this.operator = type;
    }

    @Override
    public NodeType getType() {
        return operator;
    }

    @Override
    public Object evaluate(Map<String, JSONObject> extra) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String format() {
        return operator.a();
    }

    @Override
    public String toString() {
        return format();
    }
}
