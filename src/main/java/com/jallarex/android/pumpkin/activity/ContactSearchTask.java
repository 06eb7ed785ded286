package com.jallarex.android.pumpkin.activity;

import android.os.AsyncTask;

import com.jallarex.android.pumpkin.util.ItemSearch;

import java.util.List;

final class ContactSearchTask extends AsyncTask {

    final ContactSearchWatcher watcher;

    ContactSearchTask(ContactSearchWatcher contactsearchwatcher) {
        watcher = contactsearchwatcher;
    }

    private List results;

    @Override
    protected final Object doInBackground(Object aobj[]) {
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        super.onPostExecute((Void) obj);
        // The rows are replaced with the filtered results.
        watcher.contactSelectActivity.adapter.updateContacts(results, true);
        watcher.contactSelectActivity.adapter.notifyDataSetChanged();
    }

    // The filtering runs on the UI thread before the (empty) background step.
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        results = ItemSearch.filterItems(watcher.contactSelectActivity.contacts, watcher.contactSelectActivity.keyword);
    }
}
