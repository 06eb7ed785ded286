/*
 * Drives the Contacts list activity that TestHost.openContactsTab returns, over contacts inserted
 * into the emulated Contacts provider, and checks rows, section letters, group counts, search,
 * deletion and group or Frequent membership. Each test gets an empty resolver from freshContacts,
 * seeds it with group, contact or rawContact, builds the tab with open, then acts through
 * tapGroup, menu, pick and ok. Results are read from two places: the provider through count and
 * members, and the app's own Pumpkin.db3 through localMembers, localGroupName and favorites, since
 * group changes are expected to land in both stores.
 */
package com.jallarex.android.pumpkin.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.jallarex.android.pumpkin.TestHost.freshContacts;
import static com.jallarex.android.pumpkin.TestHost.settleContacts;
import static com.jallarex.android.pumpkin.TestHost.openContactsTab;
import static com.jallarex.android.pumpkin.TestHost.rawContact;
import static com.jallarex.android.pumpkin.TestHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.activity.ContactSelectActivity;
import com.jallarex.android.pumpkin.activity.ContactsListActivity;
import com.jallarex.android.pumpkin.cache.ContactRepository;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.GroupStats;
import com.jallarex.android.pumpkin.model.NameComparator;
import com.jallarex.android.pumpkin.service.dao.ContactDao;
import com.jallarex.android.pumpkin.service.dao.ContactGroupDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The Contacts tab as MainTabActivity opens it, over contacts put into the provider stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {
	private ContentResolver resolver;
	/**
	 * Null until open() runs; every helper that reads views, and favorites, needs it.
	 */
	private ContactsListActivity tab;

	@Before
	public void setUp() throws Exception {
		// Every test starts from the empty resolver freshContacts returns; all fixtures are
		// inserted through it.
		resolver = freshContacts();
	}

	@After
	public void settle() throws Exception {
		settleContacts();
	}

	private long group(String title) {
		// Inserts a visible group and returns its row id, parsed from the URI the insert returns;
		// a null title is accepted and still yields a group.
		ContentValues v = new ContentValues();
		v.put(ContactsContract.Groups.TITLE, title);
		v.put(ContactsContract.Groups.GROUP_VISIBLE, 1);
		return ContentUris.parseId(resolver.insert(ContactsContract.Groups.CONTENT_URI, v));
	}

	private long contact(String name, String number, long... groups) {
		// Two fixed rows (name, then phone) plus one GroupMembership row per group id, holding the
		// id as a string; contact("Anna", n, friends) builds three rows.
		String[][] rows = new String[2 + groups.length][];
		rows[0] = new String[] { StructuredName.CONTENT_ITEM_TYPE, name };
		rows[1] = new String[] { Phone.CONTENT_ITEM_TYPE, number };
		for (int i = 0; i < groups.length; i++) {
			rows[2 + i] = new String[] { GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groups[i]) };
		}
		// Tests compare the returned id, narrowed to int, with the ids localMembers and favorites
		// return.
		return rawContact(rows);
	}

	private int count(Uri uri, String selection, String... args) {
		// Counts rows of any provider table; the cursor is closed before returning.
		Cursor c = resolver.query(uri, null, selection, args, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	private int members(long groupId) {
		// Counts provider membership rows whose data1 is the group id, so a contact holding two
		// rows for one group counts twice.
		return count(ContactsContract.Data.CONTENT_URI, "mimetype = ? AND data1 = ?", GroupMembership.CONTENT_ITEM_TYPE,
				String.valueOf(groupId));
	}

	/** The contacts in the group by Pumpkin.db3's group_membership, in id order. */
	private List<Integer> localMembers(long groupId) {
		// Opens the app's database file directly rather than through a DAO, so the check sees
		// exactly what was written, and closes it afterwards.
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("Pumpkin.db3", 0, null);
		// Sorted by contact id so the result compares equal to an expected list written in
		// ascending id order.
		Cursor c = db.rawQuery("SELECT contact_abId FROM group_membership WHERE sys_groupId = ? ORDER BY contact_abId",
				new String[] { String.valueOf(groupId) });
		List<Integer> ids = new ArrayList<Integer>();
		while (c.moveToNext()) {
			ids.add(c.getInt(0));
		}
		c.close();
		db.close();
		return ids;
	}

	/** A membership row in Pumpkin.db3, as the app writes it when it puts a contact into a group. */
	private void localMember(long contactId, long groupId) {
		// contact() writes only the provider; tests that start from an existing member call this
		// so both stores agree before the tab acts. Ids are narrowed to int for the setters.
		GroupStats membership = new GroupStats(new NameComparator());
		membership.setContactId((int) contactId);
		membership.setGroupId((int) groupId);
		ContactGroupDao dao = new ContactGroupDao(RuntimeEnvironment.getApplication());
		dao.insertGroupMembership(membership);
		dao.close();
	}

	/** The ids Pumpkin.db3 marks favorite (the Frequent group), in id order. */
	private List<Integer> favorites() {
		// Built on tab as its Context, so it needs open() first; the ids are sorted here because
		// no order is assumed from the DAO.
		ContactDao dao = new ContactDao(tab);
		List<Integer> ids = new ArrayList<Integer>(dao.getFavoriteAbIds());
		dao.close();
		Collections.sort(ids);
		return ids;
	}

	private void open() throws Exception {
		tab = openContactsTab();
	}

	/** Runs the main looper while the repository's threads work, until the list shows n rows. */
	private void waitForRows(int n) throws Exception {
		// waitFor repeats the check until it holds; the count includes letter rows, so two
		// contacts under two letters means waitForRows(4).
		waitFor(() -> rows().size() == n);
	}

	/** The rows shown: names, and "[X]" for letter rows. */
	private List<String> rows() {
		ListView list = tab.findViewById(R.id.contact_list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Anything that is not a Contact is a section header, shown through its toString in
			// brackets, e.g. "[A]".
			names.add(item instanceof Contact ? ((Contact) item).getFullName() : "[" + item + "]");
		}
		return names;
	}

	private String countLabel() {
		// Tests check only its ending ", n", where n is the number of contacts shown, e.g. ", 2"
		// after selecting a group of two.
		return ((TextView) tab.findViewById(R.id.search_text)).getText().toString();
	}

	/** Taps the group row titled name; a second tap on the same row opens its menu. */
	private void tapGroup(String name) {
		ListView groups = tab.findViewById(R.id.group_listview);
		for (int i = 0; i < groups.getAdapter().getCount(); i++) {
			// Adapter items are NameComparator objects carrying the group title; the click passes
			// no view, only position and id.
			if (name.equals(((NameComparator) groups.getAdapter().getItem(i)).getName())) {
				groups.performItemClick(null, i, i);
				return;
			}
		}
		// A missing title fails the test here instead of leaving the current group silently
		// unchanged.
		throw new AssertionError("no group " + name);
	}

	private int groupCount(String name) {
		ListView groups = tab.findViewById(R.id.group_listview);
		for (int i = 0; i < groups.getAdapter().getCount(); i++) {
			NameComparator group = (NameComparator) groups.getAdapter().getItem(i);
			if (name.equals(group.getName())) {
				// This is the count the group list itself shows, not one recomputed from the
				// provider.
				return group.getContactCount();
			}
		}
		throw new AssertionError("no group " + name);
	}

	private void menu(int item) {
		// The menu is prepared on a fresh RoboMenu before the item is selected, so the tab sets it
		// up for the current group first. The same number means different things per group:
		// menu(1) creates a group on the all-contacts list, removes from Frequent and moves out of
		// a named group.
		tab.onPrepareOptionsMenu(new RoboMenu(tab));
		tab.onMenuItemSelected(0, new RoboMenuItem(item));
	}

	/** Answers the picker the tab started: checks the named rows and presses OK. */
	private void pick(String... names) {
		// Consumes the intent the tab started for a result; the picker is built from it and, after
		// OK, its result intent is delivered back to the tab as RESULT_OK.
		Intent started = shadowOf(tab).getNextStartedActivityForResult().intent;
		ContactSelectActivity picker = Robolectric.buildActivity(ContactSelectActivity.class, started).setup().get();
		ListView list = picker.findViewById(R.id.choose_contact_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Header rows fail the instanceof check and are skipped; each matching row is clicked
			// with a freshly made row view as the clicked view.
			if (item instanceof Contact && Arrays.asList(names).contains(((Contact) item).getFullName())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		picker.findViewById(R.id.common_title_edit).performClick();
		shadowOf(tab).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	private AlertDialog dialog() {
		// Only the most recent dialog is returned, so call this right after the action that shows
		// the wanted one.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private void ok() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the button posted to the main looper before the test asserts.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void browseGroupShowsItsMembersAndCounts() throws Exception {
		long friends = group("Friends");
		contact("张三", "13800100001", friends);
		contact("李四", "13800100002");
		contact("Anna", "13800100003", friends);
		open();
		// As the expected rows show, Chinese names sort under the initial of their reading: 李四
		// under L, 张三 under Z, between Latin names.
		assertEquals(Arrays.asList("[A]", "Anna", "[L]", "李四", "[Z]", "张三"), rows());
		// The all-contacts group counts all three contacts, Friends only its two members.
		assertEquals(3, groupCount(tab.getString(R.string.contact_linkman_title)));
		assertEquals(2, groupCount("Friends"));
		tapGroup("Friends");
		assertEquals(Arrays.asList("[A]", "Anna", "[Z]", "张三"), rows());
		// Only two contacts are shown in Friends, so the label ends with that count.
		assertTrue(countLabel().endsWith(", 2"));
	}

	@Test
	public void groupsAreListedBesideAGroupWithoutTitle() throws Exception {
		// A group with a null title is inserted first; building the group list must go past it so
		// Friends is still counted.
		group(null);
		long friends = group("Friends");
		contact("Anna", "13800100003", friends);
		open();
		assertEquals(1, groupCount("Friends"));
	}

	@Test
	public void namesWithoutLettersSortByTheirFirstCharacter() throws Exception {
		contact("911", "13800100001");
		contact("110", "13800100002");
		open();
		// Digit-only names share the "#" header and are ordered by their characters, so "110"
		// precedes "911".
		assertEquals(Arrays.asList("[#]", "110", "911"), rows());
	}

	private void search(String text) {
		((EditText) tab.findViewById(R.id.search_edit)).setText(text);
	}

	@Test
	public void searchByLettersDigitsAndText() throws Exception {
		contact("张三", "13800100001");
		contact("李四", "13800100002");
		contact("Anna", "13800100003");
		rawContact(new String[] { StructuredName.CONTENT_ITEM_TYPE, "王五" },
				new String[] { Organization.CONTENT_ITEM_TYPE, "南瓜", null, null, "工程师" });
		open();
		// Matched through the organization row's company and, next, its title, which the name does
		// not contain.
		search("南瓜");
		assertEquals(Arrays.asList("[W]", "王五"), rows());
		search("工程师");
		assertEquals(Arrays.asList("[W]", "王五"), rows());
		// Two letters match the initials of a Chinese name's reading.
		search("zs");
		assertEquals(Arrays.asList("[Z]", "张三"), rows());
		// A digit run matches inside a phone number, not only at its start.
		search("100002");
		assertEquals(Arrays.asList("[L]", "李四"), rows());
		search("李");
		assertEquals(Arrays.asList("[L]", "李四"), rows());
		assertTrue(countLabel().endsWith(", 1"));
		// The search key opens the bar; its clear button, tapped, empties and closes it.
		tab.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		// The bar was opened by the search key event just above; this tap must empty the field and
		// hide the bar.
		tab.findViewById(R.id.delete_layout).performClick();
		assertEquals("", ((EditText) tab.findViewById(R.id.search_edit)).getText().toString());
		assertEquals(View.GONE, tab.findViewById(R.id.search_layout).getVisibility());
	}

	@Test
	public void searchPutsPrefixMatchesFirstThenFirstLetterMatches() throws Exception {
		contact("Alan", "13800100001");
		contact("Anna", "13800100002");
		contact("Bana", "13800100003");
		open();
		search("an");
		// Rows stay under letter headers; within [A] the prefix match Anna comes before Alan, and
		// Bana is still listed under [B].
		assertEquals(Arrays.asList("[A]", "Anna", "Alan", "[B]", "Bana"), rows());
	}

	@Test
	public void listFollowsChangesOfThePhonesContacts() throws Exception {
		contact("Anna", "13800100003");
		open();
		// Added after the tab is open; the list must pick it up without reopening, on other
		// threads, hence the polling.
		contact("Bob", "13800100004");
		waitForRows(4);
		assertEquals(Arrays.asList("[A]", "Anna", "[B]", "Bob"), rows());
	}

	/**
	 * Seeds n contacts plus Zoe, who must survive; menu(2) on the all-contacts list starts a
	 * delete picker, and after confirming only Zoe's header and row remain, the provider holds one
	 * raw contact and the last dialog is dismissed.
	 */
	private void deleteSeveral(int n) throws Exception {
		String[] names = new String[n];
		for (int i = 0; i < n; i++) {
			// 'a' + i gives distinct names "Namea", "Nameb" and on for n up to 26; numbers are
			// "1380010000" followed by i.
			names[i] = "Name" + (char) ('a' + i);
			contact(names[i], "1380010000" + i);
		}
		contact("Zoe", "13800100099");
		open();
		menu(2);
		pick(names);
		ok();
		waitForRows(2);
		assertEquals(Arrays.asList("[Z]", "Zoe"), rows());
		assertEquals(1, count(ContactsContract.RawContacts.CONTENT_URI, null));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void deleteSeveralContacts() throws Exception {
		deleteSeveral(3);
	}

	@Test
	public void deleteMoreThanTenContactsShowsProgressOfEach() throws Exception {
		deleteSeveral(11);
		// With eleven contacts the last dialog is a progress dialog whose maximum is the number
		// deleted.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(11, progress.getMax());
		assertFalse(progress.isShowing());
	}

	private String groupTitle(long id) {
		Cursor c = resolver.query(ContactsContract.Groups.CONTENT_URI, new String[] { "title", "deleted" }, "_id = ?",
				new String[] { String.valueOf(id) }, null);
		c.moveToFirst();
		// A row flagged deleted reads as null, so a dissolved group and a null title look the same
		// to callers; moveToFirst assumes the row exists.
		String title = c.getInt(1) == 1 ? null : c.getString(0);
		c.close();
		return title;
	}

	private String localGroupName(long id) {
		ContactGroupDao dao = new ContactGroupDao(tab);
		List<NameComparator> groups = dao.findAllGroups();
		dao.close();
		// A null list from findAllGroups counts as no groups; an id not found gives null.
		for (int i = 0; groups != null && i < groups.size(); i++) {
			if (groups.get(i).getGroupId() == id) {
				return groups.get(i).getName();
			}
		}
		return null;
	}

	@Test
	public void createGroupWithChosenMembers() throws Exception {
		long anna = contact("Anna", "13800100003");
		contact("Bob", "13800100004");
		open();
		// On the all-contacts list this asks for the new group's name in a dialog whose view is
		// the EditText.
		menu(1);
		((EditText) shadowOf(dialog()).getView()).setText("Work");
		ok();
		pick("Anna");
		assertEquals(Arrays.asList("[A]", "Anna"), rows());
		assertEquals("Work", ((TextView) tab.findViewById(R.id.setting_title_id)).getText().toString());
		// The new group becomes the current one, so its id is taken from the repository.
		long work = ContactRepository.getInstance(tab).getCurrentGroupId();
		assertEquals("Work", groupTitle(work));
		assertEquals("Work", localGroupName(work));
		assertEquals(1, members(work));
		assertEquals(Arrays.asList((int) anna), localMembers(work));
	}

	private void groupMenu(String group, int item) {
		// The first tap selects the group and the second opens its menu; item 0 renames and item 1
		// dissolves, as the tests use them.
		tapGroup(group);
		tapGroup(group);
		shadowOf(dialog()).clickOnItem(item);
	}

	@Test
	public void renameGroup() throws Exception {
		long friends = group("Friends");
		open();
		groupMenu("Friends", 0);
		((EditText) shadowOf(dialog()).getView()).setText("Pals");
		ok();
		assertEquals("Pals", groupTitle(friends));
		assertEquals("Pals", localGroupName(friends));
		assertEquals("Pals", ((TextView) tab.findViewById(R.id.setting_title_id)).getText().toString());
	}

	@Test
	public void dissolveGroup() throws Exception {
		long friends = group("Friends");
		contact("Anna", "13800100003", friends);
		open();
		groupMenu("Friends", 1);
		ok();
		// Dissolving flags the provider group deleted, drops its memberships and its local row,
		// and returns the tab to the all-contacts group.
		assertEquals(null, groupTitle(friends));
		assertEquals(0, members(friends));
		assertEquals(null, localGroupName(friends));
		assertEquals(ContactRepository.getInstance(tab).getAllGroupId(), ContactRepository.getInstance(tab).getCurrentGroupId());
	}

	@Test
	public void addToAndRemoveFromFrequent() throws Exception {
		long anna = contact("Anna", "13800100003");
		long bob = contact("Bob", "13800100004");
		open();
		String frequent = tab.getString(R.string.contact_frequent);
		// Frequent is found by its title from the app's resources, so the test follows the app's
		// string.
		tapGroup(frequent);
		menu(0);
		pick("Anna", "Bob");
		assertEquals(Arrays.asList("[A]", "Anna", "[B]", "Bob"), rows());
		assertEquals(2, groupCount(frequent));
		// Pumpkin.db3's favorite flags are written on a thread of their own.
		waitFor(() -> favorites().equals(Arrays.asList((int) anna, (int) bob)));
		menu(1);
		pick("Bob");
		assertEquals(Arrays.asList("[A]", "Anna"), rows());
		assertEquals(1, groupCount(frequent));
		waitFor(() -> favorites().equals(Arrays.asList((int) anna)));
		// The long-press menu's items say what they do; its remove clears the flag too.
		ListView list = tab.findViewById(R.id.contact_list);
		// Row 1 is the first contact; row 0 is its letter header.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("从常用联系人移除", shadowOf(dialog()).getItems()[3]);
		shadowOf(dialog()).clickOnItem(4);
		assertEquals(Collections.emptyList(), rows());
		waitFor(() -> favorites().isEmpty());
	}

	@Test
	public void addToAndRemoveFromGroup() throws Exception {
		long friends = group("Friends");
		long anna = contact("Anna", "13800100003", friends);
		// Seeds Anna into the local table, since contact() only wrote the provider.
		localMember(anna, friends);
		long bob = contact("Bob", "13800100004");
		open();
		tapGroup("Friends");
		// In a named group menu(0) adds and menu(2) removes, each through the picker.
		menu(0);
		pick("Bob");
		assertEquals(Arrays.asList("[A]", "Anna", "[B]", "Bob"), rows());
		assertEquals(2, members(friends));
		assertEquals(Arrays.asList((int) anna, (int) bob), localMembers(friends));
		menu(2);
		pick("Anna");
		assertEquals(Arrays.asList("[B]", "Bob"), rows());
		assertEquals(1, members(friends));
		assertEquals(Arrays.asList((int) bob), localMembers(friends));
		assertEquals(1, groupCount("Friends"));
	}

	@Test
	public void moveContactsToAnotherGroup() throws Exception {
		long friends = group("Friends");
		long work = group("Work");
		long anna = contact("Anna", "13800100003", friends);
		long bob = contact("Bob", "13800100004", friends);
		localMember(anna, friends);
		localMember(bob, friends);
		open();
		tapGroup("Friends");
		menu(1);
		// Confirms the target-group dialog before the picker opens; Work is the group that ends up
		// with Anna.
		ok();
		pick("Anna");
		assertEquals(Arrays.asList("[B]", "Bob"), rows());
		assertEquals(1, members(friends));
		assertEquals(1, members(work));
		assertEquals(Arrays.asList((int) bob), localMembers(friends));
		assertEquals(Arrays.asList((int) anna), localMembers(work));
	}

	/** The current group was deleted elsewhere; its members' rows are still there. */
	@Test
	public void moveAndRemoveOutOfACurrentGroupThatIsGone() throws Exception {
		long friends = group("Friends");
		long gone = group("Gone");
		long anna = contact("Anna", "13800100003", friends, gone);
		long bob = contact("Bob", "13800100004", gone);
		ContentValues deleted = new ContentValues();
		deleted.put(ContactsContract.Groups.DELETED, 1);
		// The group's provider row is flagged deleted before the tab opens, while both contacts'
		// membership rows to it remain.
		resolver.update(ContactsContract.Groups.CONTENT_URI, deleted, "_id = ?", new String[] { String.valueOf(gone) });
		open();
		ContactRepository repository = ContactRepository.getInstance(tab);
		repository.setCurrentGroupId((int) gone);
		// Anna already belongs to Friends, so the move must leave one Friends row, not two; both
		// memberships of the deleted group end up removed.
		repository.moveContactToGroup((int) anna, (int) friends);
		repository.removeContactFromCurrentGroup((int) bob);
		assertEquals(1, members(friends));
		assertEquals(0, members(gone));
	}

	@Test
	public void putContactIntoGroups() throws Exception {
		long friends = group("Friends");
		long work = group("Work");
		long anna = contact("Anna", "13800100003", friends);
		open();
		ListView list = tab.findViewById(R.id.contact_list);
		// Long-presses the first contact's row; item 3 of that menu opens the group chooser.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
		shadowOf(dialog()).clickOnItem(3);
		// Friends comes checked; Work is checked too.
		shadowOf(dialog()).clickOnItem(1);
		ok();
		assertEquals(1, members(friends));
		assertEquals(1, members(work));
		assertEquals(1, groupCount("Work"));
		assertEquals(Arrays.asList((int) anna), localMembers(friends));
		assertEquals(Arrays.asList((int) anna), localMembers(work));
	}
}
