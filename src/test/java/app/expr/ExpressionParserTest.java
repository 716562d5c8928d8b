/*
 * Tests an expression parser evaluated against JSON data. It covers dotted paths and indexes,
 * operator priority with left folding, short-circuit && and ||, which count negatives as false,
 * right-grouped ternaries and literal number types. It also covers a minus sign after an opening
 * parenthesis, JSON null, and parse errors whose message names the bad expression.
 */
package app.expr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bytedance.adsdk.a.a.ExpressionParseException;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpressionParserTest {

    /**
     * Parses and evaluates in one step. The one-argument form evaluates against an empty object.
     */
    private static Object eval(String expression, String json) throws JSONException {
        return ExpressionParser.parse(expression).evaluate(new JSONObject(json));
    }

    private static Object eval(String expression) throws JSONException {
        return eval(expression, "{}");
    }

    @Test
    public void evaluatesAnExpressionAgainstJsonData() throws Exception {
        String data = "{\"ad\":{\"items\":[{\"price\":3},{\"price\":12,\"title\":\"Sale\"}]},\"vip\":true}";
        ExpressionParser parser = ExpressionParser.parse(
                "ad.items[1].price * 2 > 20 && vip ? 'Hot: ' + ad.items[1].title : 'none'");
        assertEquals("Hot: Sale", parser.evaluate(new JSONObject(data)));
        assertEquals("none", parser.evaluate(new JSONObject("{\"vip\":false}")));
        // format prints the parsed tree without spaces.
        assertEquals("1+a.b", ExpressionParser.parse("1 + a.b").root.format());
        // A path through a missing key evaluates to null rather than failing.
        assertNull(eval("ad.missing.price", data));
        // price-1 without spaces still parses as subtraction: 12 - 1 = 11.
        assertEquals(11, eval("ad.items[1].price-1", data));
    }

    @Test
    public void operatorsBindByPriorityAndFoldLeftToRight() throws Exception {
        assertEquals(14, eval("2 + 3 * 4"));
        assertEquals(20, eval("(2 + 3) * 4"));
        // Left folding gives (8 - 2) - 1 = 5, where right grouping would give 8 - 1 = 7.
        assertEquals(5, eval("8 - 2 - 1"));
        // Arithmetic binds tighter than comparison, and >= tighter than ==. So (3 >= 4) == false
        // is true, and true && true gives true.
        assertEquals(true, eval("1 + 1 == 2 && 3 >= 4 == false"));
        // && binds tighter than ||: true || (false && false) is true.
        assertEquals(true, eval("true || false && false"));
    }

    @Test
    public void andOrShortCircuitAndCountNegativesAsFalse() throws Exception {
        // The right sides would throw (a string compared with <) if they were evaluated.
        assertEquals(false, eval("false && 'a' < 1"));
        // TRUE in upper case counts as true, so the right side is skipped.
        assertEquals(true, eval("TRUE || 'a' < 1"));
        // -1 counts as false, so || goes on to the path missing, and the result is false.
        assertEquals(false, eval("-1 || missing"));
        // 0 counts as true here, so && goes on to 'x' and yields true.
        assertEquals(true, eval("0 && 'x'"));
    }

    @Test
    public void literalsTakeTheNarrowestNumberType() throws Exception {
        // 2147483648 is past the int range, so it is read as a long and the sum is the long
        // 2147483649.
        assertEquals(2147483649L, eval("2147483648 + 1"));
        // A decimal literal is a float: 1.5 * 2 gives 3.0f, not a double.
        assertEquals(3.0f, eval("1.5 * 2"));
        // Two ints divide as ints, so 7 / 2 truncates to 3.
        assertEquals(3, eval("7 / 2"));
    }

    @Test
    public void malformedExpressionsFailAtParseNamingTheExpression() {
        // Covers a dangling operator, unbalanced parentheses, an unclosed string, adjacent
        // operands, a ternary without ':', a single '=', doubled operators, an unknown character
        // and a minus before a name.
        String[] bad = {"1 +", "(1 + 2", "1 + 2)", "'open", "1 2", "a ? 1", "1 = 2", "1 + * 2", "a # b", "-a"};
        for (String expression : bad) {
            ExpressionParseException e = assertThrows(expression, ExpressionParseException.class, () -> ExpressionParser.parse(expression));
            assertTrue(expression, e.getMessage().contains(expression));
        }
    }

    @Test
    public void chainedTernariesGroupToTheRight() throws Exception {
        String expression = "n == 1 ? 'one' : n == 2 ? 'two' : 'many'";
        assertEquals("one", eval(expression, "{\"n\":1}"));
        assertEquals("two", eval(expression, "{\"n\":2}"));
        assertEquals("many", eval(expression, "{\"n\":5}"));
        // The inner ternary sits between ? and :, so true picks it, and false ? 'a' : 'b' gives b.
        assertEquals("b", eval("true ? false ? 'a' : 'b' : 'c'"));
    }

    @Test
    public void minusRightAfterAnOpeningParenIsASign() throws Exception {
        // Right after '(' a minus is a sign, unlike -a at the start, which fails to parse.
        assertEquals(-1, eval("(-1)"));
        assertEquals(-6, eval("2 * (-3)"));
    }

    @Test
    public void jsonNullReadsAsNull() throws Exception {
        String data = "{\"x\":null}";
        assertEquals(true, eval("x == null", data));
        assertEquals(false, eval("x != null", data));
        // Arithmetic on null yields null rather than throwing.
        assertNull(eval("x + 1", data));
    }
}
