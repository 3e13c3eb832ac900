/*
 * Lists the satellites computed for a location, with search, swipe-to-delete, an add button, and
 * menu actions for import and CSV export. onCreateView reads the location from the arguments, and
 * onViewCreated builds the RecyclerView around the shared items list. onResume reloads the data
 * each time the screen returns, such as after the import or add screens this fragment pushes are
 * popped. Export goes through exportSatellites, which asks for write permission where needed.
 * buildCsv then serializes items, and writeCsvFile saves the text to Downloads and reports the
 * path or the error in a dialog.
 */
package app.fragment;

import satellites.AnimatorIds;
import satellites.LayoutIds;
import satellites.SatelliteItem;
import satellites.SatelliteCalculator;
import satellites.StringIds;
import satellites.SwipeToDeleteCallback;
import satellites.ViewIds;

import app.satellite.list.SatelliteAdapter;

import android.Manifest;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelin.satfinder.fragments.fragment_addSatellite;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SatelliteListFragment extends Fragment
{

    FloatingActionButton addButton;
    EditText searchBox;
    TextView premiumBanner;

    /**
     * Last result of loadSatellites, used to pick the scroll position.
     */
    ArrayList<SatelliteItem> satellites = new ArrayList<>();
    /**
     * Same list object the adapter holds; refilled in place so the adapter sees the change.
     */
    ArrayList items = new ArrayList<>();
    ArrayList pendingItems = new ArrayList<>();

    double latitude, longitude;
    /**
     * Default instance opened in onViewCreated and closed in onDestroyView.
     */
    Realm realm;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private SatelliteAdapter adapter;

    /**
     * Writes one "name;position" line per satellite, the format the import reads, such as "Sat
     * A;19.2\n". It uses the full list (items, which swipe deletes also leave), not the filtered
     * view, and an empty list gives an empty file.
     */
    private void buildCsv () {
        int count = 0;
        String s = "";
        // items is a raw list, and the cast assumes it holds only SatelliteItem, as loadSatellites
        // fills it. Positions print through Double's toString, e.g. -5.0 as "-5.0", which
        // Double.parseDouble reads back on import.
        for (SatelliteItem satellite : (ArrayList<SatelliteItem>) items) {
            if (count == 0) {
                s = satellite.getName() + ";" + satellite.getPosition() + "\n";
            } else {
                s += satellite.getName() + ";" + satellite.getPosition() + "\n";
            }
            count++;
        }

        writeCsvFile(s);
    }

    /**
     * Reloads from SatelliteCalculator with the subscription flag and refills items in place. It
     * then notifies the adapter and scrolls to indexOfHighest of the loaded list, skipping the
     * scroll for an empty list.
     */
    private void loadSatellites (Boolean subscribed) {

        SatelliteCalculator calculator = new SatelliteCalculator();

        satellites = calculator.loadSatellites(latitude, longitude, getActivity(), subscribed);
        items.clear();
        items.addAll(satellites);


        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                adapter.notifyDataSetChanged();

                if (items.size() > 0) {

                    SatelliteCalculator calculator = new SatelliteCalculator();
                    recyclerView.scrollToPosition(calculator.indexOfHighest(satellites));
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        super.onOptionsItemSelected(item);

        int id = item.getItemId();

        // import file
        if (id == ViewIds.importItem)
        {
            Fragment fragment = new ImportFragment();
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(ViewIds.satelliteFragmentContainer, fragment);
            ft.addToBackStack("import");
            ft.commit();
        }
        else if (id == ViewIds.exportItem)
        {
            exportSatellites();
        }
        else
        {
            // Returning false leaves other menu items to other handlers.
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, String permissions[], int[] grantResults)
    {

        // Request code 1 is the one exportSatellites uses; an empty grantResults array, as on a
        // cancelled request, counts as denied.
        if (requestCode == 1)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                buildCsv();
            }
            else
            {
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getContext());
                dlgAlert.setTitle(StringIds.satelliteErrorTitle).setMessage("App got no permisttions to write a file.")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        });
                dlgAlert.show();
            }
        }
    }

    @Override
    public void onResume () {
        super.onResume();
        // Read on every resume, so a subscription change made elsewhere takes effect on return;
        // this code only ever hides the banner.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        Boolean subscribed = sharedPref.getBoolean("isSubscribed",false);

        if (subscribed)
        {
            premiumBanner.setVisibility(View.GONE);
        }

        loadSatellites(subscribed);
    }


    void exportSatellites() {

        // request permission from user
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {

            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return;
            }
            else
            {
                buildCsv();
                return;
            }
        }
        else {
            buildCsv();
            return;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Needs the default configuration set in onCreate.
        realm = Realm.getDefaultInstance();
        recyclerView = view.findViewById(ViewIds.satelliteList);
        searchBox = view.findViewById(ViewIds.searchBox);
        premiumBanner = view.findViewById(ViewIds.premiumBanner);

        addButton = view.findViewById(ViewIds.addButton);
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Fragment fragment = new fragment_addSatellite();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                ft.replace(ViewIds.satelliteFragmentContainer, fragment).addToBackStack("add");
                ft.commit();
            }
        });


        // swipe recycler view
        //use a linear layout manager
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps this items reference, so later refills show without a new adapter.
        adapter = new SatelliteAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);

        // The swipe callback is handed this adapter, and ItemTouchHelper attaches it to the list's
        // touch events.
        SwipeToDeleteCallback swipeToDeleteCallback = new SwipeToDeleteCallback(adapter);
        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeToDeleteCallback);
        itemTouchhelper.attachToRecyclerView(recyclerView);


        searchBox.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters only the adapter's displayed list; items keeps every entry.
                adapter.getFilter().filter(searchBox.getText());
            }
        });
    }

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Same file name and schema version as ImportFragment, so both use one database; must run
        // before onViewCreated opens the default instance.
        Realm.init(getActivity());
        RealmConfiguration config = new RealmConfiguration.Builder().name("mydb.realm").schemaVersion(0).build();
        Realm.setDefaultConfiguration(config);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(AnimatorIds.satellite_list_menu, menu);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // getArguments() must be non-null; a missing key reads as 0.0.
        latitude = getArguments().getDouble("latitude");
        longitude = getArguments().getDouble("longitude");
        return inflater.inflate(LayoutIds.fragment_satellite_list, container, false);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        realm.close();
    }

    /**
     * Writes data to a new file in the public Downloads directory, named with the current time to
     * the second, as in "satfinder satellite list <yyyy.MM.dd HH.mm.ss>.csv". It then shows the
     * absolute path in a dialog, or the exception text if an IOException occurs.
     */
    public void writeCsvFile (final String data)
    {
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        String currentTime = new SimpleDateFormat("yyyy.MM.dd HH.mm.ss").format(new Date());
        File file = new File(path, "satfinder satellite list " + currentTime + ".csv");
        try
        {
            // Its boolean result is ignored; if a file of that name already exists,
            // FileOutputStream truncates and overwrites it.
            file.createNewFile();
            // Closing the writer, which try-with-resources does even when a write throws, flushes
            // its buffered text into fos; without it the file could stay empty.
            try (FileOutputStream fos = new FileOutputStream(file); OutputStreamWriter myOutWriter = new OutputStreamWriter(fos))
            {
                myOutWriter.append(data);
            }
            // Reached only after the writer has closed without an exception.
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getContext());

            dlgAlert.setTitle("export").setMessage(getString(StringIds.exportSavedTo) + file.getAbsolutePath())
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    });
            dlgAlert.show();
        }
        catch (IOException e)
        {
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getContext());
            dlgAlert.setTitle(StringIds.satelliteErrorTitle).setMessage(e.toString())
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    });
            dlgAlert.show();
        }
    }
}
