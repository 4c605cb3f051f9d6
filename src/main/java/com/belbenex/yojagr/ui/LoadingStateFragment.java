/*
 * Fragment that manages a loading spinner and an error/empty panel laid over a content view.
 * attachViews must run first: it inflates both overlays, starts the spinner animation, adds them
 * to the given root and wires the panel's tap listener. The show methods then toggle which of
 * spinner, panel or content is visible. Each takes the content view, which may be null.
 */
package com.belbenex.yojagr.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbenex.yojagr.R;

public class LoadingStateFragment extends Fragment {

    public boolean loaded;
    /**
     * These view fields are null until attachViews runs; calling any show method earlier throws
     * NullPointerException.
     */
    public FrameLayout loadingLayout;
    public RelativeLayout errorLayout;
    public ImageView refreshButton;
    public TextView hintText;

    /**
     * Centers the spinner in the root; the rule is added in attachViews.
     */
    public RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates activities_fragment without attaching it to the container; the overlays are
        // added later by attachViews, not here.
        View view = inflater.inflate(R.layout.activities_fragment, container, false);
        return view;
    }

    public void showLoading(View view) {
        loadingLayout.setVisibility(View.VISIBLE);
        // Besides being hidden, the panel is made unclickable; showError and showEmpty turn clicks
        // back on.
        errorLayout.setClickable(false);
        refreshButton.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves the panel's clickable flag as it was; the panel is hidden either way.
     */
    public void showContent(View view) {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * showError and showEmpty differ only in their hint: a string resource here, a fixed message
     * in showEmpty.
     */
    public void showError(View view) {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorLayout.setClickable(true);
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setBackgroundResource(R.drawable.error_hand);
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(R.string.error_hand_hint);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void showEmpty(View view) {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorLayout.setClickable(true);
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setBackgroundResource(R.drawable.error_hand);
        hintText.setVisibility(View.VISIBLE);
        hintText.setText("未找到数据，点击刷新");
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void attachViews(ViewGroup root, View.OnClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        this.loadingLayout = (FrameLayout) inflater.inflate(R.layout.loading_layout, null);
        ImageView imageView = (ImageView) loadingLayout.findViewById(R.id.loading_image);
        // The loading image's drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
        drawable.start();
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        root.addView(loadingLayout, centerParams);
        this.errorLayout = (RelativeLayout) inflater.inflate(R.layout.error_hand_layout, null);
        refreshButton = (ImageView) errorLayout.findViewById(R.id.refresh_hand_btn);
        hintText = (TextView) errorLayout.findViewById(R.id.txt_loading);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The panel fills the root and is added after the spinner, so it is drawn above it.
        root.addView(errorLayout, layoutParams);
        // The listener receives taps on the whole panel once showError or showEmpty make it
        // clickable.
        errorLayout.setOnClickListener(listener);
    }
}
