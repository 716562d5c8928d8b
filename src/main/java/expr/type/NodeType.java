package expr.type;

/**
 * Kind of an expression token or node: an operator, a parenthesis marker or a value kind.
 */
public interface NodeType {
}
