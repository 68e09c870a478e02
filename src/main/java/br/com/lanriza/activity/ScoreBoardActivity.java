/*
 * Shows a local ranking of players for the EASY or NORMAL mode, with a title and a banner ad
 * placed at the top of the ranking layout. onCreate fills a spinner with the two mode names, and
 * each spinner selection replaces the list's adapter with a new MyAdapter that loads that mode's
 * players from the DataBase singleton. Rows are drawn through a ViewHolder kept in each row's tag:
 * the first three positions get gold, silver and bronze medals, and later rows get their rank
 * number instead.
 */
package br.com.lanriza.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.lanriza.ActivityTitle;
import br.com.lanriza.Player;
import br.com.lanriza.R;
import br.com.lanriza.Strings;
import br.com.lanriza.database.DataBase;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;

public class ScoreBoardActivity extends Activity
{
	/**
	 * Assigned at the end of onCreate; the spinner listener reads it, so it must be set before any
	 * selection callback runs.
	 */
	private ListView myList;

	private Spinner spinnerModes;

	/**
	 * One caption per loaded player; only the size of myItems is used, as the adapter's row count.
	 */
	class ListItem
	{
		String caption;
	}

	public class MyAdapter extends BaseAdapter
	{
		View view;

		private LayoutInflater mInflater;

		ArrayList<Player> players;

		/**
		 * Filled only when the database is available, so getCount is 0 otherwise and getView never
		 * runs with a null mInflater.
		 */
		public ArrayList<ListItem> myItems = new ArrayList<ListItem>();

		public MyAdapter()
		{
			this("NORMAL");
		}

		public MyAdapter(final String pDifficulty)
		{
			final DataBase aBanco = DataBase.getInstance();
			if (aBanco != null)
			{
				// players and myItems are filled from the same list, so every position passed to
				// getView indexes players.
				players = aBanco.consultaJogadores(pDifficulty);

				mInflater = (LayoutInflater) ScoreBoardActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				for (int i = 0; i < players.size(); i++)
				{
					final ListItem newItem = new ListItem();
					newItem.caption = players.get(i).getName();
					myItems.add(newItem);
				}
				view = new View(ScoreBoardActivity.this);
				notifyDataSetChanged();
			}
			else
			{
				// Keeps players non-null; myItems stays empty, so the list shows no rows.
				players = new ArrayList<Player>();
			}

		}

		public int getCount()
		{
			return myItems.size();
		}

		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// check if we have row to reuse

			if (convertView == null)
			{
				holder = new ViewHolder();
				// inflate new row
				convertView = mInflater.inflate(R.layout.player, null);
				holder.nameTextView = (TextView) convertView.findViewById(R.id.tvPlayerName);
				holder.scoreTextView = (TextView) convertView.findViewById(R.id.tvPlayerScore);
				holder.medalImageView = (ImageView) convertView.findViewById(R.id.ivPlayerMedal);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// Every field is rewritten on each call, because convertView may be a recycled row
			// that showed another player.
			holder.nameTextView.setText(players.get(position).getName());
			holder.scoreTextView.setText(String.valueOf(players.get(position).getScore()));

			switch (position)
			{
				case 0:
					// update makes the medal visible again, which a recycled row from position 3
					// or later may have hidden.
					update(holder, convertView, R.drawable.gold);
					break;
				case 1:
					update(holder, convertView, R.drawable.silver);
					break;
				case 2:
					update(holder, convertView, R.drawable.bronze);
					break;
				default:
					// Rows past the podium show their rank instead of a medal: position 4 becomes
					// "5. " followed by the name, replacing the text set above.
					holder.medalImageView.setVisibility(View.GONE);
					holder.nameTextView.setText((position + 1) + ". " + players.get(position).getName());
					break;
			}

			return convertView;
		}

		private void update(final ViewHolder holder, View view, final int image)
		{
			holder.medalImageView.setImageResource(image);
			holder.medalImageView.setVisibility(View.VISIBLE);
			view.setBackgroundDrawable(view.getBackground());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking);

		AdRequest adRequest = new AdRequest();

		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		adView.refreshDrawableState();
		adView.setVisibility(View.VISIBLE);
		adView.loadAd(adRequest);

		LinearLayout aLayout = (LinearLayout) findViewById(R.id.layoutRanking);
		// Both views are inserted at index 0, so the title, added second, ends above the ad.
		aLayout.addView(adView, 0);

		aLayout.addView(new ActivityTitle(this, Strings.SCOREBOARD_TITLE_LOCAL.getString()), 0);

		spinnerModes = (Spinner) findViewById(R.id.LocalSpinnerModes);

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[] { Strings.EASY.getString(),
				Strings.NORMAL.getString() });
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerModes.setAdapter(adapter);

		// Index 0 is EASY and 1 is NORMAL, following the adapter's array; without the inGameEasy
		// extra the spinner starts on NORMAL.
		spinnerModes.setSelection(getIntent().getBooleanExtra("inGameEasy", false) ? 0 : 1);

		spinnerModes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Position 0 queries the database with "EASY"; any other position queries
				// "NORMAL".
				myList.setAdapter(new MyAdapter(position == 0 ? "EASY" : "NORMAL"));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				// Não utilizado
			}
		});

		myList = (ListView) findViewById(R.id.lvRanking);
		myList.setItemsCanFocus(false);
		// This first adapter loads NORMAL whatever the spinner shows, until the selection listener
		// installs one for the selected mode.
		myList.setAdapter(new MyAdapter());
	}

	/**
	 * Caches one row's child views so getView can refill them without searching the layout again.
	 */
	class ViewHolder
	{
		TextView nameTextView;

		TextView scoreTextView;

		ImageView medalImageView;
	}
}
