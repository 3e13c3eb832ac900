/*
 * Offers two ways off this screen and keeps the activity menu off while the screen is shown. One
 * button navigates forward to a destination. The other resets the shared interstitial manager,
 * requests consent with a callback that only logs errors, and pops back to the location picker
 * container. The menu is turned off in onViewCreated and onResume, and turned back on in onPause
 * and in both click handlers. A MenuProvider tied to the view lifecycle clears every menu item,
 * and onOptionsItemSelected sends the home item to the activity's back handling.
 */
package com.cytelin.satfinder.fragments;

import satellites.InterstitialManager;
import satellites.LayoutIds;
import satellites.ViewIds;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.cytelin.satfinder.MainActivityNew;

public class fragment_ProblemWIthAds extends Fragment {
    Button navigateButton;
    Button adButton;

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home item triggers the activity's back handling, and the item is still passed to
        // super, so the result is whatever the base class returns.
        if (item.getItemId() == android.R.id.home) getActivity().onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Keeps the menu off, as onViewCreated set it, while the fragment is resumed. onPause turns
        // it back on once the fragment leaves.
        super.onResume();
        ((MainActivityNew) requireActivity()).setMenuEnabled(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivityNew) getActivity()).setMenuEnabled(true);
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        navigateButton = rootView.findViewById(ViewIds.navigateButton);
        adButton = rootView.findViewById(ViewIds.adButton);

        navigateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivityNew) getActivity()).setMenuEnabled(true);
                // The menu is re-enabled before navigating so the next destination starts with it
                // on. The NavController is looked up from the parent fragment that hosts this one.
                NavHostFragment.findNavController(getParentFragment()).navigate(ViewIds.nextDestination);
            }
        });
        adButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivityNew) getActivity()).setMenuEnabled(true);
                // The callback only logs a failed ad. The pop below runs right after requestConsent is
                // called, not in the callback, so navigation happens whatever the ad outcome.
                InterstitialManager manager = InterstitialManager.getInstance(getActivity());
                manager.reset();
                manager.requestConsent(getActivity(), error -> {
                    if (error != null)
                        Log.w("ads", String.format("%s: %s", error.getErrorCode(), error.getMessage()));
                });
                // With inclusive set to false, entries above the location picker container are
                // popped and that entry stays on top. If the container is not on the back stack,
                // nothing is popped.
                Navigation.findNavController(rootView).popBackStack(ViewIds.fragmentLocationPickerContainer, false);


            }
        });
        ((MainActivityNew) getActivity()).setMenuEnabled(false);
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                Log.e("BACKBUTTON", "Back button clicks");
            }
        };
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment receive onOptionsItemSelected, which it needs for the home item to
        // work.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // While this provider is active, onCreateMenu clears every item, so no menu entries show.
        // It follows this fragment view's lifecycle at RESUMED and is removed with the view.
        requireActivity().addMenuProvider(new MenuProvider() {

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                return false;
            }

            @Override
            public void onPrepareMenu(@NonNull Menu menu) {
                MenuProvider.super.onPrepareMenu(menu);
            }

            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menu.clear();
            }

            @Override
            public void onMenuClosed(@NonNull Menu menu) {
                MenuProvider.super.onMenuClosed(menu);
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutIds.fragmentProblemWithAds, container, false);
    }
}
