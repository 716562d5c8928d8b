/*
 * On ')', pops tokens off q until the '(' marker, adding each at the front so they come back in
 * source order. It builds them into one tree and pushes that tree in place of the whole bracketed
 * group, with the marker consumed; other characters go to the next parser.
 */
package expr.parse;

import app.expr.Token;
import expr.build.ExpressionTreeBuilder;
import com.bytedance.adsdk.a.b.c.Parenthesis;

import java.util.Deque;
import java.util.LinkedList;

public class ParenCloseParser extends TokenParser {
    @Override
    public int parse(String s, int p, Deque<Token> q, ParseChain chain) {
        if (')' == charAt(p, s)) {
            LinkedList<Token> args = new LinkedList<>();
            Token popToken;
            while ((popToken = q.pollFirst()) != null && popToken.getType() != Parenthesis.LEFT_PAREN) {
                args.addFirst(popToken);
            }
            // The stack ran out without a '(', so this ')' has no opening partner.
            if (popToken == null) {
                throw new IllegalArgumentException(s.substring(0, p));
            }
            Token node = ExpressionTreeBuilder.build(args, s, p);
            q.push(node);
            return p + 1;
        }
        return chain.parse(s, p, q);
    }
}
