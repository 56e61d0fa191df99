/*
 * Loads the app's resources under Robolectric without a device and prints one sample of each kind:
 * an inflated layout's root class, two strings, a color, a dimension and a drawable's full name.
 * Nothing is asserted, so the test fails only when a lookup or the inflation throws.
 */
package com.solvovan.business;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Run with {@code mvn -q test -Dtest=Example}: inflates a layout and prints a few resources by their R ids. */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void printResources() {
        Context context = RuntimeEnvironment.getApplication();
        Resources res = context.getResources();
        // Passing the parent with attachToRoot false lets the parent build layout params for the
        // root, but the root of the layout itself is returned, so its class name is what gets
        // printed.
        View login = LayoutInflater.from(context).inflate(R.layout.act_login, new FrameLayout(context), false);
        System.out.println("R.layout.act_login inflates to " + login.getClass().getSimpleName());
        System.out.println("R.string.app_name = " + res.getString(R.string.app_name));
        System.out.println("R.string.pull_to_refresh_pull_label = " + res.getString(R.string.pull_to_refresh_pull_label));
        // The packed ARGB int prints as eight hex digits with alpha first; the null theme is fine
        // because the color needs no theme attributes.
        System.out.printf("R.color.theme_color = #%08X%n", res.getColor(R.color.theme_color, null));
        System.out.println("R.dimen.title_height = " + res.getDimensionPixelSize(R.dimen.title_height) + "px");
        System.out.println("R.drawable.icon is " + res.getResourceName(R.drawable.icon));
    }
}
