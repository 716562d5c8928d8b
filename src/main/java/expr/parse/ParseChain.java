package expr.parse;

import app.expr.Token;

import java.util.Deque;

/**
 * One link of the tokenizer chain: reads a token at start onto the queue and returns the position
 * after it, or start when nothing was read.
 */
public interface ParseChain {

    /**
     * A return equal to start means nothing was consumed; a caller must not loop on it.
     */
    int parse(String s, int start, Deque<Token> q);
}
