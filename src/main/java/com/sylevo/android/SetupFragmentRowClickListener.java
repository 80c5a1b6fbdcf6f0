/*
 * Keeps a reference to a SetupFragment, for use as a table's click listener.
 */
package com.sylevo.android;

import br.com.dina.ui.widget.TableClickListener;

final class SetupFragmentRowClickListener
implements TableClickListener
{
    final SetupFragment fragment;

    private SetupFragmentRowClickListener(SetupFragment paramSetupFragment)
    {
        this.fragment = paramSetupFragment;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one so code
     * outside the class can create it.
     */
    SetupFragmentRowClickListener(SetupFragment paramSetupFragment, byte paramByte)
    {
        this(paramSetupFragment);
    }
}
