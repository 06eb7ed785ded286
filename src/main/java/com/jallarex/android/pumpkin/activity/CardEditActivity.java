/*
 * Runs the screen for editing the user's own contact card. It has two tabs: a form with name,
 * position and sections of phone, personal, IM, email and website rows, and a template pane that
 * previews the card in one of several layouts. onCreate loads a ContactDraft from the launching
 * intent. fillProfileFields then turns it into rows through addField, and initTemplates builds the
 * previews and selects the stored template through showTemplate. Each row is tracked as a
 * ContactField in fieldViews, and collectProfile reads them back into a fresh draft for saving. A
 * picked avatar returns through onActivityResult, which writes it to storage and may start an
 * upload.
 */
package com.jallarex.android.pumpkin.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.adapter.TemplateAdapter;
import com.jallarex.android.pumpkin.contact.ContactImporter;
import com.jallarex.android.pumpkin.model.ContactDraft;
import com.jallarex.android.pumpkin.model.DataRecord;
import com.jallarex.android.pumpkin.model.LabeledValue;
import com.jallarex.android.pumpkin.model.PhoneBase;
import com.jallarex.android.pumpkin.util.AppUtil;
import com.jallarex.android.pumpkin.util.NotificationHelper;
import com.jallarex.android.pumpkin.util.PreferenceUtil;
import com.jallarex.android.pumpkin.view.CardTemplateGallery;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own click listener for the title-bar back and save buttons and the photo view. The
 * add rows, delete buttons, tabs and dialogs use separate listener objects, each built with this
 * activity.
 */
