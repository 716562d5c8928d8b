/*
 * Carries one operator from scanning into tree building: its type is the operator itself and it
 * formats as the operator's symbol, but evaluating it throws UnsupportedOperationException, so it
 * must not remain in a tree that is evaluated.
 */
package app.expr;

import com.bytedance.adsdk.a.b.c.Operator;
import expr.type.NodeType;

import java.util.Map;

import org.json.JSONObject;

public class OperatorToken implements Token {

    public final Operator operator;

    public OperatorToken(Operator type) {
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
        return operator.symbol();
    }

    @Override
    public String toString() {
        return format();
    }
}
