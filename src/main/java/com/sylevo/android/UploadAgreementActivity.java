/*
 * Shows the upload agreement layout and wires its close image to an AgreementCloseListener holding
 * this activity.
 */
package com.sylevo.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

public class UploadAgreementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_agreement);
		((ImageView) findViewById(R.id.close)).setOnClickListener(
				new AgreementCloseListener(this));
	}
}
