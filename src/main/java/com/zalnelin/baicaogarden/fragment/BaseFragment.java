/*
 * Base for the list fragments. Subclasses build their whole view in initViews, and requestUrl is
 * read from BaseActivity.getRequestUrl when the fragment object is constructed.
 */
package com.zalnelin.baicaogarden.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.zalnelin.baicaogarden.ui.BaseActivity;

/**
 * The view that initViews returns is the fragment's view.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Read once per fragment instance, so a later change to the requestUrl system property only
     * reaches fragments created after it.
     */
    protected String requestUrl = BaseActivity.getRequestUrl();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initViews(inflater);
    }

    protected abstract View initViews(LayoutInflater inflater);

    protected void expandViewTouchDelegate(View view, int top, int bottom, int left, int right) {
        BaseActivity.expandViewTouchDelegate(view, top, bottom, left, right);
    }

    /**
     * 隐藏软键盘
     */
    public void HideKeyboard(View v) {
        // Any view attached to the window will do, since only its window token is used to close
        // the keyboard.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
