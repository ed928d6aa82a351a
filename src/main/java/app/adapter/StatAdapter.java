/*
 * Lists Account2 entries in a RecyclerView for budgets, tags and automatic transactions. The mode
 * given at construction decides both the layout chooser and the click wiring: below 2, each
 * entry's sort value selects one of six layouts; from 2 up, every row uses the auto-transaction
 * layout. Every layout shares StatViewHolder, which reports clicks with the adapter position and
 * the entry's accountId. deleteItem drops a row from the list and starts TagDeleteTask or
 * AutoTransactionDeleteTask on a new thread to remove the matching database row.
 */
package app.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.budget.CalendarUtils.Account2;
import androidx.core.content.ContextCompat;
import app.database.DatabaseHelper;
import app.listeners.CallbackClickListener;

import com.qualero.wimm.R;

import java.util.List;

public final class StatAdapter extends RecyclerView.Adapter {

	public OnStatItemClickListener onItemClickListener;
	public final LayoutInflater inflater;
	public List<Account2> items;
	public DatabaseHelper database;
	public int mode = 0;
	public boolean editable = false;

	public StatAdapter (Context context, List<Account2> items, DatabaseHelper database, int mode, boolean editable) {
		this.inflater = LayoutInflater.from (context);
		this.items = items;
		this.database = database;
		this.mode = mode;
		this.editable = editable;
	}

	/**
	 * With mode below 2, sort 3, 4 and 5 map to the same numbers, -110 maps to 10, -959 to 900,
	 * and anything else to 0; with mode 2 or more every row is 6. Example: mode 0 with sort 7
	 * gives the default budget layout.
	 */
	@Override
	public final int getItemViewType(int position) {
		if (mode < 2) {
			if (items.get (position).sort == 3) return 3;
			else if (items.get (position).sort == 4) return 4;
			else if (items.get (position).sort == 5) return 5;
			else if (items.get (position).sort == -110) return 10;
			else if (items.get (position).sort == -959) return 900;
		}
		else return 6;

		return 0;
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int viewType = getItemViewType (position);
		StatViewHolder viewHolder = (StatViewHolder) holder;
		Account2 account = items.get (position);

		if (viewType == 0) {

			viewHolder.nameView.setText(account.name);
			// A limit above zero shows startDate and endDate joined with no separator; zero or
			// less shows the not-set text.
			if (account.limit.floatValue () > 0.0f) viewHolder.sumView.setText (String.format ("%s%s", account.startDate, account.endDate));
			else viewHolder.sumView.setText (R.string.str_bg_notset);
			viewHolder.progressTextView.setText (account.memo);
			viewHolder.progressBar.setProgress (account.position);
			// colorRes is a colour resource id, resolved through the progress bar's context.
			viewHolder.progressBar.getProgressDrawable ().setTint (ContextCompat.getColor (viewHolder.progressBar.getContext (), account.colorRes));
		}

		else if (viewType == 10) {
			viewHolder.nameView.setText ("123");
			viewHolder.sumView.setText (account.startDate);
			viewHolder.progressTextView.setText ("555");
		}

		// tags  item
		else if (viewType == 3) {
			viewHolder.nameView.setText (account.name);
			viewHolder.sumView.setText (account.currency);

			//настройка чекбокса
			if (account.active) viewHolder.checkBoxImage.setBackgroundResource (R.drawable.tag_checked);
			else {
				// The unchecked state also clears any colour filter on the image.
				viewHolder.checkBoxImage.setBackgroundResource (R.drawable.tag_unchecked);
				viewHolder.checkBoxImage.setColorFilter (null);
			}
		}
		//empty
		else if (viewType == 900) {

		}

		//tag head
		else if (viewType == 4 || viewType == 5) {
			viewHolder.nameView.setText (account.name);

			if (viewType == 4) {
				// From API 23, Resources.getColor takes a theme argument; older versions go
				// through ContextCompat. An inactive row gets colour 0, a transparent background.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) viewHolder.itemView.setBackgroundColor (account.active ? viewHolder.nameView.getResources ().getColor (R.color.colorblue2, null) : 0);
				else viewHolder.itemView.setBackgroundColor (account.active ? ContextCompat.getColor (viewHolder.itemView.getContext (), R.color.colorblue2) : 0);
			}
		}

		//auto transaction
		else if (viewType == 6) {
			// currency packs two parts split by "&%": the text before it follows the arrow and the
			// text after it goes to progressTextView. Example: "Cash&%100" gives "name → Cash" and
			// "100". Without the marker, indexOf returns -1 and substring(0, -1) throws.
			viewHolder.nameView.setText (String.format ("%s → %s", account.name, account.currency.substring (0, account.currency.indexOf ("&%"))));
			// active picks the income label, otherwise the expenses label.
			if (account.active) viewHolder.sumView.setText (R.string.income);
			else viewHolder.sumView.setText (R.string.expenses);
			viewHolder.progressTextView.setText (account.currency.substring (account.currency.indexOf ("&%") + 2));
		}
	}

