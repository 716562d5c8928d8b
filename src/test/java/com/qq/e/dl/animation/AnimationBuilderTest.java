/*
 * Checks that AnimationBuilder turns an array of animation specs into animator items for one view,
 * and that collectValues gathers the items of a whole node tree into one entry per property name.
 * The spec helper fills a builder with a type, a property name, the target values and a fixed 300
 * ms duration.
 */
package com.qq.e.dl.animation;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.qq.e.dl.parser.AnimationSpec;
import com.qq.e.dl.view.ViewNode;
import com.qq.e.dl.view.group.GroupViewNode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimationBuilderTest {

    private static AnimationSpec spec(int type, String name, double... values) throws Exception {
        AnimationSpec.Builder b = new AnimationSpec.Builder();
        b.type = type;
        b.name = name;
        b.values = new JSONArray(values);
        b.duration = 300;
        return b.build();
    }

    @Test
    public void makesItemsForAViewAndGroupsThemByPropertyOverTheTree() throws Exception {
        View view = new View(RuntimeEnvironment.getApplication());
        AnimationSpec fade = spec(1, "alpha", 1, 0.25);
        AnimationSpec move = spec(5, "translationY", 0, 40);
        // Of the four specs, the test expects items only from the type 1 alpha fade and the type 5
        // move, in input order; the type 9 spec and the scaleX spec with no values yield none.
        List<AnimationItem> items = AnimationBuilder.createItems(
                new AnimationSpec[]{fade, spec(9, "alpha", 1), spec(2, "scaleX"), move}, view);

        assertEquals(Arrays.asList("alpha", "translationY"),
                Arrays.asList(items.get(0).propertyName, items.get(1).propertyName));
        // Ending each animator jumps it to its final value, so the view then shows the last entry
        // of each spec's values: alpha 0.25 and translationY 40.
        items.get(0).animator.end();
        items.get(1).animator.end();
        assertEquals(0.25f, view.getAlpha(), 0f);
        assertEquals(40f, view.getTranslationY(), 0f);

        View child = new View(RuntimeEnvironment.getApplication());
        // The root holds the fade, the first child holds the fade and the move, and the second
        // child has a null spec array; so alpha collects two items, translationY one, and the null
        // array adds nothing.
        GroupViewNode root = new GroupViewNode(view, new AnimationSpec[]{fade}, Arrays.asList(
                new ViewNode(child, new AnimationSpec[]{fade, move}), new ViewNode(child, null)));
        Map<String, AnimationValues> values = AnimationBuilder.collectValues(root);
        assertEquals(new HashSet<>(Arrays.asList("alpha", "translationY")), values.keySet());
        assertEquals(2, values.get("alpha").items.size());
        assertEquals(1, values.get("translationY").items.size());
    }
}
