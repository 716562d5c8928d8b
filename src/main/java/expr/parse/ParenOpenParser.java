/*
 * Pushes a left-parenthesis marker for '(' and steps past it; ParenCloseParser later pops back to
 * this marker.
 */
package expr.parse;

import app.expr.Token;
import app.expr.FunctionTokenNode;

import java.util.Deque;

public class ParenOpenParser extends TokenParser {
    @Override
    public int parse(String s, int p, Deque<Token> q, ParseChain chain) {
        if ('(' != charAt(p, s)) {
            return chain.parse(s, p, q);
        }
        q.push(new FunctionTokenNode(com.bytedance.adsdk.a.b.c.Parenthesis.LEFT_PAREN));
        return p + 1;
    }
}