public class CardEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Becomes true only through markContactChanged.
     */
    boolean contactChanged;
    /**
     * Gates the avatar upload in onActivityResult. It starts false and becomes true only through
     * markUploadAllowed, so until then a picked photo is only written to storage and the network
     * toast is shown.
     */
    boolean uploadAllowed;
    /**
     * Current avatar image, set from the profile bytes in fillProfileFields or from a picked
     * image. collectProfile encodes it into the rebuilt profile.
     */
    Bitmap avatarBitmap;
    /**
     * Fixed resource array for the phone section; fillProfileFields reads labels by position, from
     * 0 for mobile to 5 for other.
     */
    String[] phoneLabels;
    String[] phoneTypes;
    /**
     * Personal, email and IM labels and types are mutable lists kept index-aligned, label i with
     * type i. Entries are removed in pairs once a type is on screen, so that type is no longer
     * offered.
     */
    List personalLabels;
    List personalTypes;
    List emailLabels;
    List emailTypes;
    List imLabels;
    List imTypes;
    EditText nameEdit;
    EditText positionEdit;
    /**
     * Holds one ContactField per added row, in the order the rows were added; collectProfile walks
     * it to rebuild the profile.
     */
    List fieldViews;

    /**
     * Each section has a container whose child 0 is its add row, inserted in onCreate; field rows
     * are appended after it.
     */
    LinearLayout phoneContainer;
    LinearLayout phoneAddLayout;

    LinearLayout personalContainer;
    LinearLayout personalAddLayout;

    LinearLayout imContainer;
    LinearLayout imAddLayout;

    LinearLayout emailContainer;
    LinearLayout emailAddLayout;
    
    LinearLayout websiteContainer;
    LinearLayout websiteAddLayout;
    
    private LayoutInflater layoutInflater;
    /**
     * Card data being edited. collectProfile replaces it with a new draft, and showTemplate gives
     * it fresh template metadata.
     */
    ContactDraft profile;
    /**
     * Website labels; the first one is used and removed when the profile already has a website.
     */
    List websiteLabels;

    Context context;
    String accountName;
    /**
     * Value of the USER_TYPE preference. The value "1" selects the two-template set and changes
     * the template code mapping in showTemplate.
     */
    String userType;
    /**
     * Shown while a picked avatar is written to storage and possibly uploaded.
     */
    ProgressDialog avatarProgressDialog;
    /**
     * Shown while SaveCardTask runs after the save button.
     */
    ProgressDialog saveProgressDialog;
    
    CardTemplateGallery templateGallery;
    private TemplateAdapter templateAdapter;
    private ImageView photoView;
    private List templateInfos;
    private LayoutInflater templateInflater;
    private FrameLayout.LayoutParams cardLayoutParams;
    private ViewFlipper cardFlipper;
    
    /**
     * Template chosen in the preview; collectProfile copies it into the rebuilt profile as
     * metadata.
     */
    DataRecord currentTemplate;
    
    TextView profileTab;
    TextView templetTab;
    ViewFlipper detailFlipper;
    
    private View profileView;
    private View templetView; 

	/**
	 * Created on the first import result and reused for later ones.
	 */
	ContactImporter contactImporter;

    /**
     * Comes from the "sign" extra; collectProfile stores it in the profile through setRingtone.
     */
    String signature = "";

    /**
     * The four template arrays are parallel: index i gives the card layout, full background,
     * gallery thumbnail and title of template i. onCreate may swap all four together.
     */
    private int[] templateLayouts = {
            R.layout.template_01, R.layout.template_02, R.layout.template_03, R.layout.template_04, R.layout.template_05, R.layout.template_06, R.layout.template_07
    };
    private int[] templateImages = {
            R.drawable.template01, R.drawable.template02, R.drawable.template03, R.drawable.template04, R.drawable.template05, R.drawable.template06, R.drawable.template07
    };
    private int[] templateThumbs = {
            R.drawable.template_small_01, R.drawable.template_small_02, R.drawable.template_small_03, R.drawable.template_small_04, R.drawable.template_small_05, R.drawable.template_small_06, R.drawable.template_small_07
    };

    private String[] templateTitles = {
            "脉客", "孩提时代", "互联网时代", "国画遗风", "鸟语花香", "上班E族", "脉客1"
    };

    /**
     * Reduced set used for user type "1": the first and seventh entries of the full arrays, in the
     * same order.
     */
    private int[] userTemplateLayouts = {
            R.layout.template_01, R.layout.template_07
    };

    private int[] userTemplateImages = {
            R.drawable.template01, R.drawable.template07
    };
    private int[] userTemplateThumbs = {
            R.drawable.template_small_01, R.drawable.template_small_07
    };

    private String[] userTemplateTitles = {
            "脉客", "脉客1"
    };
    
    /**
     * Copies the strings into a resizable list, because the list from Arrays.asList alone rejects
     * the removals made on the label and type lists.
     */
    private static ArrayList toArrayList(String[] strings) {
        return new ArrayList(Arrays.asList(strings));
    }

    /**
     * Builds one preview and one gallery item per template, then selects the template stored in
     * the profile. It reads templateLayouts and the other template arrays, so it must run after
     * onCreate has swapped them for user type "1" and after profile is set.
     */
    private void initTemplates() {
        templateInfos = new ArrayList();
        templateInflater = LayoutInflater.from(context);

        cardFlipper = (ViewFlipper) findViewById(R.id.card_layout_id);
        cardLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Each preview is centred at its own size.
        cardLayoutParams.gravity = Gravity.CENTER;

        for (int i = 0; i < templateLayouts.length; i++) {
            View containerView = templateInflater.inflate(
                    templateLayouts[i], null);
            // Flipper child i is template i, which showTemplate relies on when it displays a
            // position.
            cardFlipper.addView(containerView, i, cardLayoutParams);

            DataRecord templateInfo = new DataRecord();
            templateInfo.setSourceId(i);
            // The template code is "ct" plus the one-based index, so index 0 gives "ct1"; setFlags
            // stores the thumbnail drawable id.
            templateInfo.setData1("ct" + (i + 1));
            templateInfo.setData3(templateTitles[i]);
            templateInfo.setFlags(templateThumbs[i]);
            templateInfos.add(templateInfo);
        }

        templateGallery = (CardTemplateGallery) findViewById(R.id.template_detail);
        templateAdapter = new TemplateAdapter(context);
        templateAdapter.setItems(templateInfos);
        templateGallery.setAdapter(templateAdapter);
        templateGallery.setOnItemClickListener(new ItemClickListener(this));
        // Preselect the template already stored in the profile
        int selectedIndex = 0;
        if (null != profile
                && null != profile.getMetadata()
                && null != profile.getMetadata().getData1()
                && !"".equals(profile.getMetadata().getData1()) ) {
        	String templateCode = profile.getMetadata().getData1();
        	// Scans every item without breaking, so if two items share the stored code the later
        	// index wins. With no match, the first template stays selected.
        	for (int i = 0; i < templateInfos.size(); i++) {
				if (templateCode.equals(((DataRecord) templateInfos.get(i)).getData1())) {
					selectedIndex = i;
				}
			}
        }
        // The gallery selection and the displayed preview are set to the same index. Showing the
        // template also writes new template metadata into the profile.
        templateGallery.setSelection(selectedIndex);
        showTemplate(selectedIndex);
    }

    /**
     * Shared by the phone, personal, IM and email add rows; the website add row has its own
     * listener.
     */
    private View.OnClickListener addFieldListener = new AddFieldClickListener(this);

    private View.OnClickListener websiteAddListener = new WebsiteAddClickListener(this);
    
    String[] addItemLabels = null;
    String[] addItemTypes = null;
    int addTitleId = 0;
    String pendingName = null;
    
    LinearLayout pendingContainer = null;
    LinearLayout pendingAddLayout = null;
    int pendingInputType = 0;

    // 填充添加控件
    public final void addField(int priority, LinearLayout addLayout, LinearLayout container,
            String fieldPrefix, String fieldType, String hintText,
            String value, String relation, int inputtype) {
        // Any child already in the container, which includes the add row once onCreate has run,
        // gives the add row the top-only background. An empty container gives it the single-row
        // background.
        if (container != null && container.getChildCount() > 0) {
        	addLayout.setBackgroundResource(R.drawable.contact_list_top_s);
        }
        else {
        	addLayout.setBackgroundResource(R.drawable.contact_list_top_bot_s);
        }

        LinearLayout fieldRow = (LinearLayout) layoutInflater.inflate(
                R.layout.contact_card_edit_layout, null);
        TextView label = (TextView) fieldRow.findViewById(R.id.card_edit_title_id);
        EditText valueEdit = (EditText) fieldRow.findViewById(R.id.card_edit_id);
        // The caller's input type is applied first; the birthday branch below replaces it with
        // TYPE_NULL.
        valueEdit.setInputType(inputtype);
        ImageView deleteButton = (ImageView) fieldRow.findViewById(R.id.card_edit_del);

        LinearLayout zipCodeCell = (LinearLayout) fieldRow.findViewById(R.id.card_edit_code_layout_id);
        EditText zipCodeEdit = (EditText) fieldRow.findViewById(R.id.card_edit_code_id);

        // Only work and home address rows show the second box, used for a zip code; for other rows
        // it keeps its inflated visibility.
        if (fieldPrefix.equals("personal")) {
            if (fieldType.equals("workAddress") || fieldType.equals("homeAddress")) {
                zipCodeCell.setVisibility(View.VISIBLE);
                zipCodeEdit.setHint(R.string.card_zipcode);
            }
        }

        // 设置生日为日历
        if (fieldPrefix.equals("personal") && fieldType.equals("birthday")) {
            // Birthday text cannot be typed or focused, so the value is set through
            // BirthdayClickListener rather than the keyboard.
            valueEdit.setInputType(InputType.TYPE_NULL);
            valueEdit.setFocusable(false);
            valueEdit.setFocusableInTouchMode(false);
            valueEdit.setOnClickListener(new BirthdayClickListener(this, valueEdit));
            valueEdit.setOnFocusChangeListener(new DateFieldFocusListener(this, valueEdit));
        }

        // Every row shares the one delete listener.
        deleteButton.setOnClickListener(deleteFieldListener);
        label.setText(hintText);
        valueEdit.setHint(hintText);

        // A null value leaves the row empty with the hint showing.
        if (value != null) {
            valueEdit.setText(value);
        }

        // A non-null relation fills the second box and switches it to phone-style input. Address
        // rows loaded from the profile pass their zip code here.
        if (relation != null) {
            zipCodeEdit.setText(relation);
            zipCodeEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        }

        // The row goes at the end of the container, after the add row and any earlier rows.
        container.addView(fieldRow);

        // Restyles every row after the add row. With three children, child 1 gets the middle
        // background and child 2 the bottom one; child 0 keeps the background set above.
        int childCount = container.getChildCount();
        for (int i = 1; i < childCount; i++) {
            // 调整背景明暗
            if (i < childCount - 1) {
                container.getChildAt(i).setBackgroundResource(R.drawable.contact_list_mid_s);
            } else {
                container.getChildAt(childCount - 1).setBackgroundResource(R.drawable.contact_list_bot_s);
            }

        }

        // The ContactField keeps the priority, section prefix, field type and views, so
        // collectProfile can read the entered values later.
        fieldViews.add(new ContactField(this, priority, fieldPrefix, fieldType, valueEdit, deleteButton, zipCodeEdit, fieldRow));
    }
    
    public static String[] toStringArray(List list) {
        // Throws ArrayStoreException if the list holds anything other than String.
        return (String[]) list.toArray(new String[list.size()]);
    }

    // 设置div行背景色
    static void setArrayLayoutBackgrounds(LinearLayout container) {
        // Restyles a container's rows. A lone child gets the single-row background. Otherwise
        // child 0 is left alone, middle rows get the middle background and the last row gets the
        // bottom one.
        int childCount = container.getChildCount();
        if (childCount == 1) {
            container.getChildAt(0).setBackgroundResource(R.drawable.contact_list_top_bot_s);
            return;
        }
        for (int i = 1; i < childCount; i++) {
            if (i < childCount - 1) {
                container.getChildAt(i).setBackgroundResource(R.drawable.contact_list_mid_s);
            } else {
                container.getChildAt(childCount - 1).setBackgroundResource(R.drawable.contact_list_bot_s);
            }
        }
    }

    /**
     * Every email and IM value goes through addEmailEntry, tagged with kind "email", "im" or
     * "other". On load, fillProfileFields routes entries typed "email" to the email section and
     * all others to the IM section.
     */
    final void setProfileField(String kind, String typeOfKind, String detail) {
        profile.addEmailEntry(kind, typeOfKind, detail);
    }

    // Rebuilds the profile from the values currently entered in the form
    static void collectProfile(CardEditActivity activity) {
        // Because this starts from a new draft, anything in the old profile that the form does not
        // hold is dropped. Only the signature, name, position, chosen template, avatar and rows
        // carry over.
        activity.profile = new ContactDraft();
        activity.profile.setRingtone(activity.signature);
        if (activity.nameEdit.getText() != null && activity.nameEdit.getText().length() != 0) {
            activity.profile.setFullName(activity.nameEdit.getText().toString());
        }
        // Name and position are kept only when non-empty. Position is stored through
        // setSortNameText and read back with getSortNameValue in fillProfileFields.
        if (activity.positionEdit.getText() != null && activity.positionEdit.getText().length() != 0) {
            activity.profile.setSortNameText(activity.positionEdit.getText().toString());
        }
        if (activity.currentTemplate != null) {
            activity.profile.setMetadata(activity.currentTemplate);
        }
        // The avatar is stored as JPEG at quality 100, whatever format it was loaded in.
        if (activity.avatarBitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            activity.avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] picData = stream.toByteArray();
            activity.profile.setRawData(picData);
        }
        // Rows with a null value are skipped. For each row, type is the section prefix and value
        // is the field type that was given to addField.
        for (ContactField field : (List<ContactField>) activity.fieldViews) {
            if (field.getValue() != null) {
                // Organization goes through setPhoneticFamilyName, birthday through setNameSuffix,
                // work address and zip through setJobTitle and setSipAddress, home address and zip
                // through setPhoneticGivenName and setAlias, and notes through setWebsite.
                // fillProfileFields reads the same getters back, so both sides must change
                // together.
                if (field.type.equals("personal")) {
                    if (field.value.equals("organization")) {
                        activity.profile.setPhoneticFamilyName(field.getValue());
                    } else if (field.value.equals("birthday")) {
                        activity.profile.setNameSuffix(field.getValue());
                    } else if (field.value.equals("workAddress")) {
                        activity.profile.setJobTitle(field.getValue());
                        activity.profile.setSipAddress(field.getExtra());
                    } else if (field.value.equals("homeAddress")) {
                        activity.profile.setPhoneticGivenName(field.getValue());
                        activity.profile.setAlias(field.getExtra());
                    } else if (field.value.equals("notes")) {
                        activity.profile.setWebsite(field.getValue());
                    }
                } else if (field.type.equals("phone")) {
                    // Maps row types to the lower-case labels that fillProfileFields matches, so
                    // "workPhone" becomes "workphone". A type not listed here leaves phoneType
                    // null.
                    String phoneType = null;
                    if (field.value.equals("mobile")) {
                        phoneType = "mobile";
                    } else if (field.value.equals("workPhone")) {
                        phoneType = "workphone";
                    } else if (field.value.equals("workFax")) {
                        phoneType = "workfax";
                    } else if (field.value.equals("homePhone")) {
                        phoneType = "homephone";
                    } else if (field.value.equals("homeFax")) {
                        phoneType = "homefax";
                    } else if (field.value.equals("other")) {
                        phoneType = "other";
                    }
                    activity.profile.addPhoneEntry(phoneType, field.getValue());
                } else if (field.type.equals("email")) {
                    activity.setProfileField("email", field.value, field.getValue());
                } else if (field.type.equals("im")) {
                    // Only qq, msn, gtalk, yahoo and skype are stored with kind "im". Every other
                    // IM type, such as renren, uses kind "other", and both come back into the IM
                    // section on load.
                    if (!"qq".equals(field.value)
                            && !"msn".equals(field.value)
                            && !"gtalk".equals(field.value)
                            && !"yahoo".equals(field.value)
                            && !"skype".equals(field.value)) {
                        activity.setProfileField("other", field.value, field.getValue());
                    } else {
                        activity.setProfileField("im", field.value, field.getValue());
                    }
                } else if (field.type.equals("website")) {
                    // Each website row overwrites the custom label, so with several rows the last
                    // one in fieldViews is kept.
                    activity.profile.setCustomLabel(field.getValue());
                }
            }
        }
    }

    /**
     * Static helpers like this let the listener objects, which hold only the activity, set its
     * state and reach its private methods.
     */
    static void markContactChanged(CardEditActivity activity) {
        activity.contactChanged = true;
    }

    static void markUploadAllowed(CardEditActivity activity) {
        activity.uploadAllowed = true;
    }

    /**
     * Input type for an IM row of the given type, taken from getNetworkCode.
     */
    static int networkCodeFor(String typeOfIM) {
        return getNetworkCode(typeOfIM);
    }

    /**
     * qq and wangwang get number input; the weibo types and renren get the web-edit variation;
     * gmail, gtalk, kaixin and msn get the email variation. Anything else, including null, gets
     * plain text.
     */
    private static int getNetworkCode(String typeOfIM) {
        if ("qq".equals(typeOfIM) || "wangwang".equals(typeOfIM))
            return InputType.TYPE_CLASS_NUMBER;

        if ("sinaWeibo".equals(typeOfIM)
                || "tencentWeibo".equals(typeOfIM)
                || "neteaseWeibo".equals(typeOfIM)
                || "renren".equals(typeOfIM))
            return InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT;

        if("gmail".equals(typeOfIM)
                || "gtalk".equals(typeOfIM)
                || "kaixin".equals(typeOfIM)
                || "msn".equals(typeOfIM))
            return InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;

        return InputType.TYPE_CLASS_TEXT;
    }

    /**
     * Turns the loaded profile into on-screen values and rows. It needs the label and type lists
     * built in onCreate and removes entries from them as it adds rows. It does nothing when
     * profile is null.
     */
    private void fillProfileFields() {
        if (profile != null) {
        	// An avatar that cannot be decoded leaves avatarBitmap null and the photo view
        	// unchanged.
        	if (profile.getRawData() != null && profile.getRawData().length > 0) {
        		byte[] picData = profile.getRawData();
                avatarBitmap = BitmapFactory.decodeByteArray(picData, 0, picData.length);
                if (avatarBitmap != null) {
                	photoView.setImageBitmap(avatarBitmap);
                }
        	}
            if (profile.getFullName() != null && profile.getFullName().length() > 0) {
                nameEdit.setText(profile.getFullName());
            }
            if (profile.getSortNameValue() != null && profile.getSortNameValue().length() > 0) {
                positionEdit.setText(profile.getSortNameValue());
            }
            // Personal rows are added from index 4 down to 0, so each removeFieldAt leaves the
            // lower indices, still to be read, in place; removing 0 first would shift notes from 4
            // to 3. The code takes 0 as organization, 1 as work address, 2 as home address, 3 as
            // birthday and 4 as notes. This order also puts notes first on screen.
            if (profile.getWebsite() != null && profile.getWebsite().length() > 0) {
            	addField(0, personalAddLayout, personalContainer,
                        "personal", "notes", (String) personalLabels.get(4),
                        profile.getWebsite() + "", null, InputType.TYPE_CLASS_TEXT);
                removeFieldAt(4);
            }
            if (profile.getNameSuffix() != null && profile.getNameSuffix().length() > 0) {
            	addField(0, personalAddLayout, personalContainer,
                        "personal", "birthday", (String) personalLabels.get(3),
                        profile.getNameSuffix() + "", null, 16);
                removeFieldAt(3);
            }
            // An address row is added when either the address or its zip code is present; the zip
            // code goes into the second box as the relation.
            if((profile.getPhoneticGivenName() != null && profile.getPhoneticGivenName().length() > 0) || (profile.getAlias() != null && profile.getAlias().length() != 0)){
            	addField(0, personalAddLayout, personalContainer,
                        "personal", "homeAddress", (String) personalLabels.get(2),
                        profile.getPhoneticGivenName(), profile.getAlias(), InputType.TYPE_CLASS_TEXT);
                removeFieldAt(2);
            }
            if((profile.getJobTitle() != null && profile.getJobTitle().length() > 0) || (profile.getSipAddress() != null && profile.getSipAddress().length() != 0)){
                addField(0, personalAddLayout, personalContainer,
                        "personal", "workAddress", (String) personalLabels.get(1),
                        profile.getJobTitle(), profile.getSipAddress(), InputType.TYPE_CLASS_TEXT);
                removeFieldAt(1);
            }
            if (profile.getPhoneticFamilyName() != null && profile.getPhoneticFamilyName().length() > 0) {
            	addField(0, personalAddLayout, personalContainer,
                        "personal", "organization", (String) personalLabels.get(0),
                        profile.getPhoneticFamilyName() + "", null, InputType.TYPE_CLASS_TEXT);
                removeFieldAt(0);
            }
            // Only one website is loaded, and its label is removed so the list no longer offers
            // it.
            if (profile.getCustomLabel() != null && profile.getCustomLabel().length() > 0) {
            	addField(0, websiteAddLayout, websiteContainer,
                        "website", "website", (String) websiteLabels.get(0),
                        profile.getCustomLabel(), null, InputType.TYPE_CLASS_TEXT);
                websiteLabels.remove(0);
            }
            // Phone rows keep the entry's priority. Entries with an empty number or an
            // unrecognised label get no row.
            if (profile.getPhoneEntries() != null) {
                for (PhoneBase entry : (List<PhoneBase>)profile.getPhoneEntries()) {
                    if (entry.getNumber().length() > 0) {
                    	if (entry.getLabel().equals("mobile")) {
                    		addField(entry.getPriority(), phoneAddLayout, phoneContainer,
                            		"phone", "mobile", phoneLabels[0],
                            		entry.getNumber() + "", null, InputType.TYPE_CLASS_PHONE);
                    	} else if (entry.getLabel().equals("homephone")) {
                    		addField(entry.getPriority(), phoneAddLayout, phoneContainer,
                            		"phone", "homePhone", phoneLabels[1],
                            		entry.getNumber() + "", null, InputType.TYPE_CLASS_PHONE);
                    	} else if (entry.getLabel().equals("workphone")) {
                    		addField(entry.getPriority(), phoneAddLayout, phoneContainer,
                            		"phone", "workPhone", phoneLabels[2],
                            		entry.getNumber() + "", null, InputType.TYPE_CLASS_PHONE);
                    	} else if (entry.getLabel().equals("workfax")) {
                    		addField(entry.getPriority(), phoneAddLayout, phoneContainer,
                            		"phone", "workFax", phoneLabels[3],
                            		entry.getNumber() + "", null, InputType.TYPE_CLASS_PHONE);
                    	} else if (entry.getLabel().equals("homefax")) {
                    		addField(entry.getPriority(), phoneAddLayout, phoneContainer,
                            		"phone", "homeFax", phoneLabels[4],
                            		entry.getNumber() + "", null, InputType.TYPE_CLASS_PHONE);
                    	} else if (entry.getLabel().equals("other")) {
                    		addField(entry.getPriority(), phoneAddLayout, phoneContainer,
                            		"phone", "other", phoneLabels[5],
                            		entry.getNumber() + "", null, InputType.TYPE_CLASS_PHONE);
                    	}
                    }
                }
            }
            // Entries of type "email" go to the email section. Every other type, including "im"
            // and "other", goes to the IM section with an input type from getNetworkCode. Labels
            // come from findLabel and are null for unknown types.
            if (profile.getEmailEntries() != null) {
                for (LabeledValue entry : (List<LabeledValue>)profile.getEmailEntries()) {
                    if (entry.getValue().length() > 0) {
	                    if (entry.getType().equals("email")) {
	                        addField(entry.getPriority(), emailAddLayout, emailContainer,
	                                "email", entry.getLabel(), findLabel(entry.getLabel()),
	                                entry.getValue() + "", null, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	                        // Email types already shown are no longer offered for adding
	                        if (emailLabels != null && emailLabels.size() !=0) {
		                        for (int i = 0; i < emailTypes.size(); i++) {
		    						if (entry.getLabel().equals(emailTypes.get(i))){
		    							emailTypes.remove(i);
		    							emailLabels.remove(i);	
		    						}
		    					}
	                        }
	                    } else {
	                        addField(entry.getPriority(), imAddLayout, imContainer,
	                                "im", entry.getLabel(), findLabel(entry.getLabel()),
	                                entry.getValue() + "", null, getNetworkCode(entry.getLabel()));
	                        // IM types already shown are no longer offered for adding
	                        if (imLabels != null && imLabels.size() !=0) {
	                        for (int i = 0; i < imTypes.size(); i++) {
	    						if (entry.getLabel().equals(imTypes.get(i))){
	    							imTypes.remove(i);
	    							imLabels.remove(i);	
	    						}
	    					}
	                        }
	                    }
                    }
                };
            }
        }
    }

    /**
     * Displays flipper child position and paints its full background. When a profile exists, it
     * also stores a new template record in the profile and fills the card preview from the
     * profile's values.
     */
    private void showTemplate(int position) {
        cardFlipper.setDisplayedChild(position);
        View card = cardFlipper.getChildAt(position);
        if (card != null) {
            card.setBackgroundResource(templateImages[position]);
        	//position:列表项的序号
            if (profile != null) {
                currentTemplate = new DataRecord();
                // The record holds the position as its data type and the template code in data1.
                currentTemplate.setDataType(position);
                // For user type "1", the reduced list holds the first and seventh templates, so
                // position 1 maps to "ct" + (1 + 6) = "ct7". Position 0, and every position in the
                // full list, gives "ct" + (position + 1).
                if (userType != null && "1".equals(userType)) {
                    if (position == 1) {
                        currentTemplate.setData1("ct" + (position + 6));
                    } else {
                        currentTemplate.setData1("ct" + (position + 1));
                    }
                } else {
                    currentTemplate.setData1("ct" + (position + 1));
                }

                profile.setMetadata(currentTemplate);
                
                // Looks up the avatar and text views by the same ids in whichever template is
                // shown. Views with no matching profile value keep the text the layout already
                // had.
                ImageView avatarView = (ImageView) card.findViewById(R.id.my_avatar);
                if (profile.getRawData() != null && profile.getRawData().length != 0) {
	                byte[] picData = profile.getRawData();
	                Bitmap nameCardAvatar = BitmapFactory.decodeByteArray(picData, 0, picData.length);
	                if (nameCardAvatar != null) {
	                    avatarView.setImageBitmap(nameCardAvatar);
	                }
                }
                
                //设置各个模板中的默认信息项
                TextView positionView = (TextView) card.findViewById(R.id.my_address);
                positionView.setAutoLinkMask(Linkify.MAP_ADDRESSES);
                TextView companyView = (TextView) card.findViewById(R.id.my_company);
                TextView emailView = (TextView) card.findViewById(R.id.my_email);
                emailView.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
                TextView nameView = (TextView) card.findViewById(R.id.my_name);
                TextView phoneView = (TextView) card.findViewById(R.id.my_phone);
                phoneView.setAutoLinkMask(Linkify.PHONE_NUMBERS);
                TextView websiteView = (TextView) card.findViewById(R.id.my_website);
                websiteView.setAutoLinkMask(Linkify.WEB_URLS);
                
                //Item Mobile
                List phoneEntries = profile.getPhoneEntries();
                if (phoneEntries != null && phoneEntries.size() != 0) {
					for (Iterator iterator = phoneEntries.iterator(); iterator.hasNext();) {
						PhoneBase phoneBase = (PhoneBase) iterator.next();
						if (phoneBase.getLabel().equals("mobile")) {
							phoneView.setText(phoneBase.getNumber());
						}
					}                	
                }
                //Item Work Email
                List emailEntries = profile.getEmailEntries();
                if (emailEntries != null && emailEntries.size() != 0) {
                    for (int i = 0; i < emailEntries.size(); i++) {
                    	LabeledValue entryValue  = (LabeledValue) emailEntries.get(i);
                		if (entryValue != null && entryValue.getType().equals("email") && entryValue.getLabel().equals("work")) {
                			String email = entryValue.getValue();
                			if (email != null && email.length() != 0) {
                				emailView.setText(email);
                			}
                		}
					}
                }
                //Item Address
                if (profile.getJobTitle() != null && profile.getJobTitle().length() !=0) {
                	positionView.setText(profile.getJobTitle());
                }
                //Item Company
                if (profile.getPhoneticFamilyName() != null && profile.getPhoneticFamilyName().length() != 0) {
                	companyView.setText(profile.getPhoneticFamilyName());
                }
                //Item Name
                if (profile.getFullName() != null && profile.getFullName().length() != 0) {
                	nameView.setText(profile.getFullName());
                }
                //Item Website
                if (profile.getCustomLabel() != null && profile.getCustomLabel().length() != 0) {
                	websiteView.setText(profile.getCustomLabel());
                }

            }
        }
    }
    
    /**
     * Searches the personal, IM and email type arrays in that order and returns the label at the
     * same index in the matching label array. The first match wins, and an unknown type gives
     * null. The arrays are read from resources again on every step.
     */
    private String findLabel(String type) {

        for (int i = 0; i < getResources().getStringArray(R.array.personal_type).length; i++) {
            if (getResources().getStringArray(R.array.personal_type)[i].equals(type)) {
                return getResources().getStringArray(R.array.personal_label)[i];
            }
        }

        for (int i = 0; i < getResources().getStringArray(R.array.econnection_type).length; i++) {
            if (getResources().getStringArray(R.array.econnection_type)[i].equals(type)) {
                return getResources().getStringArray(R.array.econnection_label)[i];
            }
        }

        for (int i = 0; i < getResources().getStringArray(R.array.email_type).length; i++) {
            if (getResources().getStringArray(R.array.email_type)[i].equals(type)) {
                return getResources().getStringArray(R.array.email_label)[i];
            }
        }
        return null;
    }

    static String labelFor(CardEditActivity activity, String type) {
        return activity.findLabel(type);
    }

    /**
     * Drops a personal type and its label together, keeping both lists index-aligned.
     */
    private void removeFieldAt(int index) {
        personalLabels.remove(index);
        personalTypes.remove(index);
    }

    static void removePersonalLabel(CardEditActivity activity, int index) {
        activity.removeFieldAt(index);
    }

    static void removeImLabel(CardEditActivity activity, int index) {
        activity.imLabels.remove(index);
        activity.imTypes.remove(index);
    }

    static void removeEmailLabel(CardEditActivity activity, int index) {
        activity.emailLabels.remove(index);
        activity.emailTypes.remove(index);
    }

    /**
     * Static route into showTemplate for code that holds only the activity; the call also replaces
     * the template metadata in the profile.
     */
    static void showTemplateAt(CardEditActivity activity, int position) {
        activity.showTemplate(position);
    }

    /**
     * Shared by the delete button of every row added through addField.
     */
    private View.OnClickListener deleteFieldListener = new FieldRemoveClickListener(this);

    /**
     * Handles both the profile and the template tab buttons.
     */
    private View.OnClickListener tabClickListener = new TabSwitchClickListener(this);

    /**
     * Start date for the birthday field: year 1980, month 1, day 1.
     */
    int birthYear = 1980;
    int birthMonth = 1;
    int birthDay = 1;

    // Pads a date part to two digits
    static String twoDigits(int value) {
        // For example, 7 gives "07" and 12 gives "12".
        return value >= 10 ? String.valueOf(value) : "0" + String.valueOf(value);
    }

	/**
	 * Request codes that tell the avatar result apart from the import result in onActivityResult.
	 */
	static final int REQUEST_MEDIA_RESULT = 3021;
	private static final int REQUEST_MEDIA_IMPORT = 3022;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		// Cancelled or failed results are ignored entirely, including the call to super.
		if (resultCode == RESULT_OK)  
        {  
			switch (requestCode) {
				case REQUEST_MEDIA_RESULT :
					if (resultCode == RESULT_OK)
					{
						// 通过被调用组件所返回的Intent参数获取返回值
						avatarBitmap = (Bitmap) result.getParcelableExtra("data");
						if (avatarBitmap == null) {
							// A picker may give the image by its address instead.
							try {
								// If loading fails, break leaves the switch without showing the
								// dialog or writing the file; super is still called afterwards.
								avatarBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), result.getData());
							} catch (IOException e) {
								break;
							}
						}
		
						// The dialog is shown before the write, so it covers both the file write
						// and any upload; the failure and no-upload paths below dismiss it.
						photoView.setImageBitmap(avatarBitmap);
						avatarProgressDialog.show();
						if (avatarBitmap != null) {
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							avatarBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
						}
						try {
		    	
							// Writes the image to a fixed path under external storage, deleting
							// any earlier file first, so each pick replaces the previous one.
							String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pumpkin/temp";
							File tempFolder = new File(savePath);
							if (!tempFolder.exists()) tempFolder.mkdirs();
	 		
							String fileName = "attachement";
							String fileType = ".jpg";
							File picFile = new File(savePath + "/" + fileName + fileType);
							if (picFile.exists()) {
								picFile.delete();
							}
							picFile.createNewFile();
	 		
							FileOutputStream out = null;
							try {
								out = new FileOutputStream(picFile);
							} catch (FileNotFoundException e) {
								// The rethrown exception is caught by the outer IOException
								// handler, which closes the dialog.
								throw e;
							}
							avatarBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
							try {
								out.flush();
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							
							// The upload starts only when the network is connected and
							// uploadAllowed is set. Otherwise the dialog closes and the
							// network_close_upavatar toast appears.
							if (NotificationHelper.isNetworkConnected(context) && uploadAllowed) {
								new AvatarUploadTask(this).execute();
							} else {
								if (avatarProgressDialog != null && avatarProgressDialog.isShowing()) {
									avatarProgressDialog.dismiss();
								}
								Toast.makeText(context, R.string.network_close_upavatar, Toast.LENGTH_SHORT).show();
							}
						} catch (IOException e) {
							if (avatarProgressDialog != null && avatarProgressDialog.isShowing()) {
								avatarProgressDialog.dismiss();
							}
							e.printStackTrace();
						}
						
					}
					break;
				// The importer is built and initialised once, then reused for each import result.
				case REQUEST_MEDIA_IMPORT :
					if (contactImporter == null) {
						contactImporter = new ContactImporter(context);
						contactImporter.init();
					}
					contactImporter.importFrom(ContactImporter.SOURCE);
					break;
			}
			super.onActivityResult(requestCode, resultCode, result);  
        }  
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

        // Back asks for confirmation before leaving, as the hardware back key does in onKeyDown.
        if (id == R.id.common_title_back) {
        	new AlertDialog.Builder(context)
             .setTitle(R.string.contact_edit_attention)
             .setMessage(R.string.contact_edit_cancel)
             .setPositiveButton(R.string.ok, new FinishActivityListener(this))
             .setNegativeButton(R.string.back_button, new DismissNoOpListener(this))
            .show();
        } else if (id == R.id.common_title_edit) {
			// Save shows the dialog first, then runs SaveCardTask with this activity.
			saveProgressDialog.setMessage(context.getString(R.string.process_dialog_info));
			saveProgressDialog.show();
        	new SaveCardTask(this, (byte) 0).execute();
        } else if (id == R.id.contact_photo_id) {
            // Lets the user pick the photo source from the media_button array.
            String[] menuItems = context.getResources().getStringArray(R.array.media_button);
            new AlertDialog.Builder(context)
                    .setTitle(R.string.card_select_photo)
                    .setItems(menuItems, new AvatarSourceChoiceListener(this))
                    .show();
        }
	}

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.card_edit_layout);
        
        // All dialogs, inflaters and preference reads use this activity as their context.
        context = CardEditActivity.this;

        avatarProgressDialog = new ProgressDialog(context);
        avatarProgressDialog.setMessage(context.getText(R.string.process_dialog_msg));
        
        saveProgressDialog = new ProgressDialog(context);

		accountName = AppUtil.getAccountName(context);
        fieldViews = new ArrayList();

        layoutInflater = LayoutInflater.from(context);

        Intent params = getIntent();

        if (params != null) {
	    	// An isMaike value of 1 starts a new draft holding only the "phonenumber" extra, as a
	    	// mobile entry at priority 0. Any other value, including the default -1, loads the
	    	// serialized "profile" and the "sign" signature.
	    	int maikeFlag = params.getIntExtra("isMaike", -1);
	    	if (maikeFlag == 1) {
	    		profile = new ContactDraft();
				List<PhoneBase> phones = new ArrayList<PhoneBase>();
				String phoneValue = params.getStringExtra("phonenumber");
				PhoneBase pbPhone = new PhoneBase();
				pbPhone.setPriority(0);
				pbPhone.setNumber(phoneValue);
				pbPhone.setLabel("mobile");
				phones.add(pbPhone);
				profile.setPhoneEntries(phones);
	    	} else {
		        profile = (ContactDraft) (params.getSerializableExtra("profile"));
		        signature = params.getStringExtra("sign");
	    	}
        }
        
        userType = PreferenceUtil.getPreference(context, "USER_TYPE");
        // All four template arrays must be swapped before initTemplates, which reads them.
        if (null != userType && "1".equals(userType) ) {
            templateLayouts = userTemplateLayouts;
            templateImages = userTemplateImages;
            templateThumbs = userTemplateThumbs;
            templateTitles = userTemplateTitles;
        }

        TextView title;
        TextView back;
        TextView save;

        title = (TextView) findViewById(R.id.setting_title_id);
        title.setText(R.string.edit_card);

        back = (TextView) findViewById(R.id.common_title_back);
		back.setText(R.string.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        save = (TextView) findViewById(R.id.common_title_edit);
		save.setText(R.string.save);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);

        profileTab = (TextView) findViewById(R.id.btn_profile_id);
        // The profile tab starts selected, matching flipper child 0.
        profileTab.setSelected(true);
        templetTab = (TextView) findViewById(R.id.btn_templet_id);

        profileTab.setOnClickListener(tabClickListener);
        templetTab.setOnClickListener(tabClickListener);
        
        profileView = LayoutInflater.from(context).inflate(R.layout.profile_layout, null);
        templetView = LayoutInflater.from(context).inflate(R.layout.templet_layout, null);

        detailFlipper = (ViewFlipper) findViewById(R.id.profile_view_flipper);
        // Child 0 is the form and child 1 is the template pane.
        detailFlipper.addView(profileView, 0);
        detailFlipper.addView(templetView, 1);
        
        photoView = (ImageView) findViewById(R.id.contact_photo_id);
        photoView.setSelected(true);
        photoView.setOnClickListener(this);

        positionEdit = (EditText) findViewById(R.id.card_edit_position_id);

        nameEdit = (EditText) findViewById(R.id.card_edit_name_id);

        phoneContainer = (LinearLayout) findViewById(R.id.mycard_edit_phone_id);
        personalContainer = (LinearLayout) findViewById(R.id.mycard_edit_personal_id);
        imContainer = (LinearLayout) findViewById(R.id.mycard_edit_im_id);
        emailContainer = (LinearLayout) findViewById(R.id.mycard_edit_email_id);
        websiteContainer = (LinearLayout) findViewById(R.id.mycard_edit_website_id);
        
        // Each section gets its own add row, inflated from the same layout and inserted as the
        // container's first child with weight 1.
        phoneAddLayout = (LinearLayout) layoutInflater.inflate(R.layout.contact_edit_add_layout, null);
        personalAddLayout = (LinearLayout) layoutInflater.inflate(R.layout.contact_edit_add_layout, null);
        imAddLayout = (LinearLayout) layoutInflater.inflate(R.layout.contact_edit_add_layout, null);
        emailAddLayout = (LinearLayout) layoutInflater.inflate(R.layout.contact_edit_add_layout, null);
        websiteAddLayout = (LinearLayout) layoutInflater.inflate(R.layout.contact_edit_add_layout, null);
        
        TextView btnAddPhone = (TextView) phoneAddLayout.findViewById(R.id.mycard_edit_title_id);
        btnAddPhone.setText(R.string.card_add_phone);

        TextView btnAddPersonal = (TextView) personalAddLayout.findViewById(R.id.mycard_edit_title_id);
        btnAddPersonal.setText(R.string.card_add_personal);

        TextView btnAddIm = (TextView) imAddLayout.findViewById(R.id.mycard_edit_title_id);
        btnAddIm.setText(R.string.card_add_im);

        TextView btnAddEmail = (TextView) emailAddLayout.findViewById(R.id.mycard_edit_title_id);
        btnAddEmail.setText(R.string.card_add_email);
        
        TextView btnAddWebsite = (TextView) websiteAddLayout.findViewById(R.id.mycard_edit_title_id);
        btnAddWebsite.setText(R.string.website);

        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        btnParams.weight = 1;
        //初始化添加按钮
        phoneContainer.addView(phoneAddLayout, btnParams);
        personalContainer.addView(personalAddLayout, btnParams);
        imContainer.addView(imAddLayout, btnParams);
        emailContainer.addView(emailAddLayout, btnParams);
        websiteContainer.addView(websiteAddLayout, btnParams);


        // Set onclick listeners for 'add' buttons.
        phoneAddLayout.setOnClickListener(addFieldListener);
        personalAddLayout.setOnClickListener(addFieldListener);
        imAddLayout.setOnClickListener(addFieldListener);
        emailAddLayout.setOnClickListener(addFieldListener);
        websiteAddLayout.setOnClickListener(websiteAddListener);
		
        // These lists must exist before fillProfileFields, which reads and shrinks them.
        phoneLabels = context.getResources().getStringArray(R.array.phone_label);
        phoneTypes = context.getResources().getStringArray(R.array.phone_type);
        personalLabels = toArrayList(context.getResources().getStringArray(R.array.personal_label));
        personalTypes = toArrayList(context.getResources().getStringArray(R.array.personal_type));
        imLabels = toArrayList(context.getResources().getStringArray(R.array.econnection_label));
        imTypes = toArrayList(context.getResources().getStringArray(R.array.econnection_type));
        emailLabels = toArrayList(context.getResources().getStringArray(R.array.email_label));
        emailTypes = toArrayList(context.getResources().getStringArray(R.array.email_type));
        websiteLabels = toArrayList(context.getResources().getStringArray(R.array.website_label));
        // 填充数据
        fillProfileFields();
        //姓名获取焦点
        nameEdit.requestFocus();	
        // initTemplates runs last, so it sees the loaded profile and can preselect its template.
        initTemplates();
	}

	/* (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back asks for confirmation and is consumed, so only the dialog's OK closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.contact_edit_attention)
                    .setMessage(R.string.contact_edit_cancel)
                    .setPositiveButton(R.string.ok, new CancelFinishListener(this))
                    .setNegativeButton(R.string.back_button, new NoOpClickListener(this))
                   .show();
            return true;
        }
        
        // Other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }
    
}
