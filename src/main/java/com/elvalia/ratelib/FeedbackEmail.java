/*
 * Builds and starts an email intent to fixed recipients with a subject naming the app.
 */
package com.elvalia.ratelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * A feedback mail about the app to the given addresses.
 */
public class FeedbackEmail {

    String[] addresses;
    String appName;

    public FeedbackEmail(String[] addresses, String appName) {
        this.addresses = addresses;
        this.appName = appName;
    }

    public static String getAppName(Context context) {
        return context.getString(R.string.app_name);
    }

    public void send(Activity activity) {
        // ACTION_SENDTO with a mailto URI only matches apps that handle email.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.rate_request_feedback_subject, appName));
        // startActivity throws ActivityNotFoundException when no such app is installed.
        activity.startActivity(intent);
    }
}
