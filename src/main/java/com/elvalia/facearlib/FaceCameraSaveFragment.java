/*
 * Shows one saved photo or video whose file path arrives in the fragment arguments, and keeps a
 * video looping across pause and resume. onCreateView reads the arguments and onActivityCreated
 * builds the preview, so the fields are set before onPause and onResume touch videoView. Banner
 * ads load only for non-premium users and are destroyed in onDetach. Each resume also runs two
 * rating prompts.
 */
package com.elvalia.facearlib;

import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.elvalia.ads.AdBanner;
import com.elvalia.ads.AdUtils;
import com.elvalia.billing.PremiumChecker;
import com.elvalia.ratelib.AppiraterBase;

import fr.nicolaspomepuy.discreetapprate.AppRateTheme;
import fr.nicolaspomepuy.discreetapprate.RetryPolicy;
import fr.nicolaspomepuy.discreetapprate.b;

public class FaceCameraSaveFragment extends Fragment {

    String mediaPath;
    boolean isPhoto;
    VideoView videoView;
    int playbackPosition; //in ms

    AdBanner adHelper;
    /**
     * Read from the arguments and only written to the log in onDetach.
     */
    int adCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The arguments bundle must exist and carry "path", "isPhoto" and "adCount"; a missing
        // boolean or int reads as false or 0.
        Bundle args = getArguments();
        mediaPath = args.getString("path");
        isPhoto = args.getBoolean("isPhoto");
        adCount = args.getInt("adCount");

        return inflater.inflate(R.layout.fragment_save, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        ImageView imageView = view.findViewById(R.id.image_view);
        videoView = view.findViewById(R.id.video_view);


        if (isPhoto) {
            // INVISIBLE rather than GONE keeps the unused view's layout space.
            videoView.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(BitmapFactory.decodeFile(mediaPath));
        } else {
            videoView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.INVISIBLE);
            videoView.setVideoPath(mediaPath);
            videoView.requestFocus();
            videoView.start();
            videoView.setZOrderOnTop(true);

            // Looping can only be set on the MediaPlayer once it is prepared, so it is applied in
            // this callback rather than right after start().
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                }
            });
        }


        adHelper = new AdBanner();
        if (!PremiumChecker.isPremium(getContext())) {
            // Two banners are requested, one by layout id and one by the id AdUtils returns.
            adHelper.loadBanner(getActivity(), R.id.face_banner_ad_id);
            adHelper.loadBanner(getActivity(), AdUtils.getBannerAdId(getActivity()));
        }

        AdUtils.logEvent(getActivity(), AdUtils.EVENT_CATEGORY, "Face_Camera_Lib_Save");


    }


    @Override
    public void onPause() {

        super.onPause();
        // videoView is found in onActivityCreated even in photo mode, so this runs with no video
        // source set.
        playbackPosition = videoView.getCurrentPosition();

        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (videoView != null) {
            // onResume also runs after the first onActivityCreated, so the first call seeks to 0
            // and starts the video again; the looping listener is registered again here.
            videoView.seekTo(playbackPosition);
            videoView.requestFocus();
            videoView.start();
            videoView.setZOrderOnTop(true);

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                }
            });
        }

        // Both rating prompts are requested on every resume.
        AppiraterBase.promptRate(getActivity());
        fr.nicolaspomepuy.discreetapprate.a.a(getActivity())
                .a(7)
                .b(5000L)
                .a(RetryPolicy.INCREMENTAL)
                .a(AppRateTheme.YELLOW)
                .a(b.a(0.0))
                .a();

    }


    @Override
    public void onDetach() {
        Log.e("FaceCameraSaveFragment", "adCount " + adCount);
        super.onDetach();
        // adHelper is still null if the fragment detaches before onActivityCreated.
        if (adHelper != null) {
            adHelper.destroy();
        }
    }
}
