/*
 * Reads a single-quoted string literal by scanning to the next quote, pushes the text between the
 * quotes and returns the position past the closing quote. There is no escape, so the text cannot
 * contain a quote.
 */
package expr.parse;

import app.expr.Token;
import app.expr.StringNode;

import java.util.Deque;

public class QuoteParser extends TokenParser {
    @Override
    public int parse(String s, int p, Deque<Token> q, ParseChain chain) {
        if ('\'' != charAt(p, s)) {
            return chain.parse(s, p, q);
        }
        int start = p + 1;
        int count = s.length();
        while (start < count && charAt(start, s) != '\'') {
            start++;
        }
        // If the scan reached the end, charAt returns the end marker rather than a quote, so an
        // unclosed literal throws here.
        if (charAt(start, s) != '\'') {
            throw new com.bytedance.adsdk.a.a.UnclosedStringException("字符串表达式没有被'包围", s.substring(p));
        }
        q.push(new StringNode(s.substring(p + 1, start)));
        return start + 1;
    }
}
