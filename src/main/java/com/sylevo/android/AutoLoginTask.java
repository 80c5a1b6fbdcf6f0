/*
 * Runs a login with the saved account and password off the UI thread, then clears the auto-login
 * flag on the UI thread once the attempt ends.
 */
package com.sylevo.android;

import android.os.AsyncTask;

final class AutoLoginTask extends AsyncTask<Void, Void, Void> {

    private static final Void login() {
        try {
            // Any exception from the login is swallowed, so a failed attempt still reaches
            // onPostExecute and the flag is still reset.
            LoginNRegisterActivity.loginUser(
                    Sylevo.getPref("loginAccount"),
                    Sylevo.getPref("loginPassword"));

        } catch (final Exception e) {
        }
        return null;
    }

    @Override
    protected final Void doInBackground(final Void... params) {
        /*
         * do request
         */
        return login();

    }

    @Override
    protected final void onPostExecute(final Void result) {

        Sylevo.resetAutoLoginFlag();
    }

}
