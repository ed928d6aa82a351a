/*
 * Plain holders for statistics, nested year, month and week data down to category and tag totals,
 * each keeping income and expense as separate BigDecimal sums. The nested classes are inner
 * (non-static), so each instance needs an enclosing StatUtils, for example stats.new WeekData().
 */
package com.qualero.wimm.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class StatUtils {
    public class WeekData {
        public List<StatUtils.CatItemData> catItems;
        public long date = 0;
        public long dateend = 0;
        /**
         * Built from "0.0", so the starting sum has scale 1.
         */
        public BigDecimal sumIn = new BigDecimal("0.0");
        public BigDecimal sumEx = new BigDecimal("0.0");

        public WeekData(){
            this.catItems = new ArrayList<>();
        }
    }

    public class MonthData {
        /**
         * Each month holds its own week totals as well as its category totals.
         */
        public List<StatUtils.WeekData> weeksItems;
        public List<StatUtils.CatItemData> catItems;
        public long date = 0;
        public BigDecimal sumIn = new BigDecimal("0.0");
        public BigDecimal sumEx = new BigDecimal("0.0");

        public MonthData(){
            this.weeksItems = new ArrayList<>();
            this.catItems = new ArrayList<>();
        }
    }

    public class YearData {
        public List<StatUtils.CatItemData> catItems;
        public long date = 0;
        public BigDecimal sumIn = new BigDecimal("0.0");
        public BigDecimal sumEx = new BigDecimal("0.0");

        public YearData(){
            this.catItems = new ArrayList<>();
        }
    }

    public class CatItemData {
        public List<StatUtils.TagItemData> tagItems;
        public int id = -1;
        public String catName = "not defined";
        public int type = 0;
        public BigDecimal sumIn = new BigDecimal("0.0");
        public BigDecimal sumEx = new BigDecimal("0.0");

        public CatItemData(){
            this.tagItems = new ArrayList<>();
        }
    }

    public class TagItemData {
        public int id = -1;
        public String tagName = "not defined";
        public BigDecimal sumIn = new BigDecimal("0.0");
        public BigDecimal sumEx = new BigDecimal("0.0");
    }

    public StatUtils() {
    }

    /**
     * Only dataWeeks starts as an empty list; dataMonths and dataYears stay null until assigned.
     */
    public List<StatUtils.WeekData> dataWeeks = new ArrayList<>();
    public List<StatUtils.MonthData> dataMonths;
    public List<StatUtils.YearData> dataYears;
    public boolean isDataLoaded = false;
}
