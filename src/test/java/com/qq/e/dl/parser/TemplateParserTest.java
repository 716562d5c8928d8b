/*
 * Checks that TemplateParser turns numeric-keyed template JSON into a TemplateNode tree: key 1
 * gives the node id, 2 the children, 21 the actions and 27 the animations, while other keys land
 * in the properties or events maps. Non-object entries drop out of the children but keep a null
 * slot among actions and animations, and text that fails to parse or lacks an id gives null.
 */
package com.qq.e.dl.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TemplateParserTest {

    @Test
    public void parsesANumericKeyedTemplateIntoItsNodeTree() {
        // Key 11 has a null value and appears in neither map, so the properties hold only key 5.
        // Of the six children, the gate keys 38, 43 and 44 drop old, wide and narrow, the fifth
        // has no id, and only title and ok remain.
        String json = "{\"1\":\"root\",\"5\":\"#ffffff\",\"9\":{\"do\":\"open\"},\"11\":null,"
                + "\"21\":[{\"22\":7,\"23\":\"open\",\"24\":\"url\",\"25\":{\"u\":\"x\"}}],"
                + "\"27\":[{\"29\":1,\"28\":\"alpha\",\"30\":[0,1],\"31\":300,\"35\":32,\"36\":[0,0.5]}],"
                + "\"2\":[{\"1\":\"title\",\"6\":12},{\"1\":\"old\",\"38\":1},{\"1\":\"wide\",\"43\":4},"
                + "{\"1\":\"narrow\",\"44\":2},{\"6\":1},{\"1\":\"ok\",\"38\":2,\"43\":3,\"44\":3}]}";
        TemplateNode root = new TemplateParser().parse(json);

        assertEquals("root", root.id);
        assertEquals("#ffffff", root.properties.get("5").raw);
        assertEquals("open", ((org.json.JSONObject) root.events.get("9").raw).optString("do"));
        assertEquals(Arrays.asList("5"), Arrays.asList(root.properties.keySet().toArray()));
        // Action keys map as 22 code, 23 name, 24 value and 25 params.
        ActionSpec action = root.actions[0];
        assertEquals(Arrays.asList(7, "open", "url", "x"),
                Arrays.asList(action.code, action.name, action.value, action.params.optString("u")));
        AnimationSpec anim = root.animations[0];
        // Animation keys map as 29 type, 28 name, 30 values, 31 duration, 35 interpolator type and
        // 36 its arguments; with no mode key in the JSON, mode is expected to read 1.
        assertEquals(Arrays.asList(1, "alpha", 2, 300, 1, 32, 2),
                Arrays.asList(anim.type, anim.name, anim.values.length(), anim.duration, anim.mode,
                        anim.interpolatorType, anim.interpolatorArgs.length()));
        // The gates (38, 43, 44) and a missing id drop a child.
        String[] ids = new String[root.children.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = root.children[i].id;
        }
        assertArrayEquals(new String[]{"title", "ok"}, ids);
        assertEquals(12, root.children[0].properties.get("6").raw);
    }

    @Test
    public void entriesThatAreNoObjectsGiveNoChildAnimationOrAction() {
        // The children null and 3 are dropped, but the non-object entries 1 and "x" in the
        // animation and action arrays keep their slot as null, so indexes still match the JSON
        // arrays.
        TemplateNode root = new TemplateParser().parse("{\"1\":\"root\",\"2\":[null,3,{\"1\":\"title\"}],"
                + "\"27\":[1,{\"28\":\"alpha\"}],\"21\":[\"x\",{\"23\":\"open\"}]}");
        assertEquals(1, root.children.length);
        assertEquals("title", root.children[0].id);
        assertNull(root.animations[0]);
        assertEquals("alpha", root.animations[1].name);
        assertNull(root.actions[0]);
        assertEquals("open", root.actions[1].name);
    }

    @Test
    public void textThatHoldsNoTemplateGivesNull() {
        TemplateParser parser = new TemplateParser();
        // Truncated JSON, a malformed array and an object without key 1 each give null instead of
        // throwing.
        assertNull(parser.parse("{\"1\":"));
        assertNull(parser.parse("{\"1\":[1,2}"));
        assertNull(parser.parse("{\"9\":\"no id\"}"));
    }
}
