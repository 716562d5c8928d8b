package app.expr;

import expr.type.NodeType;

import java.util.Map;

import org.json.JSONObject;

/**
 * A token of an expression and, once the tree is built, a node of it.
 */
public interface Token {

    /**
     * The node's kind; evaluate and format give its value and text.
     */
    NodeType getType();

    /**
     * Evaluates against the JSON data under "default_key" of the map.
     */
    Object evaluate(Map<String, JSONObject> extra);

    /**
     * The expression text of this node.
     */
    String format();
}
