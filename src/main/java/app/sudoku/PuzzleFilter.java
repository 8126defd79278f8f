/*
 * Holds seven independent show flags, three for puzzle status and four for puzzle order, and turns
 * them into an SQL condition, a localized description and Bundle entries. toSqlFilter and describe
 * both walk the flags in a fixed order and use a first-item flag so that commas appear only
 * between items. save and restore use the same seven keys. restore and the no-argument constructor
 * both default every flag to true, so a filter restored from an empty Bundle shows everything.
 */
package app.sudoku;

import sudoku.play.StringRes;

import android.content.Context;
import android.os.Bundle;

public class PuzzleFilter {
    
    public boolean showNotStarted;
    public boolean showPlaying;
    public boolean showSolved;
    public boolean showOrder2;
    public boolean showOrder3;
    public boolean showOrder4;
    public boolean showOrder5;
    
    /**
     * Builds a condition on the order_sudoku and status columns. Not started, playing and solved
     * map to status codes 0, 1 and 2, and each order flag maps to its own number. For example,
     * showNotStarted and showSolved with showOrder2 and showOrder3 give "order_sudoku IN (2, 3)
     * AND status IN (0, 2)". If no flag of a group is set, that group's clause becomes IS NULL
     * rather than an IN list.
     */
    public String toSqlFilter() {
        boolean hasOrders = false;
        boolean hasStatuses = false;
        String orderParams = "";
        String statusParams = "";
        
        if (showNotStarted) {
            statusParams += Integer.toString(0);
            hasStatuses = true;
        }
        if (showPlaying) {
            // A separator is prefixed only once a value is already in the list, so the list never
            // starts with a comma.
            if (!hasStatuses) {
                statusParams += Integer.toString(1);
                hasStatuses = true;
            } else {
                statusParams += ", " + 1;
            }
        }
        if (showSolved) {
            if (!hasStatuses) {
                statusParams += Integer.toString(2);
                hasStatuses = true;
            } else {
                statusParams += ", " + 2;
            }
        }
        
        String statuses = " IS NULL ";
        if (hasStatuses) {
            statuses = " IN (" + statusParams + ")";
        }
        
        // Order values are collected the same way as statuses, in ascending order from 2 to 5,
        // each with its own hasOrders flag.
        if (showOrder2) {
            orderParams += Integer.toString(2);
            hasOrders = true;
        }
        if (showOrder3) {
            if (!hasOrders) {
                orderParams += Integer.toString(3);
                hasOrders = true;
            } else {
                orderParams += ", " + 3;
            }
        }
        if (showOrder4) {
            if (!hasOrders) {
                orderParams += Integer.toString(4);
                hasOrders = true;
            } else {
                orderParams += ", " + 4;
            }
        }
        if (showOrder5) {
            if (!hasOrders) {
                orderParams += Integer.toString(5);
                hasOrders = true;
            } else {
                orderParams += ", " + 5;
            }
        }
        
        String orders = " IS NULL ";
        if (hasOrders) {
            orders = " IN (" + orderParams + ")";
        }
        
        return "order_sudoku" + orders + " AND status" + statuses;
    }
    
    /**
     * True only when all four order flags are set. describe uses this to replace the four separate
     * order labels with a single label.
     */
    public boolean allHigherOrdersShown() {
        return (showOrder2 && showOrder3 && showOrder4 && showOrder5);
    }
    
    /**
     * Checks status and order flags together. describe returns a single fixed string when this or
     * allShown holds.
     */
    public boolean noneShown() {
        return (!showNotStarted && !showPlaying && !showSolved &&
                !showOrder2 && !showOrder3 && !showOrder4 &&
                !showOrder5);
    }
    
    public boolean allShown() {
        return (showNotStarted && showPlaying && showSolved &&
                showOrder2 && showOrder3 && showOrder4 &&
                showOrder5);
    }
    
    /**
     * A missing key falls back to true, matching the no-argument constructor. The key strings must
     * stay identical to those written by save.
     */
    public void restore(Bundle savedState) {
        showNotStarted = savedState.getBoolean("ShowNotStarted", true);
        showPlaying = savedState.getBoolean("ShowPlaying", true);
        showSolved = savedState.getBoolean("ShowSolved", true);
        showOrder2 = savedState.getBoolean("ShowOrder2", true);
        showOrder3 = savedState.getBoolean("ShowOrder3", true);
        showOrder4 = savedState.getBoolean("ShowOrder4", true);
        showOrder5 = savedState.getBoolean("ShowOrder5", true);
    }
    
