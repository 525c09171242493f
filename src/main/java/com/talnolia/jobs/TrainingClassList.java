/*
 * Holds the nested ClassEntry, a pair of an id and a name string that can only be read after
 * construction.
 */
package com.talnolia.jobs;

/**
 * The training classes that FindTrainingActivity shows as tiles.
 */
public class TrainingClassList {

    /**
     * One class: the name on its tile and the id that the tile hands to HotClassActivity.
     */
    public static class ClassEntry {

        private String clsId;
        private String clsName;

        /**
         * Both values are stored exactly as given, null included.
         */
        public ClassEntry(String clsId, String clsName) {
            this.clsId = clsId;
            this.clsName = clsName;
        }

        public String getClsId() {
            return clsId;
        }

        public String getClsName() {
            return clsName;
        }
    }
}
