/*
 * When run, deletes one row from tab_auto_transactions, using the value stored in position as the
 * row id.
 */
package app.adapter;

public final class AutoTransactionDeleteTask implements Runnable {

	public final int position;
	public final StatAdapter adapter;

	public AutoTransactionDeleteTask (StatAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void run () {

		adapter.database.deleteRow (position, "tab_auto_transactions");
	}
}
