/*
 * Builds ContactActivity under Robolectric and checks that its title bar shows the contact string.
 */
package com.talnolia.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.nortetix.llkc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    @Test
    public void showsContactTitle() {
        // setup() takes the activity through create, start and resume before the title is read.
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.title_tv);
        assertEquals(activity.getString(R.string.contact), title.getText().toString());
    }
}
