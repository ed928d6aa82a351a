/*
 * Holds two shared lists of period keys: five common keys and a list with the single "forever"
 * key.
 */
package app.listeners;

import java.util.ArrayList;

public interface PeriodTypes {

    ArrayList<String> commonPeriods = new ArrayList<String>() {{
        add("commountwim_month");
        add("commountwim_3month");
        add("commountwim_6month");
        add("commountwim_year");
        add("commountwim_year_trail");
    }};

    /**
     * Both lists are static mutable ArrayLists, so any add or remove changes them for every
     * reader.
     */
    ForeverPeriodList foreverPeriods = new ForeverPeriodList();

    final class ForeverPeriodList extends ArrayList<String> {

        public ForeverPeriodList() {
            add("commountwim_forever");
        }
    }
}
