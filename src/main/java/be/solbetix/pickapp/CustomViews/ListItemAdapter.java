/*
 * Binds ListItem values into row views for an Android list. getView reuses a recycled view when
 * one is passed. It caches that view's TextViews in a ViewHolder tag so findViewById runs only on
 * first inflation, then copies text, colours and typeface onto them. The row layout is chosen per
 * adapter, and its weight field is optional. getValues returns the same list object given to the
 * constructor.
 */
package be.solbetix.pickapp.CustomViews;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import be.solbetix.pickapp.R;

import java.util.ArrayList;

public class ListItemAdapter extends ArrayAdapter<ListItem> {

	/**
	 * Layout that getView inflates; the super call always gets listitem_personeel, but getView is
	 * overridden and uses this one.
	 */
	private int listitemLayout;
	private final Activity context;
	private final ArrayList<ListItem> items;


	public ListItemAdapter(Activity context, ArrayList<ListItem> items)
	{
		super(context, R.layout.listitem_personeel, items);
		this.context = context;
		this.items = items;
		listitemLayout = R.layout.listitem_personeel;
	}

	public ListItemAdapter(Activity context, ArrayList<ListItem> items, int layout)
	{
		super(context, R.layout.listitem_personeel, items);
		this.context = context;
		this.items = items;
		listitemLayout = layout;
	}


	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ListItem item = this.items.get(position);
		if (view == null) {

			// Inflated without a parent, so the layout parameters of the XML root are not applied.
			view = context.getLayoutInflater().inflate(listitemLayout, null);


			ViewHolder viewHolder = new ViewHolder();
			viewHolder.id = view.findViewById(R.id.listitem_textview_id);
			viewHolder.naam = view.findViewById(R.id.listitem_textview_naam);
			// Is null when the chosen layout has no weight view; the check below relies on that.
			viewHolder.weight = view.findViewById(R.id.listitem_textview_gewicht);
			view.setTag(viewHolder);
		}

		// A view passed in by the list was built by this method, so its tag holds a ViewHolder.
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.id.setText(item.getId());
		holder.naam.setText(item.getNaam());


		//Set background and textColor
		holder.id.setBackgroundColor(item.getBackgroundColor());
		holder.naam.setBackgroundColor(item.getBackgroundColor());

		holder.id.setTextColor(item.getTextColor());
		holder.naam.setTextColor(item.getTextColor());

		if(holder.weight!=null)
		{
			holder.weight.setText(item.getWeight());
			holder.weight.setBackgroundColor(item.getBackgroundColor());
			holder.weight.setTextColor(item.getTextColor());
			// Typeface is set in both branches because a recycled view may still carry the style
			// of an earlier row.
			if(item.isBold()){
				holder.weight.setTypeface(null, Typeface.BOLD);
			}else{
				holder.weight.setTypeface(null, Typeface.NORMAL);
			}
		}

		if(item.isBold()) {
			holder.id.setTypeface(null, Typeface.BOLD);
			holder.naam.setTypeface(null, Typeface.BOLD);
		}else{
			holder.id.setTypeface(null, Typeface.NORMAL);
			holder.naam.setTypeface(null, Typeface.NORMAL);
		}

		return view;
	}

	public ArrayList<ListItem> getValues() {
		return items;
	}

	static class ViewHolder {
		public TextView id;
		public TextView naam;
		public TextView weight;
	}

}
