/*
 * Reads one operator at p when the character there is an operator character, and otherwise hands
 * over to the next parser in the chain. It tries the two-character form first, so "<=" becomes one
 * token rather than "<" then "=". It then pushes the token onto q and returns the position after
 * it.
 */
package expr.parse;

import app.expr.Token;
import expr.build.CharTypes;
import app.expr.OperatorToken;
import com.bytedance.adsdk.a.b.c.Operator;

import java.util.Deque;

public class OperatorParser extends TokenParser {
    @Override
    public int parse(String s, int p, Deque<Token> q, ParseChain chain) {
        if (!CharTypes.isOperator(charAt(p, s))) {
            return chain.parse(s, p, q);
        }
        String op0 = String.valueOf(charAt(p, s));
        // Past the end, charAt gives the end marker, so a trailing operator still forms op1.
        String op1 = new String(new char[]{charAt(p, s), charAt(p + 1, s)});
        // Two-character operators take precedence over single-character ones
        if (Operator.of(op1) != null) {
            q.push(new OperatorToken(Operator.of(op1)));
            p += 2;
        } else if (Operator.of(op0) != null) {
            q.push(new OperatorToken(Operator.of(op0)));
            p += 1;
        } else {
            throw new IllegalArgumentException("无法识别:" + op0 + "检查:" + s.substring(0, p));
        }
        return p;
    }
}
