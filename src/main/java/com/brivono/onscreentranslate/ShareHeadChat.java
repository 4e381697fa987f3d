/*
 * Runs a floating overlay, as a started Service, that translates text and shows the result above
 * other apps. onCreate puts MainActivity.sharedText on the clipboard, inflates the overlay panes,
 * adds the root layout to the WindowManager and starts transButtonClickedShare. Each
 * transButton/transDone task shows a progress pane, translates on a background thread, then
 * rebuilds the overlay in onPostExecute with spinners, input field, result text and buttons, and
 * re-enables the floating button. State is kept in fields and in static fields shared with
 * MainActivity: the translated text, window layout params, touch flags and a running count in
 * MainActivity.mDataFile that limits non-premium use. onStartCommand toggles between hiding and
 * showing the overlay each time the service is started again from its notification.
 */
package com.brivono.onscreentranslate;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.memetix.mst.language.Language;
import com.memetix.mst.translate.Translate;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.List;

public class ShareHeadChat extends Service {

	/**
	 * Layout holding the floating translate button; most layout changes bring it to the front or
	 * re-add it, so it stays the anchor of every overlay state.
	 */
	static RelativeLayout mTransButtonsLayout;
	private RelativeLayout mProcessbarLayout, mRootLayout,
			mInputTextLayout;
	private ScrollView mTextLayout;
	private LinearLayout mSettingSpinnersLayout, mBannerLayout;
	private RelativeLayout mCleanbtnLayout, mClipboardLayout,
			mCloseViewLayout, mBottonLayout_start;
	private Button transbtn, Tweetbtn, cleantextbtn, cleanclipbtn,
			textCleanbtn, tweetbtnkeyboard;
	private ImageView swithLangbtn;

	private WindowManager.LayoutParams mRootLayoutParams;
	private ToggleButton startbtn;
	private WindowManager mWindowManager;
	private TextView chattext;

	/**
	 * Overlay copies of the language spinners; onCreate seeds them from MainActivity's spinners,
	 * and translate() reads these once Settingfalg is true.
	 */
	Spinner EnterLan, TransLan;
	/**
	 * Replaced by MainActivity.languages in onCreate; spinner positions are used as indexes into
	 * it, so it must list languages in the same order as the spinner adapters.
	 */
	Language[] languages = Language.values();
	android.text.ClipboardManager clipboardAPI8;
	ClipData clip;
	private static final String TEST_DEVICE_ID ="ca-app-pub-0000000000000000/0000000000"; 
	/**
	 * Static result shared by every task: it holds the translation or a "Translation Error"
	 * message, and the share, SMS and clipboard methods read it after a task finishes.
	 */
	static String translatedText = null, pasteData = "";
	/**
	 * Copied from the keyboard field on the UI thread before the transDone tasks start, because
	 * their doInBackground cannot read views.
	 */
	static String inputText = "";
	/**
	 * currentapiVersion is assigned in onCreate and then chooses between the old text clipboard
	 * and the ClipData clipboard in every copy and read.
	 */
	int TotalWorldCnt, currentapiVersion;
	int TextViewHeight = 250;

	TextView mTextTrans;
	/**
	 * RunningServiceFlag starts true in onCreate and is flipped by every onStartCommand call,
	 * choosing between the show and hide branches there.
	 */
	static boolean startflag = false, mNotificationFlag = false, RunningServiceFlag=true;
	private Handler mHandler = new Handler();
	CountDownTimer Counter1;
	/**
	 * The three touch flags are set by the button's touch listener; a click that finds down, up
	 * and move all set treats the gesture as a drag, clears them and does not translate.
	 * Settingfalg selects which spinners translate() reads.
	 */
	boolean timerflag = false, TouchMoveFlag = false, TouchDownFlag = false,
			TouchUpFlag = false, TrnbtnLongClickFlag = false, Settingfalg = false,
			keyPref, twitterPref, trnsbtnPref, clipboardcleanPref, copypastePref,
			whatsappPref;

	InputMethodManager imm;
	boolean inputTextFlag = false;
	int[] location = new int[2];
	/**
	 * Set by the idle countdowns when they fade the window; timerrunningFlag is set on each tick
	 * of the long countdown.
	 */
	boolean timeidleFlag = false;
	boolean timerrunningFlag = false;
	/**
	 * Written in doInBackground and read in onPostExecute to choose the result layout or the error
	 * layout; AsyncTask makes doInBackground's writes visible to onPostExecute.
	 */
	boolean TranslateErrorFlag = false;
	static ClipboardManager clipboard;
	EditText keyboardtext;
	String OutputString, ListPref;
	NotificationManager mNotificationManager;
	
	/**
	 * Id of the "Click to Un-Hide" notification posted after a long-click hide; onStartCommand
	 * uses a separate id, 2, for its own notification.
	 */
	private static final int MY_NOTIFICATION_ID = 1;
	Intent mNotificationIntent;
	PendingIntent mContentIntent;
	NotificationCompat.Builder mBuilder;

	/**
	 * Returns null, so clients cannot bind; the service is used only through startService and
	 * onStartCommand.
	 */
	@Override
	public IBinder onBind(Intent intent) {

		return null;

	}

