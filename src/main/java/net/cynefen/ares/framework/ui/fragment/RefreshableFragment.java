package net.cynefen.ares.framework.ui.fragment;

import androidx.fragment.app.Fragment;

/**
 * A page that can be told to show its data again.
 */
public abstract class RefreshableFragment extends Fragment {

    public abstract void refresh();
}
