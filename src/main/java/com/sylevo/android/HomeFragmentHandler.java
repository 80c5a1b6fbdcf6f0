/*
 * Receives the home fragment's HttpTask replies on the handler's thread and updates the fragment
 * and HomeActivity's shared group lists. Code 901 carries the reply text, which HomeDataParser
 * turns into groups, and code 900 marks a failed request. A reload either rebuilds the views or
 * shows a retry-or-exit dialog, while a later page either refreshes the adapter or marks that
 * there is no more data. Both codes end the pull-to-refresh state and hide the loading dialog.
 */
package com.sylevo.android;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.sylevo.play.tools.LoadingDialogManager;

final class HomeFragmentHandler extends Handler {
    final HomeFragment fragment;

    HomeFragmentHandler(final HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 901:
            // For page 0 both lists are cleared first, so the parse starts from empty lists; later
            // pages, such as page 3, keep the earlier groups.
            if (fragment.page == 0) {
                ((HomeActivity) HomeActivity.getCurrentActivity()).featuredGroups = null;
                ((HomeActivity) HomeActivity.getCurrentActivity()).groups = null;
            }
            // size is the number of groups parsed from this reply; for later pages it decides
            // whether more data exists.
            int size = new HomeDataParser(((String) msg.obj))
                    .parseCategoryGroups();

            if (fragment.reloading) {
                // A reload that parsed nothing leaves groups null. The user must then retry or
                // exit, because the dialog can't be cancelled.
                if (((HomeActivity) HomeActivity.getCurrentActivity()).groups == null) {
                    if (fragment.reloading) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(
                                fragment.getActivity());
                        builder.setMessage("没有取到数据，请检查网络并重试！")
                                .setCancelable(false)
                                .setPositiveButton("重试",
                                        new RetryListener(fragment))
                                .setNegativeButton("退出",
                                        new ExitListener(fragment));
                        builder.show();
                    }
                } else {
                    fragment.initViews();
                    // Cleared only on success. After a failed reload, reloading stays true until a
                    // reload succeeds.
                    fragment.reloading = false;
                }
                // listView is null until some fragment has run initViews, so each path checks it.
                if (HomeFragment.listView != null) {
                    HomeFragment.listView.onRefreshComplete();
                }
                // Any exception from dismissing is ignored, so the rest of the message still runs.
                try {
                    LoadingDialogManager.dismissLoading();
                } catch (Exception e) {
                }

            } else {
                if (HomeFragment.listView != null) {
                    HomeFragment.listView.onRefreshComplete();
                }
                try {
                    LoadingDialogManager.dismissLoading();
                } catch (Exception e) {
                }
                // With size 0, hasMore becomes false and loadingMore stays true, which keeps the
                // scroll listener from calling loadMore again.
                if (size > 0) {
                    fragment.adapter.notifyDataSetChanged();
                    fragment.loadingMore = false;

                } else {
                    fragment.hasMore = false;
                }
            }
            break;
        case 900:
            if (HomeFragment.listView != null) {
                HomeFragment.listView.onRefreshComplete();
            }
            try {
                LoadingDialogManager.dismissLoading();
            } catch (Exception e) {
            }
            // The dialog appears only for reloads; a failed later page just ends the loading state
            // and leaves loadingMore true.
            try {
                if (fragment.reloading) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(
                            fragment.getActivity());
                    builder.setMessage("没有取到数据，请检查网络并重试！")
                            .setCancelable(false)
                            .setPositiveButton("重试",
                                    new RetryListener(fragment))
                            .setNegativeButton("退出",
                                    new ExitListener(fragment));
                    builder.show();
                }
            } catch (Exception e) {
            }

            break;
        default:
            break;
        }
    }
}
