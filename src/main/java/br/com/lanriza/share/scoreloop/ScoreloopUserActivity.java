/*
 * Shows one Scoreloop user's profile: name, a medal for the top three positions, and score and
 * difficulty taken from Intent string extras, plus that user's achievements and picture. The user
 * itself comes from the static sUser, which setUser must fill before the activity resumes. For the
 * signed-in user the achievements come from the local AchievementsManager; for anyone else three
 * Scoreloop requests (easy best score, normal best score, awarded achievements) fill one shared
 * list, and it is rendered once all three have marked their State done. Static fields keep the
 * last other user's achievements and picture between instances so a revisit can skip the network.
 */
package br.com.lanriza.share.scoreloop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.lanriza.ActivityTitle;
import br.com.lanriza.Global;
import br.com.lanriza.R;
import br.com.lanriza.Strings;
import br.com.lanriza.achievement.Achievement;
import br.com.lanriza.achievement.AchievementsManager;
import br.com.lanriza.share.facebook.FacebookApp;
import br.com.lanriza.share.twitter.TwitterButton;

import com.scoreloop.client.android.core.controller.AchievementsController;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class ScoreloopUserActivity extends Activity {
    public static final String EXTRA_USER_POSITION = "userPosition";
    public static final String EXTRA_USER_SCORE = "userScore";
    public static final String EXTRA_USER_DIFFICULTY = "userDifficulty";

    /**
     * Cache kept across instances: the achievement list built for the last other user whose
     * achievements were loaded.
     */
    private static ArrayList<Achievement> sAchievements;
    /**
     * Shown user, filled by setUser; onResume reads it directly, so it must not be null by then.
     */
    private static User sUser;
    /**
     * Picture of the last other user whose image was downloaded, or the default icon when that
     * download failed.
     */
    private static Bitmap sLastUserBitmap;
    /**
     * Display name matching the cached picture; set when a download finishes.
     */
    private static String sLastLoadedUser;

    private static final int DIALOG_ERROR = 0;
    private static final int DIALOG_PROGRESS = 1;

    private Dialog progressDialog;
    private String dialogErrorMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The dialog is created and dismissed at once so the picture download further down can
        // show the same instance again; being cancelable lets the user back out of it.
        this.progressDialog = ProgressDialog.show(this, "", Strings.LOADING.getString());
        progressDialog.setCancelable(true);
        progressDialog.cancel();

        setContentView(R.layout.user);

        ((LinearLayout) findViewById(R.id.user_layout)).addView(new ActivityTitle(this, Strings.SCORELOOP_USERS_PROFILE.getString()), 0);
    }

    @Override
    public void onResume() {
        super.onResume();

        final User user = sUser;

        final Intent intent = getIntent();

        // The extras arrive as strings and are parsed with Integer.valueOf, so a missing or
        // non-numeric value throws NumberFormatException.
        final int position = Integer.valueOf(intent.getStringExtra(EXTRA_USER_POSITION));
        
        final TextView userTextView = (TextView) findViewById(R.id.userNameTv);
        userTextView.setText(user.getDisplayName());
        
        // Positions 1, 2 and 3 get gold, silver and bronze; any other position leaves 0, which the
        // compound-drawable call treats as no icon.
        int drawable = 0;
        switch (position) {
            case 1:
                drawable = R.drawable.gold; 
                break;
            case 2:
                drawable = R.drawable.silver;
                break;
            case 3:
                drawable = R.drawable.bronze;    
                break;
        }
        
        final int score = Integer.valueOf(intent.getStringExtra(EXTRA_USER_SCORE));

        userTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);

        ((TextView) findViewById(R.id.userPositionTv)).setText(Strings.POSITION.getString() + position);
        ((TextView) findViewById(R.id.UserScoreTv)).setText(Strings.SCORE.getString() + ": " + score);
        
        ((TextView) findViewById(R.id.UserDiffTv)).setText(Strings.DIFFICULTY.getString() + ": " + intent.getStringExtra(EXTRA_USER_DIFFICULTY));
        
        final TextView changeText = (TextView) findViewById(R.id.text_view_change);
        final TextView changeTextBackground = (TextView) findViewById(R.id.text_view_bg);

        final TextView loadingText = (TextView) findViewById(R.id.tvLoading);
        loadingText.setText(Strings.LOADING.getString());
        loadingText.setVisibility(View.VISIBLE);

        // Shows a count of zero until an achievement list is rendered.
        setAchievementsText(0);
        ((ImageView) findViewById(R.id.user_image)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the signed-in user, matched by display name, can tap the picture to open
                // the profile activity.
                if (user.getDisplayName().equals(Session.getCurrentSession().getUser().getDisplayName())) {
                    startActivity(new Intent(ScoreloopUserActivity.this, ScoreloopProfileActivity.class));
                }
            }
        });

        if (user.getDisplayName().equals(Session.getCurrentSession().getUser().getDisplayName())) {
            changeText.setVisibility(View.VISIBLE);
            changeTextBackground.setVisibility(View.VISIBLE);
            
            // Passing true makes the adapter drop achievements that are not completed, so the
            // signed-in user sees only unlocked ones.
            setAchievements(AchievementsManager.getInstance().getAchievements(), true);
        } else {
            changeText.setVisibility(View.GONE);
            changeTextBackground.setVisibility(View.GONE);

            if (user.getDisplayName() == sLastLoadedUser && sAchievements != null) {
                setAchievements(sAchievements);
            } else {
                // One flag per request; each callback marks its own and renders only when the
                // other two are already set, so the callback that completes last draws the list.
                final State mainState = new State();
                final State easyState = new State();
                final State normalState = new State();

                final AchievementsManager achievementsManager = AchievementsManager.getInstance();
                // Catalogue of known achievements, used to look up the score-based ones by id.
                final ArrayList<Achievement> availableAchievements = achievementsManager.getAchievements();
                final ArrayList<Achievement> achievements;

                // A fresh list replaces the cache before any request starts, and all three
                // callbacks add into it and render this list, not a newer load's.
                sAchievements = new ArrayList<Achievement>();
                achievements = sAchievements;

                final RequestControllerObserver easyRequest = new RequestControllerObserver() {
                    public void requestControllerDidReceiveResponse(final RequestController controller) {
                        try {
                            // Marked done before parsing, so a response that throws later still
                            // counts as finished for the other two callbacks.
                            easyState.setCompleted();

                            final List<Score> scores = ((ScoresController) controller).getScores();

                            if (scores != null) {
                                final int size = scores.size();

                                if (size > 0) {
                                    final Score score = scores.get(0);

                                    // The first returned score only counts if it belongs to this
                                    // user.
                                    if (score.getUser().getDisplayName().equals(user.getDisplayName())) {
                                        final int easyScore = score.getResult().intValue();

                                        // Easy thresholds: a score of 25000 meets 1000 and 10000
                                        // but not 100000, adding ids 1 and 2 only.
                                        addScoreAchievement(1, easyScore, 1000, availableAchievements, achievements);
                                        addScoreAchievement(2, easyScore, 10000, availableAchievements, achievements);
                                        addScoreAchievement(3, easyScore, 100000, availableAchievements, achievements);
                                    }
                                }
                            }

                            if (mainState.isCompleted() && normalState.isCompleted()) {
                                setAchievements(achievements);
                            }
                        } catch (Exception e) {
                            //do nothing
                        }
                    }

                    public void requestControllerDidFail(final RequestController controller, final Exception pException) {
                        // A failed score request counts as finished, so the list can still render
                        // without the achievements this mode would add.
                        easyState.setCompleted();
                        
                        if (mainState.isCompleted() && normalState.isCompleted()) {
                            setAchievements(achievements);
                        }
                    }
                };

                final RequestControllerObserver normalRequest = new RequestControllerObserver() {
                    public void requestControllerDidReceiveResponse(final RequestController controller) {
                        try {
                            normalState.setCompleted();

                            final List<Score> scores = ((ScoresController) controller).getScores();

                            if (scores != null) {
                                final int size = scores.size();

                                if (size > 0) {
                                    final Score score = scores.get(0);

                                    if (score.getUser().getDisplayName().equals(user.getDisplayName())) {
                                        final int normalScore = score.getResult().intValue();

                                        addScoreAchievement(4, normalScore, 1000, availableAchievements, achievements);
                                        addScoreAchievement(5, normalScore, 10000, availableAchievements, achievements);
                                        addScoreAchievement(6, normalScore, 100000, availableAchievements, achievements);

                                        // Normal mode has two extra tiers: a score of 250000 adds
                                        // ids 4, 5, 6 and 16 but not 17, which needs 300000.
                                        addScoreAchievement(16, normalScore, 200000, availableAchievements, achievements);
                                        addScoreAchievement(17, normalScore, 300000, availableAchievements, achievements);
                                    }
                                }
                            }

                            if (mainState.isCompleted() && easyState.isCompleted()) {
                                setAchievements(achievements);
                            }
                        } catch (Exception e) {
                            //do nothing
                        }
                    }

                    public void requestControllerDidFail(final RequestController controller, final Exception pException) {
                        normalState.setCompleted();

                        if (mainState.isCompleted() && easyState.isCompleted()) {
                            setAchievements(achievements);
                        }
                    }
                };

                final ScoresController easyScoresController = new ScoresController(easyRequest);
                final ScoresController normalScoresController = new ScoresController(normalRequest);

                // Each controller loads a range of length one for the user, so only the first
                // score is read.
                easyScoresController.setRangeLength(1);
                normalScoresController.setRangeLength(1);

                // mode 0 is easy, mode 1 is normal
                easyScoresController.setMode(0);
                normalScoresController.setMode(1);

                easyScoresController.loadRangeForUser(user);
                normalScoresController.loadRangeForUser(user);

                final RequestControllerObserver requestControllerObserver = new RequestControllerObserver() {
                    public void requestControllerDidReceiveResponse(final RequestController controller) {
                        final AchievementsController achievementsController = (AchievementsController) controller;

                        final List<com.scoreloop.client.android.core.model.Achievement> scoreloopAchievements = achievementsController.getAchievements();

                        // Each awarded Scoreloop achievement is mapped to a local one by parsing
                        // its award identifier as an integer id; an identifier that does not parse
                        // throws and that entry alone is skipped by the catch.
                        for (int i = 0; i < scoreloopAchievements.size(); i++) {
                            final com.scoreloop.client.android.core.model.Achievement scoreloopAch = scoreloopAchievements.get(i);

                            try {
                                if (scoreloopAch.isAchieved()) {
                                    final int id = Integer.valueOf(scoreloopAch.getAward().getIdentifier());

                                    final Achievement ach = achievementsManager.getAchievement(id);

                                    // The contains check stops an achievement that was already
                                    // added from a score callback from appearing twice.
                                    if (!achievements.contains(ach)) {
                                        achievements.add(ach);
                                    }
                                }

                            } catch (Exception e) {
                                //do nothing
                            }
                        }

                        // Set only after the loop so the score callbacks cannot render before
                        // awarded achievements are merged.
                        mainState.setCompleted();

                        if (easyState.isCompleted() && normalState.isCompleted()) {
                            setAchievements(achievements);
                        }
                    }

                    public void requestControllerDidFail(final RequestController controller, final Exception exception) {
                        // This path leaves mainState unset, so the score callbacks do not render a
                        // list afterwards and the failure message stays.
                        achievementFailed();
                    }
                };
                
                // Building or starting the controller can throw; that case is handled the same as
                // a failed request.
                try {
                    final AchievementsController scoreloopAchievementsController = new AchievementsController(requestControllerObserver);

                    scoreloopAchievementsController.setUser(user);
                    scoreloopAchievementsController.setForceInitialSync(true);

                    scoreloopAchievementsController.loadAchievements();
                } catch (Exception e) {
                    achievementFailed();
                }
            }
        }
        
        final ImageView ivFacebook = (ImageView) findViewById(R.id.ivFacebook);
        final ImageView ivTwitter = (ImageView) findViewById(R.id.ivTwitter);
        
        // Share buttons appear only for the signed-in user and publish the score parsed from the
        // extras.
        if (user.getDisplayName().equals(Session.getCurrentSession().getUser().getDisplayName())) {                        
            final FacebookApp facebookApp = new FacebookApp(this, null);
            final TwitterButton twitterButton = new TwitterButton(this, null);

            ivFacebook.setVisibility(View.VISIBLE);
            ivTwitter.setVisibility(View.VISIBLE);

            ivFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (facebookApp != null) {
                        facebookApp.publish(score);
                    }
                }
            });

            ivTwitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (twitterButton != null) {
                        twitterButton.share(score);
                    }
                }
            });            
        } else {
            ivFacebook.setVisibility(View.GONE);
            ivTwitter.setVisibility(View.GONE);
        }
       
        // Picture source order: the signed-in user's bitmap from the profile activity; else the
        // scoreboard's picture, where no picture gives the default icon; then its loaded bitmap;
        // then the cached bitmap if the name matches; else a download.
        if (ScoreloopProfileActivity.getCurrentUserBitmap() != null && user.getDisplayName().equals(Session.getCurrentSession().getUser().getDisplayName())) {
            ((ImageView) findViewById(R.id.user_image)).setImageBitmap(ScoreloopProfileActivity.getCurrentUserBitmap());
        } else {
            final ImageView profilePic = (ImageView) findViewById(R.id.user_image);
    
            final ProfilePicture profilePicture = ScoreloopScoreBoardActivity.getUserProfilePicture();
    
            if (!profilePicture.hasPicture()) {
                profilePic.setImageResource(R.drawable.sl_icon_user);
            } else {
                final Bitmap image = profilePicture.getBitmap();
    
                if (image != null) {
                    profilePic.setImageBitmap(image);
                } else {
                    if (user.getDisplayName().equals(sLastLoadedUser) && sLastUserBitmap != null){
                        profilePic.setImageBitmap(sLastUserBitmap);
                        sLastLoadedUser = user.getDisplayName();
                    } else {
                        progressDialog.show();
                        new AsyncTask<String, Void, Bitmap>(){
                            // Runs off the UI thread; any failure in opening, reading or decoding
                            // yields null instead of an exception.
                            protected Bitmap doInBackground(String... pParams) {
                                Bitmap result = null;
        
                                try {
                                    final URL url = new URL(pParams[0]);
                                    final URLConnection conn = url.openConnection();
                                    conn.setUseCaches(true);
    
                                    final InputStream is = conn.getInputStream();
                                    result = BitmapFactory.decodeStream(is);
                                    is.close();
                                } catch (Exception e) {
                                    //do nothing
                                }
        
                                return result;
                            }
        
                            @Override
                            protected void onPreExecute(){
                                // Runs on the UI thread before the download, showing a loading
                                // icon in the meantime.
                                profilePic.setImageResource(R.drawable.sl_icon_loading);
                            }
        
                            @Override
                            protected void onPostExecute(Bitmap result){
                                hideDialog();
                                // Both outcomes are cached under this name; a failed download
                                // caches the decoded default icon, so the next visit for the same
                                // user skips the network.
                                sLastLoadedUser = user.getDisplayName();
                                if (result != null) {
                                    profilePic.setImageBitmap(result);
                                    sLastUserBitmap = result;
                                } else {
                                    profilePic.setImageResource(R.drawable.sl_icon_user);
                                    sLastUserBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sl_icon_user);
                                }
                            }
                    } .execute(user.getImageUrl());
                    }
                }
            }
        }
    }

    /**
     * Adds the achievement with id pId from the catalogue when the score reaches pRequired and the
     * list does not hold it yet; the test is inclusive, so 1000 against 1000 adds it.
     */
    private void addScoreAchievement(final int pId, final int pScore, final int pRequired, final ArrayList<Achievement> pAvailableAchievements, final ArrayList<Achievement> pUserAchievements) {
        final Achievement achievement = AchievementsManager.getAchievement(pId, pAvailableAchievements);

        if (!pUserAchievements.contains(achievement) && pScore >= pRequired) {
            pUserAchievements.add(achievement);
        }
    }

    /**
     * Used for other users, so locked achievements are kept.
     */
    private void setAchievements(final ArrayList<Achievement> pAchievements) {
        setAchievements(pAchievements, false);
    }

    private void setAchievements(final ArrayList<Achievement> pAchievements, boolean pCurrentUser) {
        // An empty list shows the none message in the loading text and leaves the list view as it
        // was.
        if (pAchievements.isEmpty()) {
            notCompleted(Strings.SCORELOOP_ACHIEVEMENTS_NONE.getString());
        } else {
            final TextView loadingText = (TextView) findViewById(R.id.tvLoading);
            loadingText.setVisibility(View.GONE);

            final ListView listView = (ListView) findViewById(R.id.lvUserAchievements);

            final MyAdapter myAdapter = new MyAdapter(pAchievements, pCurrentUser);

            listView.setAdapter(myAdapter);
            listView.setItemsCanFocus(false);

            // The list sits inside a ScrollView, so it is sized to all its rows instead of
            // scrolling by itself.
            setListViewHeightBasedOnChildren(listView);

            final ScrollView scroll = (ScrollView) findViewById(R.id.ScrlView);

            // Posted so the scroll runs after layout, when the header's position is known; it
            // brings the achievements header near the top, less an offset from
            // Global.getDisplayHeight(50).
            scroll.post(new Runnable() {
                @Override
                public void run() {
                    scroll.smoothScrollTo(0, getRelativeTop(findViewById(R.id.tvAchievemets)) - (int) Global.getInstance().getDisplayHeight(50));
                }
            }); 

            // The adapter can hold fewer items than it was given once locked ones are removed for
            // the signed-in user, so its size decides between the none message and the count.
            if (myAdapter.getListSize() == 0){
                notCompleted(Strings.SCORELOOP_ACHIEVEMENTS_NONE.getString());
            } else {
                setAchievementsText(myAdapter.getListSize());
            }
        }
    }    
    
    /**
     * Adds each view's top to its parent's, recursively, until the parent is the root view; a view
     * at top 20 inside a layout at top 100 directly under the root gives 120.
     */
    private int getRelativeTop(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());        
    }

    private void setAchievementsText(final int pCount) {
        ((TextView) findViewById(R.id.tvAchievemets)).setText(Strings.ACHIEVEMENTS.getString() + " (" + pCount + ")");
    }

    private void achievementFailed() {
        setAchievementsText(0);
        notCompleted(Strings.SCORELOOP_ACHIEVEMENTS_FAILED.getString());
    }

    /**
     * Reuses the loading text to show status messages, making it visible again.
     */
    private void notCompleted(final String pMessage) {
        final TextView loadingText = (TextView) findViewById(R.id.tvLoading);
        loadingText.setText(pMessage);
        loadingText.setVisibility(View.VISIBLE);
    }

    /**
     * Dismisses only a dialog that exists and is on screen.
     */
    private void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected Dialog onCreateDialog(final int pId) {
        Dialog dialog = null;

        switch (pId) {
            case DIALOG_ERROR:
                dialog = new AlertDialog.Builder(this).setPositiveButton(Strings.CLOSE.getString(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        ScoreloopUserActivity.this.finish();
                    }
                }).setMessage("").setCancelable(false).create();
                break;
            case DIALOG_PROGRESS:
                dialog = progressDialog;
                break;
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(final int pId, final Dialog pDialog) {
        switch (pId) {
            case DIALOG_ERROR:
                final AlertDialog errorDialog = (AlertDialog) pDialog;
                errorDialog.setMessage(dialogErrorMessage);
                break;
        }
    }

    /**
     * Each row is built and measured with no size limit, the heights are summed with padding and
     * count minus one dividers, and the total is scaled by 1.3; three rows of 100 with padding 10
     * and divider 2 give 314, stored as 408.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        final ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();

        for (int i = 0; i < listAdapter.getCount(); i++) {
            final View listItem = listAdapter.getView(i, null, listView);

            if (listItem instanceof ViewGroup) {
                // Rows inflated without a parent get wrap-content params before being measured.
                listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        final ViewGroup.LayoutParams params = listView.getLayoutParams();

        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        params.height = (int) (params.height * 1.3F);
        listView.setLayoutParams(params);
    }

    /**
     * Keeps a row's two text views in its tag so recycled rows skip the lookups.
     */
    class ViewHolder {
        TextView titleTextView;
        TextView subtitleTextView;
    }

    class ListItem {
        String caption;
    }

    /**
     * Backs the achievement list; rows show the achievement at the same index in mAchievements, in
     * English when the language index is 0 and otherwise in the other language.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        private ArrayList<ListItem> mItems = new ArrayList<ListItem>();
        private ArrayList<Achievement> mAchievements;

        public MyAdapter(ArrayList<Achievement> pAchievements, boolean pCurrentUser) {
            // The list is passed through AchievementsManager.queue, and for the signed-in user
            // only completed entries remain.
            this.mAchievements = AchievementsManager.queue(pAchievements);
            
            if (pCurrentUser) this.mAchievements = removeLocked(this.mAchievements);

            mInflater = (LayoutInflater) ScoreloopUserActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // One caption per remaining achievement, so getCount matches getListSize.
            for (int i = 0; i < mAchievements.size(); i++) {
                ListItem listItem = new ListItem();

                listItem.caption = mAchievements.get(i).getBrT();
                
                mItems.add(listItem);
            }

            notifyDataSetChanged();
        }

        public MyAdapter(ArrayList<Achievement> pAchievements) {
            this(pAchievements, false);
        }
        
        public int getListSize(){
            return mAchievements.size();
        }

        public int getCount() {
            return mItems.size();
        }

        /**
         * Returns the position itself rather than an achievement.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            // A new row is inflated only when no recycled view is offered.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.user_achievements, null);
                holder.titleTextView = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.subtitleTextView = (TextView) convertView.findViewById(R.id.tvSubtitle);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Achievement ach = mAchievements.get(position);
            final int lang = Strings.getLanguageIndex();

            holder.titleTextView.setText(lang == 0 ? ach.getEnT() : ach.getBrT());

            holder.subtitleTextView.setText(lang == 0 ? ach.getEnD() : ach.getBrD());

            return convertView;
        }
    }

    /**
     * Builds a new list with only completed achievements; the input list is not changed.
     */
    private final ArrayList<Achievement> removeLocked(final ArrayList<Achievement> pAchievements) {
        final ArrayList<Achievement> achievements = new ArrayList<Achievement>();

        for (int i = 0; i < pAchievements.size(); i++) {
            final Achievement achievement = pAchievements.get(i);

            if (achievement.isCompleted()) {
                achievements.add(achievement);
            }
        }

        return achievements;
    }

    /**
     * Must be called before the activity starts, since onResume reads this user without a check.
     */
    public static void setUser(final User pUser) {
        sUser = pUser;
    }
}
