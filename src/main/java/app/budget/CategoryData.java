/*
 * Groups chart totals in nested lists. A GroupEntry holds PeriodEntry and AccountEntry lists,
 * CategoryEntry and PeriodEntry each hold AccountEntry lists, and every entry keeps BigDecimal
 * totals that start at 0.0. Instances are made as data.new PeriodEntry(), so each one is tied to
 * an outer CategoryData. The constructor allocates only entries; accounts and categories stay null
 * until a caller assigns them.
 */
package app.budget;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Plain holders for the chart's data. The entry classes are inner, not static, so creating one
 * needs a CategoryData instance.
 */
public final class CategoryData {

    public ArrayList<GroupEntry> accounts;
    public ArrayList<CategoryEntry> categories;
    public ArrayList<PeriodEntry> entries;

    public CategoryData() {
        entries = new ArrayList<>();
    }

    public final class AccountEntry {
        public int accountId;
        public int type;
        public String name;
        public BigDecimal sum;
        public BigDecimal balance;

        /**
         * The defaults mark an entry not yet filled: accountId -1, name "not defined", type 0, and
         * both amounts zero.
         */
        public AccountEntry() {
            this.accountId = -1;
            this.name = "not defined";
            this.type = 0;
            new ArrayList();
            // BigDecimal("0.0") has scale 1, so equals against BigDecimal.ZERO is false while
            // compareTo gives 0.
            this.sum = new BigDecimal("0.0");
            this.balance = new BigDecimal("0.0");
        }
    }

    public final class CategoryEntry {
        public long catId;
        public ArrayList<AccountEntry> transactions;
        public BigDecimal sum;
        public BigDecimal sumOther;

        public CategoryEntry() {
            this.catId = 0;
            this.transactions = new ArrayList<>();
            this.sum = new BigDecimal("0.0");
            this.sumOther = new BigDecimal("0.0");
        }
    }

    public final class GroupEntry {
        public long groupId;
        /**
         * This list holds PeriodEntry objects, not CategoryEntry.
         */
        public ArrayList<PeriodEntry> categories;
        public ArrayList<AccountEntry> accounts;
        public BigDecimal sum;
        public BigDecimal sumOther;

        public GroupEntry() {
            this.groupId = 0;
            this.categories = new ArrayList<>();
            this.accounts = new ArrayList<>();
            this.sum = new BigDecimal("0.0");
            this.sumOther = new BigDecimal("0.0");
        }
    }

    public final class PeriodEntry {
        public long startId;
        public long endId;
        public ArrayList<AccountEntry> items;
        public BigDecimal sum;
        public BigDecimal sumOther;

        /**
         * startId and endId both start at 0, and nothing here checks their order.
         */
        public PeriodEntry() {
            this.startId = 0;
            this.endId = 0;
            this.items = new ArrayList<>();
            this.sum = new BigDecimal("0.0");
            this.sumOther = new BigDecimal("0.0");
        }
    }
}
