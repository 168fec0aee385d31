package com.welnoria.jmggly.common.trial;

/**
 * Outcome of a trial-status request, as the home screen receives it.
 */
public interface TrialApi {

    interface Callback {
        void onFailed(String msg);
    }
}
