/*
 * Runs a ResourceRequest through the inherited execute and reduces the response to a
 * LookupResult.Status. lookup does this on the caller's thread. lookupAsync does it on an
 * AsyncTask and reports to a Callback, calling onStart before the work and onResult after it.
 */
package com.talnolia.jobs;

import android.os.AsyncTask;

public class ResourceLookupTask  extends TaskBase {

    private static final String TAG = ResourceLookupTask.class.getName();

    public interface Callback {
        public void onResult(LookupResult.Status result);
        public void onStart();
    }

    class LookupTask extends AsyncTask<Integer, Void, LookupResult.Status> {

        private ResourceRequest request;
        private ResourceLookupTask.Callback      callback;

        public LookupTask(ResourceRequest request, ResourceLookupTask.Callback callback) {
            this.request = request;
            this.callback = callback;
        }

        protected void onPreExecute() {
            if (callback != null) {
                callback.onStart();
            }
        }

        protected LookupResult.Status runLookup(Integer... params) {
            return lookup(request);
        }

        protected void deliverResult(LookupResult.Status result) {
            if (callback != null) {
                callback.onResult(result);
            }
        }

        @Override
        protected LookupResult.Status doInBackground(Integer... params) {
            return runLookup(params);
        }

        @Override
        protected void onPostExecute(LookupResult.Status result) {
            deliverResult(result);
        }
    }

    public LookupResult.Status lookup(ResourceRequest request) {

        LookupResult result = execute(request, LookupResult.class);
        // A null response from execute becomes FAILED, so callers get a status instead of null
        // when nothing came back.
        return null == result ? LookupResult.Status.FAILED : result.status;

    }

    public void lookupAsync(ResourceRequest request, Callback callback){
        try {
            // If creating or starting the task throws, the error is logged and the callback still
            // receives FAILED, synchronously on this thread.
            new LookupTask(request, callback).execute();
        } catch (Exception e) {
            DebugLog.errorWithTrace(TAG, "", e);
            if (null != callback) {
                callback.onResult(LookupResult.Status.FAILED);
            }
        }
    }
}
