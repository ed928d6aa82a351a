/*
 * Orders shop items by their adtype field from highest to lowest, and returns 0 when two items
 * have equal adtype.
 */
package com.qualero.wimm;

import com.qualero.wimm.utils.shopUtils;

import java.util.Comparator;

//********************************************************************************
class ShopItemAdTypeComparator implements Comparator<shopUtils.shopItem> {

    final ShopActivity activity;

    ShopItemAdTypeComparator(ShopActivity activity) {
        this.activity = activity;
    }

    /**
     * For adtypes 3 and 1 this returns -1, so the item with 3 sorts first, while equal adtypes
     * keep their order in a stable sort such as Collections.sort.
     */
    @Override
    public int compare(shopUtils.shopItem item1, shopUtils.shopItem item2) {
        // Descending by adtype
        if (item1.adtype == item2.adtype) {
            return 0;
        } else if (item1.adtype > item2.adtype) {
            return -1;
        } else if (item2.adtype > item1.adtype) {
            return 1;
        } else {
            return 0;
        }
    }
}
//********************************************************************************
