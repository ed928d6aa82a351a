/*
 * Appends the names from a finished result to the activity's list holder and tells the adapter
 * that the whole data set changed. Because it touches the adapter, it has to run on the UI thread.
 */
package app.listeners;

import com.qualero.wimm.HistoryActivity;

import app.budget.CalendarUtils;

public final class HistoryUpdateTask implements Runnable {
  public final HistoryActivity activity;
  public final CalendarUtils result;
  @Override
  public final void run() {
    HistoryActivity historyActivity = this.activity;
    CalendarUtils calendarUtils = this.result;
    historyActivity.listHolder.names.size();
    historyActivity.listHolder.names.addAll(calendarUtils.names);
    historyActivity.adapter.notifyDataSetChanged();
  }

  public HistoryUpdateTask(HistoryActivity activity, CalendarUtils result) {
    this.activity = activity;
    this.result = result;
  }
}
