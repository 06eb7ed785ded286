/*
 * Builds a plain-text business card from the activity's current contact and opens an SMS carrying
 * it. The fields come from the contact's getters, its phone list and its IM entries. Each
 * non-empty field becomes a line that starts with the matching entry of the send_card_array
 * resource. A null contact sends an empty body.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Context;
import android.view.View;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.LabeledValue;
import com.jallarex.android.pumpkin.model.PhoneNumber;
import com.jallarex.android.pumpkin.util.CollectionUtils;

import java.util.List;

/**
 * 发送名片
 * 
 */
final class ContactSendCardListener implements View.OnClickListener {

    ContactSendCardListener(final ContactDetialActivity contactdetialactivity) {
        activity = contactdetialactivity;
    }

    public final void onClick(final View view) {
        final Context context = activity.context;
        final Contact contact = activity.contactInfo;
        String card;
        if (contact == null) {
            card = "";
        } else {
            // 名片各行的标题
            final String[] labels = context.getResources().getStringArray(R.array.send_card_array);
            final String name = contact.getFullName();
            final String jobTitle = contact.getSortNameValue();
            final String company = contact.getPhoneticFamilyName();
            final String department = contact.getDepartment();
            final String mobile = contact.getDisplayName();
            final String address = contact.getJobTitle();
            String workEmail = null;
            String msn = null;
            String qq = null;
            String workPhone = null;
            String workFax = null;
            final List phones = contact.getPhones();
            // When several phones carry the same label, the last one in the list wins.
            if (phones != null && phones.size() > 0) {
                for (int i = 0; i < phones.size(); i++) {
                    final PhoneNumber phone = (PhoneNumber) phones.get(i);
                    if ("workphone".equals(phone.getLabel())) {
                        workPhone = phone.getNumber();
                    } else if ("workfax".equals(phone.getLabel())) {
                        workFax = phone.getNumber();
                    }
                }
            }
            final List methods = contact.getImEntries();
            if (methods != null && methods.size() > 0) {
                // Email entries are matched on the label and then on type work, while qq and msn
                // are matched on the type of the other entries. For each kind the last match wins.
                for (final LabeledValue method : (List<LabeledValue>) methods) {
                    if ("email".equals(method.getLabel())) {
                        if ("work".equals(method.getType())) {
                            workEmail = method.getValue();
                        }
                    } else if ("qq".equals(method.getType())) {
                        qq = method.getValue();
                    } else if ("msn".equals(method.getType())) {
                        msn = method.getValue();
                    }
                }
            }
            // The leading newline is kept only when there is no name, because the name line
            // replaces card instead of appending to it. Example: name Li and company Acme give
            // labels[0]+Li, newline, labels[1]+Acme, newline.
            card = "\n";
            if (name != null && name.length() > 0) {
                card = labels[0] + name + "\n";
            }
            if (company != null && company.length() > 0) {
                card = card + labels[1] + company + "\n";
            }
            if (jobTitle != null && jobTitle.length() > 0) {
                card = card + labels[2] + jobTitle + "\n";
            }
            if (department != null && department.length() > 0) {
                card = card + labels[3] + department + "\n";
            }
            if (workPhone != null && workPhone.length() > 0) {
                card = card + labels[4] + workPhone + "\n";
            }
            if (mobile != null && mobile.length() > 0) {
                card = card + labels[5] + mobile + "\n";
            }
            if (workEmail != null && workEmail.length() > 0) {
                card = card + labels[6] + workEmail + "\n";
            }
            if (workFax != null && workFax.length() > 0) {
                card = card + labels[7] + workFax + "\n";
            }
            if (msn != null && msn.length() > 0) {
                card = card + labels[8] + msn + "\n";
            }
            if (qq != null && qq.length() > 0) {
                card = card + labels[9] + qq + "\n";
            }
            if (address != null && address.length() > 0) {
                // The address line is the only one without a trailing newline, so when an address
                // is present the card ends with it.
                card = card + labels[10] + address;
            }
        }
        // The recipient argument is empty, and only the body carries the card.
        CollectionUtils.sendSms(context, "", card);
    }

    final ContactDetialActivity activity;

}
