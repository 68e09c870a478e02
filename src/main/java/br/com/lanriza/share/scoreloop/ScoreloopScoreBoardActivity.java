/*
 * Android activity that shows a paged Scoreloop leaderboard of 20 scores at a time, filtered by a
 * difficulty spinner and a search-list spinner. Each spinner change, paging button or menu action
 * sends a request through one shared ScoresController, and its observer rebuilds the list adapter
 * for every response. Row rendering downloads profile pictures in the background into a cache
 * keyed by display name, and records the first-ranked user of each mode on the all-time list. When
 * the progress dialog closes, a top-player dialog can open once per mode, governed by static flags
 * that start() resets. setNeedsRefresh() makes the next onResume swap in the current user's new
 * picture and reload from rank 1.
 */
package br.com.lanriza.share.scoreloop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.lanriza.ActivityTitle;
import br.com.lanriza.LangString;
import br.com.lanriza.MyAlertDialogBuilder;
import br.com.lanriza.MyIntent;
import br.com.lanriza.R;
import br.com.lanriza.Strings;
import br.com.lanriza.achievement.AchievementsManager;
import br.com.lanriza.share.scoreloop.ScoreloopUtil.ScoreloopStatusObserver;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.scoreloop.client.android.core.controller.RequestCancelledException;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.ScoreFormatter;
import com.scoreloop.client.android.core.model.SearchList;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ScoreloopScoreBoardActivity extends Activity {

	/**
	 * Ids given to the menu items in onPrepareOptionsMenu and matched again in
	 * onOptionsItemSelected.
	 */
	private static final int MENU_SHOW_ME = 0;
	private static final int MENU_PROFILE = 1;
	private static final int MENU_SYNC = 2;

	/**
	 * Ids passed to showDialog; onCreateDialog turns each one into a Dialog.
	 */
	private static final int DIALOG_ERROR = 0;
	private static final int DIALOG_PROGRESS = 1;

	/**
	 * Replaced on every successful response; finished picture downloads call notifyDataSetChanged
	 * on whichever adapter is current.
	 */
	private ArrayAdapter<Score> mArrayAdapter;

	private Button buttonPrev;
	private Button buttonNext;

	private ScoresController scoresController;
	private RequestControllerObserver observer;

	/**
	 * Picture cache keyed by display name. An entry is added before its download ends, so later
	 * getView calls for the same name start no second download and instead find a null bitmap
	 * until the task fills it in.
	 */
	private LinkedHashMap<String, ProfilePicture> mBitmapHash;
	/**
	 * Points at the icon view of the row most recently rendered and is overwritten for every row.
	 */
	private ImageView mProfileIv;
	private Bitmap mNoProfileBitmap;
	private Bitmap mLoadingBitmap;
	/**
	 * Set per row in getView before setTrophy runs, because setTrophy writes to whatever view this
	 * holds.
	 */
	private ImageView mTrophyIv;
	/**
	 * Result of the first-ranked score captured in getView; showTopPlayer treats 0 as nothing to
	 * show.
	 */
	private int scoreEasy;
	private int scoreNormal;
	/**
	 * Pictures fetched for the top-player dialog, reused when the dialog for the same mode opens
	 * again.
	 */
	private Bitmap pictureEasy;
	private Bitmap pictureNormal;
	private Dialog progressDialog;
	private Spinner spinnerSearchList;

	private ScoreloopSync mScoreloopSync;

	/**
	 * Set by the Show me menu item and cleared by the next response, which then scrolls to the
	 * current user.
	 */
	private boolean mShowMe;
	/**
	 * Makes the search-list listener ignore its first selection event, so the first load comes
	 * only from the mode spinner.
	 */
	private boolean mFirstLoad;

	/**
	 * Static so they outlive this activity. start() sets both to true, and dismissing a top-player
	 * dialog clears the flag for its mode, so each mode's dialog appears at most once between
	 * calls to start().
	 */
	private static boolean sShowNormal;
	private static boolean sShowEasy;
	/**
	 * Set by setNeedsRefresh and consumed by onResume.
	 */
	private static boolean sNeedsRefresh;
	private static User sTopNormal;
	private static User sTopEasy;
	private static ProfilePicture sUserProfilePicture;

	private Spinner spinnerModes;
	private int mMode;

	/**
	 * Download task for the top-player picture; a row download that returns first can cancel it.
	 */
	private AsyncTask<String, Void, Bitmap> mTopPlayerAsyncTask;

	/**
	 * Tells the top-player task's onPostExecute to leave the image alone after a row download has
	 * already supplied it.
	 */
	private boolean mCancelled;

	private AlertDialog mTopPlayerDialog;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leaderboard);

		AchievementsManager.getInstance().syncWithScoreloop();

		this.mScoreloopSync = new ScoreloopSync(this);

		// 2 is neither easy (0) nor normal (1), so row callbacks skip the top-player branch until
		// showTopPlayer sets a real mode.
		mMode = 2;

		mShowMe = false;
		mFirstLoad = true;

		// Built once, then cancelled straight away; onCreateDialog hands this same instance out
		// for DIALOG_PROGRESS, so every later showDialog reuses it.
		progressDialog = ProgressDialog.show(this, "", Strings.LOADING
				.getString());
		progressDialog.setCancelable(true);
		progressDialog.cancel();
		// After a load closes the progress dialog, the top-player dialog opens only on the
		// all-time list (position 0), for the selected mode, while that mode's flag is still set
		// and getView has already recorded its top user.
		progressDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (spinnerSearchList.getSelectedItemPosition() == 0) {
					if (sShowNormal == true && spinnerModes.getSelectedItemPosition() == 1 && sTopNormal != null) {
						showTopPlayer(1);
					}
					if (sShowEasy == true && spinnerModes.getSelectedItemPosition() == 0 && sTopEasy != null) {
						showTopPlayer(0);
					}
				}
			}
		});

		mBitmapHash = new LinkedHashMap<String, ProfilePicture>();
		// Decoded once: a fallback when a picture download fails, and a placeholder while one
		// runs.
		mNoProfileBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.sl_icon_user_thumb);
		mLoadingBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.sl_icon_loading_thumb);

		// Create ad view.
		AdRequest adRequest = new AdRequest();
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		adView.refreshDrawableState();
		adView.setVisibility(View.VISIBLE);
		adView.loadAd(adRequest);

		// Add ad view.
		LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout);
		// Both views go in at index 0, so the title ends up above the ad.
		layout.addView(adView, 0);
		layout.addView(
				new ActivityTitle(this, Strings.SCOREBOARD_TITLE_GLOBAL
						.getString()), 0);

		final ImageButton refreshButton = (ImageButton) findViewById(R.id.button_scoreloop);
		buttonPrev = (Button) findViewById(R.id.button_page_prev);
		buttonNext = (Button) findViewById(R.id.button_page_next);

		buttonPrev.setText(Strings.PREV.getString());
		buttonNext.setText(Strings.NEXT.getString());

		// Create a list of difficulty modes
		spinnerModes = (Spinner) findViewById(R.id.spinnerModes);
		ArrayAdapter<String> adapterModes = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, new String[] {
						Strings.EASY.getString(), Strings.NORMAL.getString() });
		adapterModes
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerModes.setAdapter(adapterModes);
		
		// The inGameEasy extra picks the starting mode; setSelection fires the mode listener,
		// which loads the first page.
		Intent intent = getIntent();
		boolean easy = intent.getBooleanExtra("inGameEasy", false);
		spinnerModes.setSelection(easy ? 0 : 1);
		

		// Create a list of search locations
		spinnerSearchList = (Spinner) findViewById(R.id.spinnerSearchList);
		// Order matters: index 0, the all-time global list, is the only one the top-player logic
		// reacts to.
		List<SearchList> searchLists = new ArrayList<SearchList>();
		searchLists.add(SearchList.getGlobalScoreSearchList());
		searchLists.add(SearchList.getTwentyFourHourScoreSearchList());
		searchLists.add(SearchList.getUserCountryLocationScoreSearchList());
		searchLists.get(0).setName(
				Strings.SCORELOOP_GLOBAL_ALL_TIME.getString());
		searchLists.get(1).setName(Strings.SCORELOOP_GLOBAL_24H.getString());
		searchLists.get(2).setName(Strings.SCORELOOP_COUNTRY.getString());

		ArrayAdapter<SearchList> adapterLists = new ArrayAdapter<SearchList>(
				this, android.R.layout.simple_spinner_item, searchLists);
		adapterLists
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerSearchList.setAdapter(adapterLists);

		// Shared by every request made through scoresController; success rebuilds the list,
		// failure shows an error.
		observer = new RequestControllerObserver() {
			@Override
			public void requestControllerDidReceiveResponse(
					final RequestController aRequestController) {
				final ScoresController scoresController = (ScoresController) aRequestController;
				final List<Score> scores = scoresController.getScores();

				// Now, prepare a view using the ArrayAdapter and show it
				// on screen
				final ListView rankListView = (ListView) findViewById(R.id.leaderboard_list);
				// A tap opens the user screen, passing the user, the cached picture and the rank
				// and score text read from the tapped row.
				rankListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						final Score score = (Score) parent.getAdapter()
								.getItem(position);
						final User user = score.getUser();

						ScoreloopUserActivity.setUser(user);

						// Null when no cache entry exists for that name.
						ScoreloopScoreBoardActivity.sUserProfilePicture = mBitmapHash
								.get(user.getDisplayName());

						final Intent i = new MyIntent(
								ScoreloopScoreBoardActivity.this,
								ScoreloopUserActivity.class);
						i.putExtra("userScore", ((TextView) view
								.findViewById(R.id.leaderboard_listitem_score))
								.getText());
						i.putExtra("userPosition", ((TextView) view
								.findViewById(R.id.leaderboard_listitem_rank))
								.getText());
						i.putExtra("userDifficulty", spinnerModes
								.getSelectedItem().toString());

						startActivity(i);
					}
				});
				mArrayAdapter = new ArrayAdapter<Score>(
						ScoreloopScoreBoardActivity.this,
						android.R.layout.simple_list_item_1, scores) {
					@Override
					public View getView(final int position, View convertView,
							ViewGroup parent) {
						View view = convertView;
						// Recycled row views are reused and only inflated when none is offered.
						if (view == null) {
							LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							view = vi.inflate(R.layout.leaderboard_listitem,
									null);
						}
						final Score score = getItem(position);
						final User user = score.getUser();
						final String name = score.getUser().getDisplayName();
						// On the all-time list the first row names the top player. Mode 0 fills
						// the easy fields and any other mode the normal ones, and only while they
						// are still null, so the first capture stays until start() clears them.
						if (position == 0
								&& spinnerSearchList.getSelectedItemPosition() == 0) {
							if (score.getMode() == 0) {
								if (sTopEasy == null) {
									sTopEasy = user;
									scoreEasy = score.getResult().intValue();
								}
							} else {
								if (sTopNormal == null) {
									sTopNormal = user;
									scoreNormal = score.getResult().intValue();
								}
							}
						}
						mTrophyIv = (ImageView) view
								.findViewById(R.id.leaderboard_listitem_trophy);
						TextView usernameTv = (TextView) view
								.findViewById(R.id.leaderboard_listitem_username);
						usernameTv.setText(user.getDisplayName());
						TextView rankTv = (TextView) view
								.findViewById(R.id.leaderboard_listitem_rank);
						// The rank text starts hidden and is shown only in the default branch. For
						// example, rank 4 hides the trophy and shows "4", while rank 1 shows the
						// gold trophy and no number.
						rankTv.setText(score.getRank().toString());
						rankTv.setVisibility(View.GONE);
						TextView scoreTv = (TextView) view
								.findViewById(R.id.leaderboard_listitem_score);
						scoreTv.setText(ScoreFormatter.format(score));
						mProfileIv = (ImageView) view
								.findViewById(R.id.leaderboard_listitem_icon);
						switch (score.getRank()) {
						case 1:
							setTrophy(R.drawable.gold);
							break;
						case 2:
							setTrophy(R.drawable.silver);
							break;
						case 3:
							setTrophy(R.drawable.bronze);
							break;
						default:
							mTrophyIv.setVisibility(View.GONE);
							rankTv.setVisibility(View.VISIBLE);
						}
						// The loading image goes in first so a recycled view never keeps the
						// previous row's picture; a cached bitmap replaces it at once, and a null
						// bitmap means that download is still running.
						mProfileIv.setImageBitmap(mLoadingBitmap);
						if (mBitmapHash.containsKey(name)) {
							Bitmap b = mBitmapHash.get(name).getBitmap();
							if (b != null) {
								mProfileIv.setImageBitmap(b);
							}
						} else {
							// Copied into a final local because mProfileIv is overwritten as later
							// rows render.
							final ImageView profileIv = mProfileIv;
							final ProfilePicture p = new ProfilePicture();
							mBitmapHash.put(name, p);
							// Fetches the picture URL and decodes it; any exception is swallowed
							// and leaves null, which onPostExecute handles.
							AsyncTask<String, Void, Bitmap> task = new AsyncTask<String, Void, Bitmap>() {
								@Override
								protected Bitmap doInBackground(
										String... params) {
									Bitmap bitmap = null;
									try {
										URL aURL = new URL(params[0]);
										URLConnection conn = aURL
												.openConnection();
										conn.setUseCaches(true);
										InputStream is = conn.getInputStream();
										bitmap = BitmapFactory
												.decodeStream(is);
										is.close();
									} catch (Exception e) {
									}
									return bitmap;
								}

								@Override
								protected void onPreExecute() {
								}

								@Override
								protected void onPostExecute(Bitmap result) {
									// A failed or undecodable download falls back to the
									// no-profile image and marks the entry as having no picture.
									if (result == null) {
										result = mNoProfileBitmap;
										p.setNoPicture();
									}
									p.setBitmap(result);

									if (profileIv != null) {
										profileIv.setImageBitmap(result);
									}

									// for easy/normal mode top-player dialog
									if ((mMode == 0 || mMode == 1)
											&& position == 0
											&& spinnerSearchList
													.getSelectedItemPosition() == 0) {
										boolean show = false;
										if (mMode == 0 && sShowEasy)
											show = true;
										if (mMode == 1 && sShowNormal)
											show = true;
										if (show) {
											if (mTopPlayerAsyncTask != null) {
												if (mTopPlayerDialog != null) {
													ImageView iv = (ImageView) mTopPlayerDialog
															.findViewById(R.id.topImage);
													if (iv != null) {
														iv.setImageBitmap(result);
														mTopPlayerAsyncTask
																.cancel(true);
														mCancelled = true;
													}
												}
											}
										}
									}

									// Redraws the list so rows rendered earlier pick up the
									// now-cached picture.
									mArrayAdapter.notifyDataSetChanged();
								}
							};
							// The single URL is passed as a one-element varargs array.
							List<String> imageUrls = new ArrayList<String>();
							imageUrls.add(user.getImageUrl());
							task.execute(imageUrls.toArray(new String[imageUrls
									.size()]));
						}
						// The current user's row is grey; every other row is set back to white
						// because views are recycled.
						if (user.equals(Session.getCurrentSession().getUser()))
							view.setBackgroundColor(Color.LTGRAY);
						else
							view.setBackgroundColor(Color.WHITE);

						return view;
					}
				};
				rankListView.setAdapter(mArrayAdapter);

				// Here we enable/disable our paging buttons.
				buttonNext.setEnabled(scoresController.hasNextRange());
				buttonPrev.setEnabled(scoresController.hasPreviousRange());
				if (progressDialog.isShowing())
					progressDialog.dismiss();

				// Show me looks for the current user by display name in the loaded range and
				// selects the row above, clamped at 0: a match at index 5 selects 4, a match at 0
				// selects 0. The 1000 ms delay waits for the new adapter to lay out. When no row
				// matches, an alert explains it.
				if (mShowMe) {
					mShowMe = false;
					String current = Session.getCurrentSession().getUser()
							.getDisplayName();
					int i = 0;
					int size = scores.size();
					while (i < size) {
						if (current.equals(scores.get(i).getUser()
								.getDisplayName())) {
							final int index = i - 1 >= 0 ? i - 1 : 0;
							rankListView.postDelayed(new Runnable() {
								@Override
								public void run() {
									rankListView.setSelection(index);
								}
							}, 1000);
							break;
						}
						i++;
					}
					if (i == size) {
						new MyAlertDialogBuilder(
								ScoreloopScoreBoardActivity.this)
								.setPositiveButton("OK", null).setTitle("Scoreloop")
								.setMessage(

										Strings.SCORELOOP_SHOW_ME_MESSAGE
												.getString())
								.setIcon(R.drawable.scoreloop).create().show();
					}
				}
			}

			@Override
			public void requestControllerDidFail(
					final RequestController aRequestController,
					final Exception anException) {
				// Cancelled requests fail silently; other failures close the progress dialog and
				// show the error dialog. Paging is disabled in either case.
				if (!(anException instanceof RequestCancelledException)) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					showDialog(DIALOG_ERROR);
				}
				buttonNext.setEnabled(false);
				buttonPrev.setEnabled(false);
			}
		};

		scoresController = new ScoresController(observer);
		// Every request loads 20 scores, which is the page size used by next and previous.
		scoresController.setRangeLength(20);

		spinnerModes
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, final int position, long id) {
						// Each mode change first checks Scoreloop status; only on acceptance does
						// the spinner position become the controller mode and the ranking reload
						// from rank 1.
						ScoreloopUtil
								.checkScoreloopStatus(
										ScoreloopScoreBoardActivity.this,
										new ScoreloopStatusObserver() {
											@Override
											public void onAccepted() {
												scoresController
														.setMode(position);
												showDialog(DIALOG_PROGRESS);
												scoresController
														.loadRangeAtRank(1);
											}

											@Override
											public void onRejected() {
											}
										});
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// Handle the user selection of search location.
		spinnerSearchList
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						if (mFirstLoad) {
							mFirstLoad = false;
						} else {
							ScoreloopUtil
									.checkScoreloopStatus(
											ScoreloopScoreBoardActivity.this,
											new ScoreloopStatusObserver() {
												@Override
												public void onAccepted() {
													// The selected list is applied and the ranking
													// restarts from rank 1, keeping the current mode.
													scoresController
															.setSearchList((SearchList) spinnerSearchList
																	.getSelectedItem());
													showDialog(DIALOG_PROGRESS);
													scoresController
															.loadRangeAtRank(1);
												}

												@Override
												public void onRejected() {
												}
											});
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View aView) {
				// The refresh button only opens the options menu, which holds the actual actions.
				ScoreloopScoreBoardActivity.this.openOptionsMenu();
			}
		});

		buttonNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				showDialog(DIALOG_PROGRESS);
				// Moves one range forward; the observer re-enables or disables both buttons.
				scoresController.loadNextRange();
			}
		});

		buttonPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				showDialog(DIALOG_PROGRESS);
				scoresController.loadPreviousRange();
			}
		});

	}

	/**
	 * Returns the picture stored by the most recent row tap, possibly null.
	 */
	public static ProfilePicture getUserProfilePicture() {
		return sUserProfilePicture;
	}

	/**
	 * Opens the top-player dialog for mode 0 (easy) or 1 (normal) and records that mode in mMode
	 * so row downloads can feed it a picture. It returns early when the stored score is 0. The
	 * picture comes from the dialog's stored picture first, then the cache, and otherwise from a
	 * new download. Dismissing the dialog clears that mode's flag.
	 */
	private void showTopPlayer(final int pMode) {
		mMode = pMode;
		final int score = pMode == 0 ? scoreEasy : scoreNormal;
		if (score == 0)
			return;
		final User user = pMode == 0 ? sTopEasy : sTopNormal;
		final LangString modeString = pMode == 0 ? Strings.EASY
				: Strings.NORMAL;

		final AlertDialog dialog = new AlertDialog.Builder(this).setView(
				getLayoutInflater().inflate(R.layout.scoreloop_dialog, null))
				.create();
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (pMode == 1)
					sShowNormal = false;
				else
					sShowEasy = false;
			}
		});
		mTopPlayerDialog = dialog;

		dialog.setTitle(Strings.TOP_PLAYER.getString());
		dialog.setIcon(R.drawable.gold);
		dialog.setCanceledOnTouchOutside(false);
		// The view lookups follow show(), once the dialog's content is in place.
		dialog.show();

		((TextView) dialog.findViewById(R.id.topNameTv)).setText(user
				.getDisplayName());
		((TextView) dialog.findViewById(R.id.topScoreTv)).setText(Strings.SCORE
				.getString() + ": " + score);
		((TextView) dialog.findViewById(R.id.topDifficultyTv)).setText(Strings.DIFFICULTY
				.getString() + ": " + modeString.getString());

		final ImageView imageView = (ImageView) dialog
				.findViewById(R.id.topImage);
		if ((pictureEasy != null && pMode == 0)
				|| (pictureNormal != null && pMode == 1)) {
			imageView.setImageBitmap(pMode == 0 ? pictureEasy : pictureNormal);
			return;
		}

		imageView.setDrawingCacheEnabled(true);
		imageView.buildDrawingCache();
		if (mBitmapHash.containsKey(user.getDisplayName())) {
			Bitmap b = mBitmapHash.get(user.getDisplayName()).getBitmap();
			if (b != null) {
				imageView.setImageBitmap(b);
				return;
			}
		}
		// Reset before each new download so only a row download that arrives later can suppress
		// this one.
		mCancelled = false;
		mTopPlayerAsyncTask = new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... params) {
				Bitmap bitmap = null;
				try {
					URL aURL = new URL(params[0]);
					URLConnection conn = aURL.openConnection();
					conn.setUseCaches(true);
					InputStream is = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				} catch (Exception e) {
				}
				return bitmap;
			}

			@Override
			protected void onPreExecute() {
				imageView.setImageResource(R.drawable.sl_icon_loading);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// The picture is kept for later dialogs only when the download succeeded and was
				// not cancelled; failure shows the generic user icon.
				if (!mCancelled) {
					if (result != null) {
						imageView.setImageBitmap(result);

						if (pMode == 0)
							pictureEasy = result;
						else
							pictureNormal = result;
					} else {
						imageView.setImageResource(R.drawable.sl_icon_user);
					}
				}
			}
		};
		List<String> imageUrls = new ArrayList<String>();
		imageUrls.add(user.getImageUrl());
		mTopPlayerAsyncTask.execute(imageUrls.toArray(new String[imageUrls
				.size()]));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A pending refresh replaces the current user's cache entry with the profile screen's
		// bitmap, if one exists, then reloads from rank 1.
		if (sNeedsRefresh) {
			sNeedsRefresh = false;
			Bitmap b = ScoreloopProfileActivity.getCurrentUserBitmap();
			if (b != null) {
				if (mBitmapHash != null) {
					String name = Session.getCurrentSession().getUser()
							.getDisplayName();
					mBitmapHash.remove(name);
					ProfilePicture p = new ProfilePicture();
					p.setBitmap(b);
					mBitmapHash.put(name, p);

				}
			}

			if (scoresController != null) {
				showDialog(DIALOG_PROGRESS);
				scoresController.loadRangeAtRank(1);
			}
		}
	}

	/**
	 * Acts on the current row's trophy view, so it must follow the mTrophyIv assignment in
	 * getView.
	 */
	private void setTrophy(final int pResourceId) {
		mTrophyIv.setImageResource(pResourceId);
		mTrophyIv.setVisibility(View.VISIBLE);
	}

	/**
	 * The error dialog is built here, while the progress id returns the instance made in onCreate;
	 * unknown ids yield null.
	 */
	@Override
	protected Dialog onCreateDialog(final int aDialogId) {
		Dialog dialog = null;

		switch (aDialogId) {
		case DIALOG_ERROR:
			dialog = new MyAlertDialogBuilder(this)
					.setMessage(
							Strings.SCORELOOP_CONNECTION_FAIL.getString())
					.setPositiveButton(Strings.CLOSE.getString(), null).create();

			break;

		case DIALOG_PROGRESS:
			dialog = progressDialog;
			break;
		}

		return dialog;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// Cleared first because this runs each time the menu opens, and adding again would
		// duplicate the items.
		menu.clear();
		menu.add(0, MENU_SHOW_ME, 0, Strings.SCORELOOP_SHOW_ME.getString())
				.setIcon(android.R.drawable.ic_menu_myplaces);
		menu.add(0, MENU_PROFILE, 0, Strings.SCORELOOP_EDIT_PROFILE.getString())
				.setIcon(android.R.drawable.ic_menu_edit);
		menu.add(0, MENU_SYNC, 0, Strings.SCORELOOP_SYNC_SCORE.getString())
				.setIcon(android.R.drawable.ic_menu_share);
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case MENU_SHOW_ME: {
			ScoreloopUtil.checkScoreloopStatus(ScoreloopScoreBoardActivity.this, new ScoreloopStatusObserver() {
				@Override
				public void onAccepted() {
					showDialog(DIALOG_PROGRESS);
					// Set before the request so the response handler knows to scroll to the
					// current user.
					mShowMe = true;
					scoresController.loadRangeForUser(Session.getCurrentSession().getUser());
				}

				@Override
				public void onRejected() {
				}
			});
			return true;
		}
		case MENU_PROFILE: {
			// Editing the profile happens in its own activity; setNeedsRefresh lets this board
			// reload after a change.
			final Intent launchIntent = new MyIntent(getBaseContext(), ScoreloopProfileActivity.class);
			startActivity(launchIntent);
			return true;
		}
		case MENU_SYNC: {
			ScoreloopUtil.checkScoreloopStatus(ScoreloopScoreBoardActivity.this, new ScoreloopStatusObserver() {
				@Override
				public void onAccepted() {
					// Runs the score sync only after the Scoreloop status check accepts.
					mScoreloopSync.syncScore();
				}

				@Override
				public void onRejected() {
				}
			});
			return true;
		}
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Re-arms both top-player dialogs and forgets the recorded top users, so the next board
	 * records them again from its first rows.
	 */
	public static void start() {
		sShowNormal = true;
		sShowEasy = true;
		sTopNormal = null;
		sTopEasy = null;
	}

	/**
	 * Asks the next onResume to reload the board and refresh the current user's picture.
	 */
	public static void setNeedsRefresh() {
		sNeedsRefresh = true;
	}
}
