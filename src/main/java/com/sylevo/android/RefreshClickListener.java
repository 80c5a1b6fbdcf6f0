/*
 * Click handler for the log_switch button that onCreateView wires up. A click calls forceReload,
 * which re-arms the login redirect and reloads.
 */
package com.sylevo.android;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener
{
    final UploadFragment fragment;

    RefreshClickListener(UploadFragment uploadFragment)
    {
      super();
        this.fragment = uploadFragment; 
  }

  public final void onClick(View paramView)
  {
    this.fragment.forceReload();
  }
}
