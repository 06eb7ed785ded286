/*
 * Shows the address book as a list limited to the current group, with a search box, a letter ruler
 * and a group list, and runs group edits through dialogs and a contact picker screen. These edits
 * are create, rename, dissolve, add or remove members, move and star. Most work goes through the
 * inherited dataManager. A group is made current by id, its contacts are read back and given to
 * contactAdapter, and then refreshUi or showGroupInfo rewrites the count label and title. Picker
 * results come back in onActivityResult, keyed by request codes 10001 to 10008. The menu built in
 * onPrepareOptionsMenu depends on the title text, which showGroupInfo sets to the group name.
 * Static fields such as resultState, allowContactLoad and refreshPending are shared with other
 * code, and onResume and onWindowFocusChanged read them to decide whether to rebuild the list.
 */
package com.jallarex.android.pumpkin.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Selection;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.adapter.ContactAdapter;
import com.jallarex.android.pumpkin.cache.LoadCallback;
import com.jallarex.android.pumpkin.cache.LoadType;
import com.jallarex.android.pumpkin.helper.ListRulerBinder;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.NameComparator;
import com.jallarex.android.pumpkin.util.CollectionUtils;
import com.jallarex.android.pumpkin.util.ContactComparator;
import com.jallarex.android.pumpkin.util.DialogHelper;
import com.jallarex.android.pumpkin.util.ItemSearch;
import com.jallarex.android.pumpkin.util.StringUtil;
import com.jallarex.android.pumpkin.view.GroupListView;
import com.jallarex.android.pumpkin.view.PopupTip;
import com.jallarex.android.pumpkin.view.RulerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registered with dataManager in onCreate through addObserver(this), so the loader's LoadType
 * events arrive in onLoaded.
 */
public class ContactsListActivity extends BaseActivity implements LoadCallback {
    /**
     * Latest created instance, set in onCreate. getContactsHandler reads it statically, so it
     * yields null until an instance has been created.
     */
    private static ContactsListActivity instance = null;
    /**
     * Static, so it outlives this activity: only the first loadContacts call in the process can
     * start a data load, and later calls only rebuild the view from what dataManager already
     * holds.
     */
    public static boolean contactsLoaded = false;

    EditText searchEdit;
    RulerView ruler;
    LinearLayout searchLayout;
    ListView contactList;
    GroupListView groupListView;
    TextView alphabetIndicator;
    PopupTip listHelper;
    PopupTip letterPopup;
    Context activityContext;
    private View.OnClickListener searchClearListener = new ContactsSearchClearListener(this);
    private LinearLayout searchViewContainer;

    private String searchTag;
    /**
     * Shared screen state read on return: onPause sets -1 and markOperationPending sets 1.
     * onResume skips its rebuild for 2 or -1, and onWindowFocusChanged rebuilds only for 3.
     */
    public static int resultState = -1;
    public static int pageIndex = 0;

    private LinearLayout titleTopLayout;
    private ImageView deleteLayout;
    List<Contact> contacts;
    String searchKeyword;
    /** The number of search results shown in the count label. */
    int pendingCount;
    /**
     * 当前操作的联系人
     */
    Contact selectedContact;
    int scrollState = 0;

