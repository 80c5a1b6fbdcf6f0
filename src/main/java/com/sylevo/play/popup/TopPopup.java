/*
 * Builds the top title bar of the player overlay. It is inflated hidden and shows the play tag
 * from PlayData as its title. A touch on the bar sends message 208 and the back button sends 211,
 * both on the first handler. As with the bottom bar, the first show attaches the view to a parent
 * RelativeLayout and later calls only change visibility.
 */
package com.sylevo.play.popup;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylevo.android.R;
import com.sylevo.play.PlayData;
import com.sylevo.play.PlayerSettings;

public final class TopPopup{
    private boolean topVisible;
    private TextView titleView;
    private Button backButton;
    Handler handler;
    private Context context;
    private View rootView;
    private Handler callbackHandler;
    boolean needsAttach;

    public TopPopup(Context ctx, Handler handler, Handler handler1) {
        topVisible = false;
        needsAttach = true;
        context = ctx;
        this.handler = handler;
        callbackHandler = handler1;
        rootView = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.player_phone_popup_top, null);
        // Starts INVISIBLE, so isShowing returns false until show is called.
        rootView.setVisibility(View.INVISIBLE);
        rootView.setOnTouchListener(new TopTouchListener(this));

        final View root = rootView;
        backButton = (Button) root.findViewById(R.id.topBar_back);
        titleView = (TextView) root.findViewById(R.id.video_title);
        backButton.setOnClickListener(new TopBackClickListener(this, (byte)0));

        String title = PlayData.getPlayTag();
        // With a null tag, the title keeps whatever text the layout defines.
        if (title != null) {
            titleView.setText(title);
        }

        PlayerSettings.isSoftwareDecode();
    }

    public final void show(View root) {
        // The root passed in must be a RelativeLayout. needsAttach ensures rootView is added to it
        // only once.
        if (needsAttach) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rootView.setLayoutParams(layoutParams);
            ((RelativeLayout) root).addView(rootView);
            needsAttach = false;
        }
        rootView.setVisibility(View.VISIBLE);
    }

    public final boolean hide() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Only VISIBLE counts as showing; both the initial INVISIBLE state and GONE from hide return
     * false.
     */
    public final boolean isShowing() {
        return rootView.getVisibility() == View.VISIBLE;
    }
}
