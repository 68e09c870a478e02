/*
 * Shows the achievement list with each entry's lock state, progress and points, along with a
 * points summary, a banner ad and a button that opens the Play Services achievements screen.
 * onCreate wires a PlayServiceManager whose listener takes stored scores from DataBase, marks
 * submitted ones there, and syncs achievements after sign-in. onStart, onStop and onActivityResult
 * forward to that manager. The progress dialog appears when the achievements screen is requested
 * and is dismissed when its result returns or an error arrives, after which the list and summary
 * are redrawn. MyAdapter reads achievements from AchievementsManager, so each redraw shows the
 * values it holds at that moment.
 */
package br.com.lanriza.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.lanriza.Global;
import br.com.lanriza.InfoDialog;
import br.com.lanriza.R;
import br.com.lanriza.Strings;
import br.com.lanriza.achievement.Achievement;
import br.com.lanriza.achievement.AchievementsManager;
import br.com.lanriza.achievement.AchievementsSync;
import br.com.lanriza.database.DataBase;
import br.com.lanriza.share.playservice.PlayServiceStrings;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.example.games.basegameutils.PlayServiceManager;
import com.google.example.games.basegameutils.ScoreSender;

import java.util.ArrayList;

public class AchievementsActivity extends Activity 
{
	private ListView myList;
	private MyAdapter mMyAdapter;
	/**
	 * Built once in onCreate and afterwards only shown or dismissed; the helpers below treat null
	 * as not showing.
	 */
	private Dialog mProgressDialog;
	private AchievementsManager mAchievementsManager;
	private PlayServiceManager mPlayServiceManager;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.achievements);
		
		mAchievementsManager = AchievementsManager.getInstance();
		
		// The listener links the Play Services helper to local storage: scores to submit come from
		// DataBase, and each submitted id is marked back there.
		mPlayServiceManager = new PlayServiceManager(this, PlayServiceStrings.get(), new PlayServiceManager.PlayServiceListener() 
		{				
			@Override
			public void onError(String pMessage) 
			{
				// An alert appears only while the progress dialog is up, that is, while the user
				// waits on the achievements screen; at any other time the error message is
				// dropped.
				if(isProgressDialogShowing())
					hideProgressDialog();
				else
					return;
				new AlertDialog.Builder(AchievementsActivity.this).setMessage(pMessage).setPositiveButton("Ok", null).show();
			}
			@Override
			public ArrayList<ScoreSender.ScoreDef> onGetScores()
			{
				return DataBase.getInstance().getScoresToSubmit();
			}
			@Override
			public void onSubmitScore(int pId) 
			{
				DataBase.getInstance().updateScoreState(pId);
			}
			@Override
			public void onUpdateState(PlayServiceManager.PlayServiceState pPlayServiceState) 
			{
				// Each change to SIGNED_IN starts a sync of local achievements using the helper's
				// current API client.
				if(pPlayServiceState == PlayServiceManager.PlayServiceState.SIGNED_IN)
					AchievementsSync.getInstance().syncAchievements(mPlayServiceManager.getGameHelper().getApiClient(), true);
			}
		});

        // The dialog is created and shown here only to have an instance ready, and cancel hides it
        // at once; being cancelable lets Back dismiss it later while the user waits.
        mProgressDialog = ProgressDialog.show(this, "", Strings.LOADING.getString());
        mProgressDialog.setCancelable(true);
        mProgressDialog.cancel();
                
        // A banner ad is built in code and later added to layoutRanking.
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        adView.refreshDrawableState();
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(adRequest);
                
		setPoints();
		
		((TextView)findViewById(R.id.tvAchievements)).setText(Strings.ACHIEVEMENTS.getString());
		
        ((LinearLayout) findViewById(R.id.layoutRanking)).addView(adView);
        
        //Create Adapter
        mMyAdapter = new MyAdapter();
        
        ((Button)findViewById(R.id.btnAchievements)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// The dialog stays up until onActivityResult or onError dismisses it.
				showProgressDialog();
				mPlayServiceManager.openAchievements();
			}
		});
        
        //Set Adapter to a ListView
        myList = (ListView) findViewById(R.id.lvAchievements);
        myList.setAdapter(mMyAdapter);
        myList.setItemsCanFocus(false);
        
        // The info dialog appears only once: the flag is cleared and saved, so later visits skip
        // it.
        if(mAchievementsManager.needsShowInfo())
        {
        	mAchievementsManager.setNeedsShowInfo(false);
        	new InfoDialog(this, Global.getInstance(), InfoDialog.MESSAGE_ACHIEVEMENTS).show();
        	mAchievementsManager.saveToFile();
        }
    }
    
    @Override
    protected void onStart() 
	{
		super.onStart();
		// The Play Services connection follows the activity's visible lifetime.
		mPlayServiceManager.onStart();
	}
    
    @Override
    protected void onStop() 
	{
		super.onStop();
		mPlayServiceManager.onStop();
	}
	
    @Override
	protected void onActivityResult(int request, int response, Intent data)
    {
		super.onActivityResult(request, response, data);
		
		// Results are forwarded first so the helper can finish sign-in or return from the
		// achievements screen; then the waiting dialog is removed and rows and totals are redrawn,
		// since achievement data may have changed.
		mPlayServiceManager.onActivityResult(request, response, data);
		
		hideProgressDialog();

        if (mMyAdapter != null)
        {
        	mMyAdapter.notifyDataSetChanged();
            setPoints();
        }
	}
	
	private void showProgressDialog()
	{
		if(mProgressDialog != null && !mProgressDialog.isShowing())
			mProgressDialog.show();
	}
	
	private void hideProgressDialog()
	{
		if(mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}
	
	private boolean isProgressDialogShowing()
	{
		return mProgressDialog == null ? false : mProgressDialog.isShowing();
	}
	
	/**
	 * Writes two lines, "<points label>: points" and "<unlocked label>: unlocked/total"; e.g. 40
	 * points with 3 of 10 unlocked ends in ": 40" and ": 3/10". A missing tvPoints view is simply
	 * skipped.
	 */
	private void setPoints()
	{
		TextView text = ((TextView)findViewById(R.id.tvPoints));
		
		if(text != null)
			text.setText(Strings.CURRENT_POINTS.getString()+": "+mAchievementsManager.getPoints()+"\n" + 
				Strings.UNLOCKED.getString()+": "+mAchievementsManager.getUnlockedTotal()+"/"+mAchievementsManager.getAchievementsTotal());	
	}
	
    //THIS IS INTERNAL CLASS !!! 
    public class MyAdapter extends BaseAdapter
    {
        /**
         * Holds one entry per achievement so getCount has a size; rows are drawn from
         * mAchievements, not from these captions.
         */
        private ArrayList<ListItem> mItems = new ArrayList<ListItem>();
        /**
         * Taken once when the adapter is built; rows index this list by position, so its size must
         * match mItems.
         */
        private ArrayList<Achievement> mAchievements = AchievementsManager.getInstance().getAchievements();
        private LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         
        //Add one item per achievement into list
        public MyAdapter()
        {   
            for(int i=0; i<mAchievements.size(); i++)
            {
                ListItem newItem = new ListItem();
                newItem.caption = mAchievements.get(i).getBrT();
                mItems.add(newItem);
            }
            
            notifyDataSetChanged();
        }           

        @Override
        public int getCount()
        {
            return mItems.size();
        }

        @Override
        public Object getItem(int arg0)
        {
            return arg0;            //dummy, not required
        }

        @Override
        public long getItemId(int arg0)
        {
            return arg0;            //dummy, not required
        }

        @Override
        public View getView(int position, View convertView, ViewGroup pViewGroup)
        {
        	ViewHolder holder;
          
            // With no recycled row, a new one is inflated and its child views cached in a
            // ViewHolder kept as the tag; recycled rows fetch that holder instead of searching
            // again.
            if(convertView==null)
            {
                //Inflate view for the xml file
                convertView = mInflater.inflate(R.layout.achievement, null);
                
                // Creates a ViewHolder and store references to the children views
                holder = new ViewHolder();
                holder.leftImageView = (ImageView) convertView.findViewById(R.id.ivAchLeft);
                holder.titleTextView = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.subtitleTextView = (TextView) convertView.findViewById(R.id.tvSubtitle);
                holder.pointsTextView = (TextView) convertView.findViewById(R.id.tvPoints);

                convertView.setTag(holder);
            }
            else
            	holder = (ViewHolder) convertView.getTag();
            
            Achievement ach = mAchievements.get(position);
            
            // Language index 0 selects the En title and description; any other index selects Br.
            int lang = Strings.getLanguageIndex();
            
            //Set text
            holder.titleTextView.setText(lang==0 ? ach.getEnT() : ach.getBrT());
            //Show progress if available
    		String s = lang==0 ? ach.getEnD() : ach.getBrD();

            // Type "time" appends a percentage and "unit" appends a count; any other type shows
            // the description alone.
            if(ach.getType().equals("time"))
            {
            	int percent = 0;
            	
            	if(ach.isCompleted())
            		percent = 100;
            	else
            	{
            		// The float cast avoids integer division: current 3 of total 4 gives 0.75 *
            		// 100 = 75, where int division would give 0. Results above 100 are capped.
            		percent = (int)((float)ach.getCurrent()/ach.getTotal() * 100);
            	
	            	if(percent>100)
	            		percent = 100;
            	}
            	
            	s += " ("+percent+"%) ";
            }
            else if(ach.getType().equals("unit"))
            {
            	// Completed achievements show the full total, and counts past the total are
            	// clamped, so current 7 of total 5 shows "(5/5)".
            	int current = ach.getCurrent();
            	
            	if(ach.isCompleted())
            		current = ach.getTotal();
            	else if(current>ach.getTotal())
            		current = ach.getTotal();
            	
            	s += " ("+current+"/"+ach.getTotal()+") ";
            }
            
        	//Check achievement
        	if(ach.isCompleted())
        		holder.leftImageView.setImageResource(R.drawable.unlocked);
        	else
        		holder.leftImageView.setImageResource(R.drawable.locked);
        	
            holder.subtitleTextView.setText(s);
            holder.pointsTextView.setText(ach.getPoints()+"\npts");
            
            //Return the view
            return convertView;
        }
    }
    
    /**
     * Caches a row's child views so getView can refill recycled rows without repeated findViewById
     * calls.
     */
    class ViewHolder {
        ImageView leftImageView;
        TextView titleTextView;
        TextView subtitleTextView;
        TextView pointsTextView;
    }
    
    //Class that will serve as discreet item in listview
    class ListItem{
        String caption;         
    }    
}
