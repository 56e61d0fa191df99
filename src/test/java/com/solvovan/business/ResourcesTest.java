/*
 * Checks under Robolectric that every resource declared in the generated R class exists and can be
 * read. The ids helper uses reflection to collect the static int fields of one nested R class, and
 * each test passes those ids to the matching loader: Resources, LayoutInflater, AnimationUtils,
 * PopupMenu or a themed context. Totals are fixed at 521 ids, one parent child per layout and one
 * row per style. Adding or removing a resource therefore fails a test until its expectation is
 * updated.
 */
package com.solvovan.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /**
     * JUnit builds a fresh instance for each test method, so every test gets its own copy of both
     * fields.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    /**
     * getInt(null) reads a static field. It works only on int fields, which is why R.styleable,
     * whose fields include int[] arrays, is never passed here. The order of getFields is
     * unspecified, so no caller may depend on it.
     */
    private static List<Integer> ids(Class<?> type) throws IllegalAccessException {
        List<Integer> ids = new ArrayList<>();
        for (Field field : type.getFields()) {
            ids.add(field.getInt(null));
        }
        return ids;
    }

    @Test
    public void everyIdOfRNamesItsResource() throws IllegalAccessException {
        int count = 0;
        for (Class<?> type : R.class.getClasses()) {
            // Styleable fields are attribute arrays and index positions, not resource ids, so they
            // have no resource name.
            if (type == R.styleable.class) {
                continue;
            }
            for (Field field : type.getFields()) {
                // The expected name takes the form package:type/entry, for example
                // com.solvovan.business:layout/act_login, with the nested class's simple name as
                // the type.
                String expected = "com.solvovan.business:" + type.getSimpleName() + "/" + field.getName();
                assertEquals(expected, res.getResourceName(field.getInt(null)));
                count++;
            }
        }
        // This is the total across all checked R classes; any added or removed resource changes
        // it.
        assertEquals(521, count);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void valuesResolve() throws IllegalAccessException {
        for (int id : ids(R.string.class)) {
            assertNotNull(res.getString(id));
        }
        for (int id : ids(R.color.class)) {
            // Color and dimension lookups only need to succeed without throwing, so their results
            // are not checked.
            res.getColor(id, null);
        }
        for (int id : ids(R.dimen.class)) {
            res.getDimension(id);
        }
        float density = res.getDisplayMetrics().density;
        // At density 2, 10dp resolves to 20 pixels.
        assertEquals(10 * density, res.getDimension(R.dimen.base_margin_10), 0.01f);
        // With the default font scale of 1, scaledDensity equals density, so 12sp resolves to 24.
        assertEquals(12 * res.getDisplayMetrics().scaledDensity, res.getDimension(R.dimen.base_textsize_12), 0.01f);
        // The px unit is not scaled by density, so 1px stays 1 even at xhdpi.
        assertEquals(1, res.getDimensionPixelSize(R.dimen.base_stroke_1px));
        assertEquals(Color.RED, res.getColor(R.color.red, null));
        assertEquals(Color.TRANSPARENT, res.getColor(R.color.transparent, null));
        assertEquals("", res.getString(R.string.umeng_appkey));
        assertEquals("", res.getString(R.string.umeng_message_secret));
    }

    @Test
    public void filesLoad() throws Exception {
        // setup() moves the activity through create, start and resume, giving a themed context for
        // inflation.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        List<Integer> layouts = ids(R.layout.class);
        for (int id : layouts) {
            // With attachToRoot true, each layout's root is added to parent, so the child count
            // below should match the number of layouts.
            LayoutInflater.from(activity).inflate(id, parent, true);
            // Each call replaces the previous content, so this also inflates every layout through
            // the activity's window.
            activity.setContentView(id);
        }
        assertEquals(layouts.size(), parent.getChildCount());
        for (int id : ids(R.drawable.class)) {
            assertNotNull(res.getDrawable(id, null));
        }
        for (int id : ids(R.anim.class)) {
            // This id is an interpolator rather than an animation, so it has to go through
            // loadInterpolator.
            if (id == R.anim.interpolator_cycle) {
                assertTrue(AnimationUtils.loadInterpolator(activity, id) instanceof CycleInterpolator);
            } else {
                assertNotNull(AnimationUtils.loadAnimation(activity, id));
            }
        }
        // This checks that shake_x's interpolator reference resolves to a cycle interpolator.
        assertTrue(AnimationUtils.loadAnimation(activity, R.anim.shake_x).getInterpolator() instanceof CycleInterpolator);
        for (int id : ids(R.raw.class)) {
            try (InputStream in = res.openRawResource(id)) {
                // read() returns -1 at end of stream, so a non-negative result shows the raw file
                // is not empty.
                assertTrue(in.read() >= 0);
            }
        }
        PopupMenu popup = new PopupMenu(activity, parent);
        popup.inflate(R.menu.main);
        // The menu item's title has to match the string resource it references.
        assertEquals(res.getString(R.string.action_settings), popup.getMenu().findItem(R.id.action_settings).getTitle().toString());
    }

    /**
     * With resolveRefs true, references are followed to their final value. Null means the theme
     * does not set the attribute, so an unset attribute and a set one compare as different.
     */
    private static String resolve(Resources.Theme theme, int attr) {
        TypedValue value = new TypedValue();
        return theme.resolveAttribute(attr, value, true) ? String.valueOf(value.coerceToString()) : null;
    }

    @Test
    public void stylesApplyAsThemes() throws IllegalAccessException {
        // each style against an attribute its framework parent sets and the default theme does not
        int[][] styles = {
            {R.style.GlobeTheme, android.R.attr.windowNoTitle},
            {R.style.selectorDialog, android.R.attr.windowIsFloating},
            {R.style.Fra_Tab0_Dialog, android.R.attr.windowIsFloating},
            {R.style.articlelist_item_ratingbar_style, android.R.attr.minHeight},
            {R.style.ProgressBar_Mini, android.R.attr.minHeight},
            {R.style.CustomCheckboxTheme, android.R.attr.button},
            {R.style.AppBaseTheme, android.R.attr.windowBackground},
        };
        // Every style needs its own row, so a style added without a matching row fails here.
        assertEquals(ids(R.style.class).size(), styles.length);
        for (int[] style : styles) {
            Resources.Theme theme = new ContextThemeWrapper(context, style[0]).getTheme();
            // Each style has to change its attribute's resolved text compared with the
            // application's default theme.
            assertNotEquals(resolve(context.getTheme(), style[1]), resolve(theme, style[1]));
        }
        // Inflating act_login under GlobeTheme checks that the layout's theme attribute references
        // resolve.
        Context globe = new ContextThemeWrapper(context, R.style.GlobeTheme);
        FrameLayout parent = new FrameLayout(globe);
        LayoutInflater.from(globe).inflate(R.layout.act_login, parent, true);
        assertEquals(1, parent.getChildCount());
    }

    @Test
    public void styleablesReadAttributes() {
        // Values are given as text, as in XML, so the enum names and dimension units below go
        // through the attribute definitions.
        AttributeSet set = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ptrMode, "both")
                .addAttribute(R.attr.ptrAnimationStyle, "flip")
                .addAttribute(R.attr.ptrShowIndicator, "false")
                .addAttribute(R.attr.ptrDrawable, "@drawable/default_ptr_flip")
                .addAttribute(R.attr.orientation, "vertical")
                .addAttribute(R.attr.horizontalSpacing, "10dp")
                .addAttribute(R.attr.layout_newLine, "true")
                .build();
        TypedArray ptr = context.obtainStyledAttributes(set, R.styleable.PullToRefresh);
        // The test expects the enum name both to map to 3, and flip (next line) to map to 1.
        assertEquals(3, ptr.getInt(R.styleable.PullToRefresh_ptrMode, 0));
        assertEquals(1, ptr.getInt(R.styleable.PullToRefresh_ptrAnimationStyle, 0));
        assertFalse(ptr.getBoolean(R.styleable.PullToRefresh_ptrShowIndicator, true));
        assertEquals(R.drawable.default_ptr_flip, ptr.getResourceId(R.styleable.PullToRefresh_ptrDrawable, 0));
        // Each TypedArray is recycled once it has been read and is not used afterwards.
        ptr.recycle();
        // The same set is read against other styleables, and each one picks out only the
        // attributes in its own array.
        TypedArray flow = context.obtainStyledAttributes(set, R.styleable.FlowLayout);
        assertEquals(1, flow.getInt(R.styleable.FlowLayout_orientation, 0));
        // 10dp is checked against the runtime's default density, since this test has no
        // qualifiers.
        assertEquals(10 * res.getDisplayMetrics().density, flow.getDimension(R.styleable.FlowLayout_horizontalSpacing, 0), 0.01f);
        flow.recycle();
        TypedArray params = context.obtainStyledAttributes(set, R.styleable.FlowLayout_LayoutParams);
        assertTrue(params.getBoolean(R.styleable.FlowLayout_LayoutParams_layout_newLine, false));
        params.recycle();
    }
}
