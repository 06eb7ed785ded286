/*
 * Comparator that ContactGroupProvider.getGroups uses to sort groups by getGroupId. It keeps the
 * provider it was created with, but compare never reads it.
 */
package com.jallarex.android.pumpkin.contact;

import com.jallarex.android.pumpkin.model.NameComparator;

import java.util.Comparator;

// 联系人组排序的比较器

final class GroupOrderComparator implements Comparator {
    /**
     * Orders groups by ascending getGroupId, the provider group id. Equal ids compare as 0.
     */
    final ContactGroupProvider provider;

    GroupOrderComparator(ContactGroupProvider contactgroupprovider) {
        provider = contactgroupprovider;
    }

    @Override
    public final int compare(Object goj1, Object goj2) {
        NameComparator importantgroup1 = (NameComparator) goj1;
        NameComparator importantgroup2 = (NameComparator) goj2;
        int group1 = importantgroup1.getGroupId();
        int group2 = importantgroup2.getGroupId();
        // Ids 3 and 7 give -1, ids 7 and 3 give 1, and equal ids give 0.
        return group1 != group2 ? group1 >= group2 ? 1 : -1 : 0;
    }
}