	/**
	 * Layout numbers match getItemViewType; type 0 and any unknown number get item_stat_budget.
	 */
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		StatViewHolder viewHolder;

		if (viewType == 3) {
			View view = inflater.inflate (R.layout.item_list_tag, parent, false);
			viewHolder = new StatViewHolder (view);
		}
		else if (viewType == 4) {
			View view = inflater.inflate (R.layout.item_recycler_tag, parent, false);
			viewHolder = new StatViewHolder (view);
		}

		else if (viewType == 5) {
			View view = inflater.inflate (R.layout.item_list_tag_head, parent, false);
			viewHolder = new StatViewHolder (view);
		}

		else if (viewType == 6) {
			View view = inflater.inflate (R.layout.item_list_autos, parent, false);
			viewHolder = new StatViewHolder (view);
		}

		else if (viewType == 10) {
			View view = inflater.inflate (R.layout.item_stat_budget_fixed, parent, false);
			viewHolder = new StatViewHolder (view);
		}

		else if (viewType == 900) {
			View view = inflater.inflate (R.layout.item_stat_budget_empty, parent, false);
			viewHolder = new StatViewHolder (view);
		}

		else {
			View view = inflater.inflate (R.layout.item_stat_budget, parent, false);
			viewHolder = new StatViewHolder (view);
		}
		return viewHolder;
	}

	@Override
	public final int getItemCount() {
		return items.size();
	}

	public final Account2 getItem (int position) {
		return items.get (position);
	}

	//tag or auto transaction delete from DB
	public final void deleteItem (int id, int position, int index) {
		//tag delete
		notifyItemRemoved(position);
		// id selects the table: 0 deletes a tag and 1 an automatic transaction, each by row id
		// index, while any other value only updates the list. The database delete runs on a new
		// thread, and the list change happens here on the calling thread.
		if (id == 0) {
			Thread thread = new Thread (new TagDeleteTask (this, index));
			thread.start ();
		}
		else if (id == 1){
			Thread thread = new Thread (new AutoTransactionDeleteTask (this, index));
			thread.start ();
		}

		items.remove (position);
	}

	public interface OnStatItemClickListener {

		/**
		 * p is the adapter position and i the entry's accountId.
		 */
		void onItemClick (View view, int p, int i);
	}




	//вьюхолдер
	public final class StatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		/**
		 * Exposes the enclosing adapter through the holder.
		 */
		public final StatAdapter adapter = StatAdapter.this;
		public TextView sumView;
		public TextView nameView;
		public ImageView checkBoxImage;
		public TextView progressTextView;
		public ProgressBar progressBar;

		public StatViewHolder (View view) {
			super(view);

			sumView = view.findViewById (R.id.st_bug_sum);
			nameView = view.findViewById (R.id.st_bug_name);
			progressTextView = view.findViewById (R.id.st_bug_progress);
			progressBar = view.findViewById (R.id.st_bug_progressbar);
			ImageView editView = view.findViewById (R.id.it_edit_tg);
			checkBoxImage = view.findViewById (R.id.checkBoxImgView);

			//настройка вьюхи
			if (mode == 1){
				view.setOnClickListener (new CallbackClickListener (this, 1));
				try {
					view.findViewById (R.id.it_edit_tg).setOnClickListener (this);
				}catch (Exception ignored){}
			}
			else view.setOnClickListener (this);
		}

		@Override
		public final void onClick (View view) {

			// Ignores clicks while the holder has no adapter position, as during removal.
			if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {

				onItemClickListener.onItemClick (view, getAdapterPosition(), items.get (getAdapterPosition ()).accountId);
			}
		}
	}
}
