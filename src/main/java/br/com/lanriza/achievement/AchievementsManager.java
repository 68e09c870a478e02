/*
 * Keeps the game's achievement list as one process-wide instance, backed by an XML file in
 * app-private storage. init builds it in four steps: it loads the stored file, merges definitions
 * from a bundled asset by id, sorts the list by index, and derives completions from related
 * achievements and from the best EASY and NORMAL scores in the database. During play, addCurrent
 * and setCompleted raise progress, notify the listener, and save on the UI thread of the game
 * activity when one is set. syncWithScoreloop reconciles completion with the Scoreloop service and
 * submits local completions one at a time. getInstance returns null until init has run.
 */
package br.com.lanriza.achievement;

import android.content.Context;

import br.com.lanriza.Util;
import br.com.lanriza.activity.GameActivity;
import br.com.lanriza.database.DataBase;

import com.scoreloop.client.android.core.controller.AchievementController;
import com.scoreloop.client.android.core.controller.AchievementsController;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AchievementsManager {

    private final Context mContext;
    /**
     * Read from the info element only when the stored file is loaded, and written back on every
     * saveToFile.
     */
    private boolean mShowInfo;

    /**
     * Replaced on each init call; the earlier instance and its list are dropped.
     */
    private static AchievementsManager sInstance = null;

    /**
     * Name of the private storage file, built by string replacements when the class loads.
     * loadFromFile reads it and saveToFile overwrites it.
     */
    private static final String FILE_NAME = "1S5F81HD7ARHGF".replace("81HD7", "ut_me").replace("1S5F", "layo").concat("69ad9t87").replace("ARH", "nu_l")
            .concat("6G1S1GggF".replace("G", "")).concat("mp").replace("8761S1ggF", "592.te").replace("GF69ad9t", "and_");

    /**
     * Name of the bundled asset, built the same way. It supplies the definitions that update
     * merges in, and it is passed to Util.setFile next to FILE_NAME.
     */
    private static final String FILE_NAME_STATIC = "25DFGLASGBQWE".replace("FGL", "me/p").replace("5D", "x/ga").concat("msdgl74s").replace("2", "gf")
            .concat("KIFBlHFUfvbll".replace("l", "")).replace("dgl74", "rtic").replace("ASGBQWEms", "a").replace("sKIFBHF", "le.s")
            .concat("g").replace("Uf", "Z").replace("Zvb", "v");

    /**
     * Ordered by index once queue has run. getAchievements hands out this same list, so callers
     * change the managed objects directly.
     */
    private ArrayList<Achievement> mAchievements;

    /**
     * Used only to post saves to the UI thread. While it is null, setCompleted changes memory
     * without saving.
     */
    private GameActivity mGameActivity;
    private AchievementsListener mAchievementsListener;

    private AchievementsManager(Context pContext) {

        mContext = pContext;
        mShowInfo = false;
        mGameActivity = null;
        mAchievementsListener = null;

        // The order matters: update merges into the list that loadFromFile produced, queue sorts
        // after the merge so appended entries take their index position, and syncWithLocal works
        // on the merged, sorted list.
        loadFromFile();
        update();
        queue();
        syncWithLocal();
    }

    public static void init(Context pContext) {
        sInstance = new AchievementsManager(pContext);
    }

    public static AchievementsManager getInstance() {
        return sInstance;
    }

    public ArrayList<Achievement> getAchievements() {
        return mAchievements;
    }

    /**
     * Merges asset definitions into the loaded list by id. For an existing id it overwrites psid,
     * the four texts, index, points and total, but keeps completed, current and type, so player
     * progress survives definition changes. For example, a stored 5 of 10 with an asset total of
     * 20 becomes 5 of 20. Ids not yet stored are appended as read from the asset.
     */
    private void update() {
        // Current Achievement List
        final ArrayList<Achievement> achievementsOld = mAchievements;

        // Load New Achievement List
        ArrayList<Achievement> achievementsNew = null;
        try {
            // The parser returns a list even when parsing fails, so achievementsNew stays null
            // only when opening the asset throws, and then nothing is merged or saved.
            achievementsNew = loadFromFile(mContext.getAssets().open(FILE_NAME_STATIC), false);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Update Current Achievement List
        if (achievementsNew != null) {
            boolean exists;
            int id;
            for (int a = 0; a < achievementsNew.size(); a++) {
                exists = false;

                Achievement achievementNew = achievementsNew.get(a);
                id = achievementNew.getId();

                // Linear scan. The first entry with a matching id is updated, so any later
                // duplicate of that id in the stored list is left unchanged.
                for (int b = 0; b < achievementsOld.size(); b++) {
                    Achievement achievementOld = achievementsOld.get(b);
                    if (achievementOld.getId() == id) {
                        achievementOld.setPsid(achievementNew.getPsid());

                        achievementOld.setEnD(achievementNew.getEnD());
                        achievementOld.setEnT(achievementNew.getEnT());
                        achievementOld.setIndex(achievementNew.getIndex());


                        achievementOld.setBrD(achievementNew.getBrD());
                        achievementOld.setBrT(achievementNew.getBrT());

                        achievementOld.setPoints(achievementNew.getPoints());
                        achievementOld.setTotal(achievementNew.getTotal());

                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    // Appended at the end of the list; the later call to queue moves it to its
                    // index position.
                    achievementsOld.add(achievementNew);
                }
            }

            // Update Local Data
            saveToFile();
        }
    }

    /**
     * Derives completions that follow from other state. It sets flags directly rather than through
     * setCompleted, so no AchievementsListener fires here. It saves only when completedNow was
     * set. The ids used here must all be present, because getAchievement returns null for a
     * missing id.
     */
    private void syncWithLocal() {
        int bestEasy;
        int bestNormal;
        boolean completedNow = false;
        {
            Achievement a8 = getAchievement(8);
            Achievement a18 = getAchievement(18);
            // Once 8 is completed and 18 is not, 18's progress is raised to at least 8's total.
            // For example, a total of 50 on 8 and a current of 20 on 18 give 18 a current of 50.
            // Completing 18 is left to a later check, and this raise does not set completedNow.
            if (a8.isCompleted() && !a18.isCompleted()) {
                if (a18.getCurrent() < a8.getTotal()) {
                    a18.setCurrent(a8.getTotal());
                }
            }

            Achievement a10 = getAchievement(10);
            Achievement a19 = getAchievement(19);
            if (a10.isCompleted() && !a19.isCompleted()) {
                if (a19.getCurrent() < a10.getTotal()) {
                    a19.setCurrent(a10.getTotal());
                }
            }

            Achievement a13 = getAchievement(13);
            Achievement a14 = getAchievement(14);
            Achievement a15 = getAchievement(15);

            // Completions flow downward: 15 implies both 13 and 14, and 14 implies 13. The blocks
            // that follow carry progress upward from 13 and 14.
            if (a15.isCompleted()) {
                if (!a13.isCompleted()) {
                    a13.setCompleted(true);
                    completedNow = true;
                }
                if (!a14.isCompleted()) {
                    a14.setCompleted(true);
                    completedNow = true;
                }
            }

            if (a14.isCompleted() && !a13.isCompleted()) {
                a13.setCompleted(true);
                completedNow = true;
            }

            // With 13 completed, 14 and 15 start from at least 13's total. These raises count as
            // changes, so they are saved.
            if (a13.isCompleted()) {
                if (!a14.isCompleted() && a14.getCurrent() < a13.getTotal()) {
                    a14.setCurrent(a13.getTotal());
                    completedNow = true;
                }
                if (!a15.isCompleted() && a15.getCurrent() < a13.getTotal()) {
                    a15.setCurrent(a13.getTotal());
                    completedNow = true;
                }
            }

            // Runs after the 13 block, so a 15 already raised to 13's total is raised again if
            // 14's total is larger.
            if (a14.isCompleted() && !a15.isCompleted() && a15.getCurrent() < a14.getTotal()) {
                a15.setCurrent(a14.getTotal());
                completedNow = true;
            }


            bestEasy = DataBase.getInstance().getBestScore("EASY");
            bestNormal = DataBase.getInstance().getBestScore("NORMAL");
            // If neither best score reaches 1000, no tier can be met. The method then returns
            // before the save, so changes made above are not written by this call.
            if (bestEasy < 1000 && bestNormal < 1000)
                return;
        }


        Achievement a1 = getAchievement(1);
        Achievement a2 = getAchievement(2);
        Achievement a3 = getAchievement(3);
        Achievement a4 = getAchievement(4);
        Achievement a5 = getAchievement(5);
        Achievement a6 = getAchievement(6);
        Achievement a16 = getAchievement(16);
        Achievement a17 = getAchievement(17);
        Achievement a20 = getAchievement(20);
        Achievement a21 = getAchievement(21);
        Achievement a22 = getAchievement(22);

        // EASY tiers: 1000, 10000 and 100000 complete 1, 2 and 3. For example, a best of 25000
        // completes 1 and 2.
        if (bestEasy > 0) {
            if (bestEasy >= 1000 && !a1.isCompleted()) {
                a1.setCompleted(true);
                completedNow = true;
            }
            if (bestEasy >= 10000 && !a2.isCompleted()) {
                a2.setCompleted(true);
                completedNow = true;
            }
            if (bestEasy >= 100000 && !a3.isCompleted()) {
                a3.setCompleted(true);
                completedNow = true;
            }
        }

        // NORMAL tiers: 1000, 10000, 100000, 200000, 300000, 400000, 500000 and 600000 complete 4,
        // 5, 6, 16, 17, 20, 21 and 22. For example, a best of 250000 completes 4, 5, 6 and 16.
        if (bestNormal > 0) {
            if (bestNormal >= 1000 && !a4.isCompleted()) {
                a4.setCompleted(true);
                completedNow = true;
            }
            if (bestNormal >= 10000 && !a5.isCompleted()) {
                a5.setCompleted(true);
                completedNow = true;
            }
            if (bestNormal >= 100000 && !a6.isCompleted()) {
                a6.setCompleted(true);
                completedNow = true;
            }
            if (bestNormal >= 200000 && !a16.isCompleted()) {
                a16.setCompleted(true);
                completedNow = true;
            }
            if (bestNormal >= 300000 && !a17.isCompleted()) {
                a17.setCompleted(true);
                completedNow = true;
            }
            if (bestNormal >= 400000 && !a20.isCompleted()) {
                a20.setCompleted(true);
                completedNow = true;
            }
            if (bestNormal >= 500000 && !a21.isCompleted()) {
                a21.setCompleted(true);
                completedNow = true;
            }
            if (bestNormal >= 600000 && !a22.isCompleted()) {
                a22.setCompleted(true);
                completedNow = true;
            }
        }

        if (completedNow){
            saveToFile();
        }
    }

    public void sync() {
    }

    /**
     * Runs the same sync with no one told of the outcome.
     */
    public void syncWithScoreloop() {
        syncWithScoreloop(null);
    }

    /**
     * Syncs both ways by id, the Scoreloop award identifier being the id as text: an award achieved
     * on Scoreloop completes the local entry, and a completed local entry is achieved on Scoreloop,
     * one submission after another. The listener, if any, hears once: completed when everything
     * went through, failed at the first failure.
     */
    public void syncWithScoreloop(final AchievementsSyncListener pListener) {
        final AchievementsController controller = new AchievementsController(new RequestControllerObserver() {
            @Override
            public void requestControllerDidReceiveResponse(RequestController pController) {
                // Runs asynchronously once the award list has loaded, and walks the local list in
                // its current order.
                final AchievementsController achievementsController = (AchievementsController) pController;
                final ArrayList<com.scoreloop.client.android.core.model.Achievement> toSubmit = new ArrayList<>();
                for (Achievement achievement : mAchievements) {
                    final com.scoreloop.client.android.core.model.Achievement scoreloopAchievement =
                            achievementsController.getAchievementForAwardIdentifier(String.valueOf(achievement.getId()));
                    // A remote achieved award wins and is copied locally. The flag is set
                    // directly, so no AchievementsListener fires for it.
                    if (scoreloopAchievement.isAchieved()) {
                        achievement.setCompleted(true);
                    } else if (achievement.isCompleted()) {
                        // Marked on the model object and queued; it is only sent when
                        // submitToScoreloop reaches it.
                        scoreloopAchievement.setAchieved();
                        toSubmit.add(scoreloopAchievement);
                    }
                }
                // Saved before any submission, so remote completions persist even if a later
                // submission fails.
                saveToFile();
                submitToScoreloop(toSubmit, pListener);
            }

            @Override
            public void requestControllerDidFail(RequestController pController, Exception pException) {
                if (pListener != null)
                    pListener.onFailed();
            }
        });
        // Returns at once; the outcome arrives in the observer above.
        controller.loadAchievements();
    }

    /**
     * Consumes the list from its head. Each successful response calls this method again with the
     * same, now shorter list, so submissions run strictly one after another, and an empty list
     * ends the chain with onCompleted. For example, three items give three submits and then a
     * fourth call that finds the list empty. The first failure ends the chain, and the items not
     * yet sent are dropped.
     */
    private void submitToScoreloop(final ArrayList<com.scoreloop.client.android.core.model.Achievement> pAchievements, final AchievementsSyncListener pListener) {
        if (pAchievements.isEmpty()) {
            if (pListener != null)
                pListener.onCompleted();
            return;
        }
        final AchievementController controller = new AchievementController(new RequestControllerObserver() {
            @Override
            public void requestControllerDidReceiveResponse(RequestController pController) {
                submitToScoreloop(pAchievements, pListener);
            }

            @Override
            public void requestControllerDidFail(RequestController pController, Exception pException) {
                if (pListener != null)
                    pListener.onFailed();
            }
        });
        // The item is removed before it is submitted, so the list always holds only what is still
        // to be sent.
        controller.setAchievement(pAchievements.remove(0));
        controller.submitAchievement();
    }

    /**
     * Linear search by id. Returns the first match, or null when the id is absent.
     */
    public Achievement getAchievement(int pId) {
        Achievement achievement;
        for (int i = 0; i < mAchievements.size(); i++) {
            achievement = mAchievements.get(i);
            if (achievement.getId() == pId)
                return achievement;
        }
        return null;
    }

    /**
     * The same search over a list the caller passes in, such as one that is not the managed list.
     */
    public static Achievement getAchievement(int pId, ArrayList<Achievement> pAchievements) {
        Achievement achievement;
        for (int i = 0; i < pAchievements.size(); i++) {
            achievement = pAchievements.get(i);
            if (achievement.getId() == pId)
                return achievement;
        }
        return null;
    }

    /**
     * Pull-parses achievement XML. An achievement start tag begins a new object, child tags fill
     * it through setAchievement, and the matching end tag adds it to the result. Any exception
     * ends parsing silently and returns what was collected so far, so a malformed file yields a
     * partial list, never null. The stream is closed only when parsing finishes normally.
     */
    private ArrayList<Achievement> loadFromFile(InputStream pInputStream, boolean pSetInfo) {
        ArrayList<Achievement> achievements = new ArrayList<>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(pInputStream, null);

            Achievement achievement = null;
            String name;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if (name.equals("info")) {
                            // Only the stored-file load passes true, so any info element in the
                            // asset is skipped. Boolean.valueOf yields true only for the text
                            // true, so any other text clears the flag.
                            if (pSetInfo)
                                mShowInfo = Boolean.valueOf(parser.nextText().toLowerCase());
                            break;
                        } else if (name.equals("achievement")) {
                            achievement = new Achievement();
                            break;
                        }
                        // Child tags that appear before the first achievement element have no
                        // object to fill and are skipped.
                        if (achievement != null)
                            setAchievement(name, achievement, parser);
                        break;
                    case XmlPullParser.END_TAG:
                        // The end tag is matched without regard to case, while the start tags
                        // above are matched exactly.
                        if (parser.getName().equalsIgnoreCase("achievement") && achievement != null)
                                achievements.add(achievement);
                        break;
                }
            }
            pInputStream.close();
        } catch (Exception ignored) { }
        return achievements;
    }

    /**
     * Util.setFile receives the asset name and the private file name before the private file is
     * opened. If the private file is still missing, the exception is printed and mAchievements
     * keeps its current value, which is null on first construction.
     */
    private void loadFromFile() {
        Util.setFile(mContext, FILE_NAME_STATIC, FILE_NAME);
        try {
            mAchievements = loadFromFile(mContext.openFileInput(FILE_NAME), true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the whole private file in the format loadFromFile reads: an info element, then one
     * achievement element for each entry, in list order. Each field is written as the bytes
     * Util.getEntry returns. Errors are swallowed, so a failure partway leaves a shortened file,
     * and loadFromFile later reads that file up to its first parse error.
     */
    public void saveToFile() {
        try {
            FileOutputStream fos;
            Achievement achievement;


            fos = mContext.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
            fos.write(("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                    "<achievements>\n" +
                    "<info>" + String.valueOf(mShowInfo) + "</info>").getBytes());



            for (int i = 0; i < mAchievements.size(); i++) {
                achievement = mAchievements.get(i);

                fos.write("\n<achievement>".getBytes());
                fos.write(Util.getEntry("id", String.valueOf(achievement.getId())));
                fos.write(Util.getEntry("psid", String.valueOf(achievement.getPsid())));

                fos.write(Util.getEntry("index", String.valueOf(achievement.getIndex())));
                fos.write(Util.getEntry("completed", String.valueOf(achievement.isCompleted())));
                fos.write(Util.getEntry("en_t", achievement.getEnT()));
                fos.write(Util.getEntry("en_d", achievement.getEnD()));
                fos.write(Util.getEntry("br_t", achievement.getBrT()));
                fos.write(Util.getEntry("br_d", achievement.getBrD()));


                fos.write(Util.getEntry("type", achievement.getType()));
                fos.write(Util.getEntry("current", String.valueOf(achievement.getCurrent())));
                fos.write(Util.getEntry("total", String.valueOf(achievement.getTotal())));

                fos.write(Util.getEntry("points", String.valueOf(achievement.getPoints())));
                fos.write("\n</achievement>".getBytes());
            }


            fos.write("</achievements>".getBytes());
            fos.close();
        } catch (FileNotFoundException ignored) {
        } catch (IOException ignored) {
        }
    }

    /**
     * Maps one child element to its field by exact name. Unknown names are ignored and their text
     * is not consumed. Integer.valueOf throws on non-numeric text, and the catch in loadFromFile
     * turns that into the end of parsing.
     */
    private void setAchievement(String pName, Achievement pAchievement, XmlPullParser pParser)
            throws XmlPullParserException, IOException {
        if (pName.equals("id")) {
            pAchievement.setId(Integer.valueOf(pParser.nextText()));
        } else if (pName.equals("psid")) {
            pAchievement.setPsid(pParser.nextText());
        } else if (pName.equals("index")) {
            pAchievement.setIndex(Integer.valueOf(pParser.nextText()));
        } else if (pName.equals("completed")) {
            pAchievement.setCompleted(Boolean.valueOf(pParser.nextText().toLowerCase()));
        } else if (pName.equals("en_t")) {
            pAchievement.setEnT(pParser.nextText());
        } else if (pName.equals("en_d")) {
            pAchievement.setEnD(pParser.nextText());
        } else if (pName.equals("br_t")) {
            pAchievement.setBrT(pParser.nextText());
        } else if (pName.equals("br_d")) {
            pAchievement.setBrD(pParser.nextText());
        } else if (pName.equals("type")) {
            pAchievement.setType(pParser.nextText());
        } else if (pName.equals("current")) {
            pAchievement.setCurrent(Integer.valueOf(pParser.nextText()));
        } else if (pName.equals("total")) {
            pAchievement.setTotal(Integer.valueOf(pParser.nextText()));
        } else if (pName.equals("points")) {
            pAchievement.setPoints(Integer.valueOf(pParser.nextText()));
        }
    }

    public boolean needsShowInfo() {
        return mShowInfo;
    }

    /**
     * The new value reaches storage only on the next saveToFile.
     */
    public void setNeedsShowInfo(boolean pFlag) {
        mShowInfo = pFlag;
    }

    /**
     * setCompleted saves only once an activity is set; before that, completions stay in memory
     * until something else calls saveToFile.
     */
    public void setGameActivity(GameActivity pGameActivity) {
        mGameActivity = pGameActivity;
    }

    /**
     * Null or completed entries are ignored. This completes at current >= total, so 9 + 1 of 10
     * completes, as Achievement.update does.
     */
    public void addCurrent(Achievement pAchievement, int pValue) {
        if (pAchievement == null || pAchievement.isCompleted())
            return;

        // Completion goes through setCompleted, so the listener and the save both run.
        pAchievement.addCurrent(pValue);
        if (pAchievement.getCurrent() >= pAchievement.getTotal())
            setCompleted(pAchievement);
    }

    public void setAchievementsListener(AchievementsListener pAchievementsListener) {
        mAchievementsListener = pAchievementsListener;
    }

    /**
     * Null and already-completed entries are ignored, so repeated calls do not notify again.
     */
    public void setCompleted(Achievement pAchievement) {
        if (pAchievement == null || pAchievement.isCompleted())
            return;
        pAchievement.setCompleted(true);

        if (mAchievementsListener != null) {
            // Runs on the caller's thread, before the save is posted.
            mAchievementsListener.onCompleted(pAchievement);
        }

        // The save is posted to the activity's UI thread instead of running here. The try guards
        // only the posting.
        if (mGameActivity != null) {
            try {
                mGameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveToFile();
                    }
                });
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Sums points over completed entries. For example, completed entries worth 10 and 25 plus an
     * uncompleted one worth 50 give 35.
     */
    public int getPoints() {
        Achievement achievement;
        int points = 0;
        for (int i = 0; i < mAchievements.size(); i++) {
            achievement = mAchievements.get(i);
            if (achievement.isCompleted())
                points += achievement.getPoints();
        }
        return points;
    }

    public int getUnlockedTotal() {
        int total = 0;
        for (Achievement achievement : mAchievements)
            if (achievement.isCompleted())
                total++;
        return total;
    }

    public int getAchievementsTotal() {
        return mAchievements.size();
    }

    /**
     * Reports how syncWithScoreloop ended: onCompleted when every submission went through,
     * onFailed on the first failure.
     */
    public interface AchievementsSyncListener {
        public void onCompleted();

        public void onFailed();
    }

    /**
     * Replaces the list with its sorted copy, or keeps it unchanged when the static queue returns
     * the input.
     */
    private void queue() {
        mAchievements = queue(mAchievements);
    }

    // Sorts by ascending index; returns the original list if the indices can't give a full ordering
    public static ArrayList<Achievement> queue(ArrayList<Achievement> pAchievements) {
        ArrayList<Achievement> achievements = new ArrayList<>();

        int lastIndex = 0;
        int newIndex;
        int finalIndex;
        int index;

        try {
            for (int i = 0; i < pAchievements.size(); i++) {
                // Each pass picks the smallest index strictly greater than the last one picked, a
                // selection sort over indices. For example, indices 3, 1 and 2 come out as 1, 2
                // and 3, while 1, 1 and 2 yield only 1 and 2, so the original list is returned.
                finalIndex = Integer.MAX_VALUE;
                newIndex = 0;

                for (int j = 0; j < pAchievements.size(); j++) {
                    index = pAchievements.get(j).getIndex();
                    if (index >= finalIndex || index <= lastIndex)
                        continue;

                    finalIndex = index;
                    newIndex = j;
                }
                // No index left above the last one (a shared or non-positive index): the sizes
                // differ and the original list is returned.
                if (finalIndex == Integer.MAX_VALUE)
                    break;

                lastIndex = finalIndex;
                achievements.add(pAchievements.get(newIndex));
            }
        } catch (Exception ignored) { }

        // An exception, such as a null entry, leaves a shorter result, and this size check then
        // returns the input unchanged.
        return pAchievements.size() == achievements.size() ? achievements : pAchievements;
    }
}
