/*
 * Shows a pull-to-refresh list of video groups fed by paged network loads, plus an advert bar.
 * reload and loadMore set page and start an HttpTask whose success (901) or failure (900) message
 * goes to the fragment's handler, which parses the reply into HomeActivity's groups and updates
 * the list. The reloading, loadingMore and hasMore flags are shared with that handler and the
 * scroll listener. initViews finds the views, and onCreateView runs it unless a reload is still
 * pending.
 */
package com.sylevo.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylevo.android.network.HttpTask;
import com.sylevo.play.tools.LoadingDialogManager;
import com.sylevo.vo.HomeChannel;
import com.sylevo.widget.ScrollListener;

public class HomeFragment extends Fragment {
    public static final String TAG = HomeFragment.class.getPackage().getName() + "."
            + HomeFragment.class.getSimpleName();
    private static boolean loaded = false;
    /**
     * Static, so it holds the list of whichever fragment last ran initViews; the handler reaches
     * it through the class.
     */
    public static PullToRefreshListView listView;
    private ImageView adverImage;
    private ImageView adverCloseImage;
    RelativeLayout adverLayout;
    private View rootView;

    /**
     * Receives the HttpTask replies and reads and writes this fragment's page and flags.
     */
    Handler handler = new HomeFragmentHandler(this);

    private boolean firstLoad = true;
    private final HomeChannel channel = new HomeChannel();

    private ScrollListener widgetListener = new HomeFragmentWidgetListener(this);


    int[] location = new int[2];
    VideoGroupAdapter adapter;
    /**
     * Index of the last requested page, from 0 to 10; the handler clears HomeActivity's groups
     * when a reply arrives while it is 0.
     */
    int page;
    /**
     * True from a reload until a reload reply parses groups; while true, onCreateView skips
     * initViews and failures show the retry dialog.
     */
    boolean reloading;
    /**
     * Set by the scroll listener before loadMore so it doesn't fire again; cleared only when a
     * later page brings rows.
     */
    boolean loadingMore = false;
    /**
     * Cleared by the handler when a later page parses to zero groups.
     */
    boolean hasMore = true;

    /**
     * Doing the post load work.
     */
    final void initViews() {
        adapter = new VideoGroupAdapter(
                HomeActivity.getCurrentActivity());
        listView = (PullToRefreshListView) rootView
                .findViewById(R.id.content_listview);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new RefreshListener(this));
        listView.setOnScrollListener(new LoadMoreScrollListener(this));

        // The content area stays hidden until HomeActivity.featuredGroups is non-null.
        if (((HomeActivity) HomeActivity.getCurrentActivity()).featuredGroups == null) {
            rootView.findViewById(R.id.content)
                    .setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.content)
                    .setVisibility(View.VISIBLE);
        }

        adverLayout = (RelativeLayout) rootView.findViewById(R.id.advertisement);
        adverImage = (ImageView) rootView.findViewById(R.id.adver_button);
        adverCloseImage = (ImageView) rootView.findViewById(R.id.adver_close_button);
        // Both advert views share one listener that tells them apart by view id.
        adverImage.setOnClickListener(clickListener);
        adverCloseImage.setOnClickListener(clickListener);
    }


    /**
     * Restarts from page 0. Setting reloading makes HomeFragmentHandler clear the old rows and show
     * the retry dialog if no data comes back.
     */
    final void reload() {
        page = 0;
        // listView is static and stays null until some fragment has run initViews, as when
        // onCreate calls this first.
        if (listView != null) {
            listView.onRefreshComplete();
        }
        LoadingDialogManager.showLoading(getActivity());
        loadData(handler);
        reloading = true;
    }

    /**
     * Loads the next page, at most ten pages.
     */
    final void loadMore() {
        // Once page reaches 10, no request is sent and loadingMore stays true, so the scroll
        // listener won't call again.
        if (page < 10) {
            ++page;
            LoadingDialogManager.showLoading(getActivity());
            loadData(handler);
            // Marks the reply as a later page, so the handler keeps the earlier groups and shows
            // no retry dialog on failure.
            reloading = false;
        } else {
            Sylevo.showTip("已经达到显示最大值，无法加载更多数据！");
        }
    }


    private void loadData(Handler handler) {
        System.out.println(">>>>>>>>  excuteTask ..............");
        // The URL is built from the current page, so page must be set before this call.
        final HttpTask task = new HttpTask(
                AppConfig.getNewsListUrl(page));
        // These codes become msg.what in HomeFragmentHandler: 901 parses the reply text and 900
        // takes the failure path.
        task.setSuccessCode(901);
        task.setFailCode(900);
        task.execute(handler);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so later calls return that same view instead of
        // inflating again.
        if (rootView == null) {
            rootView = inflater
                    .inflate(R.layout.home2, container, false);
        }

        // While a reload is pending, initViews waits for the handler to call it after data
        // arrives.
        if (!reloading) {
            initViews();
        }
        return rootView;
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts in onCreate, before any view exists, with reloading set, so the first
        // successful reply runs initViews.
        reload();

    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }



    /**
     * Field initialisers run before any method, so clickListener is set by the time initViews uses
     * it.
     */
    View.OnClickListener clickListener = new AdvertClickListener(this);
}
