/*
 * Builds the settings screen: a profile table with name and account rows, a settings table with
 * two switches, and login and logout buttons. onCreateView inflates and wires everything, then
 * refreshLoginState copies the shared login flag, user name and account into the views. Login
 * starts the login activity through the host activity, and onActivityResult refreshes the views
 * again; logout clears the stored credentials and refreshes the views at once. refreshLoginState
 * uses views assigned in onCreateView, so it must not run before that method.
 */
package com.sylevo.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.dina.ui.a.ViewItem;
import br.com.dina.ui.widget.UITableView;

import me.imid.view.SwitchButton;

public final class SetupFragment extends Fragment {

    private UITableView profileTable;
    private UITableView settingsTable;
    private View rootView;
    Button loginButton;
    Button logoutButton;
    TextView accountView;
    TextView userNameView;

    final void refreshLoginState() {
        // When logged in, the logout button and both texts are shown; otherwise the login button
        // is shown and both texts are cleared.
        if (Sylevo.isLoggedIn) {
            this.logoutButton.setVisibility(View.VISIBLE);
            this.loginButton.setVisibility(View.GONE);
            this.userNameView.setText(Sylevo.userName);
            this.accountView.setText(Sylevo.loginAccount);
        } else {
            this.logoutButton.setVisibility(View.GONE);
            this.loginButton.setVisibility(View.VISIBLE);
            this.userNameView.setText("");
            this.accountView.setText("");
        }
    }

    /**
     * These static helpers are called by the button listener classes. The extra names HomeActivity
     * as the target, and request code 2 is started on the host activity, so the result reaches
     * that activity's onActivityResult.
     */
    static void startLogin(SetupFragment fragment)
    {
        Intent localIntent = new Intent(fragment.getActivity(), LoginNRegisterActivity.class);

        Bundle localBundle = new Bundle();
        localBundle.putString("targetActivity", HomeActivity.class.getName());
        localIntent.putExtras(localBundle);
        fragment.getActivity().startActivityForResult(localIntent, 2);
    }

    static void logout(SetupFragment fragment)
    {
        // The in-memory flag is cleared first, then auto-login is turned off and the stored name,
        // account, password, uid and login flag are reset before the views are refreshed.
        Sylevo.isLoggedIn = false;

        Sylevo.setBooleanPref("isNotAutoLogin", Boolean.valueOf(true));
        Sylevo.setStringPref("userName", "");
        Sylevo.setStringPref("loginAccount", "");
        Sylevo.setStringPref("loginPassword", "");
        Sylevo.setBooleanPref("isLogined", Boolean.valueOf(false));
        Sylevo.setStringPref("uid", "");
        fragment.refreshLoginState();
    }

    @Override
    public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
    {
        this.rootView = paramLayoutInflater.inflate(R.layout.setup, paramViewGroup, false);

        SetupFragmentRowClickListener rowClickListener = new SetupFragmentRowClickListener(this, (byte) 0);
        this.profileTable = ((UITableView)this.rootView.findViewById(R.id.tableView));
        this.settingsTable = ((UITableView)this.rootView.findViewById(R.id.tableView2));

        this.loginButton = ((Button)this.rootView.findViewById(R.id.login));
        this.logoutButton = ((Button)this.rootView.findViewById(R.id.logout));

        // "layout_inflater" is the system service name for the LayoutInflater.
        LayoutInflater localLayoutInflater = (LayoutInflater)getActivity().getSystemService("layout_inflater");

        RelativeLayout view1 = (RelativeLayout)localLayoutInflater.inflate(R.layout.setup_custom_view, null);
        ((TextView)view1.findViewById(R.id.title)).setText("个人信息");
        // The value view of each profile row is kept in a field so refreshLoginState can fill it
        // later.
        this.userNameView = ((TextView)view1.findViewById(R.id.value));
        this.userNameView.setText("");

        ViewItem userNameItem = new ViewItem(view1);
        userNameItem.getView();
        this.profileTable.addItem(userNameItem);

        RelativeLayout view2 = (RelativeLayout)localLayoutInflater.inflate(R.layout.setup_custom_view, null);
        ((TextView)view2.findViewById(R.id.title)).setText("我的帐号");
        this.accountView = ((TextView)view2.findViewById(R.id.value));
        this.accountView.setText("");

        ViewItem accountItem = new ViewItem(view2);
        accountItem.getView();

        this.profileTable.addItem(accountItem);
        this.profileTable.showItems();

        RelativeLayout view3 = (RelativeLayout)localLayoutInflater.inflate(R.layout.setup_checkbox, null);
        ((TextView)view3.findViewById(R.id.title)).setText("2G/3G网络下观看视频");

        ViewItem watchItem = new ViewItem(view3);
        watchItem.getView();

        SwitchButton cb1 = (SwitchButton)view3.findViewById(R.id.checkbox);
        // Each switch starts from its matching shared getter and gets its own listener class for
        // changes.
        cb1.setChecked(Sylevo.isNowLanDownload());
        cb1.setOnCheckedChangeListener(new SetupFragmentWatchCheckListener(this));
        this.settingsTable.addItem(watchItem);

        RelativeLayout view4 = (RelativeLayout)localLayoutInflater.inflate(R.layout.setup_checkbox2, null);
        ((TextView)view4.findViewById(R.id.title)).setText("2G/3G网络下上传视频");
        ViewItem uploadItem = new ViewItem(view4);
        uploadItem.getView();

        SwitchButton cb2 = (SwitchButton)view4.findViewById(R.id.checkbox2);
        cb2.setChecked(Sylevo.isNowLanUpload());
        cb2.setOnCheckedChangeListener(new SetupFragmentUploadCheckListener(this));
        this.settingsTable.addItem(uploadItem);
        this.settingsTable.showItems();

        // This runs after the name and account views exist, so it can fill them.
        refreshLoginState();

        // One row listener is shared by the profile table and is attached after its rows are
        // shown.
        this.profileTable.setClickListener(rowClickListener);

        this.loginButton.setOnClickListener(new SetupLoginClickListener(this));
        this.logoutButton.setOnClickListener(new SetupLogoutClickListener(this));

        return this.rootView;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both codes are printed to standard output for logging.
        System.out.println("=== SetupFragment requestCode:" + requestCode + " resultCode:" + resultCode);
        refreshLoginState();
    }

    @Override
    public final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
    }
}
