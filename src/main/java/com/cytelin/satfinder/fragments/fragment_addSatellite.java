/*
 * Form that creates a satellite record from a name and a signed position, or edits an existing
 * one, stored through Realm. onCreateView binds the views and opens a Realm instance, which
 * onDestroyView closes. When the arguments carry editMode, name and position, it prefills the
 * form, showing the absolute position and choosing the sign segment. The sign control keeps the
 * negative flag up to date, and the save click applies that flag to the parsed number before
 * calling saveSatellite. New records are written in an async transaction, while edits find the
 * original record by name and position and update it synchronously; each pops the back stack once
 * saved.
 */
package com.cytelin.satfinder.fragments;

import satellites.LayoutIds;
import satellites.Satellite;
import satellites.StringIds;
import satellites.ViewIds;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import io.realm.Realm;

import java.util.Locale;

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl;
import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder;
import segmented_control.widget.custom.android.com.segmentedcontrol.listeners.OnSegmentSelectedListener;

public class fragment_addSatellite extends androidx.fragment.app.Fragment {

    Realm realm;
    Button saveButton;
    SegmentedControl signControl;
    EditText nameEditText;
    EditText positionEditText;
    TextView titleView;

    /**
     * Set only from the arguments, and it decides whether saveSatellite creates a new record or
     * updates an existing one.
     */
    Boolean editMode = false;
    String originalName;
    Double originalPosition;
    /**
     * Lookup key for the record being edited: a copy of the original values, so the query still
     * matches after the user changes the fields.
     */
    String editingName;
    Double editingPosition;
    /**
     * Mirrors the selected sign segment and stays false until a segment other than 0 is chosen.
     */
    Boolean negative = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Realm must be initialised before the getDefaultInstance call in onCreateView.
        Realm.init(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(LayoutIds.fragmentAddSatellite, container, false);
        saveButton = rootView.findViewById(ViewIds.saveButton);
        signControl = rootView.findViewById(ViewIds.signControl);
        nameEditText = rootView.findViewById(ViewIds.nameEditText);
        positionEditText = rootView.findViewById(ViewIds.positionEditText);
        titleView = rootView.findViewById(ViewIds.titleView);
        // Starts on the segment the listener treats as positive, in line with negative starting
        // false.
        signControl.setSelectedSegment(0, 0);

        realm = Realm.getDefaultInstance();
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        positionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Segment 0 means a positive position, any other segment a negative one.
        signControl.addOnSegmentSelectListener(new OnSegmentSelectedListener() {

            @Override
            public void onSegmentSelected(SegmentViewHolder segment, boolean isSelected, boolean isReselected) {

                if (segment.getAbsolutePosition() == 0) negative = false;
                else negative = true;
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // If either field is empty, or the position is not a number, nothing is saved
                    // and no feedback is given.
                    if (!nameEditText.getText().toString().isEmpty() && !positionEditText.getText().toString().isEmpty()) {

                        String name = nameEditText.getText().toString().trim();
                        // A comma decimal separator is turned into a dot, so "19,2" with the
                        // negative segment selected is saved as -19.2.
                        Double position = Double.parseDouble(positionEditText.getText().toString().replace(",", "."));
                        if (negative) position = -position;
                        saveSatellite(name, position);

                    }
                } catch (NullPointerException | NumberFormatException ignored) {
                }
            }
        });

        Bundle bundle = getArguments();
        // All three keys must be present, otherwise the form stays in create mode with empty
        // fields.
        if (bundle != null && bundle.containsKey("editMode") && bundle.containsKey("name") && bundle.containsKey("position")) {
            originalName = getArguments().getString("name");
            originalPosition = getArguments().getDouble("position");
            editMode = getArguments().getBoolean("editMode");
            // If the arguments hold editMode false, the originals are stored but the form is not
            // prefilled.
            if (editMode) {
                titleView.setText(StringIds.editTitle);
                saveButton.setText(StringIds.editButtonLabel);
                editingName = originalName;
                editingPosition = originalPosition;
                nameEditText.setText(editingName);
                // The field shows the magnitude with two decimals in the default locale, so
                // -19.234 shows as "19.23" with segment 1 selected. Saving unchanged stores
                // -19.23. A locale that formats with a comma still parses, because of the replace
                // in the save handler.
                if (originalPosition >= 0) {
                    positionEditText.setText(String.format(Locale.getDefault(), "%.2f", originalPosition));
                    signControl.setSelectedSegment(0, 0);
                } else {
                    positionEditText.setText(String.format(Locale.getDefault(), "%.2f", -originalPosition));
                    signControl.setSelectedSegment(0, 1);
                }
            }

        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the instance opened in onCreateView, once per view.
        realm.close();
    }


    private void saveSatellite(String name, Double position) {
        if (!editMode) {
            // The transaction runs on a background thread and receives its own Realm, which
            // shadows the field. The pop happens only in onSuccess, after the write has committed.
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    Satellite satellite = realm.createObject(Satellite.class);
                    satellite.updateName(name);
                    satellite.updatePosition(position);
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {

                }
            });
        } else {
            // The lookup matches both the original name and the exact original position, and
            // findFirst takes one record if several match. If none matches, nothing is written and
            // the screen stays open.
            Satellite satelliteFromDb = realm.where(Satellite.class).equalTo("name", editingName).and().equalTo("position", editingPosition).findFirst();
            if (satelliteFromDb != null) {
                // Unlike the create path, this write runs synchronously on the UI-thread Realm
                // that owns satelliteFromDb, so the managed object can be changed directly inside
                // the transaction.
                realm.beginTransaction();
                satelliteFromDb.updateName(name);
                satelliteFromDb.updatePosition(position);
                realm.commitTransaction();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }
}
