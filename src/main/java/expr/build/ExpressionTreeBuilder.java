/*
 * Turns the flat token list found between a pair of brackets into one expression tree.
 * validateTokens first rejects any parenthesis token left in the list. buildByPriority then folds
 * binary operators into operator nodes, one priority level at a time. resolveTernary scans that
 * result from the right and turns "condition ? a : b" runs into ternary nodes. build runs these
 * steps in this order, needs exactly one token to remain, and uses the string and position only
 * for error messages.
 */
package expr.build;

import app.expr.Token;
import app.expr.TernaryToken;
import app.expr.AddToken;
import app.expr.AndToken;
import app.expr.BinaryNode;
import app.expr.DivideToken;
import app.expr.EqualNode;
import app.expr.GreaterEqualNode;
import app.expr.GreaterNode;
import app.expr.LessEqualNode;
import app.expr.LessNode;
import app.expr.MinusNode;
import app.expr.ModToken;
import app.expr.MultiplyNode;
import app.expr.NotEqualNode;
import app.expr.OrToken;
import app.expr.TernaryNode;
import com.bytedance.adsdk.a.b.c.Operator;
import com.bytedance.adsdk.a.b.c.Parenthesis;

import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ExpressionTreeBuilder {

    public static Token build(List<Token> list, String s, int p) {
        validateTokens(list, s, p);
        Deque<Token> byPriority = buildByPriority(list, s, p);
        Deque<Token> tokens = resolveTernary(byPriority);
        // More than one token left means operands with no operator between them, as in "1 2"; none
        // left means an empty group such as "()".
        if (tokens.size() != 1) {
            throw new IllegalStateException();
        }
        return tokens.getFirst();
    }

    public static Deque<Token> resolveTernary(Deque<Token> list) {
        Deque<Token> stack = new LinkedList<>();
        // Walks from the right, so a ternary in a false branch is built first and "c1?x:c2?y:z"
        // groups as c1?x:(c2?y:z)
        Iterator<Token> tokens = list.descendingIterator();
        while (tokens.hasNext()) {
            Token token = tokens.next();
            if (stack.isEmpty()) {
                stack.addLast(token);
                continue;
            }
            // Stack ends with "falseValue : trueValue ?" and the current token is the condition
            if (stack.peekLast().getType() == Operator.QUESTION) {
                // Assumes the three earlier entries exist; a short stack fails with null rather
                // than a clear error.
                stack.pollLast();
                Token trueValue = stack.pollLast();
                Token colon = stack.pollLast();
                if (colon.getType() != Operator.COLON) {
                    throw new IllegalStateException();
                }
                // Trace for "c ? x : y": the reversed walk pushes y, ':', x and '?', so when c
                // arrives the pops yield '?', then x as true value, ':' and y as false value,
                // leaving one ternary node. Only the single token left of '?' becomes the
                // condition, so it must already be folded into one node.
                Token falseValue = stack.pollLast();
                TernaryToken ternaryToken = new TernaryNode();
                ternaryToken.setCondition(token);
                ternaryToken.setTrueNode(trueValue);
                ternaryToken.setFalseNode(falseValue);
                stack.addLast(ternaryToken);
            } else {
                stack.addLast(token);
            }
        }
        return stack;
    }

    // null, false and negative numbers count as false
    public static boolean isTruthy(Object value) {
        // Zero, strings and any other object count as true; numbers compare via floatValue, so
        // -0.5 is false while 0 and -0.0 are true.
        return value != null && (!(value instanceof Boolean) || ((Boolean) value))
                && (!(value instanceof Number) || !(((Number) value).floatValue() < 0.0F));
    }

    /**
     * Maps the operator token to the node class for its operator and attaches both operands; any
     * operator outside these thirteen cases, such as QUESTION or COLON, throws
     * UnsupportedOperationException with the operator's name.
     */
    public static Token createOperatorNode(Token left, Token operator, Token right) {
        BinaryNode operatorToken;
        switch ((Operator) operator.getType()) {
            case MINUS:
                operatorToken = new MinusNode();
                break;
            case PLUS:
                operatorToken = new AddToken();
                break;
            case DIVISION:
                operatorToken = new DivideToken();
                break;
            case MULTI:
                operatorToken = new MultiplyNode();
                break;
            case MOD:
                operatorToken = new ModToken();
                break;
            case EQ:
                operatorToken = new EqualNode();
                break;
            case NOT_EQ:
                operatorToken = new NotEqualNode();
                break;
            case GT:
                operatorToken = new GreaterNode();
                break;
            case LT:
                operatorToken = new LessNode();
                break;
            case GT_EQ:
                operatorToken = new GreaterEqualNode();
                break;
            case LT_EQ:
                operatorToken = new LessEqualNode();
                break;
            case DOUBLE_AMP:
                operatorToken = new AndToken();
                break;
            case DOUBLE_BAR:
                operatorToken = new OrToken();
                break;
            default:
                throw new UnsupportedOperationException(operator.getType().toString());
        }
        operatorToken.setLeft(left);
        operatorToken.setRight(right);
        return operatorToken;
    }

    // Folds binary operators into nodes, one priority level per pass from 5 down to 1
    public static Deque<Token> buildByPriority(List<Token> list, String s, int p) {
        Deque<Token> prev = new LinkedList<>(list);
        for (int i = 5; i >= 1; --i) {
            Deque<Token> stack = new LinkedList<>();
            for (Token token : prev) {
                if (stack.isEmpty()) {
                    stack.addLast(token);
                    continue;
                }
                // The token just before the current one is an operator of this pass's level, so
                // the current token becomes its right operand and the token before it its left.
                // Folding as tokens arrive groups equal levels left to right, so "a-b-c" becomes
                // (a-b)-c, and higher levels, folded in earlier passes, bind tighter.
                if (Operator.isOperator(stack.peekLast().getType()) && ((Operator) stack.peekLast().getType()).priority() == i) {
                    Token operator = stack.pollLast();
                    Token left = stack.pollLast();
                    // Two operators in a row, as in "1+*2", leave an operator where an operand
                    // should be; the message shows the input up to p.
                    if (Operator.isOperator(left.getType()) || Operator.isOperator(token.getType())) {
                        throw new IllegalArgumentException(s.substring(0, p));
                    }
                    Token operatorToken = createOperatorNode(left, operator, token);
                    stack.addLast(operatorToken);
                } else {
                    stack.addLast(token);
                }
            }
            prev = stack;
        }
        return prev;
    }

    /**
     * Any parenthesis token still in the list means brackets did not pair up, so this fails before
     * any folding.
     */
    public static void validateTokens(List<Token> list, String s, int p) {
        for (Token token : list) {
            if (Parenthesis.isParenthesis(token.getType())) {
                throw new IllegalArgumentException(s.substring(0, p));
            }
        }
    }
}
