/*
 * Runs one contact screen in three modes, chosen by the static actionType read from the launching
 * intent: 0 builds an empty form for a new contact, 1 fills the same form from a stored contact,
 * and 2 shows a read-only detail page. Detail and form rows are ContactFieldView instances added
 * to per-section LinearLayouts and then restyled by setLayoutBackgrounds. While a form is built,
 * each row takes a key from the static counter itemIndex and gets a ContactFieldEntry in the
 * static itemMap, and its label is removed from that section's static list of free labels. Click
 * handling sits in separate listener classes constructed with this activity. The static
 * performSave persists editContact, choosing add or update from actionType and the sync store,
 * writes ContactsListActivity.isEditing and lastAction, and reports the outcome with a toast.
 */
package com.jallarex.android.pumpkin.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.cache.ContactRepository;
import com.jallarex.android.pumpkin.contact.ContactGroupManager;
import com.jallarex.android.pumpkin.lookup.PinyinConverter;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.ImEntry;
import com.jallarex.android.pumpkin.model.NameComparator;
import com.jallarex.android.pumpkin.model.PhoneNumber;
import com.jallarex.android.pumpkin.service.db.ContactSyncStore;
import com.jallarex.android.pumpkin.util.CollectionUtils;
import com.jallarex.android.pumpkin.util.StringUtil;
import com.jallarex.android.pumpkin.view.ContactFieldView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The listener fields below are created during instance construction with this activity as
 * argument, before onCreate has set context, dataManager or any view.
 */
public class ContactDetialActivity extends BaseActivity {
	String[] emailLabelArray;
	EditText nameEdit;
	private EditText positionEdit;
	Bitmap avatarBitmap;
	private ImageView avatarView;
	Context context;
	/**
	 * Label of the form row being built; bindEditViews reuses it across the IM and email sections.
	 */
	private String currentLabel = "";
	/**
	 * Last form row built; bindEditViews sets it back to null between sections.
	 */
	private ContactFieldView currentItemView;
	/**
	 * Passed to dataManager.saveContact by saveContact; it stays false here, so updates do not
	 * allow duplicates.
	 */
	private boolean allowDuplicate = false;
	/**
	 * Mode flag read from the "action_type" extra: 0 creates, 1 edits, 2 shows details. Any other
	 * value makes performSave report failure and keeps onKeyDown's Back dialog off. Because it is
	 * static, the last onCreate to run sets it for every instance and for the listener classes.
	 */
	public static int actionType;
	/**
	 * Labels still free in each section. onCreate fills these with resizable copies of the label
	 * arrays, and removeFromList drops a label once a form row uses it.
	 */
	public static List personalLabels;
	public static List imLabels;
	public static List emailLabels;
	public static List websiteLabels;
	/**
	 * Resolved once, when the class loads, as DCIM/Camera under the external storage directory.
	 */
	static final File photoDirectory = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");

	/**
	 * Contact behind the screen: a new empty Contact in create mode, otherwise the result of
	 * ContactGroupManager.queryContact for contactId. bindDetailView loads it again on each
	 * rebuild.
	 */
	Contact contactInfo;

	/**
	 * 将联系人条目存储到数据库
	 */
	Contact editContact;
	/**
	 * performSave cancels it only when it is showing, but it dereferences it in every case, so it
	 * must be assigned before a save.
	 */
	ProgressDialog progressDialog;
	/**
	 * Maps the Integer row key taken from itemIndex to that row's ContactFieldEntry. onCreate
	 * replaces it with a new HashMap in modes 0 and 1.
	 */
	public static Map itemMap;
	/**
	 * Next free row key, taken with a post-increment by every form row. onCreate does not reset
	 * it; saveContact sets it back to 0 after a successful save, so until then keys keep rising
	 * across screens.
	 */
	public static int itemIndex;
	/**
	 * Group name read from contact_linkman_title; bindDetailView leaves a group with exactly this
	 * name out of the group text.
	 */
	private String groupTitle;
	String[] personalLabelSource;
	String[] imLabelArray;
	String[] emailLabelSource;
	private String[] websiteLabelArray;
	private String[] personalLabelArray;
	LinearLayout phoneLayout;
	LinearLayout personalLayout;
	LinearLayout imLayout;
	LinearLayout emailLayout;
	LinearLayout websiteLayout;
	TextView groupNameView;
	/**
	 * Comma-joined group text for the detail view. It is kept between builds so that a rebuild
	 * with reloadGroups false can reuse it.
	 */
	String groupNames = "";
	/**
	 * Number from the "phoneNumber" extra, possibly null. It prefills the first phone row when
	 * creating and adds one more row when editing.
	 */
	String phoneNumber = "";
	String[] phoneLabelArray;
	/**
	 * From the "isCallAdd" extra. When it is 1, performSave starts neither the sync task nor the
	 * delayed finish.
	 */
	public static int isCallAdd;
	/**
	 * Capture target checked by the CAMERA_REQUEST branch of onActivityResult; while it is null, a
	 * camera result is ignored.
	 */
	File cameraFile;
	/**
	 * Label from the "phone_type" extra; create mode falls back to the first phone label when it
	 * is empty.
	 */
	private String phoneType;
	private int contactId;
	/**
	 * Highest priority seen per phone label, filled by computeMaxIndices in edit mode. The mobile
	 * value starts at 0 and the others at -1, so a label with no numbers keeps -1, and
	 * computeMaxIndices cannot lower mobile below 0.
	 */
	int maxMobileIndex = 0;
	int maxHomePhoneIndex = -1;
	int maxWorkPhoneIndex = -1;
	int maxHomeFaxIndex = -1;
	int maxWorkFaxIndex = -1;
	int maxOtherIndex = -1;
	/**
	 * Request codes for onActivityResult. The camera branch starts its crop with
	 * PICK_PHOTO_REQUEST, so the cropped image returns through the photo branch.
	 */
	public final int PICK_PHOTO_REQUEST = 3021;
	private final int CAMERA_REQUEST = 3022;
	private View.OnClickListener avatarClickListener = new PhotoPickClickListener(this);
	private View.OnClickListener backClickListener = new ContactDetailCloseListener(this);
	private View.OnClickListener editListener = new ContactDetailUpdateListener(this);
	private View.OnClickListener groupClickListener = new ContactDetailActionListener(this);
	int defaultYear = 1980;
	int defaultMonth = 1;
	int defaultDay = 1;
	private View.OnClickListener deleteListener = new ContactDeleteClickListener(this);
	private View.OnClickListener shareListener = new ContactSendCardListener(this);
	/**
	 * Marks that the detail page should be rebuilt. onResume rebuilds in mode 2 while it is true,
	 * and bindDetailView clears it as its first step.
	 */
	public static boolean needsRefresh;

