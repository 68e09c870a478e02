/*
 * Loads the list of upgrade entries and keeps it as a process-wide singleton. The constructor
 * reads the saved XML copy from private storage, then merges in the XML bundled with the app's
 * assets, writes the merged list back and sorts it by index. mItems and mShowInfo are shared by
 * every method, and saveToFile persists both. AchievementsManager must be initialized before init,
 * because the constructor reads its points.
 */
package br.com.lanriza.custom;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.lanriza.Util;
import br.com.lanriza.achievement.AchievementsManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CustomManager {
	
	/**
	 * Stays null until init runs, so getInstance returns null before that.
	 */
	private static CustomManager sInstance = null;
	private final Context mContext;
	/**
	 * Filled by loadFromFile, merged in update, then replaced by the sorted list from queue.
	 */
	private ArrayList<Custom> mItems;
	/**
	 * Taken from the info tag of the private file only, since the asset copy is parsed with
	 * pLoadInfo false, and written back by saveToFile.
	 */
	private boolean mShowInfo;
	
	/* File names are assembled at runtime from chained string replacements */
	private static final String FILE_NAME = "nsdpfjhKGPlksdfjg".replace("fjhKGP", "t_men")
			.concat("212Gkdg4j").concat("98ED4GLlhkfh".replace("ED4", ""))
			.replace("8GLlhkfh", "emp").replace("lksdfj", "u_por")
			.replace("dp", "kfpFDSFyou").replace("nskfpFDSF", "laNGjOD").replace("NGjOD", "")
			.replace("Gk", "t_5").replace("212", "nD9FSrai").replace("gnD9FS", "t")
			.replace("4j9", ".9sdf2.t").replace("dg.9sdf", "9");
	/**
	 * Asset path, opened with getAssets in update and also passed to Util.setFile before the
	 * private file is read.
	 */
	private static final String FILE_NAME_STATIC = ".265FS_SDF6H".replace("S_S", "..5sdfu/b4f")
			.concat("H52/j52ghj.dfh/").replace("F6HH52/j", "65_df4ADFom_HF")
			.replace("F..5", "sa/x/mhs/X/x").replace("hs/X/xsdf", "en").replace("465_df4ADF", "MGfdf98o5astt")
			.replace("MGfdf98o5as", "o").replace(".265sa/", "gGSKDqri./ADf").replace("ghj.dfh/", ".sF4hdfv5GFg54")
			.replace("54", "").replace("GSKDqri./AD", "").replace("F4hdfv5", "v").replace("GF", "")
			.replace("iEGmrRs0gd8O".replace("G", ""), "MF.gbdf/").replace("4fD65_df4ADF", "F5o5JGtt")
			.replace("F5o5JG", "o").replace("HF5", "FK./ba").replace("FK./", "").replace("2.", "r.");
	
	/**
	 * Snapshot taken at construction, so update compares against the points at that moment, while
	 * getAvailableUpgradesCount reads them live.
	 */
	private final int mAchievementsPoints;
	
	private static final String UPGRADE_PREFS = "UPGRADE_PREFS";
	private static final String UPGRADE_ARROW = "UPGRADE_ARROW";
	
	/**
	 * Each call builds a fresh instance and reloads everything, replacing any earlier one.
	 */
	public static void init(Context pContext) {
		sInstance = new CustomManager(pContext);
	}
	
	public static CustomManager getInstance() {
		return sInstance;
	}
	
	public ArrayList<Custom> getItems() {
		return mItems;
	}
	
	private CustomManager(Context pContext) {
		mContext = pContext;
		mShowInfo = false;
		mAchievementsPoints = AchievementsManager.getInstance().getPoints();
		loadFromFile();
		update();
		// Sorting runs last so that entries appended from the asset take their place by index.
		queue();
	}

	/**
	 * For each asset entry, the first saved entry with the same id gets the asset's texts, points
	 * and index, but keeps its own enabled flag and group id. An asset entry with no match is
	 * appended whole. For example, saved ids [1] and asset ids [1, 2] give 1 refreshed and 2
	 * added. Nothing is saved if the asset cannot be opened.
	 */
	private void update() {
		ArrayList<Custom> customs = mItems;
		ArrayList<Custom> customsStatic = null;
		try {
			customsStatic = loadFromFile(mContext.getAssets().open(FILE_NAME_STATIC), false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (customsStatic != null) {
			
			for (int i = 0; i < customsStatic.size(); i++) {
				boolean changed = false;
				Custom customStatic = customsStatic.get(i);
				int idStatic = customStatic.getId();
				
				for (int j = 0; j < customs.size(); j++) {
					Custom custom = customs.get(j);
					if (custom.getId() == idStatic) {
						custom.setBrD(customStatic.getBrD());
						custom.setBrT(customStatic.getBrT());
						custom.setEnD(customStatic.getEnD());
						custom.setEnT(customStatic.getEnT());
						custom.setPoints(customStatic.getPoints());
						custom.setIndex(customStatic.getIndex());
						changed = true;
					}
					// Runs on each saved entry scanned up to and including the match. An entry
					// costing more than the snapshot is turned off, and entries past the break
					// keep their flag.
					if (custom.getPoints() > mAchievementsPoints) {
						custom.setEnabled(false);
					}
					if (custom.getId() == idStatic) {
						break;
					}
				}
				
				// An appended entry keeps the asset's enabled value, with no points check.
				if (!changed) {
					customs.add(customStatic);
				}
				
			}
			saveToFile();
		}
	}

	private void loadFromFile() {
		Util.setFile(mContext, FILE_NAME_STATIC, FILE_NAME);
		// Any failure, such as the file not opening, is swallowed, and mItems keeps its previous
		// value.
		try {
			mItems = loadFromFile(mContext.openFileInput(FILE_NAME), true);
		} catch (Exception e) {}
	}
	
	/**
	 * Pull-parses the stream. An upgrade start tag begins a new Custom, child tags fill it through
	 * setCustom, and the upgrade end tag adds it. Tags seen before the first upgrade are ignored.
	 * Any exception stops parsing, and the entries completed so far are returned.
	 */
	private ArrayList<Custom> loadFromFile(InputStream pInputStream, boolean pLoadInfo) {
		ArrayList<Custom> customs = new ArrayList<Custom>();
		try {
			final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			final XmlPullParser xpp = factory.newPullParser();
			xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			xpp.setInput(pInputStream, null);
			
			int eventType = xpp.getEventType();
			Custom custom = null;
			while (eventType != XmlPullParser.END_DOCUMENT){
				switch (eventType){
					case XmlPullParser.START_TAG:
						String tagName = xpp.getName();
						if (tagName.equals("info")) {
							if (pLoadInfo) {
								// Boolean.valueOf yields true only for the text "true", so any
								// other text clears the flag.
								mShowInfo = Boolean.valueOf(xpp.nextText().toLowerCase());
							}
						}
						else if (tagName.equals("upgrade")) {
							custom = new Custom();
						}
						else {
							if (custom != null) {
								setCustom(tagName, custom, xpp);
							}
						}
						break;
					case XmlPullParser.END_TAG:
						if (xpp.getName().equalsIgnoreCase("upgrade")) {
							if (custom != null) {
								customs.add(custom);
							}
						}
						break;
					default:
						break;
				}
				eventType = xpp.next();
			}
			pInputStream.close();
		} catch (Exception e) {}
		
		return customs;
	}
	
	/**
	 * Writes the info flag and then one upgrade element per item, using the same tag names
	 * setCustom reads, so loadFromFile can read the file back. Write errors are swallowed.
	 */
	public void saveToFile() {
		try {
			FileOutputStream fos = mContext.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
			
			fos.write(("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<upgrades>\n<info>" + mShowInfo + "</info>").getBytes());
			ArrayList<Custom> customs = mItems;
			for (int i = 0; i < customs.size(); i++) {
				Custom custom = customs.get(i);
				
				fos.write(("\n<upgrade>" ).getBytes());
				fos.write(Util.getEntry("id", String.valueOf(custom.getId())));
				fos.write(Util.getEntry("index", String.valueOf(custom.getIndex())));
				fos.write(Util.getEntry("groupid", String.valueOf(custom.getGroupId())));
				fos.write(Util.getEntry("enabled", String.valueOf(custom.isEnabled())));
				fos.write(Util.getEntry("en_t", custom.getEnT()));
				fos.write(Util.getEntry("en_d", custom.getEnD()));
				fos.write(Util.getEntry("br_t", custom.getBrT()));
				fos.write(Util.getEntry("br_d", custom.getBrD()));
				fos.write(Util.getEntry("points", String.valueOf(custom.getPoints())));
				
				fos.write(("\n</upgrade>" ).getBytes());
			}
			fos.write(("</upgrades>" ).getBytes());
			fos.close();
		} catch (Exception e) {}
	}
	
	/**
	 * Unknown tag names are ignored. A non-numeric id, index, groupid or points value throws
	 * NumberFormatException, which ends the loop in loadFromFile.
	 */
	private void setCustom(String pName, Custom pCustom, XmlPullParser pParser) throws XmlPullParserException, IOException {
		if (pName.equals("id")) {
			pCustom.setId(Integer.valueOf(pParser.nextText()));
		}
		else if (pName.equals("index")) {
			pCustom.setIndex(Integer.valueOf(pParser.nextText()));
		}
		else if (pName.equals("groupid")) {
			pCustom.setGroupId(Integer.valueOf(pParser.nextText()));
		}
		else if (pName.equals("enabled")) {
			pCustom.setEnabled(Boolean.valueOf(pParser.nextText().toLowerCase()));
		}
		else if (pName.equals("en_t")) {
			pCustom.setEnT(pParser.nextText());
		}
		else if (pName.equals("en_d")) {
			pCustom.setEnD(pParser.nextText());
		}
		else if (pName.equals("br_t")) {
			pCustom.setBrT(pParser.nextText());
		}
		else if (pName.equals("br_d")) {
			pCustom.setBrD(pParser.nextText());
		}
		else if (pName.equals("points")) {
			pCustom.setPoints(Integer.valueOf(pParser.nextText()));
		}
	}
	
	/**
	 * Linear scan that returns the first entry with that id, or null.
	 */
	public Custom getCustom(int pId) {
		ArrayList<Custom> customs = mItems;
		for (int i = 0; i < customs.size(); i++) {
			Custom custom = customs.get(i);
			if (custom.getId() == pId) {
				return custom;
			}
		}
		return null;
	}
	
	public boolean needsShowInfo() {
		return mShowInfo;
	}
	
	public void setNeedsShowInfo(boolean pFlag) {
		mShowInfo = pFlag;
	}
	
	/**
	 * Defaults to true until setNeedsShowArrow stores a value.
	 */
	public boolean needsShowArrow() {
		SharedPreferences preferences = mContext.getSharedPreferences(UPGRADE_PREFS, Context.MODE_PRIVATE);
		return preferences.getBoolean(UPGRADE_ARROW, true);
	}
	
	public void setNeedsShowArrow(boolean pFlag) {
		SharedPreferences preferences = mContext.getSharedPreferences(UPGRADE_PREFS, Context.MODE_PRIVATE);
		// commit writes synchronously before returning.
		preferences.edit().putBoolean(UPGRADE_ARROW, pFlag).commit();
	}
	
	private void queue() {
		mItems = queue(mItems);
	}
	
	/**
	 * Counts entries whose cost is at most the current points, without looking at the enabled
	 * flag. For example, with 30 points and costs 10, 30 and 50, the result is 2.
	 */
	public int getAvailableUpgradesCount() {
		int count = 0;
		int points = AchievementsManager.getInstance().getPoints();
		ArrayList<Custom> items = getItems();
		for (int i = 0; i < items.size(); i++) {
			Custom item = items.get(i);
			if (points >= item.getPoints()) {
				count++;
			}
		}
		return count;
	}
	
	/* Sorts by ascending index; returns the original list if the sort can't cover every item */
	public static ArrayList<Custom> queue(ArrayList<Custom> items) {
		// Selection pass: each round picks the smallest index above the previous pick, and a tie
		// keeps the earliest position because of the strict comparison. For example, indices [3,
		// 1, 2] give picks 1, 2, 3, so the sorted copy is returned, while [1, 1, 2] give only 1
		// and 2.
		ArrayList<Custom> temp = new ArrayList<Custom>();
		int last = 0;
		try {
			for (int q = 0; q < items.size(); q++) {
				int min = Integer.MAX_VALUE;
				int pos = 0;
				for (int i = 0; i < items.size(); i++) {
					int cur = items.get(i).getIndex();
					// last starts at 0, so an index of 0 or less is never picked.
					if (cur < min && cur > last) {
						min = cur;
						pos = i;
					}
				}
				// No index left above the last one (a shared or non-positive index): the sizes
				// differ and the original list is returned.
				if (min == Integer.MAX_VALUE)
					break;
				last = min;
				temp.add(items.get(pos));
			}
		}
		catch (Exception e) {}
		
		// Gives back a new, sorted list only when every item was placed, and otherwise the same
		// list object it was given.
		if (items.size() == temp.size()) {
			return temp;
		}
		return items;
	}
	
}
