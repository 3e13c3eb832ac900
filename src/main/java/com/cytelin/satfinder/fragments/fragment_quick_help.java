/*
 * Shows the bundled quick-help HTML page in a WebView, with a close button that returns to the
 * home destination and a toolbar home item that acts as back.
 */
package com.cytelin.satfinder.fragments;

import satellites.LayoutIds;
import satellites.ViewIds;

import androidx.navigation.Navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class fragment_quick_help extends Fragment  {

    WebView webView;
    Button closeButton;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(LayoutIds.fragment_quick_help, parent, false);
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull final View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        webView = rootView.findViewById(ViewIds.webView);
        webView.loadUrl("file:///android_asset/quick_help.html");
        closeButton = rootView.findViewById(ViewIds.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Inclusive false pops every destination above nav_home but leaves nav_home itself
                // on the stack.
                Navigation.findNavController(rootView).popBackStack(ViewIds.nav_home, false);
            }
        });


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the options-item callbacks, so the home item reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
    }
}
