/*
 * Holds a platform type and its icon, so one class serves every platform's unbind dialog.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;
import android.widget.ImageView;

import com.jallarex.android.pumpkin.service.dao.AccreditDao;

/**
 * Confirms an unbind: deletes the platform's binding, gives its icon back the unbound look of the
 * layout and reloads the bindings.
 */
final class LogoutClickListener implements DialogInterface.OnClickListener {

    LogoutClickListener(AccountBindActivity accountBindActivity, String type, ImageView imageView) {
        activity = accountBindActivity;
        this.type = type;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AccreditDao accreditDao = new AccreditDao(activity.context);
        // type names the platform whose binding is removed.
        accreditDao.deleteAccredit(type);
        // Closed before refreshBindState, which reloads the bindings.
        accreditDao.close();
        // 0xFF is the alpha byte, so the grey is fully opaque.
        imageView.setBackgroundColor(0xFFB0B0B0);
        activity.refreshBindState();
    }

    final AccountBindActivity activity;
    final String type;
    final ImageView imageView;
}
