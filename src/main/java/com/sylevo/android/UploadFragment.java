/*
 * Shows the user's uploads as local upload tasks from UploadProcessor followed by pages of server
 * videos fetched over HTTP. reload rebuilds the local list and, when logged in, resets paging and
 * requests page 1; scrolling near the end asks onScrolled for the next page. HttpTask replies
 * reach the shared handler as message 1104 on success or 1105 on failure, and an
 * UploadStatusReceiver registered in onResume keeps the local task rows current. onCreateView must
 * run before reload, because reload uses listView and the static uploadAdapter.
 */
package com.sylevo.android;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sylevo.android.network.HttpTask;
import com.sylevo.android.upload.UploadProcessor;
import com.sylevo.play.tools.LoadingDialogManager;
import com.sylevo.vo.BaseChannel;
import com.sylevo.vo.UploadInfo;

import java.util.ArrayList;
import java.util.List;

public class UploadFragment extends Fragment
{
    /**
     * Static so the handler and the broadcast receiver can reach it. It is replaced each time the
     * view is built in onCreateView.
     */
    public static UploadAdapter uploadAdapter;
    /**
     * Static flag that lets reload open the login screen once; reload clears it when it redirects
     * and forceReload sets it again.
     */
    public static boolean loginRedirectPending = true;
    /**
     * UploadFragmentHandler sets this to true on message 1104 and to false on 1105.
     */
    boolean loadSuccess = true;
    int pageNumber = 0;
    /**
     * Receives HttpTask results and the 2001, 2002, 2003 and 7 messages; it is also handed to
     * UploadAdapter.
     */
    Handler handler = new UploadFragmentHandler(this);
    /**
     * True while a list request is running. It blocks reload and onScrolled, and the handler
     * clears it on 1104 or 1105.
     */
    boolean loading = false;
    /**
     * Set by the handler on message 2003 when not logged in; while it is true, each successful
     * page load shows a tip.
     */
    boolean loginRetryPending = false;
    private boolean noMoreData;
    private TextView hintText;
    private Button loginSwitchButton;
    private BroadcastReceiver uploadReceiver;
    /**
     * The load-error dialog built on message 1105; reload and the dialog's listeners dismiss it.
     */
    AlertDialog confirmDialog;
    /**
     * Set in onCreate, which runs before onCreateView; the cast throws if the host is not a
     * HomeActivity.
     */
    HomeActivity activity;
    private View rootView;
    ListView listView;
    View emptyView;
    private HttpTask pageTask;
    /**
     * Static snapshot of UploadProcessor's task list from the last loadUploadInfos call.
     */
    private static List localUploads;
    private AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);
    /**
     * Paging state for the server list: listUrl, page, items, loadedCount, totalCount and hasMore;
     * its items list is also the adapter's server data.
     */
    BaseChannel uploadPage = new BaseChannel("我的上传");
    /**
     * Local tasks shown in the list. loadUploadInfos replaces this with a new list each time, so
     * the adapter must be handed it again through setUploadList.
     */
    ArrayList uploadItems = new ArrayList();

    /**
     * Has an empty body; the handler still calls it after each adapter refresh.
     */
    public static void notifyListUpdated()
    {
    }

    /**
     * Requests the next server page. Page is incremented before the URL is built, so after reload
     * sets it to 0 the first call requests page 1 and a later scroll-triggered call requests page
     * 2. The number is appended straight onto listUrl. The reply reaches handler as 1104 on
     * success or 1105 on failure. This method leaves loading untouched, so callers that need the
     * guard set it themselves.
     */
    private void fetchNextPage()
    {
        System.out.println("fectchNextPage ........");
        uploadPage.page += 1;
        String url = this.uploadPage.listUrl + this.uploadPage.page;
        this.pageTask = new HttpTask(url, (byte) 0);
        this.pageTask.setSuccessCode(1104);
        this.pageTask.setFailCode(1105);
        this.pageTask.execute(new Handler[] { this.handler });
    }

    /**
     * Fetches page + 1, so this is page 1 only when page was reset to 0 beforehand, as reload
     * does.
     */
    final void reloadFirstPage()
    {
        this.uploadPage.listUrl = AppConfig.getLoadListUrl("15");
        fetchNextPage();
    }

    /**
     * Rebuilds uploadItems from UploadProcessor's tasks, skipping any task whose status is 4 or 1.
     * For example, tasks with statuses 0, 4 and 3 leave two rows.
     */
    final void loadUploadInfos()
    {
        localUploads = UploadProcessor.getUploadTasks();
        this.uploadItems = new ArrayList();
        // uploadItems was just replaced with an empty list, so this returns early only when there
        // are no tasks, leaving the list empty.
        if ((localUploads.isEmpty()) || (!this.uploadItems.isEmpty())) {
            return;
        }
        int i = 0;
        for (int j = localUploads.size(); i < j; i++) {
            UploadInfo ui = (UploadInfo) localUploads.get(i);
            int uiStatus = ui.getStatus();
            // Tasks in state 4 or 1 are not listed
            if ((uiStatus != 4) && (uiStatus != 1)) {
                this.uploadItems.add(ui);
            }
        }
    }

    /**
     * Ignored while a page request is running. When logged in (auto-login or isLoggedIn), it
     * clears the server list and fetches page 1. Otherwise it detaches the adapter and opens the
     * login screen at most once.
     */
    public final void reload()
    {
        // Returning here also skips the local list refresh below.
        if (this.loading) return;
        if (this.confirmDialog != null)
            this.confirmDialog.dismiss();

        // Local tasks are refreshed before the login check, so they reach the adapter whether or
        // not the user is logged in.
        loadUploadInfos();
        uploadAdapter.setUploadList(this.uploadItems);
        if (Sylevo.isAutoLoginEnabled() || Sylevo.isLoggedIn) {
            // Set before the request so that onScrolled and a second reload cannot start another
            // request until the handler clears it.
            this.loading = true;
            this.listView.setAdapter(uploadAdapter);
            LoadingDialogManager.showLoading(this.activity);
            // Resetting items, loadedCount and page to 0 makes fetchNextPage's pre-increment
            // request page 1 and lets the handler count from an empty list.
            this.uploadPage.items.clear();
            this.uploadPage.loadedCount = 0;
            this.uploadPage.page = 0;
            reloadFirstPage();
        } else {
            this.loading = false;

            // With no adapter, neither local nor server rows are shown while logged out.
            this.listView.setAdapter(null);

            this.loading = false;

            // Not logged in: open the login screen once
            Intent intent;
            if (loginRedirectPending) {
                loginRedirectPending = false;
                intent = new Intent(this.activity, LoginNRegisterActivity.class);
                Bundle bundle = new Bundle();
                // Passes the activity that shows this fragment to the login screen under "targetActivity".
                bundle.putString("targetActivity", HomeActivity.class
                        .getName());
                intent.putExtras(bundle);
                // The extras carry the HomeActivity class name under "targetActivity".
                Sylevo.startActivitySafely(this.activity, intent);
            }
        }
    }

    /**
     * Used by the refresh button and by the receiver when a task ends in status 1 or 9.
     */
    public final void forceReload() {
        loginRedirectPending = true;
        reload();
    }

    /**
     * Builds the views and a new static adapter each time. The adapter gets the current
     * uploadPage.items and uploadItems lists and the handler.
     */
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.rootView = inflater.inflate(R.layout.myupload2, container, false);
        this.emptyView = this.rootView.findViewById(R.id.nodata);

        this.listView = ((ListView) this.rootView.findViewById(R.id.list_items));

        // Because uploadItems is replaced later by loadUploadInfos, each refresh passes the new
        // list with setUploadList.
        uploadAdapter = new UploadAdapter(this, this.activity, this.listView, this.uploadPage.items, this.uploadItems, 
                this.handler);

        this.listView.setOnScrollListener(this.scrollListener);

        this.loginSwitchButton = ((Button) this.rootView.findViewById(R.id.log_switch));
        // The log_switch button calls forceReload through RefreshClickListener.
        this.loginSwitchButton.setOnClickListener(new RefreshClickListener(this));
        return this.rootView;
    }

    /**
     * i indexes uploadItems first; with 3 local tasks, i = 2 is the third task and i = 3 falls to
     * the server branch. Tasks in status -1, 8, 2 or 0 are handled by the upload branch, tasks in
     * status 3 are set to 8, and any other status does nothing.
     */
    public final void onItemClick(int i)
    {
        UploadInfo uploadInfo;
        if (i >= 0)
            if (i < this.uploadItems.size())
            {
                uploadInfo = (UploadInfo)this.uploadItems.get(i);
                boolean isCurrentTask = UploadProcessor.isCurrentTask(uploadInfo);
                // A status 0 task that is the current task has its status set to 8 if its progress
                // is below 100, so progress 40 becomes status 8. Any other task in these states
                // checks the network before uploading.
                if (uploadInfo.getStatus() == -1 || uploadInfo.getStatus() == 8 || uploadInfo.getStatus() == 2 || uploadInfo.getStatus() == 8 || uploadInfo.getStatus() == 0)
                    if ((uploadInfo.getStatus() == 0) && (isCurrentTask))
                    {
                        UploadInfo ui = UploadProcessor.getCurrentTask();
                        if (ui.getProgress() < 100)
                            ui.setStatus(8);
                    }
                    else if (!Sylevo.isNetworkConnected())
                    {
                        Sylevo.showTip("没有可用网络");
                    }
                    else if ((Sylevo.isNowLanUpload()) || (Sylevo.isWifiConnected()))
                    {
                        // Starts the upload without asking when the LAN upload flag or Wi-Fi is
                        // on.
                        new UploadProcessor(uploadInfo).start();
                    }
                    else
                    {
                        // Ask before uploading over a mobile network
                        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                        // "Allow" starts the upload through StartUploadClickListener, and "Give
                        // up" closes only this dialog, which is not kept in confirmDialog.
                        builder.setTitle("提示");
                        builder.setMessage("是否允许在2G/3G网络下上传视频？");
                        builder.setPositiveButton("允许", new StartUploadClickListener(this, uploadInfo));
                        builder.setNegativeButton("放弃", new DismissDialogListener(this));
                        builder.setCancelable(false);
                        builder.show();
                    }
                else if (uploadInfo.getStatus() == 3)
                {
                    // The status change is saved and broadcast through
                    // UploadProcessor.updateTaskAndNotify.
                    uploadInfo.setStatus(8);
                    UploadProcessor.updateTaskAndNotify(uploadInfo);
                }
                else if (uploadInfo.getStatus() != 4 && uploadInfo.getStatus() != 9 && uploadInfo.getStatus() != 1)
                {
                }
            }
            else if (!this.noMoreData)
            {
                this.uploadPage.items.get(i - this.uploadItems.size() - 1);
            }
    }

    /**
     * A result carrying a needRefresh extra set to true triggers a full reload. Any other result
     * only re-reads the local tasks and redraws the adapter, with no network request.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if ((data != null) && (data.getBooleanExtra("needRefresh", false))) {
            forceReload();
            return;
        }
        loadUploadInfos();
        uploadAdapter.setUploadList(this.uploadItems);
        uploadAdapter.updateDateHeaders();
        uploadAdapter.notifyDataSetChanged();
    }

    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.activity = ((HomeActivity)getActivity());
    }

    /**
     * Fetches the next page when the visible end reaches the last loaded item and fewer than
     * totalCount items are loaded. It is skipped while loading or hasMore is set. Example: with
     * loadedCount 20 and totalCount 45, a value of 19 or more triggers a fetch.
     */
    public final void onScrolled(int fullyVisibleCount)
    {
        if ((this.loading) || (this.uploadPage.hasMore)) {
            return;
        }
        if ((fullyVisibleCount >= this.uploadPage.loadedCount - 1) && (this.uploadPage.loadedCount < this.uploadPage.totalCount))
        {
            // Set before fetching so repeated scroll events do not start a second request.
            this.loading = true;
            LoadingDialogManager.showLoading(this.activity);
            fetchNextPage();
        }
    }

    /**
     * Registers the upload broadcast receiver and then reloads. onPause unregisters the same receiver.
     */
    public final void onResume()
    {
        // A new receiver is created on each resume; onPause unregisters the one stored here.
        this.uploadReceiver = new UploadStatusReceiver(this);
        IntentFilter intentFilter = new IntentFilter("com.sylevo.paike.broadcast_upload_event");
        this.activity.registerReceiver(this.uploadReceiver, intentFilter);
        System.out.println("==== UploadFragemnt onResume() ===========");
        // reload runs after registration, so broadcasts sent while it loads are received.
        reload();
        super.onResume();
    }

    public final void onPause()
    {
        super.onPause();
        // The null check covers onPause running when no receiver was registered.
        if (this.uploadReceiver != null)
            this.activity.unregisterReceiver(this.uploadReceiver);
    }

    public final void onDestroyView()
    {
        System.out.println("$$$$$$$$$$$$$$$$  onDestroyView() .....");
        super.onDestroyView();
        super.onDestroy();
    }

    public final void onDestroy()
    {
        super.onDestroy();
    }
}