	/**
	 * Builds the whole overlay. All the work is inside one try, so any failure while inflating,
	 * reading MainActivity's spinners or adding the window shows a toast and calls killself, which
	 * stops the service and finishes MainActivity.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		try {
			clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Puts the shared text on the clipboard, which is where transButtonClicked later reads
			// its input when the floating button is tapped.
			CopytoClipboard(MainActivity.sharedText);
			RunningServiceFlag=true;
			sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
			// When this preference is off, transButtonClicked skips the clipboard read entirely
			// and onPostExecute only shows the layout with a hint toast.
			copypastePref = sharedPref.getBoolean("pref_copypaste", true);

			// Checking the settings for the switches
			keyPref = sharedPref.getBoolean("pref_keyboard", true);
			twitterPref = sharedPref.getBoolean("pref_twitter", true);

			trnsbtnPref = sharedPref.getBoolean("pref_trnsbtn", true);
			clipboardcleanPref = sharedPref.getBoolean("pref_clearclipboard",
					true);
			// Stays "no selection" unless set; sendWhatsAppMessageTo acts only on the values "1"
			// to "6", so the default shares nothing.
			ListPref = sharedPref.getString("twitter_list", "no selection");

			mNotificationManager =
					  (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			// Clears a leftover "Click to Un-Hide" notification from an earlier long-click hide,
			// since a fresh overlay is being shown.
			mNotificationManager.cancel(MY_NOTIFICATION_ID);
			
			
			// Selecting the variable which contains all languages
			mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
			languages = MainActivity.languages;

			chattext = new TextView(this);
			chattext.setTextSize(15);
			chattext.setTextColor(Color.BLACK);

			mRootLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
					R.layout.service_player, null);
			mBannerLayout = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.banner_layout, null);
			mTransButtonsLayout = (RelativeLayout) LayoutInflater.from(this)
					.inflate(R.layout.transbtn_layout, null);
			transbtn = (Button) mTransButtonsLayout
					.findViewById(R.id.button_trans);
			// The margin sums in the layout methods use these params' width and height directly,
			// so these views need explicit sizes in their layout XML; WRAP_CONTENT would enter the
			// sums as -2.
			transbtn_params = transbtn.getLayoutParams();

			mSettingSpinnersLayout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.setting_layout, null);
			EnterLan = (Spinner) mSettingSpinnersLayout
					.findViewById(R.id.sTobTranslated);
			TransLan = (Spinner) mSettingSpinnersLayout
					.findViewById(R.id.sTranslateto);
			swithLangbtn = (ImageView) mSettingSpinnersLayout
					.findViewById(R.id.switchlang);
			trasspinn_params = TransLan.getLayoutParams();
			swithLangbtn_params = swithLangbtn.getLayoutParams();

			// Calling the spinner to select languages from
			EnterLan.setAdapter(new ArrayAdapter<String>(this,
					R.layout.spinner_dropdown_settingitem, GetAllValues()));
			TransLan.setAdapter(new ArrayAdapter<String>(this,
					R.layout.spinner_dropdown_settingitem, GetAllValuesFrom()));
			// Starts the overlay with the language pair chosen in MainActivity; this needs
			// MainActivity's spinners to exist, or the outer catch ends the service.
			TransLan.setSelection(MainActivity.TransLan.getSelectedItemPosition());
			EnterLan.setSelection(MainActivity.EnterLan.getSelectedItemPosition());

			mTextLayout = (ScrollView) LayoutInflater.from(this).inflate(
					R.layout.textgroup_layout, null);
			mTextTrans = (TextView) mTextLayout.findViewById(R.id.transText);
			transtext_params = mTextTrans.getLayoutParams();
			mCloseViewLayout = (RelativeLayout) LayoutInflater.from(this)
					.inflate(R.layout.closeview_layout, null);
			Tweetbtn = (Button) mCloseViewLayout.findViewById(R.id.tweetbtn);
			Tweetbtn_params = Tweetbtn.getLayoutParams();
			mCleanbtnLayout = (RelativeLayout) LayoutInflater.from(this)
					.inflate(R.layout.cleanbtn_layout, null);
			cleantextbtn = (Button) mCleanbtnLayout
					.findViewById(R.id.button_clean1);
			// Hidden until a task's onPostExecute shows a result layout and makes it visible.
			cleantextbtn.setVisibility(View.INVISIBLE);
			mProcessbarLayout = (RelativeLayout) LayoutInflater.from(this)
					.inflate(R.layout.processwait_layoout, null);
			mClipboardLayout = (RelativeLayout) LayoutInflater.from(this)
					.inflate(R.layout.textview_activity_layout, null);
			cleanclipbtn = (Button) mClipboardLayout
					.findViewById(R.id.CleanClipbtn);
			clipboard_params = cleanclipbtn.getLayoutParams();
			mInputTextLayout = (RelativeLayout) LayoutInflater.from(this)
					.inflate(R.layout.keyboardtextinput_layout, null);
			keyboardtext = (EditText) mInputTextLayout
					.findViewById(R.id.keyboardtextEdit);
			textCleanbtn = (Button) mInputTextLayout
					.findViewById(R.id.calc_clear_txt_Prise);
			inputtext_params = keyboardtext.getLayoutParams();
			// Single-line text with a Send action, so the keyboard shows a labelled send key
			// instead of inserting newlines.
			keyboardtext.setInputType(InputType.TYPE_CLASS_TEXT);
			keyboardtext.setImeOptions(EditorInfo.IME_ACTION_SEND);
			keyboardtext.setImeActionLabel("Tweet", EditorInfo.IME_ACTION_SEND);
			tweetbtnkeyboard = (Button) mInputTextLayout
					.findViewById(R.id.tweetbtnkeyboard);

			keyboardtext
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// The send key translates the typed text and copies it to the
							// clipboard through translateInputReplyTweet; other editor actions are
							// left to the default handling.
							if (actionId == EditorInfo.IME_ACTION_SEND) {
								translateInputReplyTweet();
								return true;
							}
							return false;
						}
					});

			currentapiVersion = Build.VERSION.SDK_INT;
			// Tapping the field replaces all window flags with FLAG_DIM_BEHIND, which drops
			// FLAG_NOT_FOCUSABLE so the overlay can take keyboard focus, and dims the screen
			// behind it to 60 percent. mRootLayoutParams is only assigned further down, but this
			// runs on a later tap, when it is set.
			keyboardtext.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mRootLayoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
					mRootLayoutParams.dimAmount = 0.6f;
					keyboardtext.setFocusable(true);
					keyboardtext.setFocusableInTouchMode(true);
					keyboardtext.requestFocus();
					mWindowManager.updateViewLayout(mRootLayout,
							mRootLayoutParams);
				}
			});

			// A WRAP_CONTENT system overlay of type TYPE_PHONE; FLAG_NOT_FOCUSABLE keeps key input
			// with the app underneath and lets touches outside the overlay pass through.
			mRootLayoutParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			mRootLayoutParams.x = 0;
			mRootLayoutParams.y = 0;
			// Slightly see-through; the clean methods reset alpha to this value after the idle
			// countdowns lower it to 0.5.
			mRootLayoutParams.alpha = 0.9f;

			startflag = true;
			mRootLayout.setVisibility(View.VISIBLE);
			mTransButtonsLayout.setVisibility(View.VISIBLE);

			// The button layout is the first child, then the root goes to the WindowManager; later
			// methods add and remove panes on this one root and call updateViewLayout.
			mRootLayout.addView(mTransButtonsLayout);
			mWindowManager.addView(mRootLayout, mRootLayoutParams);

			// Translates the shared text at once; any exception from starting the task is caught
			// by the outer catch, which stops the service.
			transButtonClickedShare();

			// Drags the floating window; a move of more than 20px marks the touch as a drag
			transbtn.setOnTouchListener(new View.OnTouchListener() {
				private int initialX;
				private int initialY;
				private float initialTouchX;
				private float initialTouchY;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					// Saves where the window and the finger started, so each move can place the
					// window at the start position plus the finger's total offset.
					case MotionEvent.ACTION_DOWN:
						initialX = mRootLayoutParams.x;
						initialY = mRootLayoutParams.y;
						initialTouchX = event.getRawX();
						initialTouchY = event.getRawY();
						TouchDownFlag = true;
						break;
					// Down and up fall through to return false, so the button's own touch handling
					// still detects taps and long presses.
					case MotionEvent.ACTION_UP:
						TouchUpFlag = true;
						break;
					case MotionEvent.ACTION_MOVE:
						int DeltaX = (int) (event.getRawX() - initialTouchX);
						int DeltaY = (int) (event.getRawY() - initialTouchY);
						// Raw coordinates are screen-relative, so moving the window under the
						// finger does not change the delta, and the window follows the finger
						// exactly.
						mRootLayoutParams.x = initialX
								+ (int) (event.getRawX() - initialTouchX);

						mRootLayoutParams.y = initialY
								+ (int) (event.getRawY() - initialTouchY);

						try {
							mWindowManager.updateViewLayout(mRootLayout,
									mRootLayoutParams);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A drag counts only past 20 pixels: a move of (12, 16) has length 20 and
						// is not a drag, while (15, 20) has length 25 and sets TouchMoveFlag.
						if (Math.sqrt((DeltaX * DeltaX) + (DeltaY * DeltaY)) > 20) {
							TouchMoveFlag = true;
						}

						// Consumes the move so the button does not treat the drag as a press.
						return true;
					}
					return false;
				}

			});

			// A long press that ended a drag only clears TouchMoveFlag. Otherwise trnsbtnPref
			// chooses between stopping the service and hiding the button behind a notification
			// that brings it back.
			transbtn.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (TouchMoveFlag) {
						TouchMoveFlag = false;
					} else {
						try {
							if (trnsbtnPref) {

								// Enlarges the button and shows a toast before killself stops the
								// service and finishes MainActivity.
								TimetoStop();
								killself();
								// Consumed, so no click follows on release.
								return true;
							} else {
								// Hides the button instead of stopping, and posts notification 1,
								// whose tap starts the service again.
								mTransButtonsLayout.setVisibility(View.INVISIBLE);
								mRootLayoutParams.gravity = Gravity.TOP
										| Gravity.LEFT;
								mRootLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
								mWindowManager.updateViewLayout(mRootLayout,
										mRootLayoutParams);

								setupNotification();

								TrnbtnLongClickFlag = true;
							}
						} catch (Exception e) {
							e.printStackTrace();

							Toast.makeText(
									ShareHeadChat.this,
									"Inapp has stopped by the system to release memory!",
									Toast.LENGTH_SHORT).show();

						}
					}
					// Otherwise returning false leaves the long click unconsumed, so the click
					// listener can also fire on release.
					return false;
				}
			});

		} catch (Exception e) {
			e.printStackTrace();

			Toast.makeText(
					ShareHeadChat.this,
					"Inapp has stopped by the system to relase memory!",
					Toast.LENGTH_SHORT).show();

			killself();

		}

	}

	/**
	 * Each start of the service flips RunningServiceFlag. The first call after onCreate finds it
	 * true, shows the button and a "Click to Hide" notification; the next tap finds it false,
	 * hides every pane through cleanButtonClickedVirtual and posts "Click to Un-Hide"; a third tap
	 * shows it again.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Both notifications posted here start this same service, so a tap comes back into
		// onStartCommand; FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code
		// 0.
		Intent notificationIntent = new Intent(this, ShareHeadChat.class);	
		PendingIntent resultPendingIntent =
		    PendingIntent.getService(
		    	this, 
		        0,
		        notificationIntent,
		        PendingIntent.FLAG_CANCEL_CURRENT
		);	
		
		if(RunningServiceFlag){
			RunningServiceFlag=false;
			// Id 2 keeps this notification apart from MY_NOTIFICATION_ID, and startForeground
			// below reuses it.
			int notifyID = 2;
			NotificationCompat.Builder mBuilder =
			        new NotificationCompat.Builder(this)
			        .setSmallIcon(R.drawable.notifi_logo)
			        .setContentTitle("Inapp")
			        .setContentText("Click to Hide!");
			
			mBuilder.setContentIntent(resultPendingIntent);
			
			mNotificationManager.notify(notifyID, mBuilder.build());
			
			// removeView is a no-op for a view that is not a child, and removing first keeps
			// addView from failing on a view that still has a parent.
			if (mTransButtonsLayout != null) {
				mRootLayout.removeView(mTransButtonsLayout);
			}
			if (mProcessbarLayout != null) {

				mRootLayout.removeView(mProcessbarLayout);

			}
			
			mRootLayout.addView(mTransButtonsLayout);
			mTransButtonsLayout
					.setVisibility(View.VISIBLE);
			
			// Restores the non-focusable flags that the input field's tap may have replaced,
			// before the keyboard is closed and the window updated.
			mRootLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			
			closeKeyboard();
			
			mWindowManager.updateViewLayout(mRootLayout,
					mRootLayoutParams);
			
			// Keeps the service in the foreground with the notification just posted, in both
			// branches.
			startForeground(notifyID, mBuilder.build());
		}
		else{
			RunningServiceFlag=true;
			if (mProcessbarLayout != null) {

				mRootLayout.removeView(mProcessbarLayout);

			}
			int notifyID = 2;
			NotificationCompat.Builder mBuilder =
			        new NotificationCompat.Builder(this)
			        .setSmallIcon(R.drawable.notifi_logo)
			        .setContentTitle("Inapp")
			        .setContentText("Click to Un-Hide!");
			
			mBuilder.setContentIntent(resultPendingIntent);
			
			mNotificationManager.notify(notifyID, mBuilder.build());
			
			// With inputTextFlag false this removes every pane, the button included, leaving an
			// empty window until the next show.
			cleanButtonClickedVirtual();
			
			startForeground(notifyID, mBuilder.build());
		}

		 // Not restarted after its process is killed: onCreate needs MainActivity's spinners.
		 return START_NOT_STICKY;
		}
	
	
	/**
	 * Resets the overlay after a result. When inputTextFlag is set it drops only the clipboard and
	 * input panes and moves the text pane up under the button; otherwise it removes all panes but
	 * the button and lets the window wrap to it.
	 */
	public void cleanButtonClicked(View view) {

		if (inputTextFlag) {
			inputTextFlag = false;

			mRootLayout.removeView(mClipboardLayout);
			mRootLayout.removeView(mInputTextLayout);

			RelativeLayout.LayoutParams paramstxtclip = (RelativeLayout.LayoutParams) mTextLayout
					.getLayoutParams();
			// With the input pane gone, the text pane sits directly below the button: a 100 pixel
			// high button gives a top margin of 100.
			paramstxtclip.topMargin = transbtn_params.height;

			RelativeLayout.LayoutParams paramsclnbtn = (RelativeLayout.LayoutParams) mCleanbtnLayout
					.getLayoutParams();
			// Puts the clean button right of both spinners, the switch icon and the button:
			// spinners 200 wide, switch 50, button 100 give 2*200+50+100 = 550; a spinner height
			// of 75 gives a top margin of floor(37.5) = 37.
			paramsclnbtn.leftMargin = (trasspinn_params.width * 2)
					+ (swithLangbtn_params.width) + transbtn_params.width;
			paramsclnbtn.topMargin = (int) Math.floor(trasspinn_params.height
					* 0.5);

			if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				closeKeyboard();
			}

		} else {
			closeKeyboard();

			mRootLayout.removeView(mInputTextLayout);
			mRootLayout.removeView(mBannerLayout);
			mRootLayout.removeView(mCleanbtnLayout);
			mRootLayout.removeView(mSettingSpinnersLayout);
			mRootLayout.removeView(mTextLayout);
			mRootLayout.removeView(mCloseViewLayout);
			// Lets the window shrink back to the button once the panes are gone.
			mRootLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		}

