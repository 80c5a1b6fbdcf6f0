/*
 * Builds the settings screen from two UITableViews: account rows showing the user name and
 * account, and two switch rows for watching and uploading video on 2G/3G. refreshLoginState fills
 * the account rows and picks which of the login and logout buttons is visible, reading only
 * Sylevo's static login state. The static startLogin and logout helpers take the activity so that
 * the listener classes can call them. Any activity result re-reads that state.
 */
package com.sylevo.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.dina.ui.a.ViewItem;
import br.com.dina.ui.widget.UITableView;

import me.imid.view.SwitchButton;

public class SetupActivity extends Activity
{

    /**
     * These views are assigned in onCreate, and refreshLoginState relies on them, so it must not
     * run before onCreate has looked them up.
     */
    Button loginButton;
    Button logoutButton;
    TextView userNameView;
    TextView accountView;

    public SetupActivity()
    {
    }

    /**
     * Logged in shows only the logout button and fills both value views from Sylevo; logged out
     * shows only the login button and blanks them.
     */
    final void refreshLoginState()
    {
        if (Sylevo.isLoggedIn)
        {
            logoutButton.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            userNameView.setText(Sylevo.userName);
            accountView.setText(Sylevo.loginAccount);
        } else
        {
            logoutButton.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
            userNameView.setText("");
            accountView.setText("");
        }
    }

    /**
     * The login screen is told, through the targetActivity extra, the class name of HomeActivity.
     * Request code 2 brings the result back to onActivityResult.
     */
    static void startLogin(SetupActivity activity)
    {
        Intent intent = new Intent(activity, LoginNRegisterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("targetActivity", HomeActivity.class.getName());
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 2);
    }

    //退出登录并清除保存的登录信息
    static void logout(SetupActivity activity)
    {
        // The in-memory flag is cleared before the stored preferences, so the refresh at the end
        // already sees the logged-out state.
        Sylevo.isLoggedIn = false;
        Sylevo.setBooleanPref("isNotAutoLogin", Boolean.valueOf(true));
        Sylevo.setStringPref("userName", "");
        Sylevo.setStringPref("loginAccount", "");
        Sylevo.setStringPref("loginPassword", "");
        Sylevo.setBooleanPref("isLogined", Boolean.valueOf(false));
        Sylevo.setStringPref("uid", "");
        activity.refreshLoginState();
    }

    /**
     * The refresh runs for every request and result code, cancel included, because the login state
     * is always re-read from Sylevo.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println((new StringBuilder()).append("=== SetupFragment requestCode:").append(requestCode).append(" resultCode:").append(resultCode).toString());
        refreshLoginState();
    }

    public void onBackClick(View view)
    {
        finish();
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup);

        // One listener instance serves every account row; it is attached to the table only after
        // the rows are shown.
        SetupRowClickListener rowClickListener = new SetupRowClickListener(this, (byte) 0);
        accountTable = (UITableView) findViewById(R.id.tableView);
        settingsTable = (UITableView) findViewById(R.id.tableView2);
        this.loginButton = (Button) findViewById(R.id.login);
        this.logoutButton = (Button) findViewById(R.id.logout);

        //帐号文本
        LayoutInflater inflater = (LayoutInflater)getSystemService("layout_inflater");
        // Each account row is inflated from setup_custom_view without a parent. Its value TextView
        // is kept in a field so refreshLoginState can later fill it.
        RelativeLayout row = (RelativeLayout)inflater.inflate(R.layout.setup_custom_view, null);
        TextView typeView = (TextView)row.findViewById(R.id.title);
        typeView.setText("个人信息");
        userNameView = (TextView)row.findViewById(R.id.value);
        userNameView.setText("");
        ViewItem item = new ViewItem(row);
        item.getView();
        accountTable.addItem(item);

        row = (RelativeLayout)inflater.inflate(R.layout.setup_custom_view, null);
        typeView = (TextView)row.findViewById(R.id.title);
        typeView.setText("我的帐号");
        accountView = (TextView)row.findViewById(R.id.value);
        accountView.setText("");
        item = new ViewItem(row);
        item.getView();
        accountTable.addItem(item);

        // showItems is called only once both account rows have been added.
        accountTable.showItems();

        //2G/3G视频播放
        row = (RelativeLayout)inflater.inflate(R.layout.setup_checkbox, null);
        typeView = (TextView)row.findViewById(R.id.title);
        typeView.setText("2G/3G网络下观看视频");

        //开关按钮
        item = new ViewItem(row);
        item.getView();
        SwitchButton checkViewButton = (SwitchButton)row.findViewById(R.id.checkbox);
        // The switch starts from the value Sylevo stores; changes go to a listener holding this
        // activity.
        checkViewButton.setChecked(Sylevo.isNowLanDownload());
        checkViewButton.setOnCheckedChangeListener(new SetupWatchCheckListener(this));

        settingsTable.addItem(item);

        //2G/3G视频上传
        row = (RelativeLayout)inflater.inflate(R.layout.setup_checkbox2, null);
        typeView = (TextView)row.findViewById(R.id.title);
        typeView.setText("2G/3G网络下上传视频");

        //开关按钮
        item = new ViewItem(row);
        item.getView();
        SwitchButton checkShareButton = (SwitchButton)row.findViewById(R.id.checkbox2);
        // The upload switch is set up the same way from its own stored value, using a second
        // layout with its own checkbox id.
        checkShareButton.setChecked(Sylevo.isNowLanUpload());
        checkShareButton.setOnCheckedChangeListener(new SetupUploadCheckListener(this));

        settingsTable.addItem(item);

        settingsTable.showItems();

        // Runs after every view it touches has been assigned, so the account rows and buttons
        // match the current login state when the screen first appears.
        refreshLoginState();
        accountTable.setClickListener(rowClickListener);

        loginButton.setOnClickListener(new SetupActivityLoginClickListener(this));
        logoutButton.setOnClickListener(new SetupActivityLogoutClickListener(this));
    }

    /**
     * Both tables are assigned in onCreate from the setup layout.
     */
    private UITableView accountTable;
    private UITableView settingsTable;
}
