/*
 * Shows a list of channel names and opens the link of the tapped one in whatever app handles it.
 * Names and links come from two string arrays in resources, matched by position, so both must list
 * the channels in the same order and the link array must be at least as long as the name array.
 * The action bar's home button goes back.
 */
package com.cytelin.satfinder.fragments;

import satellites.LayoutIds;
import satellites.RawIds;
import satellites.ViewIds;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

public class fragment_channels extends Fragment
{

    ListView listView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view =  inflater.inflate(LayoutIds.fragment_channels, container, false);
        return view;

    }

    /**
     * Only called because onCreate enables the options menu; home goes back, and the item is still
     * passed to the superclass.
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
        listView = view.findViewById(ViewIds.channel_list);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                getActivity(),
                LayoutIds.channel_list_item,
                android.R.id.text1,
                getResources().getStringArray(RawIds.channel_names)
        );
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The list position is the index into the link array, which is read from resources
                // again on each tap.
                String selectedItem = getResources().getStringArray(RawIds.channel_urls)[position];
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(selectedItem));
                // startActivity throws ActivityNotFoundException when no installed app can view
                // the link.
                startActivity(intent);
            }
        });

    }
}
