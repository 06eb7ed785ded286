/*
 * Builds a new Contact from the contact detail form when save is pressed. onClick shows a progress
 * dialog and walks the static itemMap, which maps row view ids to ContactFieldEntry objects. For
 * each row it reads the main and code text and sorts the values by type code into phone, IM and
 * email entries or into scalar fields of editContact. It then adds the name, data version, display
 * order, the current group and the avatar, and hands the filled editContact to the static
 * performSave. If every row and the name are empty, the screen just finishes.
 */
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

    /**
     * Screen whose views, label arrays and static itemMap this listener reads, and whose
     * editContact it fills.
     */
    final ContactDetialActivity contactDetailActivity;

    ContactDetailSaveListener(ContactDetialActivity contactdetailactivity) {
        contactDetailActivity = contactdetailactivity;
    }

    @Override
    public final void onClick(View view) {
        contactDetailActivity.progressDialog = DialogHelper.createProgressDialog(contactDetailActivity.getResources().getString(R.string.contact_info_save), contactDetailActivity.context);
        contactDetailActivity.progressDialog.show();
        Iterator iterator = ContactDetialActivity.itemMap.entrySet().iterator();
        // A fresh Contact is made on each click, so nothing from an earlier press carries over;
        // the existing record is read only through contactInfo.
        contactDetailActivity.editContact = new Contact();
        List phones = new ArrayList();
        List imEntries = new ArrayList();
        // Group id read once before the loop. It later decides which group the saved contact
        // joins, and a value of 0 or less adds no group.
        int groupId = contactDetailActivity.dataManager.getCurrentGroupId();
        EditText nameEdit;
        EditText positionEdit;
        // Compared with itemMap.size() after the loop; a birthday row left at its placeholder also
        // counts here.
        int emptyCount = 0;
        nameEdit = (EditText) contactDetailActivity.findViewById(R.id.contact_edit_name_id);
        positionEdit = (EditText) contactDetailActivity.findViewById(R.id.contact_edit_position_id);
        do {
            if (!iterator.hasNext()) {
                break;
            }
            Map.Entry entry = (Map.Entry) iterator.next();
            int rowId = ((Integer) entry.getKey()).intValue();
            // Each itemMap key is the view id of a row layout, and that row holds a main edit
            // field and a code edit field.
            LinearLayout row = (LinearLayout) contactDetailActivity.findViewById(rowId);
            EditText valueEdit = (EditText) row.findViewById(R.id.card_edit_id);
            EditText codeEdit = (EditText) row.findViewById(R.id.card_edit_code_id);
            String value = valueEdit.getText().toString();
            String code = codeEdit.getText().toString();
            ContactFieldEntry contactfieldentry = (ContactFieldEntry) entry.getValue();
            String label = contactfieldentry.getLabel();
            int priority = contactfieldentry.getPriority();
            // A birthday row that still shows the click-to-add placeholder text is treated as
            // empty, just like a blank row.
            if (contactDetailActivity.getString(R.string.contact_birthday).equals(label)) {
                EditText birthdayEdit = (EditText) row.findViewById(R.id.card_edit_id);
                String birthday = birthdayEdit.getText().toString();
                String placeholder = contactDetailActivity.getString(R.string.service_click_add);
                if (birthday.equals(placeholder))
                    value = "";
            }
            // The code field is read only for type 11, and before the empty check. A personal row
            // with code text but no main text therefore still sets the SIP address or alias, even
            // though it counts as empty.
            if (StringUtil.isNotEmpty(code) && 11 == contactfieldentry.getType())
                if (contactDetailActivity.personalLabelSource[1].equals(label))
                    contactDetailActivity.editContact.setSipAddress(code);
                else
                if (contactDetailActivity.personalLabelSource[2].equals(label))
                    contactDetailActivity.editContact.setAlias(code);
            // Rows with empty main text are counted in emptyCount and produce no entry.
            if (!StringUtil.isNotEmpty(value)) {
                emptyCount++;
                continue;
            }
            // Type codes handled below are 13 phone, 11 personal field, 6 instant messaging, 3
            // email and 14 custom label. A row of any other type that has text is skipped and is
            // not counted as empty.
            int type = contactfieldentry.getType();
            if (13 == type) {
                PhoneNumber phonenumber = new PhoneNumber();
                phonenumber.setPriority(priority);
                phonenumber.setNumber(value);
                // Labels at phoneLabelArray indices 0 to 5 map to fixed label keys, and the
                // priority comes from the row entry.
                if (contactDetailActivity.phoneLabelArray[0].equals(label))
                    phonenumber.setLabel("mobile");
                else
                if (contactDetailActivity.phoneLabelArray[1].equals(label))
                    phonenumber.setLabel("homephone");
                else
                if (contactDetailActivity.phoneLabelArray[2].equals(label))
                    phonenumber.setLabel("workphone");
                else
                if (contactDetailActivity.phoneLabelArray[3].equals(label))
                    phonenumber.setLabel("workfax");
                else
                if (contactDetailActivity.phoneLabelArray[4].equals(label))
                    phonenumber.setLabel("homefax");
                else
                if (contactDetailActivity.phoneLabelArray[5].equals(label)) {
                    phonenumber.setLabel("other");
                } else {
                    // Any label outside phoneLabelArray 0 to 5 keeps its text as typeName and is
                    // saved with label custom.
                    phonenumber.setTypeName(label);
                    phonenumber.setLabel("custom");
                }
                // Phones are only collected here; they are set on editContact after the loop.
                phones.add(phonenumber);
                continue;
            }
            if (11 == type) {
                // The main text goes to one of five fields by label index, and a label matching
                // none of personalLabelSource 0 to 4 is dropped. Rows at index 1 and 2 can thus
                // fill two fields, one from the code text and one from the main text.
                if (contactDetailActivity.personalLabelSource[1].equals(label))
                    contactDetailActivity.editContact.setJobTitle(value);
                else
                if (contactDetailActivity.personalLabelSource[2].equals(label))
                    contactDetailActivity.editContact.setPhoneticGivenName(value);
                else
                if (contactDetailActivity.personalLabelSource[4].equals(label))
                    contactDetailActivity.editContact.setWebsite(value);
                else
                if (contactDetailActivity.personalLabelSource[3].equals(label))
                    contactDetailActivity.editContact.setNameSuffix(value);
                else
                if (contactDetailActivity.personalLabelSource[0].equals(label))
                    contactDetailActivity.editContact.setPhoneticFamilyName(value);
                continue;
            }
            // IM entries carry the row priority. Indices 0, 1, 2, 10 and 11 keep label im, and
            // every other label is saved with label other.
            if (6 == type) {
                ImEntry imentry = new ImEntry();
                imentry.setValue(value);
                imentry.setPriority(priority);
                imentry.setLabel("im");
                if (contactDetailActivity.imLabelArray[0].equals(label))
                    imentry.setType("qq");
                else
                if (contactDetailActivity.imLabelArray[1].equals(label))
                    imentry.setType("msn");
                else
                if (contactDetailActivity.imLabelArray[2].equals(label))
                    imentry.setType("gtalk");
                else
                if (contactDetailActivity.imLabelArray[10].equals(label))
                    imentry.setType("yahoo");
                else
                if (contactDetailActivity.imLabelArray[11].equals(label)) {
                    imentry.setType("skype");
                } else {
                    imentry.setLabel("other");
                    if (contactDetailActivity.imLabelArray[3].equals(label))
                        imentry.setType("gmail");
                    else
                    if (contactDetailActivity.imLabelArray[4].equals(label))
                        imentry.setType("kaixin");
                    else
                    if (contactDetailActivity.imLabelArray[5].equals(label))
                        imentry.setType("wangwang");
                    else
                    if (contactDetailActivity.imLabelArray[6].equals(label))
                        imentry.setType("sinaWeibo");
                    else
                    if (contactDetailActivity.imLabelArray[7].equals(label))
                        imentry.setType("tencentWeibo");
                    else
                    if (contactDetailActivity.imLabelArray[8].equals(label))
                        imentry.setType("neteaseWeibo");
                    else
                    if (contactDetailActivity.imLabelArray[9].equals(label))
                        imentry.setType("renren");
                    else
                    if (contactDetailActivity.imLabelArray[12].equals(label))
                        imentry.setType("baiduhi");
                    else
                    if (contactDetailActivity.imLabelArray[13].equals(label))
                        imentry.setType("qqSpace");
                    else
                    if (contactDetailActivity.imLabelArray[14].equals(label))
                        imentry.setType("twitter");
                    else
                    if (contactDetailActivity.imLabelArray[15].equals(label)) {
                        imentry.setType("facebook");
                    } else {
                        // A label outside imLabelArray 0 to 15 gives both label and type other.
                        imentry.setType("other");
                    }
                }
                imEntries.add(imentry);
                continue;
            }
            // Email rows go into the same imEntries list and are told apart by label email. Unlike
            // phone and IM rows, they get no priority.
            if (3 == type) {
                ImEntry imentry1 = new ImEntry();
                imentry1.setValue(value);
                imentry1.setLabel("email");
                if (contactDetailActivity.emailLabelSource[0].equals(label))
                    imentry1.setType("work");
                else
                if (contactDetailActivity.emailLabelSource[1].equals(label))
                    imentry1.setType("home");
                else
                    imentry1.setType("other");
                imEntries.add(imentry1);
                continue;
            }
            // For type 14 the main text becomes the custom label; with several such rows, the last
            // one read wins.
            if (14 == type)
                contactDetailActivity.editContact.setCustomLabel(value);
        } while (true);
        // There is nothing to save when every row is empty and the name is empty. Example: itemMap
        // has 4 rows, all empty, so emptyCount == 4 and the screen closes.
        if (ContactDetialActivity.itemMap.size() == emptyCount && StringUtil.isEmpty(nameEdit.getText().toString())) {
            contactDetailActivity.finish();
        } else {
            // The lists are set even when empty, so a save with only a name stores empty phone and
            // IM lists.
            contactDetailActivity.editContact.setPhones(phones);
            contactDetailActivity.editContact.setImEntries(imEntries);
            // The data version is copied as 1 when the edited record has 1, and is 0 otherwise. A
            // new contact in the starred group is raised to 1 further down.
            if (contactDetailActivity.contactInfo.getDataVersion() != 1) {
                contactDetailActivity.editContact.setDataVersion(0);
            } else {
                contactDetailActivity.editContact.setDataVersion(1);
            }
            // flags takes the priority of the first phone added, which follows itemMap's iteration
            // order. With no phones, flags is left unset.
            if (phones.size() > 0)
                contactDetailActivity.editContact.setFlags(((PhoneNumber) phones.get(0)).getPriority());
            // actionType 1 sets display order 1 and copies contactInfo's abId, actionType 0 sets
            // order 2, and any other value sets neither.
            if (ContactDetialActivity.actionType == 1) {
                contactDetailActivity.editContact.setDisplayOrder(1);
                contactDetailActivity.editContact.setAbId(contactDetailActivity.contactInfo.getAbId());
            } else if (ContactDetialActivity.actionType == 0) {
                contactDetailActivity.editContact.setDisplayOrder(2);
            }
            contactDetailActivity.editContact.setFullName(nameEdit.getText().toString());
            contactDetailActivity.editContact.setSortNameText(positionEdit.getText().toString());
            // splitFullName is called only after setFullName, and it gets the whole editContact.
            SettingsManager.splitFullName(contactDetailActivity.editContact);
            if (ContactDetialActivity.actionType == 0) {
                // For actionType 0 in the starred group, the contact gets data version 1 and no
                // group entry. Otherwise a positive groupId adds the group's sort entry, its id
                // and its position.
                if (contactDetailActivity.dataManager.getCurrentGroupId() == contactDetailActivity.dataManager.getStarredGroupId()) {
                    contactDetailActivity.editContact.setDataVersion(1);
                } else if (groupId > 0) {
                    ContactDao contactdao1 = new ContactDao(contactDetailActivity.context);
                    // When findGroup returns nothing, no group data is added, and the DAO is
                    // closed either way.
                    NameComparator namecomparator = contactdao1.findGroup(groupId);
                    if (CollectionUtils.isPresent(namecomparator)) {
                        int k1 = namecomparator.getPosition();
                        contactDetailActivity.editContact.addSortEntry(namecomparator);
                        contactDetailActivity.editContact.addGroupId(groupId);
                        contactDetailActivity.editContact.addExtraId(k1);
                    }
                    contactdao1.close();
                }
            } else if (ContactDetialActivity.actionType == 1 && groupId > 0) {
                ContactDao contactdao = new ContactDao(contactDetailActivity.context);
                NameComparator namecomparator1 = contactdao.findGroup(groupId);
                if (CollectionUtils.isPresent(namecomparator1)) {
                    // For actionType 1 the extra id comes from getRankCopy, not from getPosition
                    // as it does for a new contact.
                    int j2 = namecomparator1.getRankCopy();
                    contactDetailActivity.editContact.addSortEntry(namecomparator1);
                    contactDetailActivity.editContact.addGroupId(groupId);
                    contactDetailActivity.editContact.addExtraId(j2);
                }
                contactdao.close();
            }
            // The avatar is stored as bytes only when a bitmap is present; otherwise the photo
            // stays unset.
            if (CollectionUtils.isPresent(contactDetailActivity.avatarBitmap))
                contactDetailActivity.editContact.setPhoto(ContactDetialActivity.bitmapToBytes(contactDetailActivity.avatarBitmap));
            // The save itself is left to the static performSave, which is given the whole activity
            // with editContact filled.
            ContactDetialActivity.performSave(contactDetailActivity);
        }
    }
}
