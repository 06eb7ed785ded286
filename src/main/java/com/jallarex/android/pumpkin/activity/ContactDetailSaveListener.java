package com.jallarex.android.pumpkin.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.cache.SettingsManager;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.ImEntry;
import com.jallarex.android.pumpkin.model.NameComparator;
import com.jallarex.android.pumpkin.model.PhoneNumber;
import com.jallarex.android.pumpkin.service.dao.ContactDao;
import com.jallarex.android.pumpkin.util.CollectionUtils;
import com.jallarex.android.pumpkin.util.DialogHelper;
import com.jallarex.android.pumpkin.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Save button of the contact detail screen. It turns every row in itemMap into contact fields and
 * passes the new Contact to performSave, or closes the screen when nothing was entered.
 */
final class ContactDetailSaveListener implements View.OnClickListener {

    final ContactDetialActivity contactDetailActivity;

    ContactDetailSaveListener(ContactDetialActivity contactdetailactivity) {
        contactDetailActivity = contactdetailactivity;
    }

    ContactDetailSaveListener(ContactDetialActivity contactdetailactivity, byte byte0) {
        this(contactdetailactivity);
    }

    @Override
    public final void onClick(View view) {
        // The progress dialog is shown before any row is read.
        contactDetailActivity.progressDialog = DialogHelper.createProgressDialog(contactDetailActivity.getResources().getString(R.string.contact_info_save), contactDetailActivity.context);
        contactDetailActivity.progressDialog.show();
        // itemMap is static. Its keys are view ids of row layouts and its values are the
        // ContactFieldEntry for each row. Every row layout must contain card_edit_id and
        // card_edit_code_id.
        Iterator iterator = ContactDetialActivity.itemMap.entrySet().iterator();
        // A new Contact is built on each click. Only the values gathered below go into it.
        contactDetailActivity.editContact = new Contact();
        List list = new ArrayList();
        List list2 = new ArrayList();
        // The group id is read once here and used for group membership after the loop.
        int i1 = contactDetailActivity.dataManager.getCurrentGroupId();
        EditText edittext;
        EditText edittext2;
        int k = 0;
        edittext = (EditText) contactDetailActivity.findViewById(R.id.contact_edit_name_id);
        edittext2 = (EditText) contactDetailActivity.findViewById(R.id.contact_edit_position_id);
        do {
            if (!iterator.hasNext()) {
                break;
            }
            Map.Entry entry = (Map.Entry) iterator.next();
            int l = ((Integer) entry.getKey()).intValue();
            LinearLayout linearlayout = (LinearLayout) contactDetailActivity.findViewById(l);
            EditText edittext1 = (EditText) linearlayout.findViewById(R.id.card_edit_id);
            EditText edittext3 = (EditText) linearlayout.findViewById(R.id.card_edit_code_id);
            String s = edittext1.getText().toString();
            String s4 = edittext3.getText().toString();
            ContactFieldEntry contactfieldentry = (ContactFieldEntry) entry.getValue();
            String s1 = contactfieldentry.getLabel();
            int i = contactfieldentry.getContactId();
            if (contactDetailActivity.getString(R.string.contact_birthday).equals(s1)) {
                EditText edittext4 = (EditText) linearlayout.findViewById(R.id.card_edit_id);
                String s5 = edittext4.getText().toString();
                String s7 = contactDetailActivity.getString(R.string.service_click_add);
                if (s5.equals(s7))
                    s = "";
            }
            // The code field is read before the empty check, so a name or SIP prefix is kept even
            // when the row's main text is empty.
            if (StringUtil.isNotEmpty(s4) && 11 == contactfieldentry.getType())
                if (contactDetailActivity.personalLabelSource[1].equals(s1))
                    contactDetailActivity.editContact.setSipAddress(s4);
                else
                if (contactDetailActivity.personalLabelSource[2].equals(s1))
                    contactDetailActivity.editContact.setAlias(s4);
            // Rows with empty main text are counted in k and produce no entry.
            if (!StringUtil.isNotEmpty(s)) {
                k++;
                continue;
            }
            int j1 = contactfieldentry.getType();
            // Type 13 rows become phone numbers. Labels at phoneLabelArray 0 to 5 map to fixed
            // keys, and any other label is stored as a custom type name, so the array needs at
            // least six entries.
            if (13 == j1) {
                PhoneNumber phonenumber = new PhoneNumber();
                phonenumber.setPriority(i);
                phonenumber.setNumber(s);
                if (contactDetailActivity.phoneLabelArray[0].equals(s1))
                    phonenumber.setLabel("mobile");
                else
                if (contactDetailActivity.phoneLabelArray[1].equals(s1))
                    phonenumber.setLabel("homephone");
                else
                if (contactDetailActivity.phoneLabelArray[2].equals(s1))
                    phonenumber.setLabel("workphone");
                else
                if (contactDetailActivity.phoneLabelArray[3].equals(s1))
                    phonenumber.setLabel("workfax");
                else
                if (contactDetailActivity.phoneLabelArray[4].equals(s1))
                    phonenumber.setLabel("homefax");
                else
                if (contactDetailActivity.phoneLabelArray[5].equals(s1)) {
                    phonenumber.setLabel("other");
                } else {
                    phonenumber.setTypeName(s1);
                    phonenumber.setLabel("custom");
                }
                list.add(phonenumber);
                continue;
            }
            // Type 11 rows set single contact fields by label. A label that matches none of
            // personalLabelSource 0 to 4 is dropped.
            if (11 == j1) {
                if (contactDetailActivity.personalLabelSource[1].equals(s1))
                    contactDetailActivity.editContact.setJobTitle(s);
                else
                if (contactDetailActivity.personalLabelSource[2].equals(s1))
                    contactDetailActivity.editContact.setPhoneticGivenName(s);
                else
                if (contactDetailActivity.personalLabelSource[4].equals(s1))
                    contactDetailActivity.editContact.setWebsite(s);
                else
                if (contactDetailActivity.personalLabelSource[3].equals(s1))
                    contactDetailActivity.editContact.setNameSuffix(s);
                else
                if (contactDetailActivity.personalLabelSource[0].equals(s1))
                    contactDetailActivity.editContact.setPhoneticFamilyName(s);
                continue;
            }
            // For type 6 rows, labels at imLabelArray 0, 1, 2, 10 and 11 get kind "im". Every
            // other label gets kind "other", with "other" as the service when no index matches.
            // imLabelArray needs at least 16 entries.
            if (6 == j1) {
                ImEntry imentry = new ImEntry();
                imentry.setValue(s);
                imentry.setPriority(i);
                imentry.setLabel("im");
                if (contactDetailActivity.imLabelArray[0].equals(s1))
                    imentry.setType("qq");
                else
                if (contactDetailActivity.imLabelArray[1].equals(s1))
                    imentry.setType("msn");
                else
                if (contactDetailActivity.imLabelArray[2].equals(s1))
                    imentry.setType("gtalk");
                else
                if (contactDetailActivity.imLabelArray[10].equals(s1))
                    imentry.setType("yahoo");
                else
                if (contactDetailActivity.imLabelArray[11].equals(s1)) {
                    imentry.setType("skype");
                } else {
                    imentry.setLabel("other");
                    if (contactDetailActivity.imLabelArray[3].equals(s1))
                        imentry.setType("gmail");
                    else
                    if (contactDetailActivity.imLabelArray[4].equals(s1))
                        imentry.setType("kaixin");
                    else
                    if (contactDetailActivity.imLabelArray[5].equals(s1))
                        imentry.setType("wangwang");
                    else
                    if (contactDetailActivity.imLabelArray[6].equals(s1))
                        imentry.setType("sinaWeibo");
                    else
                    if (contactDetailActivity.imLabelArray[7].equals(s1))
                        imentry.setType("tencentWeibo");
                    else
                    if (contactDetailActivity.imLabelArray[8].equals(s1))
                        imentry.setType("neteaseWeibo");
                    else
                    if (contactDetailActivity.imLabelArray[9].equals(s1))
                        imentry.setType("renren");
                    else
                    if (contactDetailActivity.imLabelArray[12].equals(s1))
                        imentry.setType("baiduhi");
                    else
                    if (contactDetailActivity.imLabelArray[13].equals(s1))
                        imentry.setType("qqSpace");
                    else
                    if (contactDetailActivity.imLabelArray[14].equals(s1))
                        imentry.setType("twitter");
                    else
                    if (contactDetailActivity.imLabelArray[15].equals(s1)) {
                        imentry.setType("facebook");
                    } else {
                        imentry.setType("other");
                    }
                }
                list2.add(imentry);
                continue;
            }
            // Type 3 rows are stored as an ImEntry with kind "email" and go into the same list as
            // the IM entries.
            if (3 == j1) {
                ImEntry imentry1 = new ImEntry();
                imentry1.setValue(s);
                imentry1.setLabel("email");
                if (contactDetailActivity.emailLabelSource[0].equals(s1))
                    imentry1.setType("work");
                else
                if (contactDetailActivity.emailLabelSource[1].equals(s1))
                    imentry1.setType("home");
                else
                    imentry1.setType("other");
                list2.add(imentry1);
                continue;
            }
            // Type 14 sets the phonetic name. Rows of any other type are ignored.
            if (14 == j1)
                contactDetailActivity.editContact.setCustomLabel(s);
        } while (true);
        // There is nothing to save when every row is empty and the name is empty. Example: itemMap
        // has 4 rows, all empty, so k == 4 and the screen closes.
        if (ContactDetialActivity.itemMap.size() == k && StringUtil.isEmpty(edittext.getText().toString())) {
            contactDetailActivity.finish();
        } else {
            contactDetailActivity.editContact.setPhones(list);
            contactDetailActivity.editContact.setImEntries(list2);
            // Only a data version of exactly 1 is carried over; any other value becomes 0.
            if (contactDetailActivity.contactInfo.getDataVersion() != 1) {
                contactDetailActivity.editContact.setDataVersion(0);
            } else {
                contactDetailActivity.editContact.setDataVersion(1);
            }
            // Flags take the contact id of the first phone row. With no phones they are left
            // unset.
            if (list.size() > 0)
                contactDetailActivity.editContact.setFlags(((PhoneNumber) list.get(0)).getPriority());
            // actionType 1 keeps the starred status of the contact being edited; actionType 0 does
            // not set it.
            if (ContactDetialActivity.actionType == 1) {
                contactDetailActivity.editContact.setDisplayOrder(1);
                contactDetailActivity.editContact.setAbId(contactDetailActivity.contactInfo.getAbId());
            } else if (ContactDetialActivity.actionType == 0) {
                contactDetailActivity.editContact.setDisplayOrder(2);
            }
            contactDetailActivity.editContact.setFullName(edittext.getText().toString());
            contactDetailActivity.editContact.setSortNameText(edittext2.getText().toString());
            // This must run after setFullName so that the split sees the name just entered.
            SettingsManager.splitFullName(contactDetailActivity.editContact);
            // A new contact in the starred group has its data version forced to 1, overriding the
            // value set above, and no group is added.
            if (ContactDetialActivity.actionType == 0) {
                if (contactDetailActivity.dataManager.getCurrentGroupId() == contactDetailActivity.dataManager.getStarredGroupId()) {
                    contactDetailActivity.editContact.setDataVersion(1);
                } else if (i1 > 0) {
                    ContactDao contactdao1 = new ContactDao(contactDetailActivity.context);
                    NameComparator namecomparator = contactdao1.findGroup(i1);
                    if (CollectionUtils.isPresent(namecomparator)) {
                        int k1 = namecomparator.getPosition();
                        contactDetailActivity.editContact.addSortEntry(namecomparator);
                        contactDetailActivity.editContact.addGroupId(i1);
                        contactDetailActivity.editContact.addExtraId(k1);
                    }
                    // The DAO is closed whether or not the group was found.
                    contactdao1.close();
                }
            } else if (ContactDetialActivity.actionType == 1 && i1 > 0) {
                ContactDao contactdao = new ContactDao(contactDetailActivity.context);
                NameComparator namecomparator1 = contactdao.findGroup(i1);
                if (CollectionUtils.isPresent(namecomparator1)) {
                    int j2 = namecomparator1.getRankCopy();
                    contactDetailActivity.editContact.addSortEntry(namecomparator1);
                    contactDetailActivity.editContact.addGroupId(i1);
                    contactDetailActivity.editContact.addExtraId(j2);
                }
                contactdao.close();
            }
            // Photo bytes are set only when an avatar bitmap is present.
            if (CollectionUtils.isPresent(contactDetailActivity.avatarBitmap))
                contactDetailActivity.editContact.setPhoto(ContactDetialActivity.bitmapToBytes(contactDetailActivity.avatarBitmap));
            ContactDetialActivity.performSave(contactDetailActivity);
        }
    }
}
