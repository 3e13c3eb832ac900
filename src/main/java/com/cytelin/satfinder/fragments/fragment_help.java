/*
 * Shows the bundled help page in a WebView, with the action bar's home button going back.
 */
package com.cytelin.satfinder.fragments;

import satellites.LayoutIds;
import satellites.ViewIds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

public class fragment_help extends Fragment
{
    WebView webView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view =  inflater.inflate(LayoutIds.fragment_help, container, false);
        return view;

    }
    /**
     * Only called because onCreate enables the options menu.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
            getActivity().onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        webView =  view.findViewById(ViewIds.help_web_view);
        webView.loadUrl("file:///android_asset/about_en.html");

    }
}
