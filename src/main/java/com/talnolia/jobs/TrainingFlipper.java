/*
 * A ViewFlipper with only the two-argument constructor, the one layout inflation uses, so it is
 * created from XML.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The flipper of the training screen (find_training_flipper); FindTrainingActivity picks the child
 * it shows with setDisplayedChild.
 */
public class TrainingFlipper extends ViewFlipper {

    public TrainingFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