    /**
     * Returns true unless a refresh is pending with pendingAction other than 1. Example:
     * refreshPending true and pendingAction 1 clears the flag and returns true. With pendingAction
     * -1 it returns false and the refresh stays pending. With no refresh pending it returns true
     * and changes nothing.
     */
    public static boolean consumeRefreshFlag() {
        boolean flag = true;
        if (refreshPending) {
            if (pendingAction == 1) {
                refreshPending = false;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Gives out the latest instance's contactsHandler, or null before any onCreate has run.
     */
    public static Handler getContactsHandler() {
        return instance == null ? null : instance.contactsHandler;
    }

    /**
     * Called before group changes made from picker results and delete options. resultState 1 makes
     * the next onResume re-read the current group, and allowContactLoad stays false until onPause
     * or a LOAD_CONTACTS_INDEX callback sets it back to true.
     */
    public static void markOperationPending() {
        allowContactLoad = false;
        resultState = 1;
    }

    public static boolean allowContactLoad = true;
    private TextView titleBackView;
    private TextView titleEditText;
    private String[] defaultGroupNames;
    /**
     * Only compared with 1, in consumeRefreshFlag; -1 is its starting value.
     */
    static int pendingAction = -1;
    private String currentGroupName;

    /**
     * Restores searchKeyword in the box with the cursor placed after its last character. The
     * watcher is attached after setText, so the watcher added by this call does not see the
     * restored text. Each call attaches one more watcher, and both onCreate and onResume call
     * this.
     */
    private void setupSearchBox() {
        searchEdit.requestFocus();
        searchEdit.setText(searchKeyword);
        searchEdit.setFocusable(true);
        Selection.setSelection(searchEdit.getText(), searchEdit.getText().length());
        searchEdit.addTextChangedListener(new ContactsListSearchWatcher(this));
    }

    /**
     * 选中的分组ID
     */
    public int selectedGroupId = 0;
    /**
     * Ids handled so far by the threaded batch delete, shown as its progress
     */
    public int deleteProgress = 0;

    /**
     * 处理联系人的分组操作选项
     */
    static void handleContactOption(ContactsListActivity activity, int option) {
        // The option equal to the all-groups id opens a multi-choice dialog for adding the
        // selected contact to custom groups. When no custom group exists, only a toast is shown.
        if (option == activity.dataManager.getAllGroupId()) {
            Contact contact = activity.selectedContact;
            Context context = activity.activityContext;
            List<NameComparator> groups = activity.dataManager.getCustomGroups();
            int size = groups.size();
            if (size != 0) {
                // checked preselects each group that already holds the contact, and
                // checkedPositions records the same indexes for the listeners. Example: group ids
                // 5, 8, 9 with the contact in 8 give checked false, true, false and positions [1].
                // An id listed twice for the contact adds its index twice.
                boolean[] checked = new boolean[size];
                CharSequence[] groupNames = new CharSequence[size];
                List<Integer> contactGroupIds = contact.getGroupIds();
                List<Integer> checkedPositions = new ArrayList<Integer>();
                for (int i = 0; i < size; i++) {
                    groupNames[i] = groups.get(i).getName();
                    if (CollectionUtils.isNotEmpty(contactGroupIds)) {
                        // Throughout this class, the value from getGroupId() is what gets compared
                        // with and passed as a group id.
                        int groupId = groups.get(i).getGroupId();
                        for (int k = 0; k < contactGroupIds.size(); k++) {
                            if (groupId == contactGroupIds.get(k).intValue()) {
                                checkedPositions.add(Integer.valueOf(i));
                                checked[i] = true;
                            }
                        }
                    }
                }
                new AlertDialog.Builder(context).setTitle(R.string.add_to_group)
                        .setMultiChoiceItems(groupNames, checked, new MultiChoiceListener(activity, checkedPositions))
                        .setPositiveButton(android.R.string.ok,
                                new MoveContactsListener(activity, contact, checkedPositions, groups))
                        .setNegativeButton(android.R.string.cancel, new ContactsDialogCancelListener(activity)).show();
                // Returning here keeps the no-group toast below for the empty case only.
                return;
            }
            Toast.makeText(activity.activityContext, activity.getString(R.string.no_group_exist), Toast.LENGTH_SHORT)
                    .show();
        } else if (option == activity.dataManager.getStarredGroupId()) {
            // In the frequent group this takes the contact out of it: flag 0, then the list,
            // count and store follow.
            activity.selectedContact.setDataVersion(0);
            // The adapter is refilled from the current group after the toggle, so the changed
            // membership shows at once.
            activity.dataManager.toggleStarred(activity.selectedContact);
            activity.contactAdapter.updateContacts(activity.dataManager.getCurrentGroupContacts(), false);
            activity.refreshUi();
        } else {
            // Every other option opens the single-choice dialog that moves this contact to another
            // custom group.
            activity.showMoveContactDialog(activity.selectedContact, activity);
        }
    }

    /**
     * 处理联系人删除选项
     */
    static void handleDeleteOption(ContactsListActivity activity, int option, int deleteOption) {
        // deleteOption is the caller's code for delete. That branch only asks for confirmation and
        // leaves the delete itself to ContactsDeleteConfirmListener.
        if (option == deleteOption) {
            new AlertDialog.Builder(activity.activityContext).setTitle(R.string.delete_title)
                    .setPositiveButton(android.R.string.ok, new ContactsDeleteConfirmListener(activity))
                    .setNegativeButton(android.R.string.cancel, new ContactsDialogNoOpListener(activity)).show();
        } else if (option == activity.dataManager.getStarredGroupId()) {
            // Frequent is no provider group: as the menu's remove (10005), the flag goes to 0.
            activity.dataManager.setStarred(new int[]{activity.selectedContact.getAbId()}, 0);
        } else {
            // In any other group the contact is taken out of the current group by its address book
            // id, with the operation marked pending first so onResume re-reads the group.
            markOperationPending();
            activity.dataManager.removeContactFromCurrentGroup(activity.selectedContact.getAbId());
        }
        // Runs after all three branches. In the delete branch it runs right after the dialog is
        // shown, before the user answers.
        activity.contactAdapter.updateContacts(activity.dataManager.getCurrentGroupContacts(), false);
        activity.refreshUi();
    }

    static void showGroup(ContactsListActivity activity, NameComparator group) {
        activity.showGroupInfo(group);
    }

    /**
     * 显示分组重命名弹出框
     */
    static void showRenameGroupDialog(ContactsListActivity activity, NameComparator group) {
        // The current name appears only as a hint, not as editable text, and the filter caps input
        // at 10 characters.
        EditText groupNameEdit = new EditText(activity);
        groupNameEdit.setHint(group.getName());
        groupNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        new AlertDialog.Builder(activity).setTitle(R.string.rename_group).setView(groupNameEdit)
                .setPositiveButton(android.R.string.ok, new RenameGroupListener(activity, groupNameEdit, group))
                .setNegativeButton(android.R.string.cancel, new RenameGroupCancelListener(activity)).show();
    }

    /**
     * 显示解散分组确认框
     */
    static void showDissolveGroupDialog(ContactsListActivity activity, NameComparator group) {
        // OK passes the group to DeleteGroupListener; cancel uses the same listener type as the
        // add-to-group dialog.
        new AlertDialog.Builder(activity.activityContext).setTitle(R.string.dissolve_group)
                .setMessage(R.string.dissolve_group_confirm)
                .setPositiveButton(android.R.string.ok, new DeleteGroupListener(activity, group))
                .setNegativeButton(android.R.string.cancel, new ContactsDialogCancelListener(activity)).show();
    }

    static void clearMenuKeyPending(ContactsListActivity activity) {
        // Clears the flag onKeyDown sets when the search key is pressed while search is disabled.
        activity.menuKeyPending = false;
    }

    /**
     * 打开联系人详情界面
     */
    static void openContactDetail(ContactsListActivity activity) {
        // Both detail entry points use this action string. action_type 1 together with abId opens
        // an existing contact, while openCreateContact sends 0 and no abId.
        Intent intent = new Intent("android.intent.action.detail_contact");
        Bundle bundle = new Bundle();
        bundle.putInt("abId", activity.selectedContact.getAbId());
        bundle.putInt("action_type", 1);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 显示添加分组弹出框
     */
    final void showAddGroupDialog() {
        // The default name is only a hint, so the box starts with no text.
        final EditText groupNameEdit = new EditText(activityContext);
        groupNameEdit.setHint(R.string.add_group_default_value);

        new AlertDialog.Builder(ContactsListActivity.this).setTitle(R.string.add_group).setView(groupNameEdit)
                .setPositiveButton(android.R.string.ok, new RenameGroupCreateListener(this, groupNameEdit))
                .setNegativeButton(android.R.string.cancel, new CancelClickListener(this)).show();
    }

    /**
     * 刷新联系人分组界面UI信息
     */
    final synchronized void refreshUi() {
        // Synchronized on this activity, as loadContacts is. The group adapter may be absent but
        // the contact adapter is always created in onCreate. The count label is rewritten from the
        // current group's list, for example "tag, 12" for 12 contacts, and is left unchanged when
        // that list is null.
        if (groupListView.getGroupAdapter() != null) {
            groupListView.getGroupAdapter().notifyDataSetChanged();
        }
        contactAdapter.notifyDataSetChanged();
        List<Contact> contacts = dataManager.getCurrentGroupContacts();
        if (contacts != null) {
            searchCountText.setText(searchTag + ", " + contacts.size());
        }

    }

    /**
     * Resets the screen to the all-contacts view on every call: a local group with id -1 and the
     * first default name stands for all contacts. Listeners and the group list are bound again on
     * every call. The calls come from onCreate and from the LOAD_CONTACTS_INDEX,
     * LOAD_GROUP_CONTACTS and DATA_OPERATION callbacks.
     */
    public final synchronized void loadContacts() {
        if (!contactsLoaded) {
            contactsLoaded = true;
            // The load is requested only when dataManager has no contacts yet. When a
            // LOAD_CONTACTS_INDEX callback later calls this method, contactsLoaded is already true
            // and this block is skipped.
            if (dataManager.getContacts() == null) {
                dataManager.loadIfNeeded(LoadType.LOAD_CONTACTS_INDEX);
                dataManager.loadData();
            }
        }
        NameComparator group = new NameComparator();
        group.setName(defaultGroupNames[0]);
        group.applyRank(-1);
        group.setGroupId(-1);
        // showGroupInfo sets the same id again. The contacts field keeps dataManager's full list,
        // not the group's list.
        dataManager.setCurrentGroupId(group.getGroupId());
        contacts = dataManager.getContacts();
        contactList.setOnScrollListener(scrollListener);
        deleteLayout = (ImageView) findViewById(R.id.delete_layout);
        deleteLayout.setOnClickListener(searchClearListener);
        groupListView.setOnItemClickListener(groupClickListener);
        groupListView.setScrollbarFadingEnabled(true);
        // Group counts are read again here, so the sizes shown in the group list update on every
        // call.
        groupListView.setGroups(dataManager.getGroupsWithCounts());
        showGroupInfo(group);
    }

    protected final void setSortOrder(int sortOrder) {
        dataManager.saveSelectedGroup(sortOrder);
    }

    @Override
    public final void onLoaded(LoadType type) {
        // LOAD_CONTACTS_INDEX rebuilds the list and lifts the load block set by
        // markOperationPending. LOAD_PHOTO only redraws the rows, and types not listed here are
        // ignored.
        if (LoadType.LOAD_CONTACTS_INDEX == type) {
            loadContacts();
            allowContactLoad = true;

        } else if (LoadType.LOAD_GROUP_CONTACTS == type) {
            loadContacts();
        } else if (LoadType.LOAD_PHOTO == type) {
            contactAdapter.notifyDataSetChanged();
        } else if (LoadType.DATA_OPERATION == type) {
            loadContacts();
        }
    }

    public final void showSearch() {
        // Search mode hides the ruler and the group list and scrolls to the top; the back branch
        // of onKeyDown undoes this.
        ruler.setVisibility(View.GONE);
        groupListView.setVisibility(View.GONE);

        searchLayout.setVisibility(View.VISIBLE);
        contactList.setSelection(0);
        searchEdit.requestFocus();

        // Focus is requested before showSoftInput so the keyboard opens for the search box.
        InputMethodManager inputManager = (InputMethodManager) activityContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(searchEdit, 0);
    }

    private View.OnTouchListener listTouchListener = new ScrollTouchListener(this);
    private AbsListView.OnScrollListener scrollListener = new ContactScrollListener(this);
    ContactAdapter contactAdapter;
    TextView titleText;
    private View.OnClickListener titleBackListener = new SearchToggleListener(this);

    private View.OnClickListener titleEditListener = new CreateContactMenuListener(this);

    ItemSearch dataHelper = new ItemSearch();

    /**
     * 打开新建联系人界面
     */
    protected final void openCreateContact() {
        final Intent intent = new Intent("android.intent.action.detail_contact");
        Bundle bundle = new Bundle();
        bundle.putInt("action_type", 0);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    private AdapterView.OnItemClickListener contactClickListener = new ContactItemClickListener(this);

    private AdapterView.OnItemLongClickListener contactLongClickListener = new ContactItemLongClickListener(this);

    Handler uiHandler = new ProgressHandler(this);

    long lastItemId = -1l;

    private AdapterView.OnItemClickListener groupClickListener = new GroupItemClickListener(this);
    /**
     * 选中的分组所在位置
     */
    int selectedIndex;
    /**
     * 移动联系人到的分组ID
     */
    int targetGroupId;
    /**
     * Name of the group being created, which request 10004 reads when the member picker returns.
     */
    String groupName;

    private AlertDialog activeDialog;
    ProgressDialog progressDialog;
    TextView searchCountText;

    /**
     * Android calls this before onResume. The cases that call markOperationPending therefore set
     * resultState to 1 after onPause reset it to -1, and the following onResume re-shows the
     * current group. A null intent or a true "canceled" extra ends here, before selectedIds is
     * read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent == null) return;
        boolean cancel = intent.getBooleanExtra("canceled", false);
        if (cancel) {
            return;
        }
        int[] selectedIds = intent.getIntArrayExtra("selectedIds");
        NameComparator group;
        switch (requestCode) {
            case 10002: //添加联系人
                // In the frequent group the picked ids get flag 1. On success the group count is
                // set from its list, so 4 contacts give 4 and an empty list gives 0, and the list
                // is sorted with ContactComparator before display.
                if (dataManager.setStarred(selectedIds, 1)) {
                    Toast.makeText(activityContext, R.string.save_success, Toast.LENGTH_SHORT).show();
                    List<Contact> contactsFomGroup = dataManager.getCurrentGroupContacts();
                    NameComparator currentGroup = dataManager.findGroup(dataManager.getCurrentGroupId());
                    int size = contactsFomGroup != null && contactsFomGroup.size() > 0 ? contactsFomGroup.size() : 0;
                    currentGroup.setContactCount(size);
                    Collections.sort(contactsFomGroup, new ContactComparator());
                    contactAdapter.updateContacts(contactsFomGroup, false);
                    refreshUi();
                } else {
                    Toast.makeText(activityContext, R.string.save_fail, Toast.LENGTH_SHORT).show();
                }
                break;
            case 10006:
                markOperationPending();
                // Members picked for the group now on screen are saved into it.
                group = dataManager.findGroup(dataManager.getCurrentGroupId());
                saveGroupMembers(selectedIds, group);
                break;
            case 10007:
                markOperationPending();
                dataManager.removeContactsFromCurrentGroup(selectedIds);
                Toast.makeText(activityContext, R.string.remove_success, Toast.LENGTH_SHORT).show();
                contactAdapter.updateContacts(dataManager.getCurrentGroupContacts(), false);
                refreshUi();
                break;
            case 10008: //转移联系人
                markOperationPending();
                // The picked ids go to targetGroupId, and afterwards the list is re-read from the
                // current group.
                dataManager.moveContactsToGroup(selectedIds, targetGroupId);
                Toast.makeText(activityContext, R.string.transfer_success, Toast.LENGTH_SHORT).show();
                contactAdapter.updateContacts(dataManager.getCurrentGroupContacts(), false);
                refreshUi();
                break;
            // Unlike 10006, no pending mark is set here, and members go to targetGroupId instead
            // of the current group.
            case 10001:
                group = dataManager.findGroup(targetGroupId);
                saveGroupMembers(selectedIds, group);
                break;
            case 10005: //从分组中移除联系人
                // Sets the flag to 0 for the picked ids. On failure only the fail toast is shown
                // and the list is not refreshed.
                if (dataManager.setStarred(selectedIds, 0)) {
                    Toast.makeText(activityContext, R.string.remove_success, Toast.LENGTH_SHORT).show();
                    contactAdapter.updateContacts(dataManager.getCurrentGroupContacts(), false);
                    refreshUi();
                } else {
                    Toast.makeText(activityContext, R.string.remove_fail, Toast.LENGTH_SHORT).show();
                }
                break;
            case 10003: //删除信息
                // The delete waits for the confirm dialog; ContactsBatchDeleteListener receives
                // the picked ids.
                DialogHelper.showConfirmDialog(activityContext, new ContactsBatchDeleteListener(this, selectedIds),
                        new DismissClickListener(this));
                break;
            case 10004: //新建分组添加成员
                markOperationPending();
                // A return value of -1 from createGroup means failure: a toast is shown and the
                // screen stays on the old group. On success the group list opens, the new group
                // becomes current and is shown, and getCount() is passed as the position to scroll
                // the group list to its end.
                int groupId = dataManager.createGroup(groupName, selectedIds);
                if (groupId == -1) {
                    Toast.makeText(this, R.string.group_add_failure, Toast.LENGTH_SHORT).show();
                    return;
                }
                groupListView.setVisibility(View.VISIBLE);
                dataManager.setCurrentGroupId(groupId);
                group = dataManager.findGroup(groupId);
                showGroupInfo(group);
                groupListView.setSelection(groupListView.getCount());
                break;
            default:
                break;
        }
    }

    /**
     * Members are added and assigned before the group's contacts are read back, so the list shown
     * includes them. markContactsImported runs only after the UI is updated.
     */
    private void saveGroupMembers(int[] selectedIds, NameComparator group) {
        dataManager.addContactsToGroup(group.getGroupId(), selectedIds);
        dataManager.attachContacts(selectedIds, group);
        Toast.makeText(activityContext, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
        // The list is read by the saved group's id, not the current group's. For request 10001 it
        // therefore shows the target group's members while currentGroupId and the title stay
        // unchanged.
        List<Contact> contactFromGroup = dataManager.getContactsInGroup(group.getGroupId());
        contactAdapter.updateContacts(contactFromGroup, false);
        refreshUi();
        dataManager.markContactsImported(selectedIds);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // instance is set first so getContactsHandler can see this activity; contactsHandler
        // already exists from its field initializer.
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.contact_list_view);
        activityContext = this;

        titleBackView = (TextView) findViewById(R.id.common_title_back);
        titleBackView.setText(R.string.group);
        titleBackView.setVisibility(View.VISIBLE);
        defaultGroupNames = getResources().getStringArray(R.array.defaultGroups);
        groupListView = (GroupListView) findViewById(R.id.group_listview);
        contactList = (ListView) findViewById(R.id.contact_list);
        contactList.setDivider(activityContext.getResources().getDrawable(R.drawable.divider_default));
        searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        searchViewContainer = (LinearLayout) findViewById(R.id.search_view_id);
        searchTag = getString(R.string.contact_list_searchtag);

        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchViewContainer.setBackgroundResource(R.drawable.search_edit_bg_default);
        searchEdit.setTextColor(Color.BLACK);

        searchCountText = (TextView) findViewById(R.id.search_text);
        // searchCountText is looked up before this point because loadContacts writes the count
        // into it.
        setupSearchBox();
        titleText = (TextView) findViewById(R.id.setting_title_id);
        titleText.setText("通讯录");
        titleEditText = (TextView) findViewById(R.id.common_title_edit);
        titleEditText.setText(R.string.creat_contact);
        titleEditText.setVisibility(View.VISIBLE);

        titleTopLayout = (LinearLayout) findViewById(R.id.title_top_layout);
        // The adapter starts with no contacts and loadContacts fills it. It is created before the
        // ruler because ListRulerBinder takes it.
        contactAdapter = new ContactAdapter(this, null, false);
        contactList.setAdapter(contactAdapter);

        contactList.setOnItemLongClickListener(contactLongClickListener);
        contactList.setOnItemClickListener(contactClickListener);
        contactList.setOnTouchListener(listTouchListener);
        titleEditText.setOnClickListener(titleEditListener);
        titleBackView.setOnClickListener(titleBackListener);

        ruler = (RulerView) findViewById(R.id.ruler);
        ruler.setLetterListener(new ListRulerBinder(contactAdapter, contactList, this).listener);

        alphabetIndicator = (TextView) LayoutInflater.from(activityContext).inflate(R.layout.alphabet_indicator,
                null);
        alphabetIndicator.setTextColor(getResources().getColor(R.color.popup_text));

        // loadContacts runs before this activity registers with dataManager as observer and sync
        // listener.
        loadContacts();
        dataManager.addObserver(this);
        dataManager.addListener(new ContactsSyncListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Returns true only for keys handled here, and false for other keys and for back when
        // neither search nor the group list is open.
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                result = true;
                // With search disabled, the key is only remembered in menuKeyPending.
                if (searchEnabled) {
                    showSearch();
                } else {
                    menuKeyPending = true;
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                int groupVisibility = groupListView.getVisibility();
                // Back closes search first: the box is emptied, the ruler restored and the
                // keyboard hidden, while the group list stays hidden as showSearch left it. Only
                // when search is already closed does back hide an open group list.
                if (searchLayout.getVisibility() != View.GONE) {
                    ruler.setVisibility(View.VISIBLE);
                    searchEdit.getText().delete(0, searchEdit.getText().length());
                    searchLayout.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    result = true;
                } else if (groupVisibility == View.VISIBLE) {
                    groupListView.setVisibility(View.GONE);
                    result = true;
                }
                break;
            default:
                break;
        }

        return result;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        int itemId = item.getItemId();
        // currentGroupName is the title text taken in onPrepareOptionsMenu, so this switch matches
        // the menu that was shown. Item ids are positions in the menu string arrays. Example: in
        // the frequent group, id 0 starts the picker with request 10002, and its result sets flag
        // 1 for the picked ids.
        if (defaultGroupNames[0].equals(currentGroupName)) {
            switch (itemId) {
                case 0: //新建联系人
                    openCreateContact();
                    break;
                case 1: //添加分组
                    showAddGroupDialog();
                    break;
                case 2: //删除信息
                    Intent intent = new Intent(this, ContactSelectActivity.class);
                    intent.putExtra("type", 10003);
                    startActivityForResult(intent, 10003);
                    break;
                default:
                    break;
            }
        } else if (defaultGroupNames[1].equals(currentGroupName)) {
            switch (itemId) {
                case 0: //添加联系人
                    Intent intent = new Intent(this, ContactSelectActivity.class);
                    startActivityForResult(intent, 10002);
                    break;
                case 1: //从分组中删除联系人
                    intent = new Intent(this, ContactSelectActivity.class);
                    intent.putExtra("type", 10005);
                    startActivityForResult(intent, 10005);
                    break;
                case 2: //添加分组
                    showAddGroupDialog();
                    break;
                default:
                    break;
            }
        } else {
            switch (itemId) {
                case 0: //添加联系人
                    Intent intent = new Intent(this, ContactSelectActivity.class);
                    startActivityForResult(intent, 10006);
                    break;
                case 1: //移动联系人到分组
                    showMoveGroupDialog(activityContext);
                    break;
                case 2: //删除联系人
                    intent = new Intent(this, ContactSelectActivity.class);
                    intent.putExtra("type", 10007);
                    startActivityForResult(intent, 10007);
                    break;
                case 3: //添加分组
                    showAddGroupDialog();
                    break;
                default:
                    break;
            }
        }

        // super runs after every branch, and its return value is the result.
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * 显示移动联系人到分组选择框
     *
     * @param context
     */
    private void showMoveGroupDialog(Context context) {
        // The current group is dropped from the list before the dialog is built. With no custom
        // groups the method returns with no message; if only the current group remains, the toast
        // is shown.
        List<NameComparator> groups = dataManager.getCustomGroups();
        int oldGroupId = dataManager.getCurrentGroupId();
        if (CollectionUtils.isNotEmpty(groups)) {
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).getGroupId() == oldGroupId) {
                    groups.remove(i);
                }
            }
        } else return;
        int size = groups.size();
        if (size == 0) {
            Toast.makeText(activityContext, getString(R.string.no_group_seleceted), Toast.LENGTH_SHORT).show();
            return;
        }
        CharSequence[] customSelectGroupChar = new CharSequence[size];
        for (int k = 0; k < size; k++) {
            NameComparator group = groups.get(k);
            if (group.getGroupId() == oldGroupId) continue;
            customSelectGroupChar[k] = group.getName();
        }
        // Reset to 0 to match the first entry, which the dialog shows as preselected.
        selectedIndex = 0;
        new AlertDialog.Builder(context).setTitle(R.string.move_to_group)
                .setSingleChoiceItems(customSelectGroupChar, selectedIndex, new SelectIndexListener(this))
                .setPositiveButton(android.R.string.ok, new SysGroupSelectListener(this, groups))
                .setNegativeButton(android.R.string.cancel, new IgnoreClickListener(this)).show();
    }

    /**
     * 显示移动联系人到分组选择框
     *
     * @param context
     */
    private void showMoveContactDialog(final Contact selectedContact, Context context) {
        // Groups whose id equals the current group's are dropped, so the contact cannot be moved
        // to the group it is shown in. When none remain, only a toast is shown.
        List<NameComparator> groups = dataManager.getCustomGroups();
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getGroupId() == dataManager.getCurrentGroupId()) {
                groups.remove(i);
            }
        }
        int size = groups.size();
        if (size == 0) {
            Toast.makeText(activityContext, getString(R.string.no_group_seleceted), Toast.LENGTH_SHORT).show();
            return;
        }
        CharSequence[] customSelectGroupChar = new CharSequence[size];
        for (int k = 0; k < customSelectGroupChar.length; k++) {
            NameComparator group = groups.get(k);
            customSelectGroupChar[k] = group.getName();
        }
        selectedIndex = 0;
        new AlertDialog.Builder(context).setTitle(R.string.move_to_group)
                .setSingleChoiceItems(customSelectGroupChar, selectedIndex, new ChoiceIndexListener(this))
                .setPositiveButton(android.R.string.ok, new TransferContactListener(this, groups, selectedContact))
                .setNegativeButton(android.R.string.cancel, new CloseClickListener(this)).show();
    }

    /**
     * menuKeyPending is set when the search key arrives while searchEnabled is false; otherwise
     * that key opens search.
     */
    boolean menuKeyPending = false;
    boolean searchEnabled = true;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Rebuilt before each display, with the title choosing between the all, frequent and other
        // menu sets. Item ids and order run 0 to n-1, which is what onMenuItemSelected switches
        // on. menuIcons needs an entry for each string in the chosen array: 3, 3 and 4 icons here.
        menu.clear();
        currentGroupName = titleText.getText().toString();
        String[] menus;
        int[] menuIcons;

        if (defaultGroupNames[0].equals(currentGroupName)) {
            menus = getResources().getStringArray(R.array.contact_list_defaultmenu);
            menuIcons = new int[]{R.drawable.c_add_contact_icon, R.drawable.c_new_group_icon,
                    R.drawable.c_del_contact_icon};
        } else if (defaultGroupNames[1].equals(currentGroupName)) {
            menus = getResources().getStringArray(R.array.contact_list_commonmenu);
            menuIcons = new int[]{R.drawable.c_contact_group_icon, R.drawable.c_group_r_contact_icon,
                    R.drawable.c_new_group_icon};
        } else {
            menus = getResources().getStringArray(R.array.contact_list_othermenu);
            menuIcons = new int[]{R.drawable.c_contact_group_icon, R.drawable.c_group_r_contact_icon,
                    R.drawable.c_transfer_contact_group_icon, R.drawable.c_new_group_icon};
        }

        if (menus == null || menus.length == 0 || menuIcons.length == 0) return super.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menus.length; i++) {
            MenuItem item = menu.add(0, i, i, menus[i]);
            item.setIcon(menuIcons[i]);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 查询完毕显示分组信息
     *
     * @param group 分组对象
     */
    private void showGroupInfo(NameComparator group) {
        // The current group is switched before its contacts are read for the list and count below.
        dataManager.setCurrentGroupId(group.getGroupId());
        List<Contact> contacts = dataManager.getCurrentGroupContacts();
        contactAdapter.updateContacts(contacts, false);
        // The count label reads "tag, count", and a null list counts as 0. The title set next is
        // what onPrepareOptionsMenu later reads to choose the menu.
        searchCountText.setText(getString(R.string.contact_list_searchtag) + ", "
                + (contacts != null ? contacts.size() : 0));
        titleText.setText(group.getName());
        contactAdapter.notifyDataSetChanged();
    }

    /**
     * Given to other classes through getContactsHandler while this is the latest instance.
     */
    private Handler contactsHandler = new ContactsListHandler(this);

    @Override
    protected void onPause() {
        Log.e("onPause", "------onPause1-------");
        // Leaving the screen resets resultState to -1 and lifts the load block, so onResume after
        // a plain return does not rebuild. Only the onActivityResult cases that call
        // markOperationPending set it back to 1 before onResume.
        resultState = -1;
        allowContactLoad = true;
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }
        activeDialog = null;
        Log.e("onPause", "------onPause2-------");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        Log.e("onRestart", "------onRestart1-------");
        // When the titleTopLayout check passes, group counts are redrawn and the ruler gets a new
        // binder. The contact rows are redrawn either way.
        if (CollectionUtils.isNotEmpty(titleTopLayout)) {
            if (groupListView.getGroupAdapter() != null) {
                groupListView.getGroupAdapter().notifyDataSetChanged();
            }

            ruler.setLetterListener(new ListRulerBinder(contactAdapter, contactList, this).listener);
        }
        contactAdapter.notifyDataSetChanged();
        Log.e("onRestart", "------onRestart2-------");
        super.onRestart();
    }

    public static boolean refreshPending = false;

    /** Set by the contact detail screen's save: editing over, and its action type (0 new, 1 edit). */
    public static boolean isEditing;
    public static int lastAction;

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("onResumeonResume", "------onResume1-------");
        Log.e("onResumeonResume", "------onResume2-------");
        // With no search text, resultState -1 (after onPause) or 2 leaves the list as it was,
        // while other values such as 1 after a group change re-show the current group. With search
        // text, the search box is restored instead.
        if (StringUtil.isEmpty(searchKeyword)) {
            if (ContactsListActivity.resultState == 2 || ContactsListActivity.resultState == -1)
                return;
            NameComparator group = dataManager.findGroup(dataManager.getCurrentGroupId());
            if (group != null) showGroupInfo(group);
        } else {
            setupSearchBox();

        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Rebuilds only when focus is gained with resultState 3. With search text it reloads the
        // full contacts list and restores the search box; otherwise it re-shows the current group.
        // refreshPending is cleared on every focus change, whether focus is gained or lost.
        if (hasFocus && resultState == 3) {
            if (StringUtil.isNotEmpty(searchKeyword)) {
                contacts = dataManager.getContacts();
                setupSearchBox();
            } else {
                NameComparator group = dataManager.findGroup(dataManager.getCurrentGroupId());
                showGroupInfo(group);
            }
        }
        refreshPending = false;

    }
}
