/*
 * Inflates each generated layout resource into a fresh activity, so a layout that fails to inflate
 * fails the test.
 */
package com.nd.up91;

import static org.junit.Assert.assertNotNull;

import android.support.v4.app.FragmentActivity;

import com.nd.up91.c1579.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws IllegalAccessException {
        for (Field field : R.layout.class.getFields()) {
            // A new activity per layout keeps one layout's views from affecting the next.
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            activity.setContentView(field.getInt(null));
            // The layout's field name is the message, naming the failing one.
            assertNotNull(field.getName(), activity.findViewById(android.R.id.content));
        }
    }
}
