/*
 * Returns the position past a run of whitespace at p; at any other character the next link in the
 * chain decides the result.
 */
package expr.parse;

import app.expr.Token;
import expr.build.CharTypes;

import java.util.Deque;

/**
 * Skips whitespace between tokens; it pushes nothing.
 */
public class WhitespaceParser extends TokenParser {
    @Override
    public int parse(String s, int p, Deque<Token> q, ParseChain chain) {
        if (CharTypes.isWhitespace(charAt(p, s))) {
            return skipWhitespace(p, s);
        }
        return chain.parse(s, p, q);
    }
}
