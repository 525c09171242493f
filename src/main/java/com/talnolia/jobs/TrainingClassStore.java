/*
 * Builds a new list on every call, so a caller may change its copy without affecting other
 * callers.
 */
package com.talnolia.jobs;

import java.util.ArrayList;

/**
 * The fixed set of training classes, one for each of FindTrainingActivity's 13 tile images. Their
 * real names and ids are not known here, so each class stands under its number.
 */
public class TrainingClassStore {

    /** FindTrainingActivity has a tile image for each of these. */
    private static final int CLASS_COUNT = 13;

    public static ArrayList<TrainingClassList.ClassEntry> getClasses() {
        ArrayList<TrainingClassList.ClassEntry> classes = new ArrayList<TrainingClassList.ClassEntry>();
        // The loop starts at 1, so the entries run from id "1" to id "13", and each entry's name
        // equals its id.
        for (int i = 1; i <= CLASS_COUNT; i++) {
            classes.add(new TrainingClassList.ClassEntry(String.valueOf(i), String.valueOf(i)));
        }
        return classes;
    }
}
