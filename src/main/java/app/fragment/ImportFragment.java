/*
 * Lets the user pick a text file, shows its name and line count, and on import loads its
 * "name;position" lines as Satellite records into the default Realm. The pick button starts a
 * chooser. Its result, in onActivityResult, stores fileUri and filePath. The import button then
 * calls importFile, which can clear the database first. It parses the file on the calling thread
 * and hands the parsed list to a worker thread that writes it to Realm. onCreate must set the
 * default Realm configuration before onViewCreated opens the default instance, and onDestroyView
 * closes that view-scoped instance. After a successful write, the worker posts a back press that
 * returns to the previous screen.
 */
package app.fragment;

import satellites.LayoutIds;
import satellites.Satellite;
import satellites.SatelliteCalculator;
import satellites.StringIds;
import satellites.ViewIds;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ImportFragment extends Fragment
{
    /**
     * Default Realm instance held from onViewCreated to onDestroyView; importFile and
     * clearSatellites open their own instances rather than using it.
     */
    Realm realm;
    Button pickButton;
    Button importButton;
    Button cancelButton;
    Switch clearSwitch;
    TextView fileNameView;

    /**
     * Set once a file is chosen, and the import button does nothing while it is null; for a picked
     * content uri it holds uri.toString().
     */
    String filePath;
    /**
     * Uri passed to importFile; only the request-code-2 result sets it.
     */
    Uri fileUri;

    /**
     * Clears the database first if the switch is on, then reads every line and keeps those that
     * split on ';' into at least two fields: "Sat A;19.2;x" becomes Satellite("Sat A", 19.2), and
     * the third field is ignored. Lines without a ';', or whose second field Double.parseDouble
     * rejects, are skipped.
     */
    private void importFile (Uri uri)
    {
        // Each import reads into its own list, which only its write thread then reads.
        ArrayList<Satellite> satellites = new ArrayList<>();
        double position;
        String name;

        // Clearing runs before the file is opened, so with the switch on the database is emptied
        // even if the file then fails to open or yields no rows.
        if (clearSwitch.isChecked())
        {
            clearSatellites();
        }

        try
        {
            // read file
            InputStream inputStream = getActivity().getContentResolver().openInputStream(uri);
            BufferedReader reader = new BufferedReader(new InputStreamReader( inputStream));
            String line;

            while ((line = reader.readLine()) != null)
            {
                String[] fields = line.split(";");

                // split drops trailing empty strings, so "Sat A;" gives one field and is skipped
                // like a line with no ';'.
                if (fields.length > 1)
                {
                    try
                    {
                        name = fields[0];
                        position = Double.parseDouble(fields[1]);
                        satellites.add(new Satellite(name, position));
                    }
                    catch (NumberFormatException e)
                    {
                    }
                }
            }
            reader.close();

            // write database
            Thread thread = new Thread()
            {
                // Runs off the UI thread. Realm instances are confined to the thread that opened
                // them, so the worker opens and closes its own default instance instead of using
                // the field.
                public void run()
                {
                    try
                    {
                        // An empty parse result skips the write but still returns to the previous
                        // screen.
                        if (satellites.size() > 0)
                        {
                            Realm realm = Realm.getDefaultInstance();

                            try
                            {
                                // executeTransaction commits only when every copy succeeds and
                                // cancels the whole transaction if one throws, so a file imports
                                // entirely or not at all. The exception then reaches the outer
                                // catch, which prints it and skips the return to the list.
                                realm.executeTransaction(new Realm.Transaction()
                                {
                                    @Override
                                    public void execute(Realm r)
                                    {
                                        for (Satellite satellite : satellites)
                                        {
                                            // copyToRealm stores a managed copy of each unmanaged
                                            // Satellite from the list.
                                            r.copyToRealm(satellite);
                                        }
                                    }
                                });
                            }
                            finally
                            {
                                if (realm != null)
                                {
                                    realm.close();
                                }
                            }
                        }

                        // close and return to list
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Going back touches the UI, so it is posted from the worker to
                                // the UI thread, once, while the screen is still shown.
                                if (isAdded()) getActivity().onBackPressed();
                            }
                        });
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            };
            // Started only after the reader is closed, so the file is fully read on the calling
            // thread before any write.
            thread.start();
        }
        catch (Exception e)
        {
            // Failures opening or reading the file land here; no thread is started, so the screen
            // stays open.
            Log.d("error", e.toString());
        }

    }

    /**
     * Asks for READ_EXTERNAL_STORAGE when it is not granted, using request code 1 up to Android P
     * (API 28) and 2 above it. The request goes through the activity, so the answer arrives at the
     * activity, not this fragment.
     */
    void requestReadPermission()
    {
        // request permission from user
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
        {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)
            {
                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(getActivity(), permissions, 1);
                return;
            }
        }
        else if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)
        {
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(getActivity(), permissions, 2);
            return;
        }
    }

    /**
     * Deletes every object in the default Realm, not only Satellite records, in one transaction on
     * the calling thread.
     */
    void clearSatellites()
    {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
        realm.close();
    }

    /**
     * For a content uri, returns the provider's DISPLAY_NAME column. Otherwise, or when the query
     * gives no row or a null name, it falls back to the text after the last '/' of the path:
     * "/storage/sats.csv" gives "sats.csv", and a path without '/' is returned whole.
     */
    public String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Needs the default configuration that onCreate set; onDestroyView closes it.
        realm = Realm.getDefaultInstance();

        clearSwitch = view.findViewById(ViewIds.clearSwitch);

        cancelButton = view.findViewById(ViewIds.cancelButton);
        importButton = view.findViewById(ViewIds.importButton);
        pickButton = view.findViewById(ViewIds.pickButton);
        fileNameView = view.findViewById(ViewIds.fileNameView);

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                getActivity().onBackPressed();
            }
        });

        importButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // filePath, not fileUri, gates the import. RuntimeExceptions escaping importFile,
                // such as from clearSatellites, are swallowed and leave the screen open.
                if (filePath != null)
                {
                    try
                    {
                        importFile(fileUri);
                    }
                    catch (RuntimeException e)
                    {
                    }
                }
            }
        });

        pickButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // ACTION_GET_CONTENT with any MIME type and CATEGORY_OPENABLE asks for a document
                // that can be opened as a stream; the result returns to onActivityResult under
                // request code 2.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                Intent chooser = Intent.createChooser(intent, getString(StringIds.importChooserTitle));
                startActivityForResult(chooser, 2);
            }
        });

        // Runs on every view creation, and returns without asking when the permission is already
        // granted.
        requestReadPermission();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 resolves a file-system path through the MediaStore DATA column and sets
        // only filePath and the label, not fileUri. A null uri ends in the caught
        // NullPointerException, which leaves filePath as it was.
        if (requestCode == 1)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                Uri uri = data.getData();
                try
                {
                    if (uri != null && "content".equals(uri.getScheme()))
                    {
                        Cursor cursor = getActivity().getContentResolver().query(uri, new String[] { MediaStore.Files.FileColumns.DATA }, null, null, null);
                        cursor.moveToFirst();
                        filePath = cursor.getString(0);
                        cursor.close();
                    }
                    else
                    {
                        filePath = uri.getPath();
                    }
                }
                catch (NullPointerException e)
                {

                }
                try
                {
                    // countLinesInFile works on that path; a negative count shows the path alone.
                    int lineCount = new SatelliteCalculator().countLinesInFile(filePath);
                    if (lineCount >= 0)
                    {
                        fileNameView.setText(filePath + " [" + lineCount + "]");
                    }
                    else
                    {
                        fileNameView.setText(filePath);
                    }

                }
                catch (RuntimeException e)
                {
                }
            }
        }
        else if (requestCode == 2)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // The picked content uri is kept for importFile, and its string form in filePath
                // enables the import button.
                fileUri = data.getData();
                filePath = fileUri.toString();
                try
                {
                    // The label shows the display name plus the line count, e.g. "sats.csv [12]"
                    // for twelve lines; a negative count shows the name only.
                    int lineCount = new SatelliteCalculator().countLines(fileUri, getActivity());
                    if (lineCount >= 0)
                    {
                        fileNameView.setText(getFileName(fileUri) + " [" + lineCount + "]");
                    }
                    else
                    {
                        fileNameView.setText(getFileName(fileUri));
                    }

                }
                catch (RuntimeException e)
                {

                }
            }
        }
    }


    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Realm.init and the default configuration must come before any getDefaultInstance.
        // SatelliteListFragment sets the same file name and schema version 0, so both fragments
        // use one database.
        Realm.init(getActivity());
        RealmConfiguration config = new RealmConfiguration.Builder().name("mydb.realm").schemaVersion(0).build();
        Realm.setDefaultConfiguration(config);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(LayoutIds.fragment_import, container, false);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Closes the instance opened in onViewCreated; each open needs its matching close.
        realm.close();
    }
}
