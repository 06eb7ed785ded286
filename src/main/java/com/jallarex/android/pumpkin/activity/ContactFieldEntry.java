package com.jallarex.android.pumpkin.activity;

/**
 * One editable row of the contact detail screen: its label text, the type code that decides how it
 * is saved, and its priority.
 */
final class ContactFieldEntry {

    private String label;
    private int type;
    private int priority;
    final ContactDetialActivity contactDetailActivity;

    ContactFieldEntry(ContactDetialActivity contactdetailactivity) {
        contactDetailActivity = contactdetailactivity;
    }

    public final String getLabel() {
        return label;
    }

    public final void setType(int i) {
        type = i;
    }

    public final void setLabel(String s) {
        label = s;
    }

    public final int getType() {
        return type;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final int getPriority() {
        return priority;
    }
}
