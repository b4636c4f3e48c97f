package com.telmetia.stingray.common.ui;

import androidx.fragment.app.DialogFragment;

/**
 * Base class of the app's dialog fragments (pickers, lists and web pages shown over a screen).
 */
public class BaseDialogFragment extends DialogFragment
{
    public BaseDialogFragment()
    {
    }
}
