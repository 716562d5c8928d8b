package expr.parse;

import app.expr.Token;
import expr.build.CharTypes;
import app.expr.FunctionToken;
import app.expr.VariableNode;

import java.util.Deque;

public class NameParser extends TokenParser {

    public final int parseName(String s, int p, Deque<Token> q) {
        int start = p;
        while (true) {
            char ch = charAt(p, s);
            // A '-' belongs to the name unless a digit follows, so "a-1" is a subtraction.
            if (!CharTypes.isLetter(ch) && !CharTypes.isDigit(ch)
                    && '.' != ch && '[' != ch && ']' != ch && '_' != ch
                    && ('-' != ch || CharTypes.isDigit(charAt(p + 1, s)))) {
                break;
            }
            p += 1;
        }
        String name = s.substring(start, p);
        // Keywords (true, false, null) become keyword tokens, all others variables
        boolean isKeyword = com.bytedance.adsdk.a.b.c.Keywords.find(name) != null;
        // Only the name is checked, so a variable spelt like a keyword always becomes a keyword
        // token.
        if (isKeyword) {
            q.push(new FunctionToken(name));
        } else {
            q.push(new VariableNode(name));
        }
        return p;
    }

    @Override
    public int parse(String s, int p, Deque<Token> q, ParseChain chain) {
        // Names must start with a letter; a leading digit or '_' passes to the next parser.
        if (!CharTypes.isLetter(charAt(p, s))) {
            return chain.parse(s, p, q);
        } else {
            return parseName(s, p, q);
        }
    }
}
