/*
 * Builds one page of the detail screen from values kept in the fragment's argument Bundle.
 * newInstance packs the photo file, title, caption and caption visibility. onCreateView then fills
 * the texts, loads the photo from the app's assets with Glide and lets the AdProvider append an ad
 * after the page's own views. The caption flag lives in the arguments, so setCaptionsVisible can
 * record it even while no view exists, and the next onCreateView applies it. captionPanel is
 * cleared in onDestroyView, so later calls only update the flag.
 */
package com.mivorio.dev697128.app774147;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the detail screen: the photo with its title and caption over it.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PHOTO_FILE = "photo_file";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";

    private AdProvider adProvider;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String photoFile, String title, String caption,
                                                  boolean captionsVisible, AdProvider adProvider) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PHOTO_FILE, photoFile);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // Kept in a field, not the Bundle, so a fragment the system rebuilds through its
        // no-argument constructor has it null and inserts no ad.
        fragment.adProvider = adProvider;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        ViewGroup page = (ViewGroup) inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) page.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) page.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = page.findViewById(R.id.caption_panel);
        // Applied without a fade because the page is only now being built.
        setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);

        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        Glide.with(this).load(Uri.parse("file:///android_asset/" + args.getString(ARG_PHOTO_FILE))).into(photo);
        registerForContextMenu(photo);

        if (adProvider != null) {
            // Passing the current child count as the index places the ad after every existing
            // child.
            adProvider.insertAd(page, page.getChildCount());
        }
        return page;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        captionPanel = null;
    }

    /** Shows or hides the title and caption, fading them when animate is set. */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Written before the null check, so the choice is kept while the view is gone and read
        // back when the view is rebuilt.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (captionPanel == null) {
            return;
        }
        captionPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (animate) {
            Animation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            // Posted to the panel's message queue, so it runs after this call returns rather than
            // inside it.
            captionPanel.post(new DelayedAnimationStarter(captionPanel, fade));
        }
    }
}