	/**
	 * Persists editContact according to actionType. In create mode with a raw id other than -1,
	 * the raw id is looked up in the sync store: a match lends its ab id and the contact is
	 * updated through saveContact, while no match or a raw id of -1 adds it through
	 * dataManager.addContact. For example, raw id 42 known to the store takes the update path.
	 * Edit mode may record a change for the ab id and then updates. Any other mode counts as a
	 * failed save.
	 */
	static void performSave(ContactDetialActivity activity) {
		ContactsListActivity.isEditing = false;
		boolean saved;
		if (actionType == 0) {
			ContactsListActivity.lastAction = 0;
			if (activity.editContact.getRawIdAsLong() != -1L) {
				ContactSyncStore syncStore = new ContactSyncStore(activity.context);
				Contact existing = syncStore.findByLocalId(activity.editContact.getRawIdAsLong());
				// Each ContactSyncStore is closed right after its lookup; the change-record step
				// below opens its own store.
				syncStore.close();
				if (existing != null) {
					activity.editContact.setAbId(existing.getAbId());
					saved = activity.saveContact(activity.editContact);
				} else {
					saved = activity.dataManager.addContact(activity.editContact);
				}
			} else {
				saved = activity.dataManager.addContact(activity.editContact);
			}
		} else if (actionType == 1) {
			ContactsListActivity.lastAction = 1;
			ContactSyncStore syncStore = new ContactSyncStore(activity.context);
			Contact existing = syncStore.findByContactId(activity.editContact.getAbId());
			syncStore.close();
			ContactSyncStore changeStore = new ContactSyncStore(activity.context);
			// A change record is added only when the contact is already in the sync store and
			// either its display order is 0 or no record exists yet. Display order 0 adds one even
			// if a record exists; display order 3 with an existing record adds nothing; a contact
			// missing from the store gets none.
			if (existing != null && (existing.getDisplayOrder() == 0
					|| !changeStore.hasChangeRecord(activity.editContact.getAbId()))) {
				changeStore.addChangeRecord(activity.editContact.getAbId());
			}
			changeStore.close();
			saved = activity.saveContact(activity.editContact);
		} else {
			saved = false;
		}
		// The dialog is closed before any toast or finish, whether the save worked or not.
		if (activity.progressDialog.isShowing()) {
			activity.progressDialog.cancel();
		}
		if (saved) {
			// The sync task runs only for newly created contacts with a mobile, and not when the
			// screen was opened with isCallAdd equal to 1.
			PhoneNumber mobile = activity.editContact.findMobilePhone("mobile");
			if (isCallAdd != 1 && actionType == 0 && mobile != null) {
				new ContactDetailAsyncTask(activity).execute(new String[] { mobile.getNumber() });
			}
			// Create mode finishes at once after the success toast. Edit mode builds an Intent
			// with "edit" set to "1" and shows the update toast without finishing here.
			if (actionType == 0) {
				Toast.makeText(activity.context, R.string.save_success, Toast.LENGTH_SHORT).show();
				activity.finish();
			} else if (actionType == 1) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("edit", "1");
				intent.putExtras(bundle);
				Toast.makeText(activity.context, R.string.update_success, Toast.LENGTH_SHORT).show();
			}
			// Unless isCallAdd is 1, ContactDetailFinishTask runs one second later, in create mode
			// as well as edit mode.
			if (isCallAdd != 1) {
				new Handler().postDelayed(new ContactDetailFinishTask(activity), 1000L);
			}
		} else {
			Toast.makeText(activity.context, R.string.frame_message_fail, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Left-pads with one zero below 10: 7 gives "07" and 12 gives "12".
	 */
	static String padTwoDigits(int value) {
		return value >= 10 ? String.valueOf(value) : "0" + String.valueOf(value);
	}

	/**
	 * Maps a stored phone key to its text by fixed position in the phone_label array: mobile 0,
	 * homephone 1, workphone 2, workfax 3, homefax 4, other 5. Any other key, null included, gives
	 * null. The array is read from resources on every call and needs at least six entries.
	 */
	private String getPhoneLabel(String key) {
		String[] phoneLabelSource = context.getResources().getStringArray(R.array.phone_label);

		if ("mobile".equals(key)) {
			return phoneLabelSource[0];
		} else if ("homephone".equals(key)) {
			return phoneLabelSource[1];
		} else if ("workphone".equals(key)) {
			// 公司电话
			return phoneLabelSource[2];
		} else if ("workfax".equals(key)) {
			// 公司传真
			return phoneLabelSource[3];
		} else if ("homefax".equals(key)) {
			// 家庭传真
			return phoneLabelSource[4];
		} else if ("other".equals(key)) {
			return phoneLabelSource[5];
		}

		return null;
	}

	/**
	 * Styles children by position: a lone child gets the top-and-bottom drawable; otherwise the
	 * first gets top, the last gets bottom and all between get mid. For example, three children
	 * become top, mid, bot. A null layout or one with no children is left as is.
	 */
	public static void setLayoutBackgrounds(LinearLayout linearlayout) {
		if (linearlayout != null) {
			int count = linearlayout.getChildCount();
			if (count == 1) {
				linearlayout.getChildAt(0).setBackgroundResource(R.drawable.contact_list_top_bot_s);
				return;
			}

			for (int i = 0; i < count; i++) {
				if (i == 0) {
					linearlayout.getChildAt(i).setBackgroundResource(R.drawable.contact_list_top_s);
					continue;
				}
				if (i < count - 1) {
					linearlayout.getChildAt(i).setBackgroundResource(R.drawable.contact_list_mid_s);
				} else {
					linearlayout.getChildAt(count - 1).setBackgroundResource(R.drawable.contact_list_bot_s);
				}
			}
		}
	}

	/**
	 * Adds a read-only row only when value passes StringUtil.isNotEmpty, and makes the section
	 * visible only then. A section whose values are all empty keeps its earlier visibility.
	 */
	private void addDetailRow(LinearLayout layout, int type, String label, String value, int iconRes) {
		if (!StringUtil.isNotEmpty(value)) {
			return;
		}

		ContactFieldView view = new ContactFieldView(context, null, label, value, type, iconRes);
		layout.setVisibility(View.VISIBLE);
		layout.addView(view);
	}

	/**
	 * Adds an editable personal row of type 11. It takes the next row key, records it in itemMap,
	 * removes label from personalLabels and restyles the personal section. extraValue goes to the
	 * row as a second value, as bindEditViews does for job title with SIP address and given name
	 * with alias.
	 */
	private void addEditRow(String label, String value, String extraValue) {
		int index = itemIndex++;
		putItem(11, label, index);
		this.currentItemView = new ContactFieldView(this.personalLayout, index, this.context, label, value, extraValue, 11);
		removeFromList(label, personalLabels);
		this.personalLayout.addView(this.currentItemView);
		setLayoutBackgrounds(this.personalLayout);
	}

	/**
	 * Removes entries equal to label by index, so the list must be mutable. A fixed-size list from
	 * Arrays.asList would throw UnsupportedOperationException on remove, which is why onCreate
	 * stores ArrayList copies. label must not be null, because equals is called on it.
	 */
	public static void removeFromList(String label, List list) {
		for (int i = 0; i < list.size(); i++) {
			if (label.equals(list.get(i))) {
				list.remove(i);
			}
		}
	}

	/**
	 * Builds the read-only page from scratch: setContentView replaces all earlier views, the
	 * contact is queried again, and each section's rows are added and then restyled. reloadGroups
	 * decides whether group names are recomputed. needsRefresh is cleared before the contactId
	 * check, so a call with no valid id clears it and draws nothing.
	 */
	private void bindDetailView(boolean reloadGroups) {
		ContactDetialActivity.needsRefresh = false;
		if (this.contactId <= 0) {
			return;
		}

		this.contactInfo = new ContactGroupManager(this.context).queryContact(this.contactId);
		setContentView(R.layout.contact_detail_view);

		((TextView) findViewById(R.id.setting_title_id)).setText(R.string.coantact_detial_title);
		TextView backView = (TextView) findViewById(R.id.common_title_back);
		backView.setText(R.string.back);
		backView.setOnClickListener(this.backClickListener);
		backView.setVisibility(View.VISIBLE);

		this.avatarView = (ImageView) findViewById(R.id.detail_avatar);
		TextView nameTextView = (TextView) findViewById(R.id.detail_name);
		TextView positionTextView = (TextView) findViewById(R.id.detail_position_id);

		// The avatar is shown and marked selected only when the stored bytes decode; otherwise the
		// layout's default image stays.
		byte[] photoBytes = this.contactInfo.getPhoto();
		if (CollectionUtils.isNotEmpty(photoBytes)) {
			this.avatarBitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
			if (this.avatarBitmap != null) {
				this.avatarView.setSelected(true);
				this.avatarView.setImageBitmap(this.avatarBitmap);
			}
		}

		// The line under the name shows getSortNameValue, with null turned into an empty string
		// and the result trimmed.
		String position = this.contactInfo.getSortNameValue();
		position = StringUtil.toStringOrDefault(position, "");
		positionTextView.setText(StringUtil.toStringOrDefault(position.trim(), ""));
		nameTextView.setText(this.contactInfo.getFullName());

		// The three shared bottom-bar buttons are used here as edit, delete and share, each with
		// its own icon.
		findViewById(R.id.choose_contact_all).setOnClickListener(this.editListener);
		ImageView selectAllImg = (ImageView) findViewById(R.id.selected_all_id);
		selectAllImg.setImageResource(R.drawable.edit_icon);

		findViewById(R.id.choose_contact_reverse).setOnClickListener(this.deleteListener);
		ImageView reverseImg = (ImageView) findViewById(R.id.selected_reverse_id);
		reverseImg.setImageResource(R.drawable.delete_icon);

		findViewById(R.id.choose_contact_search).setOnClickListener(this.shareListener);
		ImageView searchImg = (ImageView) findViewById(R.id.selected_search_id);
		searchImg.setImageResource(R.drawable.share_icon);

		LinearLayout phoneLayout = (LinearLayout) findViewById(R.id.detial_layout_phone_id);
		LinearLayout emailLayout = (LinearLayout) findViewById(R.id.detial_layout_email_id);
		LinearLayout imLayout = (LinearLayout) findViewById(R.id.detial_layout_im_id);
		LinearLayout personalLayout = (LinearLayout) findViewById(R.id.detial_layout_personal_id);
		LinearLayout websiteLayout = (LinearLayout) findViewById(R.id.detial_layout_website_id);
		LinearLayout groupLayout = (LinearLayout) findViewById(R.id.detial_layout_group_id);

		List contactMobilePhoneList = this.contactInfo.getPhones();
		// ContactFieldView.instanceCount is reset to 0 before each section's rows are created.
		ContactFieldView.instanceCount = 0;
		PinyinConverter pinyinConverter = CollectionUtils.getPinyinConverter(this.context);
		if (contactMobilePhoneList != null) {
			for (int i = 0; i < contactMobilePhoneList.size(); i++) {
				phoneLayout.setVisibility(View.VISIBLE);
				PhoneNumber phoneNumber = (PhoneNumber) contactMobilePhoneList.get(i);
				if (phoneNumber != null) {
					String phoneKey = phoneNumber.getLabel();
					String phoneName = phoneNumber.getNumber();
					if (phoneName == null) {
						phoneName = "";
					}
					// Dashes and the +86 prefix are stripped before display and lookup, so
					// "+86138-0000-0000" becomes "13800000000".
					phoneName = phoneName.replace("-", "").replace("+86", "");
					// The number is followed by a comma, its location from phonelocation.dat and a space.
					// If the lookup throws IOException, the number is shown without that suffix.
					try {
						String pinyin = pinyinConverter.findLocation(phoneName);
						if (pinyin == null) {
							pinyin = "";
						}
						phoneName += ",";
						phoneName += pinyin;
						phoneName += " ";
					} catch (IOException e) {
						e.printStackTrace();
					}

					// Known keys get their text from getPhoneLabel, with the fax icon for the two
					// fax keys and the mobile icon for mobile. Any other key shows a fixed literal
					// label with the phone icon. Every phone row uses view type 1.
					if ("mobile".equals(phoneKey)) {
						// 手机
						phoneLayout.addView(new ContactFieldView(this.context, getString(R.string.phones), 
								getPhoneLabel("mobile"), phoneName, 
								1, R.drawable.i_mobile_icon));
					} else if ("homephone".equals(phoneKey)) {
						phoneLayout.addView(	new ContactFieldView(this.context, 
								getString(R.string.phones),
								getPhoneLabel("homephone"), phoneName,
								1, R.drawable.i_phone_icon));
					} else if ("workphone".equals(phoneKey)) {
						phoneLayout.addView(	new ContactFieldView(this.context, 
								getString(R.string.phones),
								getPhoneLabel("workphone"), phoneName,
								1, R.drawable.i_phone_icon));
					} else if ("workfax".equals(phoneKey)) {
						phoneLayout.addView(	new ContactFieldView(this.context,
								getString(R.string.phones),
								getPhoneLabel("workfax"), phoneName, 
								1,
								R.drawable.i_fax_icon));
					} else if ("homefax".equals(phoneKey)) {
						phoneLayout.addView(	new ContactFieldView(this.context,
								getString(R.string.phones),
								getPhoneLabel("homefax"), phoneName,
								1,
								R.drawable.i_fax_icon));
					} else if ("other".equals(phoneKey)) {
						phoneLayout.addView(	new ContactFieldView(this.context, 
								getString(R.string.phones),
								getPhoneLabel("other"), phoneName, 
								1,
								R.drawable.i_phone_icon));
					} else {
						phoneLayout.addView(	new ContactFieldView(this.context, 
								getString(R.string.phones), "\u81ea\u5b9a\u4e49",
								phoneName, 1,
								R.drawable.i_phone_icon));
					}

				}

			}
			setLayoutBackgrounds(phoneLayout);
		}

		// 其他
		ContactFieldView.instanceCount = 0;
		// Personal rows take their labels from personalLabelArray: job title joined with SIP
		// address by a space under index 1, given name with alias under 2, website under 4, name
		// suffix under 3 and family name under 0.
		String position_sip = null;
		if (this.contactInfo.getJobTitle() != null) {
			position_sip = this.contactInfo.getJobTitle();
		}
		if (this.contactInfo.getSipAddress() != null) {
			position_sip += " ";
			position_sip += this.contactInfo.getSipAddress();
		}

		addDetailRow(personalLayout, 0,
				this.personalLabelArray[1], position_sip,
				R.drawable.i_address_icon);

		String nickname = null;
		if (this.contactInfo.getPhoneticGivenName() != null) {
			nickname = this.contactInfo.getPhoneticGivenName();
		}
		if (this.contactInfo.getAlias() != null) {
			nickname += " ";
			nickname += this.contactInfo.getAlias();
		}

		addDetailRow(personalLayout, 0,
				this.personalLabelArray[2], nickname,
				R.drawable.i_address_icon);

		addDetailRow(personalLayout, 0,
				this.personalLabelArray[4], this.contactInfo.getWebsite(),
				R.drawable.i_notes_icon);

		addDetailRow(personalLayout, 0,
				this.personalLabelArray[3], this.contactInfo.getNameSuffix(),
				R.drawable.i_birthday_icon);
		addDetailRow(personalLayout, 0,
				this.personalLabelArray[0],
				this.contactInfo.getPhoneticFamilyName(),
				R.drawable.i_organization_icon);
		setLayoutBackgrounds(personalLayout);

		// Emails and IM entries come from the same list but are shown in two passes. Every email
		// row lands in emailLayout before any IM row is built, and each pass starts with
		// instanceCount at 0.
		List contactImEntries = this.contactInfo.getImEntries();
		if (CollectionUtils.isNotEmpty(contactImEntries)) {
			ContactFieldView.instanceCount = 0;
			for (Iterator iterator = contactImEntries.iterator(); iterator
					.hasNext();) {
				ImEntry imEntry = (ImEntry) iterator.next();
				if ("email".equals(imEntry.getLabel())) {
					// email
					int iconRes = R.drawable.i_email_icon;
					emailLayout.setVisibility(View.VISIBLE);
					if ("home".equals(imEntry.getType())) {
					} else if ("work".equals(imEntry.getType())) {
					}
					// Email text comes from email_label: work uses index 0, home 1 and any other
					// type 2. Rows use view type 3 and the email icon.
					String emailTitle = getString(R.string.emails);
					String typeName = imEntry.getType();
					String[] labels = getResources().getStringArray(R.array.email_label);
					String emailLabel = "work".equals(typeName) ? labels[0]
							: "home".equals(typeName) ? labels[1] : labels[2];
					emailLayout
							.addView(	new ContactFieldView(
									this.context,
									emailTitle, 
									emailLabel,
									imEntry.getValue(),
									3,
									iconRes));
				}
			}
			setLayoutBackgrounds(emailLayout);
			ContactFieldView.instanceCount = 0;
			for (Iterator iterator = contactImEntries.iterator(); iterator
					.hasNext();) {
				ImEntry imEntry = (ImEntry) iterator.next();
				// Entries labelled "im" keep the generic icon and the "IM" kind text unless their
				// type is qq, msn, gtalk, skype or yahoo, which get their own icon and no kind
				// text. qq rows use view type 5 and all others 6.
				if ("im".equals(imEntry.getLabel())) {
					// IM
					int iconRes = R.drawable.i_im_icon;
					String imKind = "IM";
					if (imLayout.getVisibility() != View.VISIBLE) {
						imLayout.setVisibility(View.VISIBLE);
					}
					if ("qq".equals(imEntry.getType())) {
						iconRes = R.drawable.i_qq_icon;
						imKind = null;
					} else if ("msn".equals(imEntry.getType())) {
						iconRes = R.drawable.i_msn_icon;
						imKind = null;
					} else if ("gtalk".equals(imEntry.getType())) {
						iconRes = R.drawable.i_gtalk_icon;
						imKind = null;
					} else if ("skype".equals(imEntry.getType())) {
						iconRes = R.drawable.i_skype_icon;
						imKind = null;
					} else if ("yahoo".equals(imEntry.getType())) {
						iconRes = R.drawable.i_yahoo_icon;
						imKind = null;
					}
					imLayout.addView(	new ContactFieldView(this.context, 
							imKind, 
							getImLabel(imEntry.getType()), 
							imEntry.getValue(), 
							"qq".equals(imEntry.getType()) ? 5 : 6, 
							iconRes));
				} else if ("other".equals(imEntry.getLabel())) {
					int iconRes = R.drawable.i_im_icon;
					// viewType is the type passed to ContactFieldView for this row. Names not matched
					// below keep viewType 0 and the "IM" kind text.
					int viewType = 0;
					String imKind = "IM";
					if (imLayout.getVisibility() != View.VISIBLE) {
						imLayout.setVisibility(View.VISIBLE);
					}
					// wangwang, qqSpace and twitter change the icon and clear the kind text but
					// keep viewType 0; gmail uses 3, and the other names listed here use 4.
					if ("gmail".equals(imEntry.getType())) {
						iconRes = R.drawable.i_gmail_icon;
						viewType = 3;
						imKind = null;
					} else if ("kaixin".equals(imEntry.getType())) {
						iconRes = R.drawable.i_kaixin_icon;
						viewType = 4;
						imKind = null;
					} else if ("wangwang".equals(imEntry.getType())) {
						iconRes = R.drawable.i_wangwang_icon;
						imKind = null;
					} else if ("sinaWeibo".equals(imEntry.getType())) {
						iconRes = R.drawable.i_sina_weibo_icon;
						viewType = 4;
						imKind = null;
					} else if ("tencentWeibo".equals(imEntry.getType())) {
						iconRes = R.drawable.i_qq_weibo_icon;
						viewType = 4;
						imKind = null;
					} else if ("neteaseWeibo".equals(imEntry.getType())) {
						iconRes = R.drawable.i_163_weibo_icon;
						viewType = 4;
						imKind = null;
					} else if ("renren".equals(imEntry.getType())) {
						iconRes = R.drawable.i_renren_icon;
						viewType = 4;
						imKind = null;
					} else if ("baiduhi".equals(imEntry.getType())) {
						iconRes = R.drawable.i_baidu_icon;
						viewType = 4;
						imKind = null;
					} else if ("qqSpace".equals(imEntry.getType())) {
						iconRes = R.drawable.i_qqspace_icon;
						imKind = null;
					} else if ("twitter".equals(imEntry.getType())) {
						iconRes = R.drawable.i_twitter_icon;
						imKind = null;
					} else if ("facebook".equals(imEntry.getType())) {
						iconRes = R.drawable.i_facebook_icon;
						viewType = 4;
						imKind = null;
					}

					imLayout.addView(	new ContactFieldView(this.context, 
							imKind, 
							getImLabel(imEntry.getType()), 
							imEntry.getValue(), 
							viewType, 
							iconRes));
				}

			}
			setLayoutBackgrounds(imLayout);
		}
		ContactFieldView.instanceCount = 0;
		// The website section holds one row of type 4 built from getCustomLabel, shown only when
		// that value is not empty.
		addDetailRow(websiteLayout, 4,
				getString(R.string.website), this.contactInfo.getCustomLabel(),
				R.drawable.i_website_icon);
		setLayoutBackgrounds(websiteLayout);
		ContactFieldView.instanceCount = 0;
		// The group section is shown on every build, with a default text when no other text
		// applies.
		groupLayout.setVisibility(View.VISIBLE);
		// When reloadGroups is false, groupNames keeps the value from the previous build, so a configuration
		// change redraws the text without querying groups again.
		if (reloadGroups) {
			// Names are joined with commas, skipping any lookup that fails the
			// CollectionUtils.isNotEmpty check and the group named groupTitle. The trailing comma
			// is then cut, and text of 12 or more characters becomes its first 12 plus "...":
			// "Family,Friends" (14) becomes "Family,Frien...". When the contact has no group ids,
			// groupNames is not cleared here.
			List groupIdsList = this.contactInfo.getGroupIds();
			if (CollectionUtils.isNotEmpty(groupIdsList)) {
				this.groupNames = "";
				for (int i = 0; i < groupIdsList.size(); i++) {
					NameComparator group = this.dataManager
							.findGroup(((Integer) groupIdsList.get(i))
									.intValue());
					if ((CollectionUtils.isNotEmpty(group))
							&& (!this.groupTitle.equals(group.getName()))) {
						this.groupNames += group.getName() + ",";
					}
				}
				if (this.groupNames.length() > 0) {
					this.groupNames = this.groupNames.substring(0,
							this.groupNames.length() - 1);
					if (this.groupNames.length() >= 12) {
						this.groupNames = (this.groupNames.substring(0, 12) + "...");
					}
				}

			}
			// An empty result is replaced by contact_view_defaultgroup.
			if (this.groupNames.length() == 0) {
				this.groupNames = getString(R.string.contact_view_defaultgroup);
			}
		}
		ContactFieldView item = new ContactFieldView(
				this.context, null, null, this.groupNames,
				15, R.drawable.i_group_icon);
		groupLayout.addView(item);
		// The group name view is searched inside groupLayout after addView, so the lookup can find
		// the row just added.
		LinearLayout layout = (LinearLayout) groupLayout
				.findViewById(R.id.contact_view_grouplayout);
		this.groupNameView = ((TextView) layout
				.findViewById(R.id.contact_detial_groupName));
		item.setOnClickListener(this.groupClickListener);
		setLayoutBackgrounds(groupLayout);
	}

	/**
	 * Updates the stored contact without allowing duplicates. On success it also writes the
	 * contact's group memberships and resets the row counter itemIndex to 0 for the next form.
	 */
	private boolean saveContact(Contact info) {
		boolean isOK = this.dataManager.saveContact(info, this.allowDuplicate);

		if (isOK) {
			this.dataManager.addContactToGroups(info);
			itemIndex = 0;
		}
		return isOK;
	}

	/**
	 * Encodes as PNG into memory; PNG is lossless, so the quality of 100 has no effect. bitmap
	 * must not be null.
	 */
	static byte[] bitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}

	/**
	 * Maps an IM or service type to text by fixed position in econnection_label, the same array
	 * that fills imLabelArray, so the positions match those bindEditViews uses; skype is 11 and
	 * yahoo 10. Unknown types, null included, return a fixed literal. The array needs at least 16
	 * entries.
	 */
	private String getImLabel(String typeName) {
		String[] labels = getResources().getStringArray(
				R.array.econnection_label);
		if ("qq".equals(typeName)) {
			// qq
			return labels[0];
		} else if ("msn".equals(typeName)) {
			// msn
			return labels[1];
		} else if ("gtalk".equals(typeName)) {
			// gtalk
			return labels[2];
		} else if ("skype".equals(typeName)) {
			// skype
			return labels[11];
		} else if ("yahoo".equals(typeName)) {
			// yahoo
			return labels[10];
		} else if ("gmail".equals(typeName)) {
			return labels[3];
		} else if ("kaixin".equals(typeName)) {
			return labels[4];
		} else if ("wangwang".equals(typeName)) {
			return labels[5];
		} else if ("sinaWeibo".equals(typeName)) {
			return labels[6];
		} else if ("tencentWeibo".equals(typeName)) {
			return labels[7];
		} else if ("neteaseWeibo".equals(typeName)) {
			return labels[8];
		} else if ("renren".equals(typeName)) {
			return labels[9];
		} else if ("baiduhi".equals(typeName)) {
			return labels[12];
		} else if ("qqSpace".equals(typeName)) {
			return labels[13];
		} else if ("twitter".equals(typeName)) {
			return labels[14];
		} else if ("facebook".equals(typeName)) {
			return labels[15];
		} else {
			return "\u5176\u4ed6";
		}
	}

	/**
	 * Sends message code 20001 to the handler from ContactsListActivity.getContactsHandler, which
	 * must exist when this runs.
	 */
	static void notifyContactListChanged() {
		Message message = new Message();
		message.what = 20001;
		ContactsListActivity.getContactsHandler().sendMessage(message);
	}

	/**
	 * Records the highest priority per phone label for the loaded contact, so contactInfo must be
	 * set first. Mobiles with priorities 0 and 2 plus one homephone with priority 1 give
	 * maxMobileIndex 2 and maxHomePhoneIndex 1, and leave the fax and other values at -1. Labels
	 * outside the six known ones are skipped. The method only raises values; onCreate calls it in
	 * edit mode.
	 */
	private void computeMaxIndices() {
		List contactMobilePhoneList = this.contactInfo.getPhones();
		if (contactMobilePhoneList != null && contactMobilePhoneList.size() > 0) {
			for (Iterator iterator = contactMobilePhoneList.iterator(); iterator
					.hasNext();) {
				PhoneNumber phoneNumber = (PhoneNumber) iterator.next();
				if ("mobile".equals(phoneNumber.getLabel())) {
					if (phoneNumber.getPriority() > this.maxMobileIndex)
						this.maxMobileIndex = phoneNumber.getPriority();
				} else if ("homephone".equals(phoneNumber.getLabel())) {
					if (phoneNumber.getPriority() > this.maxHomePhoneIndex)
						this.maxHomePhoneIndex = phoneNumber.getPriority();
				} else if ("workphone".equals(phoneNumber.getLabel())) {
					if (phoneNumber.getPriority() > this.maxWorkPhoneIndex)
						this.maxWorkPhoneIndex = phoneNumber.getPriority();
				} else if ("homefax".equals(phoneNumber.getLabel())) {
					if (phoneNumber.getPriority() > this.maxHomeFaxIndex)
						this.maxHomeFaxIndex = phoneNumber.getPriority();
				} else if ("workfax".equals(phoneNumber.getLabel())) {
					if (phoneNumber.getPriority() > this.maxWorkFaxIndex)
						this.maxWorkFaxIndex = phoneNumber.getPriority();
				} else {
					if (!"other".equals(phoneNumber.getLabel())
							|| phoneNumber.getPriority() <= this.maxOtherIndex)
						continue;
					this.maxOtherIndex = phoneNumber.getPriority();
				}
			}

			return;
		}
	}

	/**
	 * Opens edit mode for the shown contact through the "android.intent.action.detail_contact"
	 * action, passing "abId" and action_type 1, the keys onCreate reads.
	 */
	static void openEditView(ContactDetialActivity activity) {
		Intent intent = new Intent("android.intent.action.detail_contact");
		Bundle bundle = new Bundle();
		bundle.putInt("abId", activity.contactInfo.getAbId());
		bundle.putInt("action_type", 1);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * Fills the form sections for modes 0 and 1; contactInfo, the label arrays and itemMap must be
	 * set first. Create mode first seeds one blank row per section, then rows for the contact's
	 * stored data are appended. Every row takes the next itemIndex key and an itemMap entry, and
	 * IM, email, website and personal rows also remove their label from the free-label lists.
	 */
	private void bindEditViews() {

		this.phoneLayout = ((LinearLayout) findViewById(R.id.contact_edit_phone_layout_id));
		this.personalLayout = ((LinearLayout) findViewById(R.id.contact_edit_personal_layout_id));
		this.imLayout = ((LinearLayout) findViewById(R.id.contact_edit_im_layout_id));
		this.emailLayout = ((LinearLayout) findViewById(R.id.contact_edit_email_layout_id));
		this.websiteLayout = ((LinearLayout) findViewById(R.id.contact_edit_website_layout_id));

		LinearLayout addPhoneLayout = (LinearLayout) findViewById(R.id.contact_edit_add_phone_layout_id);
		LinearLayout addPersonalLayout = (LinearLayout) findViewById(R.id.contact_edit_add_personal_layout_id);
		LinearLayout addImLayout = (LinearLayout) findViewById(R.id.contact_edit_add_im_layout_id);
		LinearLayout addEmailLayout = (LinearLayout) findViewById(R.id.contact_edit_add_email_layout_id);
		LinearLayout addWebsiteLayout = (LinearLayout) findViewById(R.id.contact_edit_add_website_layout_id);

		TextView addPhoneTitleTextView = (TextView) addPhoneLayout.findViewById(R.id.mycard_edit_title_id);
		addPhoneTitleTextView.setText(R.string.card_add_phone);
		TextView addPersonalTextView = (TextView) addPersonalLayout.findViewById(R.id.mycard_edit_title_id);
		addPersonalTextView.setText(R.string.card_add_personal);
		TextView addImTextView = (TextView) addImLayout.findViewById(R.id.mycard_edit_title_id);
		addImTextView.setText(R.string.card_add_im);

		TextView addEmailTextView = (TextView) addEmailLayout.findViewById(R.id.mycard_edit_title_id);
		addEmailTextView.setText(R.string.card_add_email);
		TextView addWebsiteTextView = (TextView) addWebsiteLayout.findViewById(R.id.mycard_edit_title_id);
		addWebsiteTextView.setText(R.string.website);

		// Each add header gets a picker listener for its own section.
		addPhoneLayout.setOnClickListener(new PhonePickerListener(this));
		addPersonalLayout.setOnClickListener(new InformationPickerListener(this));
		addImLayout.setOnClickListener(new ContactWayPickerListener(this));
		addEmailLayout.setOnClickListener(new EmailPickerListener(this));
		addWebsiteLayout.setOnClickListener(new WebsitePickerListener(this));

		if (actionType == 0) {
			// 创建联系人，设置为默认值
			int phoneIndex = itemIndex++;
			if (StringUtil.isEmpty(this.phoneType)) {
				this.phoneType = this.phoneLabelArray[0];
			}
			// The seeded phone row shows phoneType and the incoming number, which is null when no
			// number was passed.
			this.currentItemView = 
					new ContactFieldView(this.phoneLayout, phoneIndex, this.context, 
						this.phoneType, this.phoneNumber, null, 13);
			putItem(13, this.phoneLabelArray[0], phoneIndex);
			this.phoneLayout.addView(this.currentItemView);
			setLayoutBackgrounds(this.phoneLayout);

			// Blank rows follow for the first personal, IM, email and website labels, and each of
			// those labels is then no longer free.
			addEditRow(this.personalLabelSource[0], "", null);
			int imIndex = itemIndex++;
			this.currentLabel = this.imLabelArray[0];
			putItem(6, this.currentLabel, imIndex);
			removeFromList(this.currentLabel, imLabels);
			this.currentItemView = new ContactFieldView(this.imLayout, imIndex, this.context, 
					this.currentLabel, "", null, 6);
			this.imLayout.addView(this.currentItemView);
			setLayoutBackgrounds(this.imLayout);

			this.currentLabel = this.emailLabelSource[0];
			int emailIndex = itemIndex++;
			putItem(3, this.currentLabel, emailIndex);
			removeFromList(this.currentLabel, emailLabels);
			this.currentItemView = new ContactFieldView(this.emailLayout, emailIndex, this.context, 
					this.currentLabel, "", null, 3);
			this.emailLayout.addView(this.currentItemView);
			setLayoutBackgrounds(this.emailLayout);

			this.currentLabel = this.websiteLabelArray[0];
			int websiteIndex = itemIndex++;
			putItem(14, this.currentLabel, websiteIndex);
			removeFromList(this.currentLabel, websiteLabels);
			this.currentItemView = new ContactFieldView(this.websiteLayout, websiteIndex, this.context, 
							this.currentLabel, "", null, 14);
			this.websiteLayout.addView(this.currentItemView);
			setLayoutBackgrounds(this.websiteLayout);

		}

		List contactMobilePhoneList = this.contactInfo.getPhones();
		ContactFieldView.instanceCount = 0;
		if (CollectionUtils.isNotEmpty(contactMobilePhoneList)) {
			for (int i = 0; i < contactMobilePhoneList.size(); i++) {
				// Each stored number becomes a type 13 row whose entry also keeps the number's
				// priority through putItemWithValue.
				String phoneKey = ((PhoneNumber) contactMobilePhoneList.get(i)).getLabel();
				String phoneName = ((PhoneNumber) contactMobilePhoneList
						.get(i)).getNumber();
				int index = ((PhoneNumber) contactMobilePhoneList.get(i))
						.getPriority();
				phoneName = phoneName == null ? "" : phoneName.replace("-", "").replace("+86", "");
				String label = ((PhoneNumber) contactMobilePhoneList.get(i))
						.getTypeName();
				// Known keys map to phoneLabelArray positions in the same order as getPhoneLabel.
				// "custom" keeps the number's type name, or falls back to self_define when that is
				// empty; any other key keeps the type name.
				if ("mobile".equals(phoneKey)) {
					// 手机
					label = this.phoneLabelArray[0];
				} else if ("homephone".equals(phoneKey)) {
					label = this.phoneLabelArray[1];
				} else if ("workphone".equals(phoneKey)) {
					// 公司电话
					label = this.phoneLabelArray[2];
				} else if ("workfax".equals(phoneKey)) {
					// 公司传真
					label = this.phoneLabelArray[3];
				} else if ("homefax".equals(phoneKey)) {
					// 家庭传真
					label = this.phoneLabelArray[4];
				} else if ("other".equals(phoneKey)) {
					// 其他
					label = this.phoneLabelArray[5];
				} else if ("custom".equals(phoneKey)) {
					if (label == null || label.length() == 0)
						label = getResources().getString(R.string.self_define);
				}

				int itemPosition = itemIndex++;
				putItemWithValue(13, label, itemPosition, index);
				this.currentItemView = new ContactFieldView(this.phoneLayout, itemPosition, this.context, 
						label, phoneName, null, 13);
				this.phoneLayout.addView(this.currentItemView);
			}
			setLayoutBackgrounds(this.phoneLayout);
		}

		// In edit mode an incoming number is added after the stored ones as one more phone row
		// under phoneType, cleaned of dashes and +86 first; this row uses the constructor without
		// an extra value.
		if (StringUtil.isNotEmpty(this.phoneNumber) && actionType == 1) {
			this.phoneNumber = this.phoneNumber.replace("-", "").replace("+86",
					"");
			int phoneIndex = itemIndex++;
			putItem(13, this.phoneType, phoneIndex);
			this.phoneLayout.addView(new ContactFieldView(this.phoneLayout, phoneIndex, this.context, 
					this.phoneType,	this.phoneNumber, 13));
			setLayoutBackgrounds(this.phoneLayout);

		}
		this.currentItemView = null;
		ContactFieldView.instanceCount = 0;
		// Stored personal data adds rows in this order: family name, job title with SIP address,
		// name suffix, given name with alias, website. Each row is added only when at least one of
		// its values is not empty.
		if (StringUtil.isNotEmpty(this.contactInfo.getPhoneticFamilyName()))// Organization
		{
			addEditRow(this.personalLabelSource[0], this.contactInfo
					.getPhoneticFamilyName(), null);
		}

		if ((StringUtil.isNotEmpty(this.contactInfo.getJobTitle()))
				|| (StringUtil.isNotEmpty(this.contactInfo.getSipAddress()))) {
			addEditRow(this.personalLabelSource[1], this.contactInfo
					.getJobTitle(), this.contactInfo.getSipAddress());
		}

		if (StringUtil.isNotEmpty(this.contactInfo.getNameSuffix()))// birthday
		{
			addEditRow(this.personalLabelSource[3], this.contactInfo
					.getNameSuffix(), null);
		}

		if ((StringUtil.isNotEmpty(this.contactInfo.getPhoneticGivenName()))
				|| (StringUtil.isNotEmpty(this.contactInfo.getAlias()))) {
			addEditRow(this.personalLabelSource[2], this.contactInfo
					.getPhoneticGivenName(), this.contactInfo.getAlias());
		}

		if (StringUtil.isNotEmpty(this.contactInfo.getWebsite()))
		{
			addEditRow(this.personalLabelSource[4], this.contactInfo
					.getWebsite(), null);
		}

		// get website info
		this.currentItemView = null;
		ContactFieldView.instanceCount = 0;
		// The stored custom label becomes one website row under the first website label.
		if (StringUtil.isNotEmpty(this.contactInfo.getCustomLabel())) {
			String label = this.websiteLabelArray[0];// website label
			String value = this.contactInfo.getCustomLabel();

			int websiteIndex = itemIndex++;
			putItem(14, label, websiteIndex);
			this.currentItemView = new ContactFieldView(this.websiteLayout, websiteIndex, this.context, 
							label, value, null, 14);

			removeFromList(label, websiteLabels);
			this.websiteLayout.addView(this.currentItemView);
			setLayoutBackgrounds(this.websiteLayout);

		}

		this.currentItemView = null;
		ContactFieldView.instanceCount = 0;
		// One pass sorts the entries by label: "email" entries go to emailLayout, "im" and "other"
		// entries go to imLayout, and other labels are skipped. Email entries store getSubType as
		// the entry's priority.
		List contactImEntries = this.contactInfo.getImEntries();
		if (CollectionUtils.isNotEmpty(contactImEntries)) {
			for (int i = 0; i < contactImEntries.size(); i++) {
				// Email text is taken from emailLabelSource: work 0, home 1, any other type 2.
				if ("email".equals(((ImEntry) contactImEntries.get(i)).getLabel())) {
					// email
					if ("work".equals(((ImEntry) contactImEntries.get(i)).getType())) {
						this.currentLabel = this.emailLabelSource[0];
					} else if ("home".equals(((ImEntry) contactImEntries.get(i)).getType())) {
						this.currentLabel = this.emailLabelSource[1];
					} else {
						this.currentLabel = this.emailLabelSource[2];
					}

					int emailIndex = itemIndex++;
					putItemWithValue(3, this.currentLabel, emailIndex, ((ImEntry) contactImEntries.get(i)).getSubType());
					removeFromList(this.currentLabel, emailLabels);
					this.currentItemView = new ContactFieldView(this.emailLayout, emailIndex, this.context, 
							this.currentLabel, ((ImEntry) contactImEntries.get(i)).getValue(),
							null, 3);

					this.emailLayout.addView(this.currentItemView);

				} else if ("im".equals(((ImEntry) contactImEntries.get(i)).getLabel())) {
					// IM
					if ("qq".equals(((ImEntry) contactImEntries.get(i))
							.getType())) {
						// qq
						this.currentLabel = this.imLabelArray[0];
					} else if ("msn".equals(((ImEntry) contactImEntries.get(i))
							.getType())) {
						// msn
						this.currentLabel = this.imLabelArray[1];
					} else if ("gtalk"
							.equals(((ImEntry) contactImEntries.get(i))
									.getType())) {
						// gtalk
						this.currentLabel = this.imLabelArray[2];
					} else if ("yahoo"
							.equals(((ImEntry) contactImEntries.get(i))
									.getType())) {
						// yahoo
						this.currentLabel = this.imLabelArray[10];
					} else if ("skype"
							.equals(((ImEntry) contactImEntries.get(i))
									.getType())) {
						// skype
						this.currentLabel = this.imLabelArray[11];
					} else {
						this.currentLabel = "\u5176\u4ed6";
					}
					// IM types qq, msn, gtalk, yahoo and skype use positions 0, 1, 2, 10 and 11 of
					// imLabelArray, and other types get a fixed literal label. IM rows and service
					// rows are both stored with type 6.
					int imIndex = itemIndex++;
					putItem(6, this.currentLabel, imIndex);
					removeFromList(this.currentLabel, imLabels);
					this.currentItemView = new ContactFieldView(this.imLayout, imIndex, this.context, 
							this.currentLabel, ((ImEntry) contactImEntries.get(i)).getValue(),
							null, 6);
					this.imLayout.addView(this.currentItemView);
				} else if ("other".equals(((ImEntry) contactImEntries.get(i)).getLabel())) {
					if ("gmail".equals(((ImEntry) contactImEntries.get(i))
							.getType())) {
						// google mail
						this.currentLabel = this.imLabelArray[3];
					} else if ("kaixin".equals(((ImEntry) contactImEntries
							.get(i)).getType())) {
						// 开心网
						this.currentLabel = this.imLabelArray[4];
					} else if ("wangwang"
							.equals(((ImEntry) contactImEntries.get(i))
									.getType())) {
						// 阿里旺旺
						this.currentLabel = this.imLabelArray[5];
					} else if ("sinaWeibo"
							.equals(((ImEntry) contactImEntries.get(i))
									.getType())) {
						// 新浪微博
						this.currentLabel = this.imLabelArray[6];
					} else if ("tencentWeibo"
							.equals(((ImEntry) contactImEntries.get(i))
									.getType())) {
						// 腾讯微博
						this.currentLabel = this.imLabelArray[7];
					} else if ("neteaseWeibo"
							.equals(((ImEntry) contactImEntries.get(i))
									.getType())) {
						// 网易微博
						this.currentLabel = this.imLabelArray[8];
					} else if ("renren".equals(((ImEntry) contactImEntries
							.get(i)).getType())) {
						// 人人网
						this.currentLabel = this.imLabelArray[9];
					} else if ("baiduhi".equals(((ImEntry) contactImEntries
							.get(i)).getType())) {
						// 百度hi
						this.currentLabel = this.imLabelArray[12];
					} else if ("qqSpace"
							.equals(((ImEntry) contactImEntries.get(i))
									.getType())) {
						// 腾讯空间
						this.currentLabel = this.imLabelArray[13];
					} else if ("twitter"
							.equals(((ImEntry) contactImEntries.get(i))
									.getType())) {
						// twitter
						this.currentLabel = this.imLabelArray[14];
					} else if ("facebook"
							.equals(((ImEntry) contactImEntries.get(i))
									.getType())) {
						// facebook
						this.currentLabel = this.imLabelArray[15];
					}

					// Service types gmail through facebook use positions 3 to 9 and 12 to 15 of
					// imLabelArray, matching getImLabel.
					int otherIndex = itemIndex++;
					putItem(6, this.currentLabel, otherIndex);
					removeFromList(this.currentLabel, imLabels);
					this.currentItemView = new ContactFieldView(this.imLayout, otherIndex, this.context, 
							this.currentLabel, ((ImEntry) contactImEntries.get(i)).getValue(),
							null, 6);
					this.imLayout.addView(this.currentItemView);
				}
			}
			// Both sections are restyled once after the loop, not once per row.
			setLayoutBackgrounds(this.emailLayout);
			setLayoutBackgrounds(this.imLayout);
		}

	}

	/**
	 * Shows the dialog only when there are groups from getCustomGroups. Each group's
	 * getGroupId() value is compared with the contact's group ids to pre-check the groups it
	 * already belongs to. The same checkedPositions list is shared with both dialog listeners.
	 */
	protected final void showGroupDialog() {
		final List groupList = this.dataManager.getCustomGroups();
		int groupSize = groupList.size();
		if (groupSize != 0) {
			final boolean[] checkedGroups = new boolean[groupSize];
			CharSequence[] groupNames = new CharSequence[groupSize];
			List existingGroupIds = this.contactInfo.getGroupIds();
			final List checkedPositions = new ArrayList();
			int index;
			// Names follow groupList order, so a dialog position equals the group's index in
			// groupList; checkedPositions stores these positions, not group ids.
			for (index = 0; index < groupSize; index++) {
				groupNames[index] = ((NameComparator) groupList.get(index)).getName();
				if (CollectionUtils.isNotEmpty(existingGroupIds)) {
					int groupId = ((NameComparator) groupList.get(index)).getGroupId();

					for (int j = 0; j < existingGroupIds.size(); j++) {
						if (groupId != ((Integer) existingGroupIds.get(j)).intValue()) {
							continue;
						}

						checkedPositions.add(Integer.valueOf(index));
						checkedGroups[index] = true;
					}
				}
			}

			new AlertDialog.Builder(this.context)
					.setTitle(R.string.add_to_group)
					.setMultiChoiceItems(groupNames, checkedGroups,
							new GroupMultiChoiceListener(this, checkedPositions))
					.setPositiveButton(android.R.string.ok,
							new GroupSelectionConfirmListener(this, checkedPositions, groupList))
					.setNegativeButton(android.R.string.cancel,
							new ContactDetailNoOpListener(this)).show();
		}
	}

	/**
	 * Records a form row's type and label under its key. itemMap must already exist, and a key
	 * that is already present is replaced.
	 */
	public final void putItem(int type, String label, int index) {
		ContactFieldEntry item = new ContactFieldEntry(this);
		item.setType(type);
		item.setLabel(label);
		itemMap.put(Integer.valueOf(index), item);
	}

	/**
	 * The fourth argument is stored through setPriority. Callers pass a phone sort order or an
	 * email sub type there.
	 */
	public final void putItemWithValue(int type, String label, int index,
			int priority) {
		ContactFieldEntry item = new ContactFieldEntry(this);
		item.setType(type);
		item.setLabel(label);
		item.setPriority(priority);
		itemMap.put(Integer.valueOf(index), item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PICK_PHOTO_REQUEST:
			if (resultCode == RESULT_OK) {
				// The result is read from the "data" extra as a Bitmap. An intent without it
				// gives the image by its address, read from there.
				Bitmap avatarBitmap = (Bitmap) data.getParcelableExtra("data");
				if (avatarBitmap == null) {
					try {
						avatarBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
					} catch (IOException e) {
						// On a read error the break leaves the switch with the old avatar, and
						// super.onActivityResult still runs after the switch.
						break;
					}
				}
				// The scale factors stretch the picture to the avatar view's current size without
				// keeping its aspect ratio. For example, a 300 by 300 image in a 100 by 150 view
				// is scaled by about 0.33 and 0.5, giving a 100 by 150 bitmap.
				int width = avatarBitmap.getWidth();
				int height = avatarBitmap.getHeight();

				// 创建操作图片用的matrix对象
				Matrix matrix = new Matrix();
				// 计算宽高缩放率
				float scaleWidth = (float) avatarView.getWidth() / width;
				float scaleHeight = (float) avatarView.getHeight() / height;
				// 缩放图片动作
				matrix.postScale(scaleWidth, scaleHeight);
				this.avatarBitmap = Bitmap.createBitmap(avatarBitmap, 0, 0, width, height, matrix, true);
				if (this.avatarBitmap != null) {
					avatarView.setImageBitmap(this.avatarBitmap);
				}
			}
			break;
		case CAMERA_REQUEST:
			// A successful capture goes to a crop intent built from the file URI and started with
			// PICK_PHOTO_REQUEST. Any exception, such as no activity to handle the intent, shows
			// photoPickerNotFoundText.
			if (this.cameraFile != null && resultCode == RESULT_OK) {
				try {
					Uri imageUri = Uri.fromFile(this.cameraFile);
					if (imageUri != null) {
						Intent cropIntent = CollectionUtils.buildCropIntent(imageUri);
						startActivityForResult(cropIntent, PICK_PHOTO_REQUEST);
					}
				} catch (Exception e) {
					Toast.makeText(this.context, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
				}
				break;
			}
		// When cameraFile is null or the capture was cancelled, the camera case falls through to
		// here and nothing happens.
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only the detail page is rebuilt on a configuration change, with reloadGroups false so the
	 * group names are reused; the form modes keep their views as they are.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (actionType == 2) {
			bindDetailView(false);
		}
	}

	/**
	 * The repository and context are set first because every later step uses them, and the label
	 * arrays load before any view is built because the bind methods index them. The intent must
	 * carry extras, since the bundle is dereferenced directly.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.dataManager = ContactRepository.getInstance(getApplicationContext());
		this.context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.groupTitle = getString(R.string.contact_linkman_title);
		this.phoneLabelArray = getResources().getStringArray(R.array.phone_label);
		this.emailLabelSource = getResources().getStringArray(R.array.email_label);
		this.websiteLabelArray = getResources().getStringArray(R.array.website_label);
		this.personalLabelSource = getResources().getStringArray(R.array.personal_label);
		this.imLabelArray = getResources().getStringArray(R.array.econnection_label);
		this.personalLabelArray = this.context.getResources().getStringArray(R.array.personal_label);
		// Arrays.asList gives a fixed-size list, so each one is copied into an ArrayList that
		// removeFromList can shrink. These static lists are refilled on every onCreate.
		personalLabels = Arrays.asList(this.personalLabelSource);
		personalLabels = new ArrayList(personalLabels);
		imLabels = Arrays.asList(this.imLabelArray);
		imLabels = new ArrayList(imLabels);
		emailLabels = Arrays.asList(this.emailLabelSource);
		emailLabels = new ArrayList(emailLabels);
		websiteLabels = Arrays.asList(this.websiteLabelArray);
		websiteLabels = new ArrayList(websiteLabels);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		actionType = bundle.getInt("action_type");
		isCallAdd = bundle.getInt("isCallAdd");
		this.phoneNumber = bundle.getString("phoneNumber");
		this.phoneType = bundle.getString("phone_type");
		if (actionType == 0)// 新建联系人
		{
			setContentView(R.layout.contact_edit_view);
			this.contactInfo = new Contact();
			itemMap = new HashMap();
			// A number of exactly 11 characters becomes the new contact's display name:
			// "13800000000" is used, "010-12345678" (12 characters) is not.
			if ((this.phoneNumber != null) && (this.phoneNumber.length() == 11)) {
				this.contactInfo.setDisplayName(this.phoneNumber);
			}
			((TextView) findViewById(R.id.setting_title_id)).setText(R.string.coantact_edit_title);
			TextView backView = (TextView) findViewById(R.id.common_title_back);
			backView.setText(R.string.back);
			backView.setOnClickListener(new CancelEditDialogListener(this));
			backView.setVisibility(View.VISIBLE);

			TextView saveView = (TextView) findViewById(R.id.common_title_edit);
			saveView.setText(R.string.save);
			saveView.setOnClickListener(new ContactDetailSaveListener(this));
			saveView.setVisibility(View.VISIBLE);

			this.nameEdit = ((EditText) findViewById(R.id.contact_edit_name_id));
			this.avatarView = (ImageView) findViewById(R.id.edit_avatar);
			this.avatarView.setOnClickListener(this.avatarClickListener);

			bindEditViews();
			this.nameEdit.requestFocus();

		} else {
			// Modes 1 and 2 both read the contact id from "abId"; any actionType here other than 2
			// takes the form branch.
			this.contactId = bundle.getInt("abId");
			if (actionType == 2) {
				bindDetailView(true);
			} else {
				setContentView(R.layout.contact_edit_view);
				// With no valid id the edit form is left empty, with no listeners or rows.
				if (contactId <= 0) {
					return;
				}

				this.contactInfo = new ContactGroupManager(this.context).queryContact(this.contactId);
				// computeMaxIndices runs right after the query because it reads contactInfo.
				computeMaxIndices();
				itemMap = new HashMap();
				this.avatarView = ((ImageView) findViewById(R.id.edit_avatar));
				this.nameEdit = ((EditText) findViewById(R.id.contact_edit_name_id));
				this.positionEdit = ((EditText) findViewById(R.id.contact_edit_position_id));
				((TextView) findViewById(R.id.setting_title_id)).setText(R.string.coantact_edit_title);
				TextView backView = (TextView) findViewById(R.id.common_title_back);
				backView.setText(R.string.back);
				backView.setOnClickListener(new CancelEditDialogListener(this));
				backView.setVisibility(View.VISIBLE);

				TextView saveView = (TextView) findViewById(R.id.common_title_edit);
				saveView.setText(R.string.save);
				saveView.setOnClickListener(new ContactDetailSaveListener(this));
				saveView.setVisibility(View.VISIBLE);

				this.avatarView.setOnClickListener(this.avatarClickListener);
				byte[] photoBytes = this.contactInfo.getPhoto();
				if (CollectionUtils.isNotEmpty(photoBytes)) {
					this.avatarBitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
					if (this.avatarBitmap != null) {
						this.avatarView.setSelected(true);
						this.avatarView.setImageBitmap(this.avatarBitmap);
					}
				}

				this.nameEdit.setText(this.contactInfo.getFullName());
				this.positionEdit.setText(this.contactInfo.getSortNameValue());
				bindEditViews();
				this.nameEdit.requestFocus();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The confirmation only appears for the create and edit modes, on the first press of Back
		// rather than on key repeats; that press is consumed, so only the dialog's OK leaves.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)
				&& ((actionType == 1) || (actionType == 0))) {
			new AlertDialog.Builder(this.context)
					.setTitle(R.string.contact_edit_attention)
					.setMessage(R.string.contact_edit_cancel)
					.setPositiveButton(R.string.ok, new ExitConfirmListener(this))
					.setNegativeButton(R.string.back_button,
							new CancelDialogListener(this)).show();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// In detail mode a pending refresh rebuilds the page, with groups reloaded, before
		// super.onResume runs.
		if ((needsRefresh) && (actionType == 2)) {
			bindDetailView(true);
		}
		super.onResume();
	}
}
