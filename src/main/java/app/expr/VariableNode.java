/*
 * Resolves a dotted variable path, such as user.items[2].name, against the JSON object stored
 * under default_key. The path is split on dots and walked one segment at a time by the recursive
 * resolve, where a segment of the form name[n] reads element n of a JSON array. A missing key, a
 * non-object step, a non-numeric index or absent data each give null.
 */
package app.expr;

import com.bytedance.adsdk.a.b.c.ValueNodeType;
import expr.type.NodeType;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VariableNode implements Token {

    public final String name;

    public VariableNode(String literals) {
        this.name = literals;
    }

    @Override
    public NodeType getType() {
        return ValueNodeType.VARIABLE;
    }

    public Object resolve(String key, JSONObject data) {
        // An empty or null key gives null; otherwise the key is split on literal dots, so a.b.c
        // has three segments.
        if (TextUtils.isEmpty(key)) return null;
        return resolve(key.split("\\."), 0, data);
    }

    @Override
    public Object evaluate(Map<String, JSONObject> extra) {
        // A null or empty map gives null.
        if (extra == null || extra.size() <= 0) {
            return null;
        }

        Object result;

        // Both branches read default_key, so no other entry in the map is ever consulted.
        if (extra.size() == 1) {
            result = resolve(name, extra.get("default_key"));
        } else {
            result = resolve(name, extra.get("default_key"));
        }

        return result;
    }

    public final Object resolve(String[] keys, int index, JSONObject data) {
        // Stops when there is no key left at this index or no object to read from.
        if (keys == null || keys.length <= 0 || index >= keys.length || data == null) return null;
        Object result;
        String key = keys[index];
        int start = key.indexOf("[");
        int end = key.indexOf("]");

        // For items[2], arrName is items and the index text is 2; opt returns null for a missing
        // key or an index out of range.
        if (start >= 0 && end >= 0 && start <= end) { // 将其作为一个数组处理。
            String arrName = key.substring(0, start);
            String tempIndex = key.substring(start + 1, end);
            int secondIndex;
            try {
                // A non-numeric index such as items[x] prints the stack trace and gives null.
                secondIndex = Integer.parseInt(tempIndex);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return null;
            }
            Object arrNode = data.opt(arrName);
            if (arrNode instanceof JSONArray) {
                result = ((JSONArray) arrNode).opt(secondIndex);
            } else {
                result = null;
            }
        } else {
            result = data.opt(key);
        }
        // Only the last segment may be any JSON value; earlier ones must be objects, else the
        // result is null. A JSON null reads as null.
        if (index == keys.length - 1) {// 最后一个已经处理完毕
            return result == JSONObject.NULL ? null : result;
        }
        // Recurse into the nested object with the next key; for a.b, a is read first and then b is
        // read from it.
        if (result instanceof JSONObject) {
            return resolve(keys, index + 1, (JSONObject) result);
        } else {
            return null;
        }
    }

    @Override
    public String format() {
        return name;
    }

    @Override
    public String toString() {
        return "VariableNode [literals=" + name + "]";
    }
}
