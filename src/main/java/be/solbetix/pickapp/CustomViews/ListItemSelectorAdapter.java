/*
 * Renders ListItemSelector rows for an Android list. getView inflates the listitemselector layout
 * only when no recycled view is given or forceNewView is set. It keeps title, subtitle and spacer
 * in a ViewHolder tag. Each call then sets the texts and hides subtitle and spacer when the
 * subtitle is null or empty. It also shows a coloured label when the item has one and paints
 * either the highlight drawable or white.
 */
package be.solbetix.pickapp.CustomViews;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import be.solbetix.pickapp.R;

import java.util.ArrayList;

public class ListItemSelectorAdapter extends ArrayAdapter<ListItemSelector>
{

	private final Activity context;
	private final ArrayList<ListItemSelector> items;
	private int selectPosition = -1;
	/**
	 * When true, getView inflates a new row even if a recycled one is passed in.
	 */
	private boolean forceNewView = false;


	public ListItemSelectorAdapter(Activity context, ArrayList<ListItemSelector> items)
	{
		super(context, R.layout.listitemselector, items);
		this.context = context;
		this.items = items;
	}



	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		ListItemSelector item = this.items.get(position);

		if (view == null || forceNewView) {

			view = context.getLayoutInflater().inflate(R.layout.listitemselector, null);


			ViewHolder viewHolder = new ViewHolder();
			viewHolder.titel = view.findViewById(R.id.listitemselector_titel);
			viewHolder.subtitel = view.findViewById(R.id.listitemselector_subtitel);
			viewHolder.space = view.findViewById(R.id.listitemselector_break);
			view.setTag(viewHolder);
		}

		ViewHolder holder = (ViewHolder) view.getTag();
		holder.titel.setText(  item.getTitle());
		holder.subtitel.setText(item.getSubTitle());
		// A Plukgroep item has a null subtitle, so both the subtitle and the spacer collapse.
		if(item.getSubTitle() == null || item.getSubTitle().equals(""))
		{
			holder.space.setVisibility(View.GONE);
			holder.subtitel.setVisibility(View.GONE);
		}else{
			holder.space.setVisibility(View.VISIBLE);
			holder.subtitel.setVisibility(View.VISIBLE);
		}


		// The label is not cached in the holder, so it is looked up on every call.
		TextView label = view.findViewById(R.id.listitemselector_textview_label);

		if(item.hasLabel())
		{
			label.setVisibility(View.VISIBLE);
			label.setText(item.getLabel());
			// The cast needs the label background in the layout to be a GradientDrawable; the
			// colour is set on that drawable.
			GradientDrawable drawable = (GradientDrawable) label.getBackground();

			switch (item.getLabelColor())
			{
				// NONE leaves the drawable's current colour unchanged.
				case NONE:
					break;
				case GREEN:
					drawable.setColor(context.getResources().getColor(R.color.selector_label_green));
					break;
				case ORANGE:
					drawable.setColor(context.getResources().getColor(R.color.selector_label_orange));
					break;
				case GRAY:
					drawable.setColor(context.getResources().getColor(R.color.selector_label_gray));
					break;
			}
		}else{
			label.setVisibility(View.GONE);
		}

		if(item.isHighLight())
		{
			// Highlighted rows get the highlight drawable; others are reset to plain white, so
			// recycled views lose an earlier highlight.
			view.setBackground(ContextCompat.getDrawable(context, R.drawable.listitemselector_highlight));
		}else{
			view.setBackgroundColor(Color.WHITE);
		}
		return view;
	}

	public ArrayList<ListItemSelector> getValues() {
		return items;
	}

	static class ViewHolder {
		public TextView titel;
		public TextView subtitel;
		public Space space;
	}



}
