/*
 * Base for the app's activities: on creation, each subclass gets the shared ContactRepository as
 * dataManager and registers itself with the ExitApplication singleton.
 */
package com.jallarex.android.pumpkin.activity;

import android.app.Activity;
import android.os.Bundle;

import com.jallarex.android.pumpkin.cache.ContactRepository;
import com.jallarex.android.pumpkin.service.ExitApplication;

public class BaseActivity extends Activity {
    protected ContactRepository dataManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, as Android requires, before this activity is used as the
        // repository's context.
        super.onCreate(savedInstanceState);
        this.dataManager = ContactRepository.getInstance(this);
        ExitApplication.getInstance().addActivity(this);
    }
}
