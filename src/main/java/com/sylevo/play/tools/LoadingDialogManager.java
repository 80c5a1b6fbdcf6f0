package com.sylevo.play.tools;

import android.content.Context;

/**
 * 
 * Loading
 */
public final class LoadingDialogManager {
	
	private static LoadingDialogManager instance;
	private static LoadingDialog loadingDialog;
	
	public static void dismissLoading(){
		if (loadingDialog != null){
			loadingDialog.dismiss();
			loadingDialog = null;
			instance = null;
		}
	}
	
	public static void showLoading(final Context pContext){
		if( pContext == null ) return;
		// A dialog still shown from an earlier call is closed first, so none is left behind.
		dismissLoading();
		if (instance == null){
			instance = new LoadingDialogManager();
		}
		// Each call builds a new dialog, which is the one dismissLoading closes.
		loadingDialog = new LoadingDialog(pContext);
		loadingDialog.show();
		
	}
}
