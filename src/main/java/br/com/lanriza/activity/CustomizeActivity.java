/*
 * Lists upgrades with one checkbox each and lets the user enable those whose point cost is covered
 * by the achievement points read in onCreate. MyAdapter draws rows from CustomManager's items and
 * disables and greys out any row the points don't cover. When an item is checked, every other item
 * in its group is switched off. Choices are kept on the Custom objects and written through
 * CustomManager.saveToFile on pause and on Back. A button opens AchievementsActivity, and an info
 * dialog is shown on the first visit only.
 */
package br.com.lanriza.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.lanriza.Global;
import br.com.lanriza.InfoDialog;
import br.com.lanriza.MyIntent;
import br.com.lanriza.R;
import br.com.lanriza.Strings;
import br.com.lanriza.achievement.AchievementsManager;
import br.com.lanriza.custom.Custom;
import br.com.lanriza.custom.CustomManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class CustomizeActivity extends Activity 
{
	/**
	 * Read once in onCreate and used by every row to decide whether an upgrade is affordable.
	 */
	private int mAchievementsPoints;
	private ListView myList;	private CustomManager mCustomManager;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.customize);
		
		mCustomManager = CustomManager.getInstance();
		mAchievementsPoints = AchievementsManager.getInstance().getPoints();
		
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        adView.refreshDrawableState();
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(adRequest);
		
		((TextView)findViewById(R.id.tvUpgrades)).setText(Strings.UPGRADES.getString());
		
		((TextView)findViewById(R.id.tvPoints)).setText(Strings.ACHIEVEMENTS_POINTS.getString()+": "+mAchievementsPoints);
		
        ((LinearLayout) findViewById(R.id.layoutRanking)).addView(adView);
        
        ((Button)findViewById(R.id.btnAchievements)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				startActivity(new MyIntent(getBaseContext(), AchievementsActivity.class));
			}
		});
                
        myList = (ListView) findViewById(R.id.lvCustomItems);
        myList.setAdapter(new MyAdapter());
        myList.setItemsCanFocus(false);
        
        // The info dialog appears only once: the flag is cleared and saved, so later visits skip
        // it.
        if(mCustomManager.needsShowInfo())
        {
        	mCustomManager.setNeedsShowInfo(false);
        	new InfoDialog(this, Global.getInstance(), InfoDialog.MESSAGE_UPGRADES).show();
        	mCustomManager.saveToFile();
        }
    }
	
    @Override
    protected void onPause()
    {
    	super.onPause();
    	// Upgrade choices are saved whenever the screen is left, so a later kill keeps them.
    	if(mCustomManager != null)
    		mCustomManager.saveToFile();
    }

    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {  
    	// Upgrade choices are saved when Back is pressed, and then Back is handled as usual.
    	if(keyCode == KeyEvent.KEYCODE_BACK)
        { 
    		if(mCustomManager != null)
        		mCustomManager.saveToFile();
        }
           
	    return super.onKeyDown(keyCode, event);  
    }
	
    //THIS IS INTERNAL CLASS !!! 
    public class MyAdapter extends BaseAdapter
    {
             
        private ArrayList<ListItem> mItems = new ArrayList<ListItem>();
        /**
         * Rows and clicks index this list by position, which matches the order of mItems.
         */
        private ArrayList<Custom> mCustomItems = mCustomManager.getItems();
        private LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         
        public MyAdapter()
        {   
            for(int i=0; i<mCustomItems.size(); i++)
            {
                ListItem newItem = new ListItem();
                newItem.caption = mCustomItems.get(i).getBrT();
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
            return arg0;
        }

        @Override
        public long getItemId(int arg0)
        {
            return arg0;
        }
        
        /**
         * Reads the row position that getView stored on the checkbox. Checking enables this item
         * and disables every other item with the same group id, redrawing so their checkboxes
         * clear; unchecking disables only this item. E.g. with positions 0 and 3 in one group and
         * 0 enabled, checking 3 leaves only 3 enabled.
         */
        private void onClick(CheckBox pCheckBox)
        {
        	int position = (Integer) pCheckBox.getTag();
        	Custom other, custom = mCustomItems.get(position);
        	
        	if(pCheckBox.isChecked())	//Only one item per group can stay enabled
        	{
        		custom.setEnabled(true);
        		
        		ArrayList<Custom> items = mCustomItems;
        		
        		for(int i=0; i<items.size(); i++)
        		{
        			other = items.get(i);
        			
        			if(other.getGroupId() == custom.getGroupId())
			        	if(custom != other)
			        	{
			        		other.setEnabled(false);
			        		notifyDataSetChanged();
			        	}
        		}
        	}
        	else
        		custom.setEnabled(false);
        }
        
        /**
         * Climbs from the clicked view through its parents until one carries a checkbox under tag
         * key cbCustom, which getView sets on each row; returns null if no ancestor has it.
         */
        private CheckBox getCheckBox(View pView)
        {
        	CheckBox checkBox = null;
        	
        	if(pView.getTag(R.id.cbCustom) != null)
        		checkBox = (CheckBox) pView.getTag(R.id.cbCustom);
        	else
        		if(pView.getParent() != null && pView.getParent() instanceof View)
        			checkBox = getCheckBox((View)pView.getParent());
        	
        	return checkBox;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup pParent)
        {
        	ViewHolder holder;
          
            if(convertView==null)
            {
                convertView = mInflater.inflate(R.layout.custom_item, null);
                
                holder = new ViewHolder();
                holder.leftImageView = (ImageView) convertView.findViewById(R.id.ivCustom);                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbCustom);                holder.titleTextView = (TextView) convertView.findViewById(R.id.tvCustomTitle);
                holder.subtitleTextView = (TextView) convertView.findViewById(R.id.tvCustomSubtitle);
                holder.pointsTextView = (TextView) convertView.findViewById(R.id.tvCustomPoints);                

                // Tapping the image toggles the row's checkbox as if it were clicked, but only
                // while the checkbox is enabled, so unaffordable items can't be switched on this
                // way.
                holder.leftImageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						CheckBox ck = getCheckBox(v);
						
						if(ck != null && ck.isEnabled())
			        	{
							ck.setChecked(!ck.isChecked());
							MyAdapter.this.onClick(ck);
			        	}
					}
				});	                
                holder.checkBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) 
					{
						MyAdapter.this.onClick((CheckBox) v);
					}
				});	                
                // Besides the holder, each child view is stored under its own id as tag key;
                // getCheckBox relies on the cbCustom entry to find a row's checkbox.
                convertView.setTag(holder);
                convertView.setTag(R.id.ivCustom, holder.leftImageView);                convertView.setTag(R.id.cbCustom, holder.checkBox);                convertView.setTag(R.id.tvCustomTitle, holder.titleTextView);
                convertView.setTag(R.id.tvCustomSubtitle, holder.subtitleTextView);
                convertView.setTag(R.id.tvCustomPoints, holder.pointsTextView);
            }            else
            	holder = (ViewHolder) convertView.getTag();                       
            // Drawable names come from the 1-based position: row 0 uses custom_1, or custom_d_1
            // when the item is unaffordable, looked up by name in this package.
            final int imageNumber = position + 1;
            String imageName = "custom_";
            
            //Set up items
            Custom custom = mCustomItems.get(position);
            final int lang = Strings.getLanguageIndex();
            
            // An unaffordable item gets a disabled checkbox and is also switched off in its Custom
            // object, so an earlier choice can't stay active without enough points.
            if(mAchievementsPoints >= custom.getPoints())
            	holder.checkBox.setEnabled(true);
            else
            {
            	imageName += "d_";
            	holder.checkBox.setEnabled(false);
            	
            	custom.setEnabled(false);
            }
            
        	// Recycled rows carry old state, so the checked state, the image and the position tag
        	// that onClick reads back are all reset on every call.
        	holder.checkBox.setChecked(custom.isEnabled());                        	holder.leftImageView.setImageResource(getResources().getIdentifier(imageName+imageNumber, "drawable", "br.com.lanriza"));            holder.checkBox.setTag(position);            
            // Language index 0 picks the En texts; any other index picks Br.
            holder.titleTextView.setText(lang==0 ? custom.getEnT() : custom.getBrT());            holder.subtitleTextView.setText(lang==0 ? custom.getEnD() : custom.getBrD());
            holder.pointsTextView.setText(custom.getPoints()+"\npts");
            
            //Return the view
            return convertView;
        }
    }
    
    /**
     * Caches a row's child views, including the checkbox, for reuse when rows are recycled.
     */
    class ViewHolder {        ImageView leftImageView;        CheckBox checkBox;        TextView titleTextView;
        TextView subtitleTextView;
        TextView pointsTextView;
    }
    
    class ListItem{
        String caption;        
    }    
}
