package expr.parse;

import app.expr.Token;
import expr.build.CharTypes;
import app.expr.NumberNode;
import com.bytedance.adsdk.a.b.c.Operator;
import com.bytedance.adsdk.a.b.c.Parenthesis;

import java.util.Deque;

public class NumberParser extends TokenParser {

    @Override
    public int parse(String s, int p, Deque<Token> q, ParseChain chain) {
        if (!isNumberStart(s, p, q)) {
            return chain.parse(s, p, q);
        }
        int start = p;
        if (charAt(p, s) == '-') {
            p++;
        }
        boolean seenDot = false;
        while (true) {
            char ch = charAt(p, s);
            // One dot is allowed, so "1.5" is read but "1.5.2" stops before the second dot and
            // throws below.
            if (!CharTypes.isDigit(ch) && (seenDot || ch != '.')) {
                break;
            }
            p++;
            if (ch == '.') {
                seenDot = true;
            }
        }
        // Also throws for a trailing second dot such as "3.4." since the number cannot be split
        // cleanly.
        if (charAt(p, s) == '.') {
            throw new IllegalArgumentException("非法的负数格式,问题区间:" + s.substring(start, p));
        }
        q.push(new NumberNode(s.substring(start, p)));
        return p;
    }

    // A '-' starts a negative number only at the beginning, right after an operator or after '('
    public final boolean isNumberStart(String s, int p, Deque<Token> q) {
        if ('-' == charAt(p, s)) {
            // q is a stack, so peek is the last token pushed; "a-1" keeps '-' as an operator,
            // while "-1", "2*-1" or "(-1)" gives a negative literal.
            boolean afterOperator = q.peek() == null || Operator.isOperator(q.peek().getType())
                    || Parenthesis.isParenthesis(q.peek().getType());
            if (!afterOperator) {
                return false;
            }
            boolean digitFollows = CharTypes.isDigit(charAt(p + 1, s));
            if (!digitFollows) {
                // A '-' after an operator or at the start with no digit next, as in "-a", cannot
                // be read either way.
                throw new IllegalArgumentException("无法识别的-符号，不是负数也不是操作符,问题区间:" + s.substring(0, p));
            }
            return true;
        }
        return CharTypes.isDigit(charAt(p, s));
    }
}
