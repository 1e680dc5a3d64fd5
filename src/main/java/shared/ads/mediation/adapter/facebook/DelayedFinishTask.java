package shared.ads.mediation.adapter.facebook;

import android.app.Activity;

/**
 * Finishes the activity it was created for when it runs.
 */
public class DelayedFinishTask implements Runnable {

    private final Activity activity;

    public DelayedFinishTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
