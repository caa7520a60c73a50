/*
 * Fixes the order of a screen's setup: onCreateView gets the view from the subclass's createView,
 * then onViewCreated passes that same view to setupViews, so child views can be looked up there.
 * savedInstanceState is not passed to either method.
 */
package ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * The app's base fragment: subclasses build their view in createView and set it up in setupViews.
 */
public abstract class BaseFragment extends Fragment {

    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    public abstract void setupViews(View root);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    public final String getStringRes(int id) {
        return getString(id);
    }
}
