/*
 * Holds a list of call and usage items and derives two per-day totals from it on demand. Both maps
 * are built together in one pass the first time either getter is called, then cached.
 * releaseTotals drops them, and clear drops them too, so adding or removing items after a getter
 * call leaves the cached totals as they were until releaseTotals runs.
 */
package cz.seltevex.callistics.util;

import cz.seltevex.callistics.model.BaseContactData;
import cz.seltevex.callistics.db.model.UsageBase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Totals map local-midnight epoch seconds to the summed getValue of that day's items.
 */
public class UsageHistory extends ArrayList<BaseContactData> {
    private HashMap<Integer, Long> primaryTotals;
    private HashMap<Integer, Long> secondaryTotals;

    /**
     * Usage records are split by kind, 0 going to primary and any other kind to secondary; other
     * items are split by type, 1 primary and 2 secondary, and any other type is left out of both
     * maps.
     */
    private void rebuildTotals() {
        primaryTotals = new HashMap<>();
        secondaryTotals = new HashMap<>();
        for (BaseContactData item : this) {
            long itemTime = DateUtils.startOfDay(item.getDate()).getTime();
            Long currentVal;
            if (item instanceof UsageBase) {
                if (((UsageBase) item).getKind() == 0) {
                    // A missing key starts the sum at this item's value, so values 30 and then 45
                    // on one day leave 75 under that day's key.
                    currentVal = primaryTotals.get((int) (itemTime / 1000));
                    primaryTotals.put((int) (itemTime / 1000), currentVal != null ? currentVal + item.getValue() : item.getValue());
                } else {
                    currentVal = secondaryTotals.get((int) (itemTime / 1000));
                    secondaryTotals.put((int) (itemTime / 1000), currentVal != null ? currentVal + item.getValue() : item.getValue());
                }
            } else if (item.getType() == 1) {
                currentVal = primaryTotals.get((int) (itemTime / 1000));
                primaryTotals.put((int) (itemTime / 1000), currentVal != null ? currentVal + item.getValue() : item.getValue());
            } else if (item.getType() == 2) {
                currentVal = secondaryTotals.get((int) (itemTime / 1000));
                secondaryTotals.put((int) (itemTime / 1000), currentVal != null ? currentVal + item.getValue() : item.getValue());
            }
        }
    }

    public HashMap<Integer, Long> getPrimaryTotals() {
        if (primaryTotals == null) {
            rebuildTotals();
        }
        return primaryTotals;
    }

    public HashMap<Integer, Long> getSecondaryTotals() {
        if (secondaryTotals == null) {
            rebuildTotals();
        }
        return secondaryTotals;
    }

    public void releaseTotals() {
        if (primaryTotals != null) {
            primaryTotals.clear();
        }
        primaryTotals = null;

        if (secondaryTotals != null) {
            secondaryTotals.clear();
        }
        secondaryTotals = null;
    }

    @Override
    public void clear() {
        releaseTotals();
        super.clear();
    }
}
