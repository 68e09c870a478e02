/*
 * Shows and edits the signed-in Scoreloop user's profile: username, email and picture. On creation
 * it builds the screen and wires the save button, the picture tap and the menu button. Once
 * ScoreloopUtil.checkScoreloopStatus accepts, it syncs achievements and loads the user through a
 * UserController. Edits are written to the session's User object and sent with submitUser, and
 * each async observer hides the shared progress dialog and reports through showAlertDialog, which
 * reads message fields set just before it. A picked or captured picture comes back through
 * onActivityResult and is assigned, submitted and reloaded; the last downloaded profile bitmap is
 * kept in a static field behind a static getter.
 */
package br.com.lanriza.share.scoreloop;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.lanriza.ActivityTitle;
import br.com.lanriza.MyAlertDialogBuilder;
import br.com.lanriza.R;
import br.com.lanriza.Strings;
import br.com.lanriza.achievement.AchievementsManager;

import com.scoreloop.client.android.core.addon.AndroidImage;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerException;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.model.Continuation;
import com.scoreloop.client.android.core.model.Image;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class ScoreloopProfileActivity extends Activity {

	/**
	 * Static, so it outlives this activity instance; it is set only when a profile picture
	 * download in loadUserData succeeds and keeps its old value otherwise.
	 */
	private static Bitmap sCurrentUserBitmap;

	/**
	 * Item ids added in onPrepareOptionsMenu and matched in onOptionsItemSelected.
	 */
	private static final int MENU_SYNC_SCORE = 0;
	private static final int MENU_SYNC_ACHIEVEMENTS = 1;

	/**
	 * Only DIALOG_PROGRESS goes through showDialog and onCreateDialog; the other two select a
	 * branch in showAlertDialog.
	 */
	private static final int DIALOG_SUCCESS = 1;
	private static final int DIALOG_ERROR = 2;
	private static final int DIALOG_PROGRESS = 3;

	/**
	 * Request code sent with the picture chooser and checked in onActivityResult.
	 */
	private static final int INTENT_PICK_PICTURE = 0;
	/**
	 * Set each time the chooser opens; a camera result is read from here, because the camera
	 * intents are told to write to this Uri.
	 */
	private Uri outputFileUri;

	private EditText usernameText;
	private EditText emailText;
	private User user;
	private Dialog progressDialog;

	/**
	 * Callers fill these fields immediately before showAlertDialog, which only reads them.
	 */
	private String dialogErrorMsg = "";
	private String dialogSuccessMsg = "";

	private ScoreloopSync mScoreloopSync;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);

		// The dialog is created, then cancelled at once, so that one instance exists to be reshown
		// later, by showDialog through onCreateDialog or by show() in the achievement sync.
		// Because it is cancelable, the user can dismiss it early.
		progressDialog = ProgressDialog.show(this, "", Strings.LOADING.getString());
		progressDialog.setCancelable(true);
		progressDialog.cancel();

		this.mScoreloopSync = new ScoreloopSync(this);

		// This one User object is edited by the save and picture flows and is passed to every
		// UserController.
		user = Session.getCurrentSession().getUser();

		usernameText = ((EditText) findViewById(R.id.text_username));
		emailText = ((EditText) findViewById(R.id.text_email));

		// Strings
		((TextView) findViewById(R.id.text_view_change)).setText(Strings.CHANGE.getString().toLowerCase());
		((TextView) findViewById(R.id.text_view_username)).setText(Strings.SCORELOOP_PROFILE_USERNAME.getString());

		LinearLayout linearLayout = ((LinearLayout) findViewById(R.id.linearLayout));
		String title = Strings.SCORELOOP_PROFILE_A.getString() + " " + Strings.SCORELOOP_PROFILE_B.getString();
		// Index 0 puts the title above the layout's other children.
		linearLayout.addView(new ActivityTitle(this, title), 0);

		final ImageButton scoreloopButton = (ImageButton) findViewById(R.id.button_scoreloop);
		scoreloopButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the same menu that onPrepareOptionsMenu builds.
				openOptionsMenu();
			}
		});


		Button saveProfileButton = (Button) findViewById(R.id.button_save_profile);
		saveProfileButton.setText(Strings.SAVE.getString());
		saveProfileButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ScoreloopUtil.checkScoreloopStatus(ScoreloopProfileActivity.this, new ScoreloopUtil.ScoreloopStatusObserver() {
					public void onAccepted() {
						// The score board is flagged for refresh as soon as the check accepts,
						// before validation.
						ScoreloopScoreBoardActivity.setNeedsRefresh();

						if (emailText.getText().length() < 6) {
							dialogErrorMsg = Strings.SCORELOOP_INVALID_EMAIL.getString();
							showAlertDialog(DIALOG_ERROR);
						} else {
							// The values are written into the session user before the request, and
							// the server response decides whether they are accepted.
							user.setLogin(usernameText.getText().toString());
							user.setEmailAddress(emailText.getText().toString());

							RequestControllerObserver observer = new RequestControllerObserver() {

								public void requestControllerDidReceiveResponse(RequestController aRequestController) {
									hideDialog();
									// Profile updated
									dialogSuccessMsg = Strings.SCORELOOP_PROFILE_UPDATED.getString();
									showAlertDialog(DIALOG_SUCCESS);
									// After a successful update, the edited user object is handed
									// to ScoreloopUserActivity.
									ScoreloopUserActivity.setUser(user);
								}

								public void requestControllerDidFail(RequestController aRequestController,
										Exception anException) {

									hideDialog();
									if (anException instanceof RequestControllerException) {
										RequestControllerException e = (RequestControllerException) anException;
										// Email taken
										if (e.hasDetail(16)) {
											dialogSuccessMsg = Strings.SCORELOOP_EMAIL_TAKEN.getString();
											showAlertDialog(DIALOG_SUCCESS);
										} else {
											// The message is built by concatenation, so an
											// invalid-email detail and one username detail can
											// both appear. For example, details 8 and 4 give the
											// invalid-email text followed by the username-taken
											// text. The username details are checked in the order
											// 4, 2, 1, so at most one of them is added.
											dialogErrorMsg = "";
											// Email invalid
											if (e.hasDetail(8)) {
												dialogErrorMsg += Strings.SCORELOOP_INVALID_EMAIL.getString();
											}

											if (e.hasDetail(4)) {
												// Username taken
												dialogErrorMsg += Strings.SCORELOOP_USERNAME_TAKEN.getString();
											} else if (e.hasDetail(2)) {
												// Username too short
												dialogErrorMsg += Strings.SCORELOOP_USERNAME_TOO_SHORT.getString();
											} else if (e.hasDetail(1)) {
												// Invalid username
												dialogErrorMsg += Strings.SCORELOOP_INVALID_USERNAME.getString();
											}
											showAlertDialog(DIALOG_ERROR);
										}
									} else {
										// Exceptions from outside the request controller show
										// their own localized message.
										dialogErrorMsg = anException.getLocalizedMessage();
										showAlertDialog(DIALOG_ERROR);
									}
								}
							};
							UserController userController = new UserController(observer);
							userController.setUser(user);
							// The progress is shown before submitUser so that either observer
							// branch has a dialog to dismiss.
							showDialog(DIALOG_PROGRESS);
							// Update user
							userController.submitUser();
						}
					}

					public void onRejected() {
					}

				});
			}
		});

		RelativeLayout layoutBot = ((RelativeLayout) findViewById(R.id.layout_bot));
		layoutBot.requestLayout();

		final ImageView imageView = ((ImageView) findViewById(R.id.user_image));
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ScoreloopUtil.checkScoreloopStatus(ScoreloopProfileActivity.this, new ScoreloopUtil.ScoreloopStatusObserver() {
					public void onAccepted() {
						ScoreloopScoreBoardActivity.setNeedsRefresh();

						// Fixed folder and fixed file name, so each capture overwrites the same
						// file.
						File root = new File(Environment.getExternalStorageDirectory() + File.separator + "scoreloop_profile"
								+ File.separator);
						root.mkdirs();
						final String fname = "file";
						final File imageFile = new File(root, fname);
						outputFileUri = Uri.fromFile(imageFile);

						// Camera.
						final List<Intent> cameraIntents = new ArrayList<Intent>();
						final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						final PackageManager packageManager = getPackageManager();
						// One intent is added per camera activity found, each aimed at its own
						// component and carrying EXTRA_OUTPUT. If no camera app is found, the list
						// is empty and the chooser offers only content pickers.
						final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
						for (final ResolveInfo res : listCam) {
							final String packageName = res.activityInfo.packageName;
							final Intent intent = new Intent(captureIntent);
							intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
							intent.setPackage(packageName);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
							cameraIntents.add(intent);
						}

						// Filesystem.
						final Intent galleryIntent = new Intent();
						galleryIntent.setType("image/*");
						galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

						// Chooser of filesystem options.
						final Intent chooserIntent = Intent.createChooser(galleryIntent, Strings.SELECT_SOURCE.getString());

						// Add the camera options.
						chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[] {}));

						startActivityForResult(chooserIntent, INTENT_PICK_PICTURE);

					}

					public void onRejected() {
					}

				});
			}
		});

		ScoreloopUtil.checkScoreloopStatus(this, new ScoreloopUtil.ScoreloopStatusObserver() {
			public void onAccepted() {
				// On entry, achievements sync without a listener and the full profile loads,
				// filling the text fields.
				AchievementsManager.getInstance().syncWithScoreloop();
				loadUserData(false);
			}

			public void onRejected() {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results are ignored, and no progress dialog is shown.
		if (resultCode == RESULT_OK) {
			if (requestCode == INTENT_PICK_PICTURE) {
				showDialog(DIALOG_PROGRESS);
				final boolean isCamera;
				// A result with null data, or with a non-null action, counts as the camera; a
				// content-picker result with a null action counts as the gallery and supplies its
				// Uri through getData().
				if (data == null) {
					isCamera = true;
				}else{
					final String action = data.getAction();
					if (action == null) {
						isCamera = false;	
					}else{
						isCamera = true;
					}
				}

				Uri selectedImageUri;
				if (isCamera) {
					selectedImageUri = outputFileUri;
				}else{
					selectedImageUri = data == null ? null : data.getData();
				}
				try {
					// AndroidImage opens the Uri through the content resolver; if the image cannot
					// be opened, the FileNotFoundException is handled in the catch below.
					Image image = new AndroidImage(selectedImageUri, getContentResolver());
					// A false result means the image was not assigned; a true result submits the
					// user, and only then is the picture reloaded.
					user.assignImage(image, new Continuation<Boolean>() {
						@Override
						public void withValue(Boolean result, Exception error) {
							if (!result) {
								dialogErrorMsg = Strings.SCORELOOP_INVALID_IMAGE.getString();
								hideDialog();
								showAlertDialog(DIALOG_ERROR);
							} else {
								RequestControllerObserver observer = new RequestControllerObserver() {
									public void requestControllerDidFail(RequestController aRequestController,
											Exception anException) {
										dialogErrorMsg = Strings.SCORELOOP_IMAGE_FAIL.getString();
										hideDialog();
										showAlertDialog(DIALOG_ERROR);
									}

									// The progress dialog is still showing here; loadUserData
									// shows it again and dismisses it when the load answers.
									public void requestControllerDidReceiveResponse(RequestController aRequestController) {
										loadUserData(true);
									}
								};
								UserController userController = new UserController(observer);
								userController.setUser(user);
								userController.submitUser();
							}
						}
					});
				} catch (FileNotFoundException e) {
					dialogErrorMsg = Strings.SCORELOOP_INVALID_IMAGE.getString();
					hideDialog();
					showAlertDialog(DIALOG_ERROR);
				}
			}
		}

	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// The menu is rebuilt every time it is prepared, and clearing first keeps items from
		// piling up.
		menu.clear();

		MenuItem itemSync = menu.add(Menu.NONE, MENU_SYNC_SCORE, Menu.NONE, Strings.SCORELOOP_SYNC_SCORE.getString());
		itemSync.setIcon(android.R.drawable.ic_menu_share);

		MenuItem achievements = menu
				.add(Menu.NONE, MENU_SYNC_ACHIEVEMENTS, Menu.NONE, Strings.SCORELOOP_SYNC_ACHIEVEMENTS.getString());
		achievements.setIcon(android.R.drawable.ic_menu_sort_by_size);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean returnValue = true;

		switch (item.getItemId()) {
		case MENU_SYNC_SCORE:
			// A score sync runs only after two status checks in a row have both accepted.
			ScoreloopUtil.checkScoreloopStatus(this, new ScoreloopUtil.ScoreloopStatusObserver() {

				@Override
				public void onAccepted() {
					ScoreloopUtil.checkScoreloopStatus(ScoreloopProfileActivity.this, new ScoreloopUtil.ScoreloopStatusObserver() {
						@Override
						public void onAccepted() {
							mScoreloopSync.syncScore();
						}

						@Override
						public void onRejected() {
						}
					});
				}

				@Override
				public void onRejected() {
				}
			});

			break;
		case MENU_SYNC_ACHIEVEMENTS:
			ScoreloopUtil.checkScoreloopStatus(this, new ScoreloopUtil.ScoreloopStatusObserver() {
				@Override
				public void onAccepted() {
					ScoreloopUtil.checkScoreloopStatus(ScoreloopProfileActivity.this, new ScoreloopUtil.ScoreloopStatusObserver() {
						@Override
						public void onAccepted() {
							// Shown directly, not through showDialog, so the listener below can
							// test isShowing.
							progressDialog.show();
							AchievementsManager achievementManager = AchievementsManager.getInstance();
							achievementManager.syncWithScoreloop(new AchievementsManager.AchievementsSyncListener() {

								@Override
								public void onFailed() {
									// Results are shown only while the progress dialog is still
									// visible. If the user cancelled it, the outcome is dropped
									// without an alert.
									if (progressDialog.isShowing()) {
										hideDialog();
										new MyAlertDialogBuilder(ScoreloopProfileActivity.this).setPositiveButton("OK", null)
												.setTitle("Scoreloop").setMessage(Strings.SYNCING_FAILED.getString())
												.setIcon(R.drawable.scoreloop).create().show();
									}
								}

								@Override
								public void onCompleted() {
									if (progressDialog.isShowing()) {
										hideDialog();
										new MyAlertDialogBuilder(ScoreloopProfileActivity.this).setPositiveButton("OK", null)
												.setTitle("Scoreloop").setMessage(Strings.SYNCING_SUCCESS.getString())
												.setIcon(R.drawable.scoreloop).create().show();
									}
								}
							});
						}

						@Override
						public void onRejected() {
						}
					});
				}

				@Override
				public void onRejected() {
				}
			});
			break;
		default:
			// Items other than the two sync items fall through to Activity.
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		return returnValue;
	}

	/**
	 * Passing true leaves the username and email fields unchanged, which the picture flow relies
	 * on so that unsaved edits survive; passing false also refills both fields from the server
	 * copy.
	 */
	private void loadUserData(final boolean onlyPicture) {
		RequestControllerObserver observer = new RequestControllerObserver() {
			public void requestControllerDidFail(RequestController aRequestController, Exception anException) {
				hideDialog();
				dialogErrorMsg = Strings.SCORELOOP_PROFILE_LOAD_ERROR.getString();
				showAlertDialog(DIALOG_ERROR);
			}

			public void requestControllerDidReceiveResponse(RequestController requestController) {
				// The cast holds because this observer is attached only to the UserController
				// created at the end of this method.
				UserController userController = (UserController) requestController;

				hideDialog();

				User user = userController.getUser();

				if (!onlyPicture) {
					usernameText.setText(user.getLogin());
					emailText.setText(user.getEmailAddress());
				}

				// Download user image
				final ImageView profilePic = ((ImageView) findViewById(R.id.user_image));
				// The picture is fetched off the UI thread. Any exception leaves the result null,
				// which shows the default user icon, while a decoded bitmap is displayed and
				// stored in the static field.
				new AsyncTask<String, Void, Bitmap>() {

					@Override
					protected Bitmap doInBackground(String... params) {
						Bitmap result = null;
						try {
							URL url = new URL(params[0]);
							URLConnection ucon = url.openConnection();
							// This allows the connection to use a response cache if one is
							// installed.
							ucon.setUseCaches(true);
							InputStream is = ucon.getInputStream();
							result = BitmapFactory.decodeStream(is);
							is.close();
						} catch (Exception e) {
						}
						return result;
					}

					protected void onPreExecute() {
						// Set loading...
						profilePic.setImageResource(R.drawable.sl_icon_loading);
					}

					protected void onPostExecute(Bitmap result) {
						if (result != null) {
							profilePic.setImageBitmap(result);
							setCurrentUserBitmap(result);
						} else {
							profilePic.setImageResource(R.drawable.sl_icon_user);
						}

					}

				}.execute(user.getImageUrl());
			}
		};
		UserController userController = new UserController(observer);
		// The progress dialog is shown before loadUser, and both observer branches dismiss it.
		showDialog(DIALOG_PROGRESS);
		userController.loadUser();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every other id returns null; DIALOG_PROGRESS returns the single instance built in
		// onCreate.
		if (id == DIALOG_PROGRESS)
			return progressDialog;
		return null;
	}

	private void hideDialog() {
		// Guards against a dialog the user already cancelled and against repeated calls from
		// different callbacks.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * Error alerts have no title, while success alerts add a Scoreloop title and icon; any other
	 * type shows nothing.
	 */
	private void showAlertDialog(int type) {
		switch (type) {
		case (DIALOG_ERROR):
			new MyAlertDialogBuilder(this).setPositiveButton(Strings.CLOSE.getString(), null).setMessage(dialogErrorMsg)
					.create().show();
			break;
		case (DIALOG_SUCCESS):
			new MyAlertDialogBuilder(this).setTitle("Scoreloop").setIcon(getResources().getDrawable(R.drawable.scoreloop))
					.setPositiveButton(Strings.CLOSE.getString(), null).setMessage(dialogSuccessMsg).create().show();
			break;
		default:
			break;
		}
	}

	/**
	 * Called from onPostExecute on a successful download; read through getCurrentUserBitmap, which
	 * returns null until then.
	 */
	public static void setCurrentUserBitmap(Bitmap pBitmap) {
		sCurrentUserBitmap = pBitmap;
	}

	public static Bitmap getCurrentUserBitmap() {
		return sCurrentUserBitmap;
	}

}
