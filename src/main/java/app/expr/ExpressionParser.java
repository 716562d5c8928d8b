/*
 * Turns an expression string into a token tree and evaluates it against JSON data. A static chain
 * of token parsers is built once, and the constructor runs buildTree, which repeatedly hands the
 * scanner the current position and the shared deque so a parser can push tokens and return the new
 * position. The collected tokens then go, in scan order, to ExpressionTreeBuilder to form the
 * root, and evaluate walks that root with a map of JSON objects keyed by name.
 */
package app.expr;

import com.bytedance.adsdk.a.a.ExpressionParseException;
import expr.parse.ParseChain;
import expr.build.ExpressionTreeBuilder;
import expr.parse.NameParser;
import expr.parse.NumberParser;
import expr.parse.OperatorParser;
import expr.parse.ParenCloseParser;
import expr.parse.ParenOpenParser;
import expr.parse.QuoteParser;
import expr.parse.TokenParser;
import expr.parse.WhitespaceParser;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 表达式解析器 该表达式仅用于在 JSON 结构体的基础上进行解析，对于外部数据无法进行解析。
 */
public class ExpressionParser {

    public static final ParseChain ROOT;

    static {
        TokenParser whitespaceParser = new WhitespaceParser();
        TokenParser parenOpenParser = new ParenOpenParser();
        TokenParser parenCloseParser = new ParenCloseParser();
        TokenParser quoteParser = new QuoteParser();
        TokenParser numberParser = new NumberParser();
        TokenParser nameParser = new NameParser();
        TokenParser operatorParser = new OperatorParser();
        // Last link of the chain: it consumes nothing and returns start unchanged, which buildTree
        // reads as an unrecognised character.
        ParseChain terminator = new ParseChain() {
            @Override
            public int parse(String s, int start, Deque<Token> nodeList) {
                return start;
            }
        };
        TokenParser[] parsers = new TokenParser[]{
                whitespaceParser, parenOpenParser, parenCloseParser, quoteParser, numberParser, nameParser, operatorParser
        };
        ParseChain chain = terminator;
        int length = parsers.length;
        // Links are built from the end backwards, so ROOT starts at the whitespace parser and the
        // parsers are reached in array order, each receiving the rest of the chain as next.
        while (--length > -1) {
            chain = new NodeChain(parsers[length], chain);
        }
        ROOT = chain;
    }

    public static final class NodeChain implements ParseChain {

        public final TokenParser node;
        public final ParseChain next;

        public NodeChain(TokenParser pNode, ParseChain next) {
            this.node = pNode;
            this.next = next;
        }

        @Override
        public int parse(String s, int start, Deque<Token> nodeList) {
            return this.node.parse(s, start, nodeList, this.next);
        }

    }

    public static ExpressionParser parse(String expression) {
        return new ExpressionParser(expression, ROOT);
    }

    public final ParseChain scanner;

    public String expression;
    /**
     * Filled by the parsers during buildTree and released once the tree is built.
     */
    public Deque<Token> nodeStack = new LinkedList<>();
    public Token root;

    public ExpressionParser(String expression, ParseChain scanner) {
        this.scanner = scanner;
        this.expression = expression;
        try {
            buildTree();
        } catch (Exception e) {
            // Any failure, including the unrecognised-character error, is rethrown with the
            // expression text attached.
            throw new ExpressionParseException(expression, e);
        }
    }

    public <T> T evaluate(Map<String, JSONObject> extra) {
        return (T) root.evaluate(extra);
    }

    /**
     * The single object is stored under default_key, the only key VariableNode reads.
     */
    public <T> T evaluate(JSONObject data) {
        Map<String, JSONObject> extra = new HashMap<>();
        extra.put("default_key", data);
        return evaluate(extra);
    }

    public final void buildTree() {
        int i = 0;
        int size = this.expression.length();
        while (i < size) {
            int end = scanner.parse(this.expression, i, nodeStack);
            // No parser advanced the position, so the character at i could not be tokenised; the
            // message shows the text before it.
            if (end == i) {
                String msg = this.expression.substring(0, i);
                throw new IllegalArgumentException("无法识别的表达式，解析过程预见无法识别的字符:" + msg);
            }
            i = end;
        }
        List<Token> nodes = new ArrayList<>();
        Token node;
        // Taking from the head and inserting each token at index 0 reverses the deque, so tokens
        // pushed onto its head come out in scan order.
        while ((node = nodeStack.pollFirst()) != null) {
            nodes.add(0, node);
        }
        // Here i equals the expression length, since the loop only ends once the scanner reaches
        // the end.
        root = ExpressionTreeBuilder.build(nodes, this.expression, i);
        nodeStack = null;
    }
}
