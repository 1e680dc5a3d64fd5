/*
 * Shows a rating request dialog with three panels in one layout. The nudge panel asks whether the
 * user enjoys the app. Accepting it shows the rate panel and declining shows the feedback panel,
 * and either answer records the prompt as handled. The rate and feedback buttons open a store page
 * or send a feedback email and then close the dialog. onResume sizes the window from the display
 * size, and show adds the fragment with a commit that tolerates saved state.
 */
package com.elvalia.ratelib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class RatingRequestDialogFragment extends DialogFragment {

    /**
     * The panels are switched only by visibility in clickListener; their starting visibility comes
     * from the layout.
     */
    View rateLayout;
    View feedbackLayout;
    View nudgeLayout;

    Button nudgeAcceptButton;
    Button nudgeDeclineButton;

    Button rateAcceptButton;
    Button rateDeclineButton;

    Button feedbackAcceptButton;
    Button feedbackDeclineButton;

    TextView nudgeText;

    /**
     * Cached in onCreateView so the click handler can use it for RateUtils calls, the package
     * lookup and intents.
     */
    Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.integrated_rating_request, container);

        activity = getActivity();

        rateLayout = view.findViewById(R.id.irr_rate_layout);
        feedbackLayout = view.findViewById(R.id.irr_feedback_layout);
        nudgeLayout = view.findViewById(R.id.irr_nudge_layout);

        nudgeAcceptButton = (Button) view.findViewById(R.id.irr_nudge_accept_btn);
        nudgeDeclineButton = (Button) view.findViewById(R.id.irr_nudge_decline_btn);
        nudgeAcceptButton.setOnClickListener(clickListener);
        nudgeDeclineButton.setOnClickListener(clickListener);


        rateAcceptButton = (Button) view.findViewById(R.id.irr_rate_accept_btn);
        rateDeclineButton = (Button) view.findViewById(R.id.irr_rate_decline_btn);
        rateAcceptButton.setOnClickListener(clickListener);
        rateDeclineButton.setOnClickListener(clickListener);


        feedbackAcceptButton = (Button) view.findViewById(R.id.irr_feedback_accept_btn);
        feedbackDeclineButton = (Button) view.findViewById(R.id.irr_feedback_decline_btn);
        feedbackAcceptButton.setOnClickListener(clickListener);
        feedbackDeclineButton.setOnClickListener(clickListener);

        nudgeText = (TextView) view.findViewById(R.id.irr_nudge_text);
        // The app name fills the placeholder in the rate_request_enjoy format string.
        String appName = FeedbackEmail.getAppName(activity);

        nudgeText.setText(String.format(getString(R.string.rate_request_enjoy), appName));

        return view;
    }


    /**
     * One listener serves all six buttons and dispatches on view id. The two nudge buttons only
     * swap panels, and the other four end with dismiss().
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int viewId = view.getId();

            if (viewId == R.id.irr_nudge_accept_btn) {

                rateLayout.setVisibility(View.VISIBLE);
                nudgeLayout.setVisibility(View.GONE);
                RateUtils.markRatingPromptHandled(activity);

            } else if (viewId == R.id.irr_nudge_decline_btn) {
                feedbackLayout.setVisibility(View.VISIBLE);
                nudgeLayout.setVisibility(View.GONE);
                RateUtils.markRatingPromptHandled(activity);
            } else if (viewId == R.id.irr_rate_accept_btn) {
                PackageManager packageManager = activity.getPackageManager();
                String packageName = "";

                try {
                    // Reads this app's own package name; on NameNotFoundException the trace is
                    // printed and the initial value is kept.
                    packageName = packageManager.getPackageInfo(activity.getPackageName(), 0).packageName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // RateUtils picks the store. One branch launches its own URI scheme with
                // startActivity, and the other branch delegates to RateUtils.openStorePage.
                if (RateUtils.isAmazonStore(activity)) {
                    Uri uri = Uri.parse("amzn://apps/android?p=" + packageName);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                } else {
                    RateUtils.openStorePage(activity, packageName);
                }

                dismiss();
            } else if (viewId == R.id.irr_rate_decline_btn) {
                dismiss();
            } else if (viewId == R.id.irr_feedback_accept_btn) {

                // Builds a FeedbackEmail from a one-address recipient array and the app name,
                // sends it through the activity, then closes the dialog.
                FeedbackEmail feedbackEmail = new FeedbackEmail(new String[]{"feedback@support.example"}, FeedbackEmail.getAppName(activity));
                feedbackEmail.send(activity);
                dismiss();
            } else if (viewId == R.id.irr_feedback_decline_btn) {
                dismiss();
            }
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before content is added, so it is done here on the
        // freshly created dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onResume() {

        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();

        int width = 0;
        int height = 0;

        // Display.getSize exists only from API 13, so older devices use the deprecated getWidth
        // and getHeight.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            width = display.getWidth();
            height = display.getHeight();
        } else {
            display.getSize(size);
            width = size.x;
            height = size.y;
        }


        // For a 1080x1920 display this gives 1036.8 wide, cast to 1036, and 633.6 high, cast to
        // 633.
        double containerWidth = width * 0.96;
        float heightPercentage = 0.33f;

        int containerHeight = (int) (height * heightPercentage);
        // The window size and centring are applied before super.onResume.
        window.setLayout((int) containerWidth, containerHeight);
        window.setGravity(Gravity.CENTER);
        super.onResume();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // commitAllowingStateLoss avoids the exception a plain commit throws after state is
            // saved. Any remaining IllegalStateException is swallowed, and the dialog is then
            // simply not shown.
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ignored) {
        }
    }
}