    /**
     * Two filters are equal when all seven flags match. Null or an object of another type fails
     * the instanceof check and gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PuzzleFilter))
            return false;
        PuzzleFilter f = (PuzzleFilter) obj;
        
        return (showNotStarted == f.showNotStarted &&
                showPlaying == f.showPlaying &&
                showSolved == f.showSolved &&
                showOrder2 == f.showOrder2 &&
                showOrder3 == f.showOrder3 &&
                showOrder4 == f.showOrder4 &&
                showOrder5 == f.showOrder5);
    }
    
    /**
     * Writes the seven flags under the keys that restore reads back.
     */
    public void save(Bundle savedState) {
        savedState.putBoolean("ShowNotStarted", showNotStarted);
        savedState.putBoolean("ShowPlaying", showPlaying);
        savedState.putBoolean("ShowSolved", showSolved);
        savedState.putBoolean("ShowOrder2", showOrder2);
        savedState.putBoolean("ShowOrder3", showOrder3);
        savedState.putBoolean("ShowOrder4", showOrder4);
        savedState.putBoolean("ShowOrder5", showOrder5);
    }
    
    /**
     * Builds the text from the prefix string and a space, followed by the shown labels joined with
     * ", ". For example, with only playing, solved and all four orders shown, the result is the
     * prefix, then the playing, solved and all-orders labels separated by commas. firstShown
     * carries over from the status labels into the order labels, so the separator logic spans both
     * groups.
     */
    public String describe(android.content.Context context) {
        if (noneShown())
            return context.getString(StringRes.filterShowsNothing);
        if (allShown())
            return context.getString(StringRes.filterShowsAll);
        
        String description = context.getString(StringRes.filterShowingPrefix) + " ";
        boolean firstShown = false;
        
        if (showNotStarted) {
            description += context.getString(StringRes.filterNotStarted);
            firstShown = true;
        }
        if (showPlaying) {
            if (!firstShown) {
                description += context.getString(StringRes.filterPlaying);
                firstShown = true;
            } else {
                description += ", " + context.getString(StringRes.filterPlaying);
            }
        }
        if (showSolved) {
            if (!firstShown) {
                description += context.getString(StringRes.filterSolved);
                firstShown = true;
            } else {
                description += ", " + context.getString(StringRes.filterSolved);
            }
        }
        
        if (allHigherOrdersShown()) {
            // If no status label was written, the all-orders label follows the prefix directly,
            // without a leading comma.
            description += (firstShown ? ", " : "") + context.getString(StringRes.filterAllOrders);
        } else {
            if (showOrder2) {
                if (!firstShown) {
                    description += context.getString(StringRes.filterOrder2);
                    firstShown = true;
                } else {
                    description += ", " + context.getString(StringRes.filterOrder2);
                }
            }
            if (showOrder3) {
                if (!firstShown) {
                    description += context.getString(StringRes.filterOrder3);
                    firstShown = true;
                } else {
                    description += ", " + context.getString(StringRes.filterOrder3);
                }
            }
            if (showOrder4) {
                if (!firstShown) {
                    description += context.getString(StringRes.filterOrder4);
                    firstShown = true;
                } else {
                    description += ", " + context.getString(StringRes.filterOrder4);
                }
            }
            if (showOrder5) {
                if (!firstShown) {
                    description += context.getString(StringRes.filterOrder5);
                    firstShown = true;
                } else {
                    description += ", " + context.getString(StringRes.filterOrder5);
                }
            }
        }
        
        return description;
    }
    
    public PuzzleFilter(boolean showNotStarted, boolean showPlaying, boolean showSolved, boolean showOrder2, boolean showOrder3, boolean showOrder4, boolean showOrder5) {
        this.showNotStarted = showNotStarted;
        this.showPlaying = showPlaying;
        this.showSolved = showSolved;
        this.showOrder2 = showOrder2;
        this.showOrder3 = showOrder3;
        this.showOrder4 = showOrder4;
        this.showOrder5 = showOrder5;
    }
    
    /**
     * this() first sets every flag to true, then restore overwrites each flag from the Bundle.
     * savedState must not be null, because restore calls getBoolean on it directly.
     */
    public PuzzleFilter(Bundle savedState) {
        this();
        restore(savedState);
    }
    
    public PuzzleFilter() {
        // filter that shows everything
        showNotStarted = true;
        showPlaying = true;
        showSolved = true;
        showOrder2 = true;
        showOrder3 = true;
        showOrder4 = true;
        showOrder5 = true;
    }
    
}