		// Undoes the 0.5 idle fade and the focusable, dimmed state set by tapping the input field.
		mRootLayoutParams.alpha = 0.9f;
		mRootLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		try {
			// A failed update is only logged, so the overlay keeps its previous window params.
			mWindowManager.updateViewLayout(mRootLayout, mRootLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Like cleanButtonClicked, except the full-reset branch also hides and removes the button
	 * layout; onStartCommand's show branch adds it back.
	 */
	public void cleanButtonClickedVirtual() {

		if (inputTextFlag) {
			inputTextFlag = false;

			mRootLayout.removeView(mClipboardLayout);
			mRootLayout.removeView(mInputTextLayout);

			RelativeLayout.LayoutParams paramstxtclip = (RelativeLayout.LayoutParams) mTextLayout
					.getLayoutParams();
			paramstxtclip.topMargin = transbtn_params.height;

			RelativeLayout.LayoutParams paramsclnbtn = (RelativeLayout.LayoutParams) mCleanbtnLayout
					.getLayoutParams();
			paramsclnbtn.leftMargin = (trasspinn_params.width * 2)
					+ (swithLangbtn_params.width) + transbtn_params.width;
			paramsclnbtn.topMargin = (int) Math.floor(trasspinn_params.height
					* 0.5);

			if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				closeKeyboard();
			}

		} else {
			closeKeyboard();
			mTransButtonsLayout.setVisibility(View.INVISIBLE);
			mRootLayout.removeView(mInputTextLayout);
			mRootLayout.removeView(mBannerLayout);
			mRootLayout.removeView(mCleanbtnLayout);
			mRootLayout.removeView(mSettingSpinnersLayout);
			mRootLayout.removeView(mTextLayout);
			mRootLayout.removeView(mCloseViewLayout);
			mRootLayout.removeView(mTransButtonsLayout);
			mRootLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		}

		mRootLayoutParams.alpha = 0.9f;
		mRootLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		try {
			mWindowManager.updateViewLayout(mRootLayout, mRootLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocking network translation, called only from the tasks' doInBackground. Spinner positions
	 * index into languages; failures from the library propagate to the caller, which turns them
	 * into an error message.
	 */
	public String translate(String pasteData) throws Exception {

		// Setting the keys for Microsoft Translator services
		Translate.setClientId(MainActivity.CLIENT_ID);
		Translate.setClientSecret(MainActivity.SECRET_KEY);
		String translatedText;
		// Every task sets Settingfalg to true before starting, so MainActivity's spinners are read
		// only if translate is called before any task has run.
		if (Settingfalg == false) {
			translatedText = Translate.execute(
					pasteData,
					languages[MainActivity.EnterLan.getSelectedItemPosition()],
					languages[MainActivity.TransLan.getSelectedItemPosition()]);

		} else {
			translatedText = Translate.execute(pasteData,
					languages[EnterLan.getSelectedItemPosition()],
					languages[TransLan.getSelectedItemPosition()]);
		}
		return translatedText;
	}

	/**
	 * Translates the clipboard text. onPreExecute swaps in an empty click listener and shows the
	 * progress pane, so taps during a run do nothing; onPostExecute builds the result or error
	 * layout and installs the real listener again.
	 */
	public void transButtonClicked() throws Exception {
		Settingfalg = true;

		TranslateErrorFlag = false;

		// Fetches the clipboard manager again, since the background step reads it.
		clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		class bgStuff extends AsyncTask<Void, Void, Void> {
			@Override
			protected void onPreExecute() {
				transbtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

					}
				});

				if (mProcessbarLayout != null) {

					mRootLayout.removeView(mProcessbarLayout);
				}

				mRootLayout.addView(mProcessbarLayout);

			}

			@SuppressLint("NewApi")
			@Override
			protected Void doInBackground(Void... params) {
				// With the preference off nothing is read or translated here, and onPostExecute
				// takes its first branch.
				if (copypastePref) {
					try {

						// Below Honeycomb only the old text clipboard API exists.
						if (currentapiVersion < Build.VERSION_CODES.HONEYCOMB) {

							clipboardAPI8 = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

							if (clipboardAPI8 == null) {
								translatedText = "Translation Error: clipboard is empty!";

								TranslateErrorFlag = true;
							} else {
								pasteData = clipboardAPI8.getText().toString();
								// An empty clipboard, for example after CleantheClipboard wrote
								// "", is reported as cleared rather than translated.
								if (pasteData.equals("")) {
									translatedText = "Translation Error: clipboard has been cleared!";

									TranslateErrorFlag = true;
								} else {
									// Premium users skip the limit. Others are refused once the
									// stored count exceeds MainActivity.UsageLimit; the check
									// happens before adding, so with a limit of 5000 a stored 4900
									// plus a 300-character result is allowed and stores 5200, and
									// the next request is refused.
									int WordNoHere = populateData();

									if (MainActivity.mIsPremium
											&& MainActivity.PremKeyFlag) {

										if (MainActivity.mIsPremium
												&& MainActivity.PremKeyFlag) {

											translatedText = translate(pasteData);
										}
									} else {

										if (WordNoHere > MainActivity.UsageLimit) {
											TranslateErrorFlag = true;
											translatedText = "Translation Error: You usage limitation has been finished!";

										} else {

											translatedText = translate(pasteData);
											// The count grows by the length of the translated
											// text, not of the input.
											TotalWorldCnt = translatedText
													.length() + WordNoHere;
											// The count is saved twice, as text in WorldCount.dat
											// and as an int in MainActivity.mDataFile;
											// populateData reads only the int file.
											writeData(Integer
													.toString(TotalWorldCnt));
											writeDataInt(TotalWorldCnt);

										}
									}
								}
							}

						} else {

							clip = clipboard.getPrimaryClip();

							// A clipboard with no primary clip is reported as empty.
							if (clip == null) {
								TranslateErrorFlag = true;
								translatedText = "Translation Error: clipboard is empty!";

							} else {
								// Only the first item of the clip is translated.
								ClipData.Item item = clipboard
										.getPrimaryClip().getItemAt(0);

								pasteData = item.getText().toString();

								if (pasteData.equals("")) {
									TranslateErrorFlag = true;
									translatedText = "Translation Error: clipboard has been cleared!";

								} else {

									int WordNoHere = populateData();

									if (MainActivity.mIsPremium
											&& MainActivity.PremKeyFlag) {

										if (MainActivity.mIsPremium
												&& MainActivity.PremKeyFlag) {

											translatedText = translate(pasteData);
										}
									} else {
										if (WordNoHere > MainActivity.UsageLimit) {
											TranslateErrorFlag = true;
											translatedText = "Translation Error:  You usage limitation has been finished!";

										} else {

											translatedText = translate(pasteData);
											TotalWorldCnt = translatedText
													.length() + WordNoHere;
											writeData(Integer
													.toString(TotalWorldCnt));
											writeDataInt(TotalWorldCnt);

										}

									}
								}
							}
						}

					} catch (Exception e) {
						// Any failure, network or credentials included, becomes the generic
						// connection message and marks the run as failed.
						e.printStackTrace();
						translatedText = "Translation Error: Check internet connection/ Client ID + secret!";
						TranslateErrorFlag = true;
					}

				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				// Three outcomes: preference off shows the full layout with a hint toast, success
				// shows the translation, and an error goes through ErrorHappendLayout.
				if (!copypastePref) {

					// Each pane is removed before it is re-added, so a second run never adds a
					// view that already has a parent.
					if (mProcessbarLayout != null) {

						mRootLayout.removeView(mProcessbarLayout);
					}
					if (mTextLayout != null) {

						mRootLayout.removeView(mTextLayout);
					}
					if (mCleanbtnLayout != null) {
						mRootLayout.removeView(mCleanbtnLayout);

					}

					if (mSettingSpinnersLayout != null) {

						mRootLayout.removeView(mSettingSpinnersLayout);
					}

					if (mBannerLayout != null) {
						mRootLayout.removeView(mBannerLayout);
					}
					if (mCloseViewLayout != null) {
						mRootLayout.removeView(mCloseViewLayout);

					}
					cleantextbtn.setVisibility(View.VISIBLE);
					mRootLayout.addView(mCleanbtnLayout);
					mCleanbtnLayout.setVisibility(View.VISIBLE);

					RelativeLayout.LayoutParams paramsclnbtn = (RelativeLayout.LayoutParams) mCleanbtnLayout
							.getLayoutParams();
					paramsclnbtn.leftMargin = (trasspinn_params.width * 2)
							+ (swithLangbtn_params.width) + transbtn_params.width;
					paramsclnbtn.topMargin = (int) Math
							.floor(trasspinn_params.height * 0.5);

					// Moves the button layout to the end of the child list, so it draws above the
					// panes added around it.
					mRootLayout.bringChildToFront(mTransButtonsLayout);
					mRootLayout.addView(mSettingSpinnersLayout);

					// The spinners start right of the button, half its height down: a 100 by 100
					// button gives a left margin of 100 and a top margin of 50.
					RelativeLayout.LayoutParams paramssetting = (RelativeLayout.LayoutParams) mSettingSpinnersLayout
							.getLayoutParams();
					paramssetting.leftMargin = transbtn_params.width;
					paramssetting.topMargin = (int) Math
							.floor(transbtn_params.height * 0.5);

					mSettingSpinnersLayout.setVisibility(View.VISIBLE);
					mRootLayout.addView(mInputTextLayout);

					RelativeLayout.LayoutParams paramsinputtxt = (RelativeLayout.LayoutParams) mInputTextLayout
							.getLayoutParams();
					paramsinputtxt.topMargin = transbtn_params.height;

					mTextTrans.setText(translatedText);
					mTextLayout.setVisibility(View.VISIBLE);
					mRootLayout.addView(mTextLayout);

					// The text pane sits below the button and input field: button 100 high plus
					// input 80 high gives 180, and the close view goes 5 pixels lower, at 185.
					RelativeLayout.LayoutParams paramstext = (RelativeLayout.LayoutParams) mTextLayout
							.getLayoutParams();
					paramstext.topMargin = transbtn_params.height
							+ inputtext_params.height;

					mRootLayout.addView(mCloseViewLayout);
					RelativeLayout.LayoutParams paramscloseview = (RelativeLayout.LayoutParams) mCloseViewLayout
							.getLayoutParams();
					paramscloseview.topMargin = transbtn_params.height
							+ inputtext_params.height + 5;
					// The close view's right edge lines up with the clean button's left edge: 550
					// minus a 60 pixel tweet button gives 490.
					paramscloseview.leftMargin = (trasspinn_params.width * 2)
							+ (swithLangbtn_params.width) + transbtn_params.width
							- (Tweetbtn_params.width);
					Toast.makeText(
							ShareHeadChat.this,
							"Turn on this Feature in the Settings!",
							Toast.LENGTH_LONG).show();

				} else if (!TranslateErrorFlag) {

					if (mProcessbarLayout != null) {

						mRootLayout.removeView(mProcessbarLayout);
					}
					if (mTextLayout != null) {

						mRootLayout.removeView(mTextLayout);
					}
					if (mCleanbtnLayout != null) {
						mRootLayout.removeView(mCleanbtnLayout);

					}

					if (mSettingSpinnersLayout != null) {

						mRootLayout.removeView(mSettingSpinnersLayout);
					}

					if (mBannerLayout != null) {
						mRootLayout.removeView(mBannerLayout);
					}
					if (mCloseViewLayout != null) {
						mRootLayout.removeView(mCloseViewLayout);

					}

					cleantextbtn.setVisibility(View.VISIBLE);
					mRootLayout.addView(mCleanbtnLayout);
					mCleanbtnLayout.setVisibility(View.VISIBLE);

					RelativeLayout.LayoutParams paramsclnbtn = (RelativeLayout.LayoutParams) mCleanbtnLayout
							.getLayoutParams();
					paramsclnbtn.leftMargin = (trasspinn_params.width * 2)
							+ (swithLangbtn_params.width) + transbtn_params.width;
					paramsclnbtn.topMargin = (int) Math
							.floor(trasspinn_params.height * 0.5);
					mRootLayout.bringChildToFront(mTransButtonsLayout);
					mRootLayout.addView(mSettingSpinnersLayout);

					RelativeLayout.LayoutParams paramssetting = (RelativeLayout.LayoutParams) mSettingSpinnersLayout
							.getLayoutParams();
					paramssetting.leftMargin = transbtn_params.width;
					paramssetting.topMargin = (int) Math
							.floor(transbtn_params.height * 0.5);

					mSettingSpinnersLayout.setVisibility(View.VISIBLE);
					mRootLayout.addView(mInputTextLayout);

					RelativeLayout.LayoutParams paramsinputtxt = (RelativeLayout.LayoutParams) mInputTextLayout
							.getLayoutParams();
					paramsinputtxt.topMargin = transbtn_params.height;
					mTextTrans.setText(translatedText);
					mTextLayout.setVisibility(View.VISIBLE);
					mRootLayout.addView(mTextLayout);

					RelativeLayout.LayoutParams paramstext = (RelativeLayout.LayoutParams) mTextLayout
							.getLayoutParams();
					paramstext.topMargin = transbtn_params.height
							+ inputtext_params.height;

					mRootLayout.addView(mCloseViewLayout);
					RelativeLayout.LayoutParams paramscloseview = (RelativeLayout.LayoutParams) mCloseViewLayout
							.getLayoutParams();
					paramscloseview.topMargin = transbtn_params.height
							+ inputtext_params.height + 5;
					paramscloseview.leftMargin = (trasspinn_params.width * 2)
							+ (swithLangbtn_params.width) + transbtn_params.width
							- (Tweetbtn_params.width);

					try {
						// Top-left gravity makes the window's x and y offsets count from the
						// screen's top-left corner, as the drag code assumes.
						mRootLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;

						mRootLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

						mWindowManager.updateViewLayout(mRootLayout,
								mRootLayoutParams);
					} catch (Exception e) {

						e.printStackTrace();

					}
				} else {
					// Shows the error message in the result pane with the same panes as a success.
					ErrorHappendLayout();

				}

				super.onPostExecute(result);

				// Restores the real click handler that onPreExecute replaced. A tap that ends a
				// drag, with down, up and move all flagged, only clears the flags; any other tap
				// drops the clipboard and input panes and translates the clipboard again.
				transbtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (TouchDownFlag && TouchUpFlag && TouchMoveFlag) {
							TouchDownFlag = false;
							TouchUpFlag = false;
							TouchMoveFlag = false;
						} else {
							if (mClipboardLayout != null) {
								mRootLayout.removeView(mClipboardLayout);
							}
							if (mInputTextLayout != null) {
								mRootLayout.removeView(mInputTextLayout);
							}
							try {
								transButtonClicked();
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(
										ShareHeadChat.this,
										"Inapp has stopped by the system to relase memory!",
										Toast.LENGTH_SHORT).show();

								killself();
							}
						}
					}
				});

			}
		}
		new bgStuff().execute();

	}

	/**
	 * Translates the typed text in inputText and, on success, hands the result to
	 * sendWhatsAppMessageTo and collapses the overlay to the button; on error it shows the error
	 * layout.
	 */
	public void transDoneClicked() throws Exception {
		Settingfalg = true;
		inputTextFlag = false;
		TranslateErrorFlag = false;
		class bgStuff extends AsyncTask<Void, Void, Void> {
			@Override
			protected void onPreExecute() {
				transbtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

					}
				});

				// Makes the window non-focusable again and hides the keyboard while the
				// translation runs.
				mRootLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				mRootLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
				closeKeyboard();
				// Removed first, as the other tasks do: a tap while the last task runs finds it
				// still attached.
				mRootLayout.removeView(mProcessbarLayout);
				mRootLayout.addView(mProcessbarLayout);

			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Empty input is refused before the quota check, so it neither reaches the
					// network nor changes the count.
					if (inputText.equals("")) {
						translatedText = "Translation Error: Text is empty!";

						TranslateErrorFlag = true;

					} else {
						int WordNoHere = populateData();

						if (MainActivity.mIsPremium && MainActivity.PremKeyFlag) {

							if (MainActivity.mIsPremium
									&& MainActivity.PremKeyFlag) {

								translatedText = translate(inputText);
							}

						} else {

							if (WordNoHere > MainActivity.UsageLimit) {
								translatedText = "Translation Error: You usage limitation has been finished!";
								TranslateErrorFlag = true;
							} else {
								translatedText = translate(inputText);
								TotalWorldCnt = translatedText.length()
										+ WordNoHere;
								writeData(Integer.toString(TotalWorldCnt));
								writeDataInt(TotalWorldCnt);

							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					translatedText = "Translation Error: Check internet connection/ Client ID + secret!";

					TranslateErrorFlag = true;
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (!TranslateErrorFlag) {
						
						// Shares first, then strips every pane so only the button is left.
						sendWhatsAppMessageTo("",translatedText);
						if (mProcessbarLayout != null) {
							
							mRootLayout.removeView(mProcessbarLayout);
						}
						if (mTextLayout != null) {
							
							mRootLayout.removeView(mTextLayout);
						}
						if (mCleanbtnLayout != null) {
							mRootLayout.removeView(mCleanbtnLayout);
							
						}
						
						if (mSettingSpinnersLayout != null) {
							
							mRootLayout.removeView(mSettingSpinnersLayout);
						}
						
						if (mBannerLayout != null) {
							mRootLayout.removeView(mBannerLayout);
						}
						if (mClipboardLayout != null) {
							
							mRootLayout.removeView(mClipboardLayout);
						}
						if (mInputTextLayout != null) {
							mRootLayout.removeView(mInputTextLayout);
						}
						if (mCloseViewLayout != null) {
							mRootLayout.removeView(mCloseViewLayout);
							
						}
						
						
						try {
							mRootLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
							closeKeyboard();
							mWindowManager.updateViewLayout(mRootLayout,
									mRootLayoutParams);
						} catch (Exception e) {
							
							e.printStackTrace();
							
						}
						
					} else {
						// Clears the flag here as well as in ErrorHappendLayout, so the next run
						// starts with no error.
						TranslateErrorFlag = false;
						ErrorHappendLayout();
				}
				
				
				
				transbtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (TouchDownFlag && TouchUpFlag && TouchMoveFlag) {
							TouchDownFlag = false;
							TouchUpFlag = false;
							TouchMoveFlag = false;
						} else {

							mRootLayoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
									| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
							if (mClipboardLayout != null) {
								mRootLayout.removeView(mClipboardLayout);
							}
							if (mInputTextLayout != null) {
								mRootLayout.removeView(mInputTextLayout);
							}
							try {
								transButtonClicked();
							} catch (Exception e) {
								e.printStackTrace();

								Toast.makeText(
										ShareHeadChat.this,
										"Inapp has stopped by the system to relase memory!",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});

			}
		}
		new bgStuff().execute();

	}

	/**
	 * Runs when the keyboard's send key is pressed. It translates inputText and, on success, shows
	 * the spinners and input field again and copies the translation to the clipboard; on error it
	 * shows the full layout with the message.
	 */
	public void transDoneClickedReplyTweet() throws Exception {
		Settingfalg = true;
		inputTextFlag = false;
		TranslateErrorFlag = false;
		class bgStuff extends AsyncTask<Void, Void, Void> {
			@Override
			protected void onPreExecute() {
				transbtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

					}
				});

				// Unlike the other tasks, onPreExecute strips every pane and applies the window
				// update at once, so only the button and progress pane show while it works.
				if (mProcessbarLayout != null) {
					mRootLayout.removeView(mProcessbarLayout);
				}
				if (mTextLayout != null) {
					mRootLayout.removeView(mTextLayout);
				}
				if (mCleanbtnLayout != null) {
					mRootLayout.removeView(mCleanbtnLayout);

				}

				if (mSettingSpinnersLayout != null) {
					mRootLayout.removeView(mSettingSpinnersLayout);
				}

				if (mBannerLayout != null) {
					mRootLayout.removeView(mBannerLayout);
				}
				if (mClipboardLayout != null) {
					mRootLayout.removeView(mClipboardLayout);
				}
				if (mInputTextLayout != null) {
					mRootLayout.removeView(mInputTextLayout);
				}
				if (mCloseViewLayout != null) {
					mRootLayout.removeView(mCloseViewLayout);

				}
				mRootLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				mRootLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
				closeKeyboard();
				mRootLayout.addView(mProcessbarLayout);

				mWindowManager
						.updateViewLayout(mRootLayout, mRootLayoutParams);
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					if (inputText.equals("")) {
						translatedText = "Translation Error: Text is empty!";

						TranslateErrorFlag = true;

					} else {
						// Same quota rule as the clipboard task: premium skips it, otherwise a
						// stored count over UsageLimit refuses the request.
						int WordNoHere = populateData();

						if (MainActivity.mIsPremium && MainActivity.PremKeyFlag) {

							if (MainActivity.mIsPremium
									&& MainActivity.PremKeyFlag) {

								translatedText = translate(inputText);
							}

						} else {

							if (WordNoHere > MainActivity.UsageLimit) {
								translatedText = "Translation Error: You usage limitation has been finished!";
								TranslateErrorFlag = true;
							} else {
								translatedText = translate(inputText);
								TotalWorldCnt = translatedText.length()
										+ WordNoHere;
								writeData(Integer.toString(TotalWorldCnt));
								writeDataInt(TotalWorldCnt);

							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					translatedText = "Translation Error: Check internet connection/ Client ID + secret!";

					TranslateErrorFlag = true;
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (!TranslateErrorFlag) {
					if (mProcessbarLayout != null) {

						mRootLayout.removeView(mProcessbarLayout);
					}
					if (mTextLayout != null) {

						mRootLayout.removeView(mTextLayout);
					}
					if (mCleanbtnLayout != null) {
						mRootLayout.removeView(mCleanbtnLayout);

					}

					if (mSettingSpinnersLayout != null) {

						mRootLayout.removeView(mSettingSpinnersLayout);
					}

					if (mBannerLayout != null) {
						mRootLayout.removeView(mBannerLayout);
					}
					if (mCloseViewLayout != null) {
						mRootLayout.removeView(mCloseViewLayout);

					}

					cleantextbtn.setVisibility(View.VISIBLE);
					mRootLayout.addView(mCleanbtnLayout);
					mCleanbtnLayout.setVisibility(View.VISIBLE);

					RelativeLayout.LayoutParams paramsclnbtn = (RelativeLayout.LayoutParams) mCleanbtnLayout
							.getLayoutParams();
					paramsclnbtn.leftMargin = (trasspinn_params.width * 2)
							+ (swithLangbtn_params.width) + transbtn_params.width;
					paramsclnbtn.topMargin = (int) Math
							.floor(trasspinn_params.height * 0.5);
					mRootLayout.bringChildToFront(mTransButtonsLayout);
					mRootLayout.addView(mSettingSpinnersLayout);

					RelativeLayout.LayoutParams paramssetting = (RelativeLayout.LayoutParams) mSettingSpinnersLayout
							.getLayoutParams();
					paramssetting.leftMargin = transbtn_params.width;
					paramssetting.topMargin = (int) Math
							.floor(transbtn_params.height * 0.5);

					mSettingSpinnersLayout.setVisibility(View.VISIBLE);
					mRootLayout.addView(mInputTextLayout);

					RelativeLayout.LayoutParams paramsinputtxt = (RelativeLayout.LayoutParams) mInputTextLayout
							.getLayoutParams();
					paramsinputtxt.topMargin = transbtn_params.height;

					// The result pane is not added on success; the translation reaches the user
					// through the clipboard copy that follows.
					closeKeyboard();

					CopytoClipboardReplyTweet();
				} else {
					TranslateErrorFlag = false;
					if (mProcessbarLayout != null) {

						mRootLayout.removeView(mProcessbarLayout);
					}
					if (mTextLayout != null) {

						mRootLayout.removeView(mTextLayout);
					}
					if (mCleanbtnLayout != null) {
						mRootLayout.removeView(mCleanbtnLayout);

					}

					if (mSettingSpinnersLayout != null) {

						mRootLayout.removeView(mSettingSpinnersLayout);
					}

					if (mBannerLayout != null) {
						mRootLayout.removeView(mBannerLayout);
					}
					if (mCloseViewLayout != null) {
						mRootLayout.removeView(mCloseViewLayout);

					}
					cleantextbtn.setVisibility(View.VISIBLE);
					mRootLayout.addView(mCleanbtnLayout);
					mCleanbtnLayout.setVisibility(View.VISIBLE);

					RelativeLayout.LayoutParams paramsclnbtn = (RelativeLayout.LayoutParams) mCleanbtnLayout
							.getLayoutParams();
					paramsclnbtn.leftMargin = (trasspinn_params.width * 2)
							+ (swithLangbtn_params.width) + transbtn_params.width;
					paramsclnbtn.topMargin = (int) Math
							.floor(trasspinn_params.height * 0.5);
					mRootLayout.bringChildToFront(mTransButtonsLayout);
					mRootLayout.addView(mSettingSpinnersLayout);

					RelativeLayout.LayoutParams paramssetting = (RelativeLayout.LayoutParams) mSettingSpinnersLayout
							.getLayoutParams();
					paramssetting.leftMargin = transbtn_params.width;
					paramssetting.topMargin = (int) Math
							.floor(transbtn_params.height * 0.5);

					mSettingSpinnersLayout.setVisibility(View.VISIBLE);
					mRootLayout.addView(mInputTextLayout);

					RelativeLayout.LayoutParams paramsinputtxt = (RelativeLayout.LayoutParams) mInputTextLayout
							.getLayoutParams();
					paramsinputtxt.topMargin = transbtn_params.height;
					mTextTrans.setText(translatedText);
					mTextLayout.setVisibility(View.VISIBLE);
					mRootLayout.addView(mTextLayout);

					RelativeLayout.LayoutParams paramstext = (RelativeLayout.LayoutParams) mTextLayout
							.getLayoutParams();
					paramstext.topMargin = transbtn_params.height
							+ inputtext_params.height;

					mRootLayout.addView(mCloseViewLayout);
					RelativeLayout.LayoutParams paramscloseview = (RelativeLayout.LayoutParams) mCloseViewLayout
							.getLayoutParams();
					paramscloseview.topMargin = transbtn_params.height
							+ inputtext_params.height + 5;
					paramscloseview.leftMargin = (trasspinn_params.width * 2)
							+ (swithLangbtn_params.width) + transbtn_params.width;
					closeKeyboard();

				}
				// Both outcomes end here with a non-focusable window, so the keyboard no longer
				// targets the overlay.
				try {
					mRootLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

					mWindowManager.updateViewLayout(mRootLayout,
							mRootLayoutParams);
				} catch (Exception e) {

					e.printStackTrace();

				}

				transbtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (TouchDownFlag && TouchUpFlag && TouchMoveFlag) {
							TouchDownFlag = false;
							TouchUpFlag = false;
							TouchMoveFlag = false;
						} else {

							mRootLayoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
									| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
							if (mClipboardLayout != null) {
								mRootLayout.removeView(mClipboardLayout);
							}
							if (mInputTextLayout != null) {
								mRootLayout.removeView(mInputTextLayout);
							}
							try {
								transButtonClicked();
							} catch (Exception e) {
								e.printStackTrace();

								Toast.makeText(
										ShareHeadChat.this,
										"Inapp has stopped by the system to relase memory!",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});

			}
		}
		new bgStuff().execute();

	}

	/**
	 * Translates MainActivity.sharedText; onCreate starts it. Besides the usual progress,
	 * translate and layout steps, its onPostExecute finishes MainActivity once the result or error
	 * is ready.
	 */
	public void transButtonClickedShare() throws Exception {

		Settingfalg = true;

		TranslateErrorFlag = false;

		class bgStuff extends AsyncTask<Void, Void, Void> {
			@Override
			protected void onPreExecute() {
				transbtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

					}
				});

				if (mProcessbarLayout != null) {

					mRootLayout.removeView(mProcessbarLayout);
				}

				mRootLayout.addView(mProcessbarLayout);
			}

			@SuppressLint("NewApi")
			@Override
			protected Void doInBackground(Void... params) {

				try {

					// Reads the shared text straight from MainActivity's static field on the
					// background thread.
					pasteData = MainActivity.sharedText;
					if (pasteData.equals("")) {
						translatedText = "Translation Error: text is empty!";

						TranslateErrorFlag = true;
					} else {
						int WordNoHere = populateData();

						if (MainActivity.mIsPremium && MainActivity.PremKeyFlag)
						{

							if (MainActivity.mIsPremium
									&& MainActivity.PremKeyFlag) {

								translatedText = translate(pasteData);
							}
						} else {

							if (WordNoHere > MainActivity.UsageLimit) {
								translatedText = "Translation Error:  You usage limitation has been finished!";
								TranslateErrorFlag = true;
							} else {

								translatedText = translate(pasteData);
								TotalWorldCnt = translatedText.length()
										+ WordNoHere;
								writeData(Integer.toString(TotalWorldCnt));
								writeDataInt(TotalWorldCnt);

							}
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
					translatedText = "Translation Error: Check internet connection/ Client ID + secret!";
					TranslateErrorFlag = true;
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				
				// Clears the share type and finishes the launching activity, leaving only the
				// overlay on screen, whatever the outcome.
				MainActivity.sharetype = null;

				MainActivity.MainAc.finish();

				if (!TranslateErrorFlag) {

					if (mProcessbarLayout != null) {

						mRootLayout.removeView(mProcessbarLayout);
					}
					if (mTextLayout != null) {

						mRootLayout.removeView(mTextLayout);
					}
					if (mCleanbtnLayout != null) {
						mRootLayout.removeView(mCleanbtnLayout);

					}

					if (mSettingSpinnersLayout != null) {

						mRootLayout.removeView(mSettingSpinnersLayout);
					}

					if (mBannerLayout != null) {
						mRootLayout.removeView(mBannerLayout);
					}
					if (mCloseViewLayout != null) {
						mRootLayout.removeView(mCloseViewLayout);

					}
					cleantextbtn.setVisibility(View.VISIBLE);
					mRootLayout.addView(mCleanbtnLayout);
					mCleanbtnLayout.setVisibility(View.VISIBLE);

					RelativeLayout.LayoutParams paramsclnbtn = (RelativeLayout.LayoutParams) mCleanbtnLayout
							.getLayoutParams();
					paramsclnbtn.leftMargin = (trasspinn_params.width * 2)
							+ (swithLangbtn_params.width) + transbtn_params.width;
					paramsclnbtn.topMargin = (int) Math
							.floor(trasspinn_params.height * 0.5);
					mRootLayout.bringChildToFront(mTransButtonsLayout);
					mRootLayout.addView(mSettingSpinnersLayout);

					RelativeLayout.LayoutParams paramssetting = (RelativeLayout.LayoutParams) mSettingSpinnersLayout
							.getLayoutParams();
					paramssetting.leftMargin = transbtn_params.width;
					paramssetting.topMargin = (int) Math
							.floor(transbtn_params.height * 0.5);

					mSettingSpinnersLayout.setVisibility(View.VISIBLE);
					mRootLayout.addView(mInputTextLayout);

					RelativeLayout.LayoutParams paramsinputtxt = (RelativeLayout.LayoutParams) mInputTextLayout
							.getLayoutParams();
					paramsinputtxt.topMargin = transbtn_params.height;
					mTextTrans.setText(translatedText);
					mTextLayout.setVisibility(View.VISIBLE);
					mRootLayout.addView(mTextLayout);

					RelativeLayout.LayoutParams paramstext = (RelativeLayout.LayoutParams) mTextLayout
							.getLayoutParams();
					paramstext.topMargin = transbtn_params.height
							+ inputtext_params.height;

					mRootLayout.addView(mCloseViewLayout);
					RelativeLayout.LayoutParams paramscloseview = (RelativeLayout.LayoutParams) mCloseViewLayout
							.getLayoutParams();
					paramscloseview.topMargin = transbtn_params.height
							+ inputtext_params.height + 5;
					paramscloseview.leftMargin = (trasspinn_params.width * 2)
							+ (swithLangbtn_params.width) + transbtn_params.width
							- (Tweetbtn_params.width);

				} else {
					TranslateErrorFlag = false;
					if (mProcessbarLayout != null) {

						mRootLayout.removeView(mProcessbarLayout);
					}
					if (mTextLayout != null) {

						mRootLayout.removeView(mTextLayout);
					}
					if (mCleanbtnLayout != null) {
						mRootLayout.removeView(mCleanbtnLayout);

					}

					if (mSettingSpinnersLayout != null) {

						mRootLayout.removeView(mSettingSpinnersLayout);
					}

					if (mBannerLayout != null) {
						mRootLayout.removeView(mBannerLayout);
					}
					if (mCloseViewLayout != null) {
						mRootLayout.removeView(mCloseViewLayout);

					}
					cleantextbtn.setVisibility(View.VISIBLE);
					mRootLayout.addView(mCleanbtnLayout);
					mCleanbtnLayout.setVisibility(View.VISIBLE);

					RelativeLayout.LayoutParams paramsclnbtn = (RelativeLayout.LayoutParams) mCleanbtnLayout
							.getLayoutParams();
					paramsclnbtn.leftMargin = (trasspinn_params.width * 2)
							+ (swithLangbtn_params.width) + transbtn_params.width;
					paramsclnbtn.topMargin = (int) Math
							.floor(trasspinn_params.height * 0.5);
					mRootLayout.bringChildToFront(mTransButtonsLayout);
					mRootLayout.addView(mSettingSpinnersLayout);

					RelativeLayout.LayoutParams paramssetting = (RelativeLayout.LayoutParams) mSettingSpinnersLayout
							.getLayoutParams();
					paramssetting.leftMargin = transbtn_params.width;
					paramssetting.topMargin = (int) Math
							.floor(transbtn_params.height * 0.5);

					mSettingSpinnersLayout.setVisibility(View.VISIBLE);
					mRootLayout.addView(mInputTextLayout);

					RelativeLayout.LayoutParams paramsinputtxt = (RelativeLayout.LayoutParams) mInputTextLayout
							.getLayoutParams();
					paramsinputtxt.topMargin = transbtn_params.height;
					mTextTrans.setText(translatedText);
					mTextLayout.setVisibility(View.VISIBLE);
					mRootLayout.addView(mTextLayout);

					RelativeLayout.LayoutParams paramstext = (RelativeLayout.LayoutParams) mTextLayout
							.getLayoutParams();
					paramstext.topMargin = transbtn_params.height
							+ inputtext_params.height;

					mRootLayout.addView(mCloseViewLayout);
					RelativeLayout.LayoutParams paramscloseview = (RelativeLayout.LayoutParams) mCloseViewLayout
							.getLayoutParams();
					paramscloseview.topMargin = transbtn_params.height
							+ inputtext_params.height + 5;
					paramscloseview.leftMargin = (trasspinn_params.width * 2)
							+ (swithLangbtn_params.width) + transbtn_params.width;
					closeKeyboard();

				}
				try {
					mRootLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

					mWindowManager.updateViewLayout(mRootLayout,
							mRootLayoutParams);
				} catch (Exception e) {

					e.printStackTrace();
				}
				super.onPostExecute(result);

				// From now on a tap on the button translates the clipboard, which onCreate filled
				// with the shared text.
				transbtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (TouchDownFlag && TouchUpFlag && TouchMoveFlag) {
							TouchDownFlag = false;
							TouchUpFlag = false;
							TouchMoveFlag = false;
						} else {

							mRootLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
							if (mClipboardLayout != null) {
								mRootLayout.removeView(mClipboardLayout);
							}
							if (mInputTextLayout != null) {
								mRootLayout.removeView(mInputTextLayout);
							}
							try {
								transButtonClicked();
							} catch (Exception e) {
								e.printStackTrace();

								Toast.makeText(
										ShareHeadChat.this,
										"Inapp has stopped by the system to relase memory!",
										Toast.LENGTH_SHORT).show();
								Counter1.cancel();
								killself();
							}
						}
					}
				});

			}

		}

		new bgStuff().execute();
	}

	/**
	 * Returns the enum names of MainActivity.languages in order, so position i in a spinner
	 * matches languages[i]; GetAllValuesFrom builds the same list.
	 */
	public String[] GetAllValues() {

		String[] lan = new String[MainActivity.languages.length];
		for (int i = 0; i < MainActivity.languages.length; i++) {
			lan[i] = MainActivity.languages[i].name();
		}
		return lan;
	}

	public String[] GetAllValuesFrom() {
		String[] lan = new String[MainActivity.languages.length];
		for (int i = 0; i < MainActivity.languages.length; i++) {
			lan[i] = MainActivity.languages[i].name();
		}
		return lan;
	}

	public void SendtoSms(View view) {
		SentTextIntent();
	}

	/**
	 * Hides the keyboard, stops the service and finishes MainActivity.MainAc; onDestroy calls it
	 * too.
	 */
	public void killself() {
		closeKeyboard();
		stopSelf();
		MainActivity.sharetype = null;
		MainActivity.MainAc.finish();
	}

	/**
	 * Sets the button to 150 by 150 pixels, updates the window and toasts; the long-click handler
	 * calls killself right after.
	 */
	public void TimetoStop() throws Exception {
		RelativeLayout.LayoutParams paramsTransbtn = (RelativeLayout.LayoutParams) transbtn
				.getLayoutParams();
		paramsTransbtn.width = 150;
		paramsTransbtn.height = 150;
		try {
			mWindowManager.updateViewLayout(mRootLayout, mRootLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Toast.makeText(this, "Inapp has stopped!",
				Toast.LENGTH_SHORT).show();

	}

	/**
	 * Starts a 10 second countdown ticking each second; when it finishes, the window fades to
	 * alpha 0.5, and if the update fails the service stops. The clean methods reset alpha to 0.9.
	 */
	public void timeIdelCount() throws Exception {

		Counter1 = new CountDownTimer(10000, 1000) {

			public void onTick(long millisUntilFinished) {
				timerflag = false;
			}

			public void onFinish() {
				timerflag = true;
				timeidleFlag = true;
				try {
					mRootLayoutParams.alpha = 0.5f;
					mWindowManager.updateViewLayout(mRootLayout,
							mRootLayoutParams);
				} catch (Exception e) {
					e.printStackTrace();

					killself();
				}
			}
		};
		Counter1.start();

	}

	/**
	 * Cancels the current countdown before starting a new one, so only one fade timer runs;
	 * Counter1 must already hold a timer from timeIdelCount.
	 */
	public void timeIdelCountLong() throws Exception {
		Counter1.cancel();
		Counter1 = new CountDownTimer(10000, 1000) {

			public void onTick(long millisUntilFinished) {
				timerrunningFlag = true;
			}

			public void onFinish() {
				timerflag = true;
				timeidleFlag = true;
				try {
					mRootLayoutParams.alpha = 0.5f;
					mWindowManager.updateViewLayout(mRootLayout,
							mRootLayoutParams);
				} catch (Exception e) {
					e.printStackTrace();

					killself();
				}
			}
		};
		Counter1.start();

	}

	/**
	 * Focuses the input field and asks for the soft keyboard; input only arrives while the window
	 * flags leave the overlay focusable.
	 */
	public void openKeyboard() {
		keyboardtext.requestFocus();
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(keyboardtext, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Hides the keyboard through the input field's window token; before the field is attached to a
	 * window the token is null and nothing is hidden.
	 */
	public void closeKeyboard() {

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(keyboardtext.getWindowToken(), 0);
	}

	/**
	 * Opens an SMS compose screen prefilled with translatedText; FLAG_ACTIVITY_NEW_TASK is
	 * required to start an activity from a Service, and the service stops right after.
	 */
	public void SentTextIntent() {
		Intent smsVIntent = new Intent(Intent.ACTION_VIEW);
		smsVIntent.setType("vnd.android-dir/mms-sms");
		smsVIntent.putExtra("sms_body", translatedText);
		smsVIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(smsVIntent);
		stopSelf();
	}

	/**
	 * Drops the clipboard and input panes, moves the result up under the button, then copies the
	 * trimmed translation with the API that matches the device level.
	 */
	public void CopytoClipboard(View view) {
		inputTextFlag = false;
		if (mClipboardLayout != null) {
			mRootLayout.removeView(mClipboardLayout);
		}
		if (mInputTextLayout != null) {
			mRootLayout.removeView(mInputTextLayout);
		}
		mRootLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		RelativeLayout.LayoutParams paramstxtclip = (RelativeLayout.LayoutParams) mTextLayout
				.getLayoutParams();
		paramstxtclip.topMargin = transbtn_params.height;

		RelativeLayout.LayoutParams paramsclnbtn = (RelativeLayout.LayoutParams) mCleanbtnLayout
				.getLayoutParams();
		paramsclnbtn.leftMargin = (trasspinn_params.width * 2)
				+ (swithLangbtn_params.width) + transbtn_params.width;
		paramsclnbtn.topMargin = (int) Math.floor(trasspinn_params.height * 0.5);
		try {
			mWindowManager.updateViewLayout(mRootLayout, mRootLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String CopytoClip = translatedText.trim();

		if (currentapiVersion < Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(ShareHeadChat.CLIPBOARD_SERVICE);
			clipboard.setText(CopytoClip);
			Toast.makeText(this, "Text Copied to Clipboard",
					Toast.LENGTH_SHORT).show();
		} else {
			ClipData clip = ClipData.newPlainText("simple text", CopytoClip);
			clipboard.setPrimaryClip(clip);

			Toast.makeText(this, "Text Copied to Clipboard!",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Copies the trimmed translation without touching the layout; called after a successful
	 * keyboard translation.
	 */
	public void CopytoClipboardReplyTweet() {

		String CopytoClip = translatedText.trim();

		if (currentapiVersion < Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(ShareHeadChat.CLIPBOARD_SERVICE);
			clipboard.setText(CopytoClip);
			Toast.makeText(this, "Translated Text Copied to Clipboard",
					Toast.LENGTH_SHORT).show();
		} else {
			ClipData clip = ClipData.newPlainText("simple text", CopytoClip);
			clipboard.setPrimaryClip(clip);

			Toast.makeText(this, "Translated Text Copied to Clipboard!",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Copies the given text, trimmed; onCreate uses it to put the shared text on the clipboard.
	 */
	public void CopytoClipboard(String Text) {

		String CopytoClip = Text.trim();

		if (currentapiVersion < Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(ShareHeadChat.CLIPBOARD_SERVICE);
			clipboard.setText(CopytoClip);
			Toast.makeText(this, "Text is Copied to Clipboard",
					Toast.LENGTH_SHORT).show();
		} else {
			ClipData clip = ClipData.newPlainText("simple text", CopytoClip);
			clipboard.setPrimaryClip(clip);

			Toast.makeText(this, "Text is Copied to Clipboard!",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Captures the typed text on the UI thread and starts transDoneClicked; a failure to start
	 * shows a toast and stops the service.
	 */
	public void translateInput() {

		inputText = keyboardtext
				.getText().toString();
		try {
			transDoneClicked();
		} catch (Exception e1) {
			e1.printStackTrace();

			Toast.makeText(
					ShareHeadChat.this,
					"Translator has stopped by the system to relase memory!",
					Toast.LENGTH_SHORT).show();

			killself();
		}

	}

	/**
	 * Captures the typed text and starts transDoneClickedReplyTweet; like translateInput, a
	 * failure to start stops the service.
	 */
	public void translateInputReplyTweet() {

		inputText = keyboardtext
				.getText().toString();
		try {
			transDoneClickedReplyTweet();
		} catch (Exception e1) {
			e1.printStackTrace();

			Toast.makeText(
					ShareHeadChat.this,
					"Translator has stopped by the system to relase memory!",
					Toast.LENGTH_SHORT).show();

			killself();
		}
	}

	/**
	 * Collapses the input panes and replaces the clipboard with an empty plain clip, so a later
	 * clipboard translation reports "clipboard has been cleared".
	 */
	@SuppressLint("NewApi")
	public void CleantheClipboard(View view) {
		inputTextFlag = false;

		if (mClipboardLayout != null) {
			mRootLayout.removeView(mClipboardLayout);
		}
		if (mInputTextLayout != null) {
			mRootLayout.removeView(mInputTextLayout);
		}

		mRootLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		RelativeLayout.LayoutParams paramstxtclip = (RelativeLayout.LayoutParams) mTextLayout
				.getLayoutParams();
		paramstxtclip.topMargin = transbtn_params.height;

		RelativeLayout.LayoutParams paramsclnbtn = (RelativeLayout.LayoutParams) mCleanbtnLayout
				.getLayoutParams();
		paramsclnbtn.leftMargin = (trasspinn_params.width * 2)
				+ (swithLangbtn_params.width) + transbtn_params.width;
		paramsclnbtn.topMargin = (int) Math.floor(trasspinn_params.height * 0.5);

		try {
			mWindowManager.updateViewLayout(mRootLayout, mRootLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String CopytoClip = "";

		if (currentapiVersion < Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(ShareHeadChat.CLIPBOARD_SERVICE);
			clipboard.setText(CopytoClip);
			Toast.makeText(this, "Clipboard is Cleared!", Toast.LENGTH_SHORT)
					.show();
		} else {
			ClipData clip = ClipData.newPlainText("simple text", CopytoClip);
			clipboard.setPrimaryClip(clip);

			Toast.makeText(this, "Clipboard is Cleared!", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Writes the same empty clip as CleantheClipboard without touching the layout.
	 */
	@SuppressLint("NewApi")
	public void CleantheClipboardStart() {
		String CopytoClip = "";

		if (currentapiVersion < Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(ShareHeadChat.CLIPBOARD_SERVICE);
			clipboard.setText(CopytoClip);
			Toast.makeText(this, "Clipboard is Cleared!", Toast.LENGTH_SHORT)
					.show();
		} else {
			ClipData clip = ClipData.newPlainText("simple text", CopytoClip);
			clipboard.setPrimaryClip(clip);

			Toast.makeText(this, "Clipboard is Cleared!", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Overwrites WorldCount.dat with the count as decimal text while holding
	 * MainActivity.sDataLock, then tells the backup manager the data changed.
	 */
	public void writeData(String data) {
		try {
			synchronized (MainActivity.sDataLock) {
				FileOutputStream fOut = openFileOutput("WorldCount.dat",
						MODE_PRIVATE);

				fOut.write(data.getBytes());
				fOut.close();
				MainActivity.mBackupManager.dataChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Truncates mDataFile and writes the count as a 4-byte big-endian int, the format populateData
	 * reads: 5200 is stored as 00 00 14 50.
	 */
	public void writeDataInt(int data) {
		try {
			synchronized (MainActivity.sDataLock) {
				RandomAccessFile file = new RandomAccessFile(
						MainActivity.mDataFile, "rw");
				file.setLength(0);

				file.writeInt(data);
				file.close();
				MainActivity.mBackupManager.dataChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Joins the lines of WorldCount.dat with the newlines dropped; a missing file throws
	 * FileNotFoundException, an IOException, so the result is "".
	 */
	public String readSavedData() {
		StringBuffer datax = new StringBuffer("");
		try {

			synchronized (MainActivity.sDataLock) {
				FileInputStream fIn = openFileInput("WorldCount.dat");
				InputStreamReader isr = new InputStreamReader(fIn);
				BufferedReader buffreader = new BufferedReader(isr);

				String readString = buffreader.readLine();
				while (readString != null) {
					datax.append(readString);
					readString = buffreader.readLine();
				}
				isr.close();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return datax.toString();
	}

	/**
	 * Same as readSavedData but for any private file name; a missing file also gives "".
	 */
	public String readSavedData(String File_Name) {
		StringBuffer datax = new StringBuffer("");
		try {

			synchronized (MainActivity.sDataLock) {
				FileInputStream fIn = openFileInput(File_Name);
				InputStreamReader isr = new InputStreamReader(fIn);
				BufferedReader buffreader = new BufferedReader(isr);

				String readString = buffreader.readLine();
				while (readString != null) {
					datax.append(readString);
					readString = buffreader.readLine();
				}
				isr.close();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return datax.toString();
	}

	/**
	 * Reads the stored count under MainActivity.sDataLock. Existence is checked before opening
	 * because "rw" mode creates the file; a new file gives 0 and marks the backup data changed,
	 * and a file shorter than 4 bytes throws EOFException, which is swallowed, also giving 0.
	 */
	int populateData() {
		int WordNoHere = 0;
		synchronized (MainActivity.sDataLock) {
			boolean exists = MainActivity.mDataFile.exists();

			try {
				RandomAccessFile file = new RandomAccessFile(
						MainActivity.mDataFile, "rw");
				try {
					if (exists) {
						WordNoHere = file.readInt();
					} else {
						WordNoHere = 0;
						MainActivity.mBackupManager.dataChanged();

					}
				} finally {
					file.close();
				}
			} catch (IOException e) {
			}

		}
		return WordNoHere;
	}

	public void checkForPermission() {

	}

	/**
	 * Posts notification 1 after a long-click hide; its tap starts the service again, which goes
	 * through onStartCommand.
	 */
	public void setupNotification() {
		// Notification 1's tap starts the service again, through onStartCommand.
		mNotificationIntent = new Intent(this, ShareHeadChat.class);
		mContentIntent = PendingIntent.getService(this, MY_NOTIFICATION_ID,
				mNotificationIntent, 0);
		mBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.notifi_logo).setContentTitle("Inapp")
				.setContentText("Click to Un-Hide!").setContentIntent(mContentIntent);
		mNotificationManager.notify(MY_NOTIFICATION_ID, mBuilder.build());
		mNotificationFlag = true;
	}

	public void TranslateSharedText() {

	}

	/**
	 * Shares by translating the typed text only when MainActivity reports a client is installed;
	 * otherwise the tweet button is disabled and a toast explains why.
	 */
	public void tweetFnc(View view) {
		if (MainActivity.twitterFlag == false) {
			Tweetbtn.setEnabled(false);

			Toast.makeText(this, "Twitter Client is not Found!",
					Toast.LENGTH_LONG).show();
		} else {
			Tweetbtn.setEnabled(true);

			translateInput();
		}

	}

	/**
	 * Shares the current translatedText without translating again, after stripping the overlay
	 * down to the button and hiding the keyboard.
	 */
	public void tweetFncTranslated(View view) {
		if (MainActivity.twitterFlag == false) {
			Toast.makeText(this, "Twitter Client is not Found!",
					Toast.LENGTH_LONG).show();
		} else {
			if (mProcessbarLayout != null) {

				mRootLayout.removeView(mProcessbarLayout);
			}
			if (mTextLayout != null) {

				mRootLayout.removeView(mTextLayout);
			}
			if (mCleanbtnLayout != null) {
				mRootLayout.removeView(mCleanbtnLayout);

			}

			if (mSettingSpinnersLayout != null) {

				mRootLayout.removeView(mSettingSpinnersLayout);
			}

			if (mBannerLayout != null) {
				mRootLayout.removeView(mBannerLayout);
			}
			if (mClipboardLayout != null) {
				mRootLayout.removeView(mClipboardLayout);
			}
			if (mInputTextLayout != null) {
				mRootLayout.removeView(mInputTextLayout);
			}
			if (mCloseViewLayout != null) {
				mRootLayout.removeView(mCloseViewLayout);

			}
			try {
				mRootLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
				mRootLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				closeKeyboard();
				mWindowManager.updateViewLayout(mRootLayout, mRootLayoutParams);

			} catch (Exception e) {

				e.printStackTrace();

			}
			sendWhatsAppMessageTo("",translatedText);
		}

	}

	/**
	 * Rebuilds the full layout around the message in translatedText: clean button, spinners, input
	 * field, text pane and close view, then a non-focusable top-left window. Margins match the
	 * success layout except the close view, whose left edge is not reduced by the tweet button
	 * width.
	 */
	public void ErrorHappendLayout() {
		TranslateErrorFlag = false;
		if (mProcessbarLayout != null) {

			mRootLayout.removeView(mProcessbarLayout);
		}
		if (mTextLayout != null) {

			mRootLayout.removeView(mTextLayout);
		}
		if (mCleanbtnLayout != null) {
			mRootLayout.removeView(mCleanbtnLayout);

		}

		if (mSettingSpinnersLayout != null) {

			mRootLayout.removeView(mSettingSpinnersLayout);
		}

		if (mBannerLayout != null) {
			mRootLayout.removeView(mBannerLayout);
		}
		if (mCloseViewLayout != null) {
			mRootLayout.removeView(mCloseViewLayout);

		}
		if (mInputTextLayout != null) {
			mRootLayout.removeView(mInputTextLayout);
		}

		cleantextbtn.setVisibility(View.VISIBLE);
		mRootLayout.addView(mCleanbtnLayout);
		mCleanbtnLayout.setVisibility(View.VISIBLE);

		RelativeLayout.LayoutParams paramsclnbtn = (RelativeLayout.LayoutParams) mCleanbtnLayout
				.getLayoutParams();
		paramsclnbtn.leftMargin = (trasspinn_params.width * 2)
				+ (swithLangbtn_params.width) + transbtn_params.width;
		paramsclnbtn.topMargin = (int) Math.floor(trasspinn_params.height * 0.5);
		mRootLayout.bringChildToFront(mTransButtonsLayout);
		mRootLayout.addView(mSettingSpinnersLayout);

		RelativeLayout.LayoutParams paramssetting = (RelativeLayout.LayoutParams) mSettingSpinnersLayout
				.getLayoutParams();
		paramssetting.leftMargin = transbtn_params.width;
		paramssetting.topMargin = (int) Math.floor(transbtn_params.height * 0.5);

		mSettingSpinnersLayout.setVisibility(View.VISIBLE);
		mRootLayout.addView(mInputTextLayout);

		RelativeLayout.LayoutParams paramsinputtxt = (RelativeLayout.LayoutParams) mInputTextLayout
				.getLayoutParams();
		paramsinputtxt.topMargin = transbtn_params.height;
		// On error translatedText holds the message, so it is what the text pane shows.
		mTextTrans.setText(translatedText);
		mTextLayout.setVisibility(View.VISIBLE);
		mRootLayout.addView(mTextLayout);

		RelativeLayout.LayoutParams paramstext = (RelativeLayout.LayoutParams) mTextLayout
				.getLayoutParams();
		paramstext.topMargin = transbtn_params.height + inputtext_params.height;

		mRootLayout.addView(mCloseViewLayout);
		RelativeLayout.LayoutParams paramscloseview = (RelativeLayout.LayoutParams) mCloseViewLayout
				.getLayoutParams();
		paramscloseview.topMargin = transbtn_params.height
				+ inputtext_params.height + 5;
		paramscloseview.leftMargin = (trasspinn_params.width * 2)
				+ (swithLangbtn_params.width) + transbtn_params.width;
		closeKeyboard();
		try {
			mRootLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;

			mRootLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

			mWindowManager.updateViewLayout(mRootLayout, mRootLayoutParams);
		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * Shares text through the client chosen by ListPref, "1" to "6", each mapped to a package
	 * prefix; any other value does nothing, and whatsappid is not used. If no installed app
	 * matches, findTwitterClient returns null, putExtra throws, and the catch shows the not-found
	 * toast.
	 */
	public void sendWhatsAppMessageTo(String whatsappid,String text) {

		try {
			if (ListPref.equals("1")) {

				Intent shareIntent = findTwitterClient("com.twitter.android");

				shareIntent.putExtra(Intent.EXTRA_TEXT, text);
				 // Wraps the targeted intent in a chooser; the new-task flags are needed because a
				 // Service has no activity task to start it in.
				 shareIntent = Intent.createChooser(shareIntent, "Share");
				 shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				 startActivity(shareIntent);

			} else if (ListPref.equals("2")) {

				Intent shareIntent = findTwitterClient("com.handmark.tweetcaster");

				shareIntent.putExtra(Intent.EXTRA_TEXT, text);
				 shareIntent = Intent.createChooser(shareIntent, "Share");
				 shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					
				 startActivity(shareIntent);
			} else if (ListPref.equals("3")) {

				Intent shareIntent = findTwitterClient("com.twidroid");

				shareIntent.putExtra(Intent.EXTRA_TEXT, text);
				 shareIntent = Intent.createChooser(shareIntent, "Share");
				 shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				 startActivity(shareIntent);
				 
			} else if (ListPref.equals("4")) {

				Intent shareIntent = findTwitterClient("com.seesmic");

				shareIntent.putExtra(Intent.EXTRA_TEXT, text);
				 shareIntent = Intent.createChooser(shareIntent, "Share");
				 shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				 startActivity(shareIntent);
				 
			} else if (ListPref.equals("5")) {

				Intent shareIntent = findTwitterClient("com.levelup.touiteur");

				shareIntent.putExtra(Intent.EXTRA_TEXT, text);
				 shareIntent = Intent.createChooser(shareIntent, "Share");
				 shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				 startActivity(shareIntent);
				 
			} else if (ListPref.equals("6")) {

				Intent shareIntent = findTwitterClient("jp.r246.twicca");

				shareIntent.putExtra(Intent.EXTRA_TEXT, text);
				 shareIntent = Intent.createChooser(shareIntent, "Share");
				 shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				 startActivity(shareIntent);
				 
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Twitter Client is not Found!",
					Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * Looks for an ACTION_SEND text/plain handler whose package starts with the given prefix and
	 * returns the intent bound to the first match, or null when none is installed.
	 */
	public Intent findTwitterClient(String Client) {

		Intent tweetIntent = new Intent(Intent.ACTION_SEND);
		tweetIntent.setType("text/plain");

		final PackageManager packageManager = getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(
				tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

		for (ResolveInfo resolveInfo : list) {
			String p = resolveInfo.activityInfo.packageName;
			// A prefix match, so a package named with extra text after the prefix also matches.
			if (p != null && p.startsWith(Client)) {
				tweetIntent.setPackage(p);
				return tweetIntent;
			}

		}
		return null;
	}

	/**
	 * Checks the prefixes in array order, so an earlier entry wins when several clients are
	 * installed; returns null if none match.
	 */
	public Intent findTwitterClient() {
		final String[] twitterApps = {
				"com.twitter.android",
				"com.twidroid",
				"com.handmark.tweetcaster",
				"com.thedeck.android" };
		Intent tweetIntent = new Intent();
		tweetIntent.setType("text/plain");
		final PackageManager packageManager = getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(
				tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

		for (int i = 0; i < twitterApps.length; i++) {
			for (ResolveInfo resolveInfo : list) {
				String p = resolveInfo.activityInfo.packageName;
				if (p != null && p.startsWith(twitterApps[i])) {
					tweetIntent.setPackage(p);
					return tweetIntent;
				}
			}

		}
		return null;
	}

	/**
	 * Swaps the source and target languages by exchanging the two overlay spinners' positions.
	 */
	public void switchLangonscreen(View view) {
		int TransToTmp = TransLan.getSelectedItemPosition();
		int TransFromTmp = EnterLan.getSelectedItemPosition();

		EnterLan.setSelection(TransToTmp);
		TransLan.setSelection(TransFromTmp);
	}

	public void clearTextAll(View view) {
		keyboardtext.setText("");
	}

	/**
	 * Hides the result and its close view but keeps the spinners and input field.
	 */
	public void clearViewbtn(View view) {
		mRootLayout.removeView(mTextLayout);
		mRootLayout.removeView(mCloseViewLayout);
	}

	// Saving all the data to a single text file
	public void writeDataALL(String data, String File_Name) {
		// Overwrites the named private file; OutputStreamWriter encodes with the platform default
		// charset.
		try {
			FileOutputStream fOut = openFileOutput(File_Name, MODE_PRIVATE);
			OutputStreamWriter osw = new OutputStreamWriter(fOut);
			osw.write(data);
			osw.flush();
			osw.close();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Calls killself, then removes the overlay from the WindowManager; if removal throws, killself
	 * runs again.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		killself();
		try {
			if (mRootLayout != null) {
				mWindowManager.removeView(mRootLayout);
			}
		} catch (Exception e) {
			killself();
		}

	}

	/**
	 * Layout params captured in onCreate from the inflated views; all margin arithmetic in the
	 * layout methods reads their width and height.
	 */
	ViewGroup.LayoutParams transbtn_params, clipboard_params, Tweetbtn_params,
			transtext_params, transbtn_paramsBK;
	ViewGroup.LayoutParams inputtext_params, trasspinn_params, swithLangbtn_params;
	int trnbtnNormalW, trnbtnNormalH;

	/**
	 * Default shared preferences, read once in onCreate; later preference changes take effect only
	 * when the service is created again.
	 */
	SharedPreferences sharedPref;

}
