/*
 * Lets the user review contacts staged in the static updateInfoList and apply the chosen ones.
 * setUpdateInfoList must be called before the activity starts. onCreate checks the network, calls
 * ServiceFacade.saveRecord, and on result 100 copies each Contact into a FavoriteContact, marking
 * it favorite when no system contact matches its display name, with unmatched entries listed
 * first. The OK button reads the selection held by SelectedContacts, copies each entry back into a
 * Contact, and either updates an already saved unmatched contact or restores and saves a matched
 * local one, then closes.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.adapter.SelectedContacts;
import com.jallarex.android.pumpkin.cache.SettingsManager;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.FavoriteContact;
import com.jallarex.android.pumpkin.service.dao.ContactDao;
import com.jallarex.android.pumpkin.util.CollectionUtils;
import com.jallarex.android.pumpkin.util.NotificationHelper;
import com.jallarex.android.pumpkin.util.ServiceFacade;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UpdateCallNumInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared by all instances and set from outside through setUpdateInfoList; onCreate reads it,
     * so it must be filled before launch, and it keeps its value after the activity closes.
     */
    private static List updateInfoList = new ArrayList();
    TextView showInfoView;
    Context context;
    /**
     * Passed to dataManager.saveContact; nothing in this class changes it, so false is always
     * passed.
     */
    private boolean flag = false;
    private Button cancelButton;
    private Button okButton;
    ListView listView;
    LinearLayout progressLayout;
    SelectedContacts adapter;
    /**
     * Rows shown in the list: newInfos followed by oldInfos, filled only when saveRecord returns
     * 100.
     */
    private List allInfos = new ArrayList();
    /**
     * Entries with no matching system contact, marked favorite true.
     */
    List newInfos = new ArrayList();
    /**
     * Entries whose display name matched a system contact id above zero, marked favorite false.
     */
    List oldInfos = new ArrayList();
    /**
     * Receives the built row list as a message with what set to 1.
     */
    private Handler handler = new UpdateCallNumHandler(this);
    
    public static void setUpdateInfoList(List updateInfoList) {
        UpdateCallNumInfoActivity.updateInfoList = updateInfoList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        window.requestFeature(Window.FEATURE_LEFT_ICON);
        this.setContentView(R.layout.update_info);

        window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon);
        context = this;
        progressLayout = (LinearLayout) findViewById(R.id.progresslayout);
        showInfoView = (TextView) findViewById(R.id.showinfo);
        listView = (ListView) findViewById(R.id.update_info_listview);
        listView.setOnItemClickListener(new UpdateCallNumItemClickListener(this));
        okButton = (Button) findViewById(R.id.ok);
        cancelButton = (Button) findViewById(R.id.cancel);
        // With nothing staged the list is hidden; the progress layout ends up hidden a few steps
        // below in either case.
        if (updateInfoList.size() == 0) {
        	listView.setVisibility(View.GONE);
        }else{
        	progressLayout.setVisibility(View.GONE);
        }
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        progressLayout.setVisibility(View.GONE);
        
        // Without a network connection the screen closes; finish() does not leave onCreate, so the
        // adapter setup and UpdateCheckTask at the end still run.
        if (!NotificationHelper.isNetworkConnected(context)) {
            finish();
        } else {
            // Sync type 1 with a null record; the returned code picks the branch below: -1 shows
            // the back_error toast and closes, 0 closes silently, 100 builds the lists, and any
            // other code leaves the list empty.
            int syncType = 1;
            int result = ServiceFacade.saveRecord(context, null, syncType);
            
            if(updateInfoList != null && updateInfoList.size() > 0){
                switch (result) {
                    case -1:
                        Toast.makeText(context, R.string.back_error, Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    case 0:
                        finish();
                        break;
                    case 100:
                        Message msg;
                        // newInfos and oldInfos are replaced so this pass starts from empty lists.
                        this.newInfos = new ArrayList();
                        this.oldInfos = new ArrayList();
                        for (Iterator iterator = updateInfoList.iterator(); iterator.hasNext(); ) {
                            Contact contact = (Contact) iterator.next();
                            // The display name is passed to findContactIdByPhone and any id above
                            // zero counts as a match; for example id 42 sends the entry to
                            // oldInfos with favorite false, while 0 or a negative id sends it to
                            // newInfos with favorite true.
                            long id = CollectionUtils.findContactIdByPhone(context, contact.getDisplayName());
                            // Field-by-field copy so the adapter works with FavoriteContact
                            // objects; onClick copies the same fields back into a Contact, so a
                            // field added here must be added there too.
                            FavoriteContact fc = new FavoriteContact();
                            fc.setAbId(contact.getAbId());
                            fc.setPhotoVersion(contact.getPhotoVersion());
                            fc.setPhoto(contact.getPhoto());
                            fc.setFlags(contact.getFlags());
                            fc.setNameSuffix(contact.getNameSuffix());
                            fc.setAddress(contact.getAddress());
                            fc.setMetadata(contact.getMetadata());
                            fc.setEmailEntries(contact.getEmailEntries());
                            fc.setCompany(contact.getCompany());
                            fc.setPhotoStatus(contact.getPhotoStatus());
                            fc.setModifiedTime(contact.getModifiedTime());
                            fc.setRawIdFromLong(contact.getRawIdAsLong());
                            fc.setRowVersion(contact.getRowVersion());
                            fc.setFullName(contact.getFullName());
                            fc.setImEntries(contact.getImEntries());
                            fc.setDataVersion(contact.getDataVersion());
                            fc.setMiddleName(contact.getMiddleName());
                            fc.setGivenName(contact.getGivenName());
                            fc.setSourceVersion(contact.getSourceVersion());
                            fc.setStatusFlags(contact.getStatusFlags());
                            fc.setExtraIds(contact.getExtraIds());
                            fc.setSortIndex(contact.getSortIndex());
                            fc.setPhoneticGivenName(contact.getPhoneticGivenName());
                            fc.setAlias(contact.getAlias());
                            fc.setDisplayOrder(contact.getDisplayOrder());
                            fc.setFamilyName(contact.getFamilyName());
                            fc.setNickname(contact.getNickname());
                            fc.setFirstName(contact.getFirstName());
                            fc.setWebsite(contact.getWebsite());
                            fc.setSortName(contact.getSortName());
                            fc.setPhoneticFamilyName(contact.getPhoneticFamilyName());
                            fc.setCreatedTime(contact.getCreatedTime());
                            fc.setDisplayName(contact.getDisplayName());
                            fc.setPhoneEntries(contact.getPhoneEntries());
                            fc.setPhones(contact.getPhones());
                            fc.setThumbnail(contact.getThumbnail());
                            fc.setLastSyncTime(contact.getLastSyncTime());
                            fc.setContactId(contact.getContactId());
                            fc.setSortNameText(contact.getSortNameValue());
                            fc.setRingtone(contact.getRingtone());
                            fc.setGroupIds(contact.getGroupIds());
                            fc.setVisible(contact.isVisible());
                            fc.setRawId(contact.getRawId());
                            fc.setContactStatus(contact.getContactStatus());
                            fc.setJobTitle(contact.getJobTitle());
                            fc.setSipAddress(contact.getSipAddress());
                            fc.setCustomLabel(contact.getCustomLabel());
                            if (id > 0) {
                                fc.setFavorite(false);
                                oldInfos.add(fc);
                            } else {
                                fc.setFavorite(true);
                                newInfos.add(fc);
                            }
                        }
                        // New entries go first, then matched ones, so unmatched contacts sit at
                        // the top of the list.
                        allInfos.addAll(newInfos);
                        allInfos.addAll(oldInfos);
                        // UpdateCallNumHandler gets the same list object that the adapter receives
                        // below.
                        msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = allInfos;
                        handler.sendMessage(msg);
                        break;
                    default:
                        break;
                }
            }else{
                finish();
            }
        }
        // The adapter gets allInfos on every path, so on any path other than result 100 it shows
        // an empty list.
        adapter = new SelectedContacts(context);
        listView.setAdapter(adapter);
        adapter.setItems(allInfos);
        adapter.notifyDataSetChanged();
        // Runs after the adapter is set, on every path through onCreate.
        new UpdateCheckTask(this).execute(new Void[0]);
    }
    
    /**
     * The lifecycle overrides below only log the callback name at error level and defer to the
     * base class.
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	Log.e("UpdateCallNumInfoActivity", "onDestroy");
    }
    
    @Override
    protected void onPause() {
    	Log.e("UpdateCallNumInfoActivity", "onPause");
    	super.onPause();
    }
    
    @Override
    protected void onRestart() {
    	Log.e("UpdateCallNumInfoActivity", "onRestart");
    	super.onRestart();
    }
    
    @Override
    protected void onResume() {
    	Log.e("UpdateCallNumInfoActivity", "onResume");
    	super.onResume();
    }
    
    @Override
    protected void onStart() {
    	Log.e("UpdateCallNumInfoActivity", "onStart");
    	super.onStart();
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            // The selection is read through SelectedContacts' static getSelected; with an empty
            // selection nothing is saved and the screen just closes.
            List<FavoriteContact> selected = SelectedContacts.getSelected();
            if (selected.size() > 0) {
                for (FavoriteContact fc : selected) {
                    Contact contact = new Contact();
                    contact.setAbId(fc.getAbId());
                    contact.setPhotoVersion(fc.getPhotoVersion());
                    contact.setPhoto(fc.getPhoto());
                    contact.setFlags(fc.getFlags());
                    contact.setNameSuffix(fc.getNameSuffix());
                    contact.setAddress(fc.getAddress());
                    contact.setMetadata(fc.getMetadata());
                    contact.setEmailEntries(fc.getEmailEntries());
                    contact.setCompany(fc.getCompany());
                    contact.setPhotoStatus(fc.getPhotoStatus());
                    contact.setModifiedTime(fc.getModifiedTime());
                    contact.setRawIdFromLong(fc.getRawIdAsLong());
                    contact.setRowVersion(fc.getRowVersion());
                    contact.setFullName(fc.getFullName());
                    contact.setImEntries(fc.getImEntries());
                    contact.setDataVersion(fc.getDataVersion());
                    contact.setMiddleName(fc.getMiddleName());
                    contact.setGivenName(fc.getGivenName());
                    contact.setSourceVersion(fc.getSourceVersion());
                    contact.setStatusFlags(fc.getStatusFlags());
                    contact.setExtraIds(fc.getExtraIds());
                    contact.setSortIndex(fc.getSortIndex());
                    contact.setPhoneticGivenName(fc.getPhoneticGivenName());
                    contact.setAlias(fc.getAlias());
                    contact.setDisplayOrder(fc.getDisplayOrder());
                    contact.setFamilyName(fc.getFamilyName());
                    contact.setNickname(fc.getNickname());
                    contact.setFirstName(fc.getFirstName());
                    contact.setWebsite(fc.getWebsite());
                    contact.setSortName(fc.getSortName());
                    contact.setPhoneticFamilyName(fc.getPhoneticFamilyName());
                    contact.setCreatedTime(fc.getCreatedTime());
                    contact.setDisplayName(fc.getDisplayName());
                    contact.setPhoneEntries(fc.getPhoneEntries());
                    contact.setPhones(fc.getPhones());
                    contact.setThumbnail(fc.getThumbnail());
                    contact.setLastSyncTime(fc.getLastSyncTime());
                    contact.setContactId(fc.getContactId());
                    contact.setSortNameText(fc.getSortNameValue());
                    contact.setRingtone(fc.getRingtone());
                    contact.setGroupIds(fc.getGroupIds());
                    contact.setVisible(fc.isVisible());
                    contact.setRawId(fc.getRawId());
                    contact.setContactStatus(fc.getContactStatus());
                    contact.setJobTitle(fc.getJobTitle());
                    contact.setSipAddress(fc.getSipAddress());
                    contact.setCustomLabel(fc.getCustomLabel());
                    
                    // The full name is split into its parts before either branch uses the contact.
                    SettingsManager.splitFullName(contact);
                    // favorite true marks an entry that found no system contact in onCreate; it is
                    // only updated, and only when already saved and carrying a ringtone value,
                    // which is written under its display name.
                    if (fc.isFavorite()) {
                        //添加联系人
                        if (CollectionUtils.isContactSaved(context, contact) && contact.getRingtone() != null) {
                            CollectionUtils.updateContactInfo(context, contact.getDisplayName(), contact.getRingtone());
                        }
                    } else {
                        //修改联系人
                        long systemContactId = CollectionUtils.findContactIdByPhone(context, fc.getDisplayName());
                        contact.setAbId((int) systemContactId);
                        ContactDao dao = new ContactDao(context);
                        Contact localContact = dao.findContactByAbId(contact.getAbId());
                        if (localContact != null) {
                            // A local record with display order 0 is always restored; any other is
                            // restored only when hasContact reports it missing. With no local
                            // record nothing is restored, but the signature and contact are still
                            // saved.
                            if (localContact.getDisplayOrder() == 0) {
                                dao.restoreContact(contact.getAbId());
                            } else {
                                if (!dao.hasContact(contact.getAbId())) {
                                    dao.restoreContact(contact.getAbId());
                                }
                            }
                        }
                        // The ringtone field is stored as the signature for this display name, and
                        // the DAO is closed before saving through dataManager.
                        dao.saveSignature(contact.getDisplayName(), contact.getRingtone());
                        dao.close();
                        dataManager.saveContact(contact, flag);
                    }
                }
            }
            // OK closes the screen whether or not anything was selected.
            finish();
        } else if (v == cancelButton) {
            finish();
        }
    }
}
