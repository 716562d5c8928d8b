package app.expr;

/**
 * A node "condition ? trueNode : falseNode", filled in by the tree builder.
 */
public interface TernaryToken extends Token {

    /**
     * Called by the tree builder; nothing here checks that all three are set.
     */
    void setCondition(Token condition);

    void setTrueNode(Token trueNode);

    void setFalseNode(Token falseNode);
}
