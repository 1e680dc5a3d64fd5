/*
 * Robolectric tests for the screen that shows a saved face-camera capture. show builds the
 * fragment with a path, a photo-or-video flag and an ad count, commits it into the content
 * container and returns its view. Tests check that a photo is decoded into the image view, and
 * that a video loops and resumes where it was paused. They also check that a banner ad is added
 * unless a purchased state was saved. Finally, they check that the rating prompt appears when the
 * launch history written through RatingPromptTest makes it due.
 */
package com.elvalia.facearlib;

import static com.elvalia.ratelib.RatingPromptTest.launchedBefore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import com.elvalia.ratelib.RatingRequestDialogFragment;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;

import storage.PurchasedStateKt;

@RunWith(RobolectricTestRunner.class)
public class FaceCameraSaveFragmentTest {

    /**
     * The controller is kept so a test can pause and resume the activity, driving the fragment
     * through those lifecycle calls.
     */
    ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
    FragmentActivity activity = controller.get();

    View show(String path, boolean isPhoto) {
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putBoolean("isPhoto", isPhoto);
        args.putInt("adCount", 1);
        FaceCameraSaveFragment fragment = new FaceCameraSaveFragment();
        fragment.setArguments(args);
        // commitNow attaches the fragment and creates its view before returning, so requireView
        // works.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling runs work posted while the fragment started, so a dialog it shows is in the
        // fragment manager before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.requireView();
    }

    @Test
    public void showsSavedPhotoWithBannerAndAsksForRatingWhenDue() throws Exception {
        // Four launches over three days, not yet handled, is a history that RatingPromptTest shows
        // brings the prompt.
        launchedBefore(4, 3, false);
        File photo = File.createTempFile("saved", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 30 by 20 PNG is written so the width of 30 checked below proves this file was
            // decoded.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        View view = show(photo.getPath(), true);

        ImageView image = view.findViewById(R.id.image_view);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(30, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // The video view is INVISIBLE, not GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.video_view).getVisibility());
        ViewGroup banner = view.findViewById(R.id.face_banner_ad_id);
        // An AdView as the banner's first child shows the ad was added for a user with no saved
        // purchase.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("rating_request") instanceof RatingRequestDialogFragment);
        // The save event is the first one logged under EventTracker.
        assertEquals("Face_Camera_Lib_Save", ShadowLog.getLogsForTag("EventTracker").get(0).msg);
    }

    @Test
    public void playsSavedVideoInLoopAndKeepsPositionAcrossPause() {
        View view = show("/sdcard/saved.mp4", false);
        VideoView video = view.findViewById(R.id.video_view);
        ShadowVideoView shadowVideo = shadowOf(video);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.image_view).getVisibility());
        assertEquals("/sdcard/saved.mp4", shadowVideo.getVideoPath());
        assertTrue(video.isPlaying());
        MediaPlayer player = new MediaPlayer();
        // The stored prepared listener is called by hand with a fresh MediaPlayer to check that it
        // turns looping on.
        shadowVideo.getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());

        // Seeking to 1500 ms, then to 0 while paused, shows that resume seeks back to the position
        // saved at pause rather than where the view was left.
        video.seekTo(1500);
        controller.pause();
        assertFalse(video.isPlaying());
        video.seekTo(0);
        controller.resume();
        assertEquals(1500, video.getCurrentPosition());
        assertTrue(video.isPlaying());
    }

    @Test
    public void premiumUserSeesNoBanner() {
        // Saving the purchased state before show makes the banner container stay empty.
        PurchasedStateKt.savePurchasedState(activity, true);
        View view = show("/sdcard/saved.mp4", false);
        assertEquals(0, ((ViewGroup) view.findViewById(R.id.face_banner_ad_id)).getChildCount());
    }
}
