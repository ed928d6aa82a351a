/*
 * Deletes the tab_tags row whose id is tagId, on whichever thread runs the task.
 */
package app.adapter;

public final class TagDeleteTask implements Runnable {

	public final int tagId;
	public final StatAdapter adapter;

	public TagDeleteTask (StatAdapter adapter, int tagId) {
		this.adapter = adapter;
		this.tagId = tagId;
	}

	@Override
	public final void run () {

		adapter.database.deleteRow (tagId, "tab_tags");
	}
}
