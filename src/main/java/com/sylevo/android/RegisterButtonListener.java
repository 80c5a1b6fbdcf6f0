/*
 * Validates the register form in a fixed order: agreement box, account name, password, then
 * confirmation; it starts a RegisterTask only when every check passes. It calls notifyHandler with
 * false on entry, and every early exit calls it with true before returning. On the success path,
 * RegisterTask makes that call when it finishes.
 */
package com.sylevo.android;

import android.view.View;

final class RegisterButtonListener
	implements android.view.View.OnClickListener
{
	final LoginNRegisterActivity activity;

	RegisterButtonListener(LoginNRegisterActivity loginnregisteractivity)
	{
		activity = loginnregisteractivity;
	}

	public final void onClick(View view)
	{		
		LoginNRegisterActivity.notifyHandler(activity, false);
		String account = activity.registerNameInput.getText().toString().trim();
		if (!activity.agreeCheckBox.isChecked())
		{
			Sylevo.showTip("user_regist_alert_none_agreement");
			LoginNRegisterActivity.notifyHandler(activity, true);
			return;
		}
		
		if (account.equals(""))
		{
			Sylevo.showTip("用户名不能为空");
			LoginNRegisterActivity.notifyHandler(activity, true);
			return;
		} 
		
		int accountLen = account.length();
		// Lengths count characters after trimming: "abc" (3) and any 17-character name are
		// rejected.
		if(accountLen < 4 || accountLen > 16){
			Sylevo.showTip("用户名为4-16字符");
			LoginNRegisterActivity.notifyHandler(activity, true);
			return;
		}
		
		String password = activity.registerPasswordInput.getText().toString().trim();
		String confirmPassword = activity.registerConfirmInput.getText().toString().trim();
		
		int passwordLen = password.length();
		if (password.equals(""))
		{
			Sylevo.showTip("密码不能为空");
			LoginNRegisterActivity.notifyHandler(activity, true);
			return;
		} 
		else if(passwordLen < 6 || passwordLen > 16){
			Sylevo.showTip("密码为6-16为数字或字母");
			LoginNRegisterActivity.notifyHandler(activity, true);
			return;
		}
		
		if (confirmPassword.equals("")) {
			Sylevo.showTip("请再次输入密码");
			LoginNRegisterActivity.notifyHandler(activity, true);
		} else if (!password.equals(confirmPassword)) {
			Sylevo.showTip("两次输入的密码不一致");
			activity.registerPasswordInput.setText("");
			activity.registerConfirmInput.setText("");
			LoginNRegisterActivity.notifyHandler(activity, true);
		} else {
			(new RegisterTask(this)).execute(new Void[0]);
		}
	}
}
