/*
 * Logs in again on a background thread using the account and password saved in preferences, then
 * reloads the upload list on the UI thread. UploadFragmentHandler starts it on message 2003 when
 * the user is not logged in. Any exception from the login is swallowed, so onPostExecute still
 * calls reloadFirstPage whether or not the login worked.
 */
package com.sylevo.android;

import android.os.AsyncTask;

final class LoginRetryTask extends AsyncTask<Void, Void, Void> {
    final UploadFragment fragment;

    LoginRetryTask(UploadFragment uploadFragment) {
        super();
        this.fragment = uploadFragment;
    }

    // Logs in again with the saved account; failures are ignored
    private static Void loginSavedAccount() {
        try {
            String str1 = Sylevo.getPref("loginAccount");
            String str2 = Sylevo.getPref("loginPassword");
            LoginNRegisterActivity.loginUser(str1, str2);
        } catch (Exception localException) {
        }
        return null;
    }

    @Override
    protected final Void doInBackground(Void... paramArrayOfVoid) {
        return loginSavedAccount();
    }

    @Override
    protected final void onPostExecute(Void paramVoid) {
        this.fragment.reloadFirstPage();
    }
}
