/*
 * Keeps a reference to a SetupActivity, for use as a table's click listener.
 */
package com.sylevo.android;

import br.com.dina.ui.widget.TableClickListener;

final class SetupRowClickListener
implements TableClickListener
{
    final SetupActivity activity;

    private SetupRowClickListener(SetupActivity paramSetupActivity)
    {
        this.activity = paramSetupActivity;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one so others
     * can create it.
     */
    SetupRowClickListener(SetupActivity paramSetupActivity, byte paramByte)
    {
        this(paramSetupActivity);
    }
}
