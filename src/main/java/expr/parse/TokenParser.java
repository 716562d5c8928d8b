package expr.parse;

import app.expr.Token;
import expr.build.CharTypes;

import java.util.Deque;

public abstract class TokenParser {

    /**
     * Stops at the end marker, since it is not whitespace, so it never runs past the input.
     */
    public int skipWhitespace(int p, String s) {
        while (CharTypes.isWhitespace(charAt(p, s))) {
            p += 1;
        }
        return p;
    }

    public abstract int parse(String s, int p, Deque<Token> q, ParseChain chain);

    // Positions past the end of the input read as the '\u001a' end marker
    public char charAt(int p, String s) {
        return p >= s.length() ? '\u001a' : s.charAt(p);
    }
}
