/*
 * Runs a floating translation overlay as a started service: one root layout in the WindowManager
 * holds a draggable button whose tap translates clipboard, shared or typed text and lays result
 * panels out around it. Online requests run in AsyncTask subclasses that call translate on a
 * worker thread, then rebuild the panels on the main thread through ShowTranslate,
 * ShowKeyboardAndTranslate or an ErrorHappend method; offline, testDictionary looks the first word
 * up synchronously. Free use is metered by a stored character count under MainActivity.sDataLock.
 * MainActivity's languages array and spinners must exist before onCreate. Each start command flips
 * between showing the button and hiding the panels.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NotificationCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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

import edu.mit.jwi.Dictionary;
import edu.mit.jwi.IDictionary;
import edu.mit.jwi.item.IIndexWord;
import edu.mit.jwi.item.IWord;
import edu.mit.jwi.item.IWordID;
import edu.mit.jwi.item.POS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class HeadChat extends Service {

	private static final String TEST_DEVICE_ID = "YOUR_AD_UNIT_ID";
	/**
	 * Size for the result text, from the "textSize" preference with default 12; onCreate applies
	 * it to mTextTrans once, so a changed preference takes effect only when the service is created
	 * again.
	 */
	static int TextSizePref;
	/**
	 * Idle countdown; timeIdelCountLong calls cancel on it first, so timeIdelCount must have
	 * assigned it before that call.
	 */
	CountDownTimer Counter1;
	/**
	 * Parameters of the single overlay window; every relayout edits this one object and passes it
	 * to updateViewLayout, so flags, gravity and alpha set by one method stay until another
	 * overwrites them.
	 */
	static WindowManager.LayoutParams mRootLayoutParams;

	Locale[] locales;
	List<Locale> localeList;
	static Locale localttsLanguage;

	/**
	 * Speech engine; TTSInitial and TTSInitial_offline replace it, and onDestroy shuts the current
	 * one down.
	 */
	TextToSpeech ttobj;
	/**
	 * Replaced in onCreate by MainActivity.languages, so a spinner position here indexes the same
	 * array as MainActivity's spinners.
	 */
	Language languages[] = Language.values();
	static WindowManager mWindowManager;
	private Handler mHandler = new Handler();

	/**
	 * Id of the "Click to Show!" notification posted after a long press; onCreate cancels it, and
	 * the foreground notification uses id 2 instead.
	 */
	private static final int MY_NOTIFICATION_ID = 1;
	NotificationManager mNotificationManager;
	NotificationCompat.Builder mBuilder;
	PendingIntent mContentIntent;
	Intent mNotificationIntent;
	private TextView chattext;
	private Button transbtn;
	private Button cleantextbtn;
	/**
	 * Holds transbtn; right after onCreate it is the root's only child, and the panels are placed
	 * by offsets built from the button's size.
	 */
	static RelativeLayout mTransButtonsLayout;
	private RelativeLayout mBottonLayout_start;

	/**
	 * The one view given to the WindowManager; each panel is shown by adding it to this layout and
	 * hidden by removing it.
	 */
	static RelativeLayout mRootLayout;
	private LinearLayout mBannerLayout;
	private Button Tweetbtn;
	private Button Soundbtn;
	private RelativeLayout mCleanbtnLayout;
	private RelativeLayout mProcessbarLayout;
	private LinearLayout mSettingSpinnersLayout;
	private ScrollView mTextLayout;
	private RelativeLayout mClipboardLayout;
	private RelativeLayout mInputTextLayout;
	private RelativeLayout mCloseViewLayout;
	/**
	 * Shows translatedText, whether that is a translation, a dictionary entry or an error message.
	 */
	static TextView mTextTrans;

	/**
	 * Overlay copies of MainActivity's language spinners; once Settingfalg is true, translate
	 * reads its languages from these two.
	 */
	Spinner EnterLan;
	Spinner TransLan;
	private ImageView swithLangbtn;
	private ToggleButton startbtn;
	private Button cleanclipbtn;
	private Button textCleanbtn;
	EditText keyboardtext;
	/**
	 * Result or error text shared between steps: a request's worker step or offline method writes
	 * it, and the show, copy, share and speak methods read it. It starts null.
	 */
	static String translatedText = null;
	/**
	 * Text taken from the clipboard or from MainActivity.sharedText for the current request.
	 */
	static String pasteData = "";
	/**
	 * Snapshot of the typed text, taken on the main thread before a typed-text task starts; its
	 * worker step reads this field, not the view.
	 */
	static String inputText = "";
	String ListPref;
	String OutputString;
	InputMethodManager imm;

	Language ToLangSelected;

	/**
	 * Sizes read from the inflated views' layout params; every panel margin is a sum of these,
	 * which only gives positions when they hold fixed pixel sizes rather than the negative
	 * MATCH_PARENT or WRAP_CONTENT constants.
	 */
	ViewGroup.LayoutParams transbtn_paramsBK;
	ViewGroup.LayoutParams swithLangbtn_params;
	ViewGroup.LayoutParams trasspinn_params;
	ViewGroup.LayoutParams transbtn_params;
	ViewGroup.LayoutParams clipboard_params;
	ViewGroup.LayoutParams transtext_params;
	ViewGroup.LayoutParams inputtext_params;
	ViewGroup.LayoutParams Tweetbtn_params;
	SharedPreferences sharedPref;
	/**
	 * Set from Build.VERSION.SDK_INT partway through onCreate, so it reads 0 in anything called
	 * before that point.
	 */
	int currentapiVersion;

	ClipData clip;
	/**
	 * Clipboard service for API 11 and up, assigned in onCreate and again at the start of each
	 * clipboard request; the copy and clear methods use it on those versions.
	 */
	static ClipboardManager clipboard;
	/**
	 * Pre-API 11 clipboard, fetched only in the worker step of transButtonClicked.
	 */
	@SuppressWarnings("deprecation")
	android.text.ClipboardManager clipboardAPI8;

	boolean whatsappPref;
	boolean twitterPref;
	/**
	 * When true, results are shown with the text input row above them, through
	 * ShowKeyboardAndTranslate or ErrorHappendWithKeyboard.
	 */
	boolean keyboardPref;
	boolean copypastePref;
	boolean keyPref;
	/**
	 * Forced true in onCreate, so a long press on the button takes the stop branch.
	 */
	boolean trnsbtnPref;
	boolean clipboardcleanPref;
	static boolean startflag = false;

	/**
	 * Set once setupNotification has posted the "Click to Show!" notification.
	 */
	static boolean mNotificationFlag = false;
	/**
	 * Start-command toggle: true means the next onStartCommand shows the button, false means it
	 * hides the panels. onCreate sets it true, so the first start command shows.
	 */
	static boolean RunningServiceFlag = true;
	boolean timerflag = false;
	/**
	 * TouchMoveFlag, TouchDownFlag and TouchUpFlag mark a drag on transbtn; the click handler
	 * ignores a click only when all three are true, and then resets them.
	 */
	boolean TouchMoveFlag = false;
	boolean TouchDownFlag = false;
	boolean TouchUpFlag = false;
	boolean TrnbtnLongClickFlag = false;
	/**
	 * False until a request starts; translate reads MainActivity's spinners while it is false and
	 * the overlay spinners after.
	 */
	boolean Settingfalg = false;
	/**
	 * Selects the first branch of cleanButtonClicked and cleanButtonClickedVirtual; the typed-text
	 * and clipboard methods clear it.
	 */
	boolean inputTextFlag = false;
	int TextViewHeight = 250;
	int[] location = new int[2];
	boolean timeidleFlag = false;
	boolean timerrunningFlag = false;
	int trnbtnNormalH;
	int trnbtnNormalW;
	/**
	 * Set by a request step that failed; onPostExecute reads it to choose between the show and
	 * error layouts, and the ErrorHappend methods clear it.
	 */
	boolean TranslateErrorFlag = false;

	/**
	 * True from onCreate until killself or onDestroy; static so other classes can see whether the
	 * overlay is up.
	 */
	static boolean HeadChatisRunningFlag = false;
	/**
	 * Stored usage count after a request: the previous count plus the length in characters of the
	 * translated text.
	 */
	int TotalWorldCnt;
	/**
	 * Window opacity in percent, default 80, applied as alpha 80 / 100 = 0.8.
	 */
	int TransbtnPref;
	/**
	 * When true, isOnline is not consulted and every request goes to the dictionary or to the
	 * no-internet message.
	 */
	boolean Offline_Pref;
	boolean IsonlineFlag;
	/**
	 * Checked once in onCreate; a dict folder made later is seen only when the service is created
	 * again.
	 */
	boolean DictisExistFlag;

	/**
	 * Start-only service: returning null means no client can bind to it.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Inflates every panel once, fills and syncs the overlay spinners, wires the listeners and
	 * adds the root window with only the button; when MainActivity marked a share, it also starts
	 * a shared-text request. Any exception during setup shows a toast and stops the service.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// The engine is created first; its init callback, which calls TextInitiateTTS, reads
			// ToLangSelected and Soundbtn, both assigned further down this method.
			TTSInitial();

			RunningServiceFlag = true;
			HeadChatisRunningFlag = true;
			sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
			trnsbtnPref = true;
			clipboardcleanPref = sharedPref.getBoolean("pref_clearclipboard", false);

			keyboardPref = sharedPref.getBoolean("pref_keyboardopen", true);
			// Defaults of 80 percent opacity and text size 12 apply when the preferences were
			// never saved.
			TransbtnPref = sharedPref.getInt("iconTransparent", 80);
			TextSizePref = sharedPref.getInt("textSize", 12);
			Offline_Pref = sharedPref.getBoolean("pref_offline", false);

			// Checks if Dict Dir already exists
			File f = new File(Environment.getExternalStorageDirectory(), "dict");
			// The folder is looked for under the external storage root, the same path
			// testDictionary opens.
			if (f.isDirectory()) {
				DictisExistFlag = true;
			} else {
				DictisExistFlag = false;
			}
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Drops a leftover id 1 notification from an earlier setupNotification.
			mNotificationManager.cancel(MY_NOTIFICATION_ID);

			// currentapiVersion and the static clipboard field are not yet assigned here, so
			// CleantheClipboardStart sees version 0 and takes its pre-Honeycomb branch, which
			// fetches its own clipboard service. Skipped when MainActivity marked a share.
			if (!MainActivity.ShareActivityFlag && clipboardcleanPref) {
				CleantheClipboardStart();
			}

			mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
			clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

			// If MainActivity's spinner is not there, this throws and the outer catch stops the
			// service.
			languages = MainActivity.languages;
			ToLangSelected = languages[MainActivity.TransLan
					.getSelectedItemPosition()];
			chattext = new TextView(this);
			chattext.setTextSize(15);
			chattext.setTextColor(Color.BLACK);

			// Each panel is inflated with no parent, so its own layout params are null until it is
			// added to mRootLayout; the RelativeLayout.LayoutParams casts in the show methods
			// depend on addView running before them.
			mRootLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
					R.layout.service_player, null);
			mBannerLayout = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.banner_layout, null);
			mTransButtonsLayout = (RelativeLayout) LayoutInflater.from(this)
					.inflate(R.layout.transbtn_layout, null);

			transbtn = (Button) mTransButtonsLayout
					.findViewById(R.id.button_trans);
			transbtn_params = transbtn.getLayoutParams();
			mSettingSpinnersLayout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.setting_layout, null);

			EnterLan = (Spinner) mSettingSpinnersLayout
					.findViewById(R.id.sTobTranslated);
			TransLan = (Spinner) mSettingSpinnersLayout
					.findViewById(R.id.sTranslateto);
			swithLangbtn = (ImageView) mSettingSpinnersLayout
					.findViewById(R.id.switchlang);

			// The spinner and swap-button sizes, together with the button's, feed every horizontal
			// margin the show methods compute.
			trasspinn_params = TransLan.getLayoutParams();
			swithLangbtn_params = swithLangbtn.getLayoutParams();
			// Fill up translated languages list
			EnterLan.setAdapter(new ArrayAdapter<String>(this,
					R.layout.spinner_dropdown_settingitem, GetAllValues()));

			// Fill up translation to languages list
			TransLan.setAdapter(new ArrayAdapter<String>(this,
					R.layout.spinner_dropdown_settingitem, GetAllValuesFrom()));

			// Take over the selections of the main activity
			TransLan.setSelection(MainActivity.TransLan
					.getSelectedItemPosition());
			EnterLan.setSelection(MainActivity.EnterLan
					.getSelectedItemPosition());

			mTextLayout = (ScrollView) LayoutInflater.from(this).inflate(
					R.layout.textgroup_layout, null);

			mTextTrans = (TextView) mTextLayout.findViewById(R.id.transText);

			transtext_params = mTextTrans.getLayoutParams();

			mTextTrans.setTextSize(TextSizePref);

			mCloseViewLayout = (RelativeLayout) LayoutInflater.from(this)
					.inflate(R.layout.closeview_layout, null);

			Tweetbtn = (Button) mCloseViewLayout.findViewById(R.id.tweetbtn);
			Tweetbtn_params = Tweetbtn.getLayoutParams();
			Soundbtn = (Button) mCloseViewLayout.findViewById(R.id.soundIcon);
			// Shown only after a speech engine reports the target language and country available.
			Soundbtn.setVisibility(View.INVISIBLE);

			mCleanbtnLayout = (RelativeLayout) LayoutInflater.from(this)
					.inflate(R.layout.cleanbtn_layout, null);
			cleantextbtn = (Button) mCleanbtnLayout
					.findViewById(R.id.button_clean1);
			cleantextbtn.setVisibility(View.INVISIBLE);

			mProcessbarLayout = (RelativeLayout) LayoutInflater.from(this)
					.inflate(R.layout.processwait_layoout, null);

			mClipboardLayout = (RelativeLayout) LayoutInflater.from(this)
					.inflate(R.layout.textview_activity_layout, null);
			cleanclipbtn = (Button) mClipboardLayout
					.findViewById(R.id.CleanClipbtn);
			clipboard_params = cleanclipbtn.getLayoutParams();

			mInputTextLayout = (RelativeLayout) LayoutInflater.from(this)
					.inflate(R.layout.keyboardtextinput_layout_v2, null);
			keyboardtext = (EditText) mInputTextLayout
					.findViewById(R.id.keyboardtextEdit);

			// Focus is requested now, but keyboard input can only reach the field once the window
			// drops FLAG_NOT_FOCUSABLE, which the field's click listener does.
			keyboardtext.setFocusable(true);
			keyboardtext.setFocusableInTouchMode(true);
			keyboardtext.requestFocus();

			textCleanbtn = (Button) mInputTextLayout
					.findViewById(R.id.calc_clear_txt_Prise);
			textCleanbtn.setVisibility(View.INVISIBLE);
			inputtext_params = keyboardtext.getLayoutParams();

			keyboardtext.setInputType(InputType.TYPE_CLASS_TEXT);
			keyboardtext.setImeOptions(EditorInfo.IME_ACTION_DONE); // display
																	// a
																	// "done"
																	// button
																	// on the
																	// keyboard
			keyboardtext.setImeActionLabel("Trans",
					EditorInfo.IME_ACTION_DONE); // actually defines the label
													// of the button

			TransLan.setOnItemSelectedListener(new OnItemSelectedListener() {
				// On a new target language, ToLangSelected follows the overlay spinner and a fresh
				// engine is built; the sound button stays hidden unless that engine's init finds
				// the language.
				@SuppressWarnings("rawtypes")
				@Override
				public void onItemSelected(AdapterView adapter, View view,
						int position, long id) {
					ToLangSelected = languages[TransLan
							.getSelectedItemPosition()];
					Soundbtn.setVisibility(View.INVISIBLE);
					TTSInitial();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
				}

			});

			// Done on the soft keyboard sends the typed text: online through
			// translateInputReplyTweet, offline through the dictionary, otherwise the no-internet
			// message. The button click handlers make the same three-way choice.
			keyboardtext
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v,
								int actionId, KeyEvent event) {
							boolean handled = false;
							if (actionId == EditorInfo.IME_ACTION_DONE) {

								// Offline_Pref skips the connectivity check and forces the offline
								// branches.
								if (Offline_Pref) {
									IsonlineFlag = false;
								} else {
									IsonlineFlag = isOnline();
								}
								if (IsonlineFlag) {
									try {
										translateInputReplyTweet();
									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(
												HeadChat.this,
												"Inapp has stopped by the system to relase memory!",
												Toast.LENGTH_SHORT).show();
									}
								} else if (DictisExistFlag) {
									TTSInitial_offline();
									// Offline mode pins both spinners to position 9 and disables
									// them; testDictionary takes no language.
									EnterLan.setSelection(9);
									TransLan.setSelection(9);
									EnterLan.setEnabled(false);
									TransLan.setEnabled(false);
									OfflinetransDoneClicked();
								} else {
									// With no network and no dictionary, the message is shown
									// through the error layout that matches keyboardPref.
									translatedText = "No internet, please install/turn on offline word definition";
									if (!keyboardPref) {
										ErrorHappendNoKeyboard();
									} else {
										ErrorHappendWithKeyboard();
									}
								}
								// Only the Done action is consumed; other actions return false and
								// keep the editor's default handling.
								handled = true;
							}
							return handled;
						}
					});

			// The clear button tracks the text: hidden as each edit starts, then shown again only
			// if the field is not empty afterwards.
			final TextWatcher fieldValidatorTextWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					textCleanbtn.setVisibility(View.INVISIBLE);
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (keyboardtext.getText().toString().equals("")) {
						textCleanbtn.setVisibility(View.INVISIBLE);
					} else {
						textCleanbtn.setVisibility(View.VISIBLE);
					}
				}
			};

			// add the listener to the widget

			keyboardtext.addTextChangedListener(fieldValidatorTextWatcher);

			// Set API Version
			currentapiVersion = Build.VERSION.SDK_INT;

			// Tapping the field replaces the window flags with FLAG_DIM_BEHIND alone, dropping
			// FLAG_NOT_FOCUSABLE so the window can take focus and keyboard input, and dims what
			// lies behind at 0.6. The show and clean methods set FLAG_NOT_FOCUSABLE back.
			keyboardtext.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mRootLayoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
					mRootLayoutParams.dimAmount = 0.60f;
					mRootLayoutParams.gravity = Gravity.TOP;
					mRootLayout.bringToFront();
					mWindowManager.updateViewLayout(mRootLayout,
							mRootLayoutParams);
				}
			});

			// create overlay window
			mRootLayoutParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);

			// The window starts at offset 0,0 from its gravity point; with FLAG_NOT_FOCUSABLE, key
			// input and touches outside it go to the app underneath.
			mRootLayoutParams.x = 0;
			mRootLayoutParams.y = 0;
			// The clean methods and the idle timer reset the alpha to this same preference value.
			mRootLayoutParams.alpha = (float) TransbtnPref / 100;

			Settingfalg = false;
			// re-draw layout.
			mRootLayout.setVisibility(View.VISIBLE);
			mTransButtonsLayout.setVisibility(View.VISIBLE);

			// The button layout is attached before the root goes to the WindowManager, so the
			// first window holds only the button.
			mRootLayout.addView(mTransButtonsLayout);
			mWindowManager.addView(mRootLayout, mRootLayoutParams);

			// A share starts its request only now, after the window exists, because the result
			// layouts call updateViewLayout on it.
			if (MainActivity.ShareActivityFlag) {

				if (Offline_Pref) {
					IsonlineFlag = false;
				} else {
					IsonlineFlag = isOnline();
				}
				if (IsonlineFlag) {
					try {
						TTSInitial();
						transButtonClickedShare();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(this,
								"Inapp has stopped by the system to relase memory!",
								Toast.LENGTH_SHORT).show();
					}
				} else if (DictisExistFlag) {
					TTSInitial_offline();
					EnterLan.setSelection(9);
					TransLan.setSelection(9);
					EnterLan.setEnabled(false);
					TransLan.setEnabled(false);
					OfflinetransShareClicked();
				} else {
					translatedText = "No internet, please install/turn on offline word definition";
					if (!keyboardPref) {
						ErrorHappendNoKeyboard();
					} else {
						ErrorHappendWithKeyboard();
					}
				}

			}

			// A tap translates the clipboard with the same online, dictionary or message choice as
			// Done; while a request runs, its onPreExecute swaps this listener for an empty one
			// and onPostExecute installs a new one.
			transbtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Drag guard, traced: DOWN sets TouchDownFlag, a move past 20 pixels sets
					// TouchMoveFlag, UP sets TouchUpFlag, and the click that then fires finds all
					// three and only resets them. A tap without a drag leaves TouchMoveFlag false
					// and translates.
					if (TouchDownFlag && TouchUpFlag && TouchMoveFlag) {

						TouchDownFlag = false;
						TouchUpFlag = false;
						TouchMoveFlag = false;

					} else {

						if (Offline_Pref) {
							IsonlineFlag = false;
						} else {
							IsonlineFlag = isOnline();
						}
						if (IsonlineFlag) {
							try {
								TTSInitial();
								transButtonClicked();

							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(
										HeadChat.this,
										"Inapp has stopped by the system to relase memory!",
										Toast.LENGTH_SHORT).show();
							}

						} else if (DictisExistFlag) {
							TTSInitial_offline();
							EnterLan.setSelection(9);
							TransLan.setSelection(9);
							EnterLan.setEnabled(false);
							TransLan.setEnabled(false);
							OfflinetransButtonClicked();
						} else {
							translatedText = "No internet, please install/turn on offline word definition";
							if (!keyboardPref) {
								ErrorHappendNoKeyboard();
							} else {
								ErrorHappendWithKeyboard();
							}
						}
					}
				}
			});
			// Dragging the button moves the whole window by the finger's offset from where it went
			// down.
			transbtn.setOnTouchListener(new View.OnTouchListener() {
				private int initialX;
				private int initialY;
				private float initialTouchX;
				private float initialTouchY;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:
						// The window origin and finger position at touch-down are the base for
						// every following move.
						initialX = HeadChat.mRootLayoutParams.x;
						initialY = HeadChat.mRootLayoutParams.y;
						initialTouchX = event.getRawX();
						initialTouchY = event.getRawY();
						TouchDownFlag = true;
						break;
					case MotionEvent.ACTION_UP:

						TouchUpFlag = true;
						break;

					case MotionEvent.ACTION_MOVE:
						int DeltaX = (int) (event.getRawX() - initialTouchX);
						int DeltaY = (int) (event.getRawY() - initialTouchY);
						// Worked case: window x 100, finger down at raw x 300 and now at 350, so x
						// becomes 100 + 50 = 150.
						HeadChat.mRootLayoutParams.x = initialX
								+ (int) (event.getRawX() - initialTouchX);
						HeadChat.mRootLayoutParams.y = initialY
								+ (int) (event.getRawY() - initialTouchY);
						try {
							HeadChat.mWindowManager.updateViewLayout(
									HeadChat.mRootLayout,
									HeadChat.mRootLayoutParams);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Movement beyond 20 pixels counts as a drag
						if (Math.sqrt(DeltaX * DeltaX + DeltaY * DeltaY) > 20) {
							TouchMoveFlag = true;
						}

						// Only moves are consumed; DOWN and UP return false and pass on to the
						// button's own handling, which produces its click and long click.
						return true;
					}
					return false;
				}
			});

			// A long press either stops the service or, with trnsbtnPref false, hides the button
			// and posts the "Click to Show!" notification.
			transbtn.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {

					// If a long press fires after a drag, it only clears TouchMoveFlag and returns
					// false, so a click on release then passes the drag guard.
					if (TouchMoveFlag) {
						TouchMoveFlag = false;
					} else {
						try {
							if (trnsbtnPref) {

								TimetoStop();
								killself();
								// Consumed, so no click follows on release.
								return true;

							} else {
								// Hides the button but keeps the window; the notification tap
								// sends a start command that shows it again.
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
									HeadChat.this,
									"Inapp has stopped by the system to release memory!",
									Toast.LENGTH_SHORT).show();
						}

					}
					// Otherwise returning false leaves the press unconsumed, so the click handler
					// also runs on release.
					return false;
				}
			});

			// Long-pressing the result text shows the close-view buttons again, closes the
			// keyboard and consumes the press.
			mTextTrans.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (mCloseViewLayout != null && !TranslateErrorFlag) {

						if (!keyboardPref) {
							Soundbtn.setVisibility(View.INVISIBLE);
							// removeView on a view that is not a child does nothing, while addView
							// of a view that already has a parent throws, so each add here and in
							// the show methods is preceded by a remove.
							mRootLayout.removeView(mCloseViewLayout);
							mRootLayout.addView(mCloseViewLayout);

							RelativeLayout.LayoutParams paramscloseview = (RelativeLayout.LayoutParams) mCloseViewLayout
									.getLayoutParams();
							paramscloseview.topMargin = transbtn_params.height;
							// Worked case: spinners 200 wide, swap 60, button 100 and Tweetbtn 80
							// give a left margin of 200 * 2 + 60 + 100 - 80 = 480; the show
							// methods place the same view without subtracting Tweetbtn's width.
							paramscloseview.leftMargin = trasspinn_params.width
									* 2
									+ swithLangbtn_params.width
									+ transbtn_params.width
									- Tweetbtn_params.width;

							closeKeyboard();
							try {
								mWindowManager.updateViewLayout(mRootLayout,
										mRootLayoutParams);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Soundbtn.setVisibility(View.INVISIBLE);
							mRootLayout.removeView(mCloseViewLayout);
							mRootLayout.addView(mCloseViewLayout);

							RelativeLayout.LayoutParams paramscloseview = (RelativeLayout.LayoutParams) mCloseViewLayout
									.getLayoutParams();
							// With the input row shown, the close view sits below it: button
							// height plus input height plus 5.
							paramscloseview.topMargin = transbtn_params.height
									+ inputtext_params.height + 5;
							paramscloseview.leftMargin = trasspinn_params.width
									* 2
									+ swithLangbtn_params.width
									+ transbtn_params.width
									- Tweetbtn_params.width;

							closeKeyboard();
							try {
								mWindowManager.updateViewLayout(mRootLayout,
										mRootLayoutParams);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					}
					return true;
				}
			});

		} catch (Exception e) {
			// Any failure while building the overlay ends here: a toast, then the service stops
			// itself.
			e.printStackTrace();
			Toast.makeText(this,
					"Inapp has stopped by the system to relase memory!",
					Toast.LENGTH_SHORT).show();
			killself();
		}
	}

	/**
	 * Each start command flips RunningServiceFlag: the first shows the button, the next hides the
	 * panels, and so on. Both branches post the foreground notification with id 2, whose tap sends
	 * the next start command.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId)
	{
		Intent notificationIntent = new Intent(this, HeadChat.class);
		PendingIntent resultPendingIntent = PendingIntent.getService(this, 0,
				notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);

		if (RunningServiceFlag) {

			RunningServiceFlag = false;

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.notifi_logo).setContentTitle("Inapp")
					.setContentText("Click to Hide!");

			mBuilder.setContentIntent(resultPendingIntent);
			mNotificationManager.notify(2, mBuilder.build());

			// The button and progress layouts are removed first so the add below never finds the
			// button already attached; added last, the button draws above the other children.
			if (mTransButtonsLayout != null) {
				mRootLayout.removeView(mTransButtonsLayout);
			}
			if (mProcessbarLayout != null) {
				mRootLayout.removeView(mProcessbarLayout);
			}

			mRootLayout.addView(mTransButtonsLayout);
			mTransButtonsLayout.setVisibility(View.VISIBLE);
			// Flags go back to not focusable, undoing any focus the field's click listener
			// allowed.
			mRootLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

			closeKeyboard();

			mWindowManager.updateViewLayout(mRootLayout, mRootLayoutParams);

			// startForeground reuses id 2, so one notification both keeps the service in the
			// foreground and carries the toggle.
			startForeground(2, mBuilder.build());

		} else {

			RunningServiceFlag = true;

			if (mProcessbarLayout != null) {

				mRootLayout.removeView(mProcessbarLayout);

			}

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.notifi_logo).setContentTitle("Inapp")
					.setContentText("Click to Show!");

			mBuilder.setContentIntent(resultPendingIntent);
			mNotificationManager.notify(2, mBuilder.build());

			// Hides the button and panels; the window itself stays added, so showing again only
			// re-adds children.
			cleanButtonClickedVirtual();

			startForeground(2, mBuilder.build());

		}

		// Not recreated after its process is killed: onCreate needs MainActivity's spinners, which
		// only the launcher creates.
		return START_NOT_STICKY;
	}

	/**
	 * Collapse used by the hide toggle. With inputTextFlag set it only drops the clipboard and
	 * input rows and moves the text up under the button; otherwise it silences speech, hides and
	 * detaches the button and every panel, and shrinks the window height to wrap content.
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
			paramsclnbtn.leftMargin = trasspinn_params.width * 2
					+ swithLangbtn_params.width + transbtn_params.width;
			// The clean button's top is half the spinner height, floored: a height of 61 gives 30.
			paramsclnbtn.topMargin = (int) Math.floor(trasspinn_params.height * 0.5);

			// The keyboard is closed in this branch only from API 18 on.
			if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				closeKeyboard();
			}
			// Speaking an empty string with QUEUE_FLUSH cuts off any speech in progress.
			speakText("");
		} else {

			speakText("");

			closeKeyboard();

			mTransButtonsLayout.setVisibility(View.INVISIBLE);

			mRootLayout.removeView(mInputTextLayout);
			mRootLayout.removeView(mBannerLayout);

			mRootLayout.removeView(mCleanbtnLayout);
			mRootLayout.removeView(mSettingSpinnersLayout);
			mRootLayout.removeView(mTextLayout);
			mRootLayout.removeView(mCloseViewLayout);
			mRootLayout.removeView(mTransButtonsLayout);
			mRootLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		}

		mRootLayoutParams.alpha = (float) TransbtnPref / 100;

		mRootLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		try {
			mWindowManager.updateViewLayout(mRootLayout, mRootLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same as cleanButtonClickedVirtual, except that its second branch also clears Settingfalg and
	 * keeps the button layout attached and visible.
	 */
	public void cleanButtonClicked(View view) {

		if (inputTextFlag) {
			inputTextFlag = false;
			mRootLayout.removeView(mClipboardLayout);
			mRootLayout.removeView(mInputTextLayout);

			RelativeLayout.LayoutParams paramstxtclip = (RelativeLayout.LayoutParams) mTextLayout
					.getLayoutParams();
			paramstxtclip.topMargin = transbtn_params.height;

			RelativeLayout.LayoutParams paramsclnbtn = (RelativeLayout.LayoutParams) mCleanbtnLayout
					.getLayoutParams();
			paramsclnbtn.leftMargin = trasspinn_params.width * 2
					+ swithLangbtn_params.width + transbtn_params.width;
			paramsclnbtn.topMargin = (int) Math.floor(trasspinn_params.height * 0.5);

			if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				closeKeyboard();
			}
			speakText("");
		} else {

			speakText("");

			// With Settingfalg false, translate reads MainActivity's spinners until a request
			// method sets it again.
			Settingfalg = false;
			closeKeyboard();

			mRootLayout.removeView(mInputTextLayout);
			mRootLayout.removeView(mBannerLayout);

			mRootLayout.removeView(mCleanbtnLayout);
			mRootLayout.removeView(mSettingSpinnersLayout);
			mRootLayout.removeView(mTextLayout);
			mRootLayout.removeView(mCloseViewLayout);
			mRootLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		}

		mRootLayoutParams.alpha = (float) TransbtnPref / 100;

		mRootLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		try {
			mWindowManager.updateViewLayout(mRootLayout, mRootLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Calls the translation library for one text and returns its result; it runs inside the
	 * requests' worker steps, and its exceptions reach their catch blocks, which show the
	 * connection message.
	 */
	public String translate(String text) throws Exception {

		// Credentials are set on the library's static state before each call.
		Translate.setClientId(MainActivity.CLIENT_ID);
		Translate.setClientSecret(MainActivity.SECRET_KEY);

		// This local shadows the static field; the callers store the returned string into the
		// field.
		String translatedText = "";
		// Each request method in this class sets Settingfalg to true before starting its task, so
		// the overlay spinners are the ones they reach.
		if (!Settingfalg) {

			translatedText = Translate
					.execute(
							text,
							languages[MainActivity.EnterLan
									.getSelectedItemPosition()],
							languages[MainActivity.TransLan
									.getSelectedItemPosition()]);

		} else {
			translatedText = Translate.execute(text,
					languages[EnterLan.getSelectedItemPosition()],
					languages[TransLan.getSelectedItemPosition()]);
		}

		// Target positions 1, 16, 28 and 40 get five leading spaces, checked on the overlay
		// spinner even when the languages came from MainActivity's; for example "abc" becomes "
		// abc".
		if (TransLan.getSelectedItemPosition() == 1
				|| TransLan.getSelectedItemPosition() == 16
				|| TransLan.getSelectedItemPosition() == 28
				|| TransLan.getSelectedItemPosition() == 40) {
			translatedText = "     " + translatedText;
		}
		return translatedText;
	}

	/**
	 * Clipboard request: onPreExecute blocks the button and swaps the panels for the progress
	 * layout, doInBackground reads the clipboard, applies the usage limit and translates, and
	 * onPostExecute shows the result or error and re-arms the button.
	 */
	public void transButtonClicked() throws Exception {

		Settingfalg = true;

		TranslateErrorFlag = false;
		clipboard = (ClipboardManager) this
				.getSystemService(Context.CLIPBOARD_SERVICE);
		class bgStuff extends AsyncTask<Void, Void, Void> {

			@Override
			protected void onPreExecute() {

				// An empty listener ignores taps while this request runs.
				transbtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});

				chattext.setText("please wait!");
				chattext.setVisibility(View.VISIBLE);

				// Every panel is detached, then only the progress layout is added; the show and
				// error methods remove it again.
				if (mClipboardLayout != null) {

					mRootLayout.removeView(mClipboardLayout);

				}
				if (mInputTextLayout != null) {

					mRootLayout.removeView(mInputTextLayout);

				}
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

				mRootLayout.addView(mProcessbarLayout);
			}

			@SuppressLint("NewApi")
			@Override
			protected Void doInBackground(Void... params) {

				try {
					// Below API 11 the legacy text clipboard is read; from API 11 on, the primary
					// clip.
					if (currentapiVersion < Build.VERSION_CODES.HONEYCOMB) {

						clipboardAPI8 = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						if (clipboardAPI8 == null) {
							translatedText = "Translation Error: clipboard is empty!";
							TranslateErrorFlag = true;
						} else {

							// A null text here throws, and the catch below reports the connection
							// message.
							pasteData = clipboardAPI8.getText().toString();
							if (pasteData.equals("")) {
								translatedText = "Translation Error: clipboard has been cleared!";
								TranslateErrorFlag = true;
							} else {

								// Current stored count, 0 when the count file does not exist yet.
								int WordNoHere = populateData();

								// Premium users skip both the limit check and the count update.
								if (MainActivity.mIsPremium
										&& MainActivity.PremKeyFlag) {
									if (MainActivity.mIsPremium
											&& MainActivity.PremKeyFlag) {

										translatedText = translate(pasteData);
									}

								} else {
									// Worked case: a stored 900 against a limit of 1000 passes; a
									// 150-character result stores 1050, and the next request fails
									// this check. The test runs before translating, so one request
									// can carry the count past the limit.
									if (WordNoHere > MainActivity.UsageLimit) {

										TranslateErrorFlag = true;
										translatedText = "Translation Error: You usage limitation has been finished!";
									} else {

										translatedText = translate(pasteData);
										TotalWorldCnt = translatedText.length()
												+ WordNoHere;
										// The count is written twice: as text to WorldCount.dat
										// and as an int to MainActivity.mDataFile, which is the
										// copy populateData reads.
										writeData(Integer
												.toString(TotalWorldCnt));
										writeDataInt(TotalWorldCnt);
									}
								}
							}
						}
					} else {

						clip = clipboard.getPrimaryClip();
						if (clip == null) {

							TranslateErrorFlag = true;
							translatedText = "Translation Error: clipboard is empty!";

						} else {

							// Only the first item of the clip is read; an item with no text throws
							// and ends in the catch below.
							ClipData.Item item = clipboard.getPrimaryClip()
									.getItemAt(0); // Gets the ClipData.Item
													// from the ClipData object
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
										TotalWorldCnt = translatedText.length()
												+ WordNoHere;
										writeData(Integer
												.toString(TotalWorldCnt));
										writeDataInt(TotalWorldCnt);
									}
								}
							}
						}
					}

				} catch (Exception e) {
					// Every failure in this step, a null text or a library error alike, shows the
					// same connection message.
					e.printStackTrace();
					translatedText = "Translation Error: Check internet connection/ Client ID + secret!";
					TranslateErrorFlag = true;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Runs on the main thread, so the view changes below happen there.
				if (TranslateErrorFlag) {

					if (!keyboardPref) {

						ErrorHappendNoKeyboard();
					} else {
						ErrorHappendWithKeyboard();

					}
				} else {

					if (!keyboardPref) {

						ShowTranslate();

					} else {
						ShowKeyboardAndTranslate();
					}
				}

				super.onPostExecute(result);

				// Installs a fresh handler with the same drag guard and online, dictionary or
				// message choice as onCreate's, except that its offline branch does not pin or
				// disable the spinners.
				transbtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (TouchDownFlag && TouchUpFlag && TouchMoveFlag) {

							TouchDownFlag = false;
							TouchUpFlag = false;
							TouchMoveFlag = false;

						} else {

							if (Offline_Pref) {
								IsonlineFlag = false;
							} else {
								IsonlineFlag = isOnline();
							}
							if (IsonlineFlag) {
								try {
									TTSInitial();
									transButtonClicked();
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(
											HeadChat.this,
											"Inapp has stopped by the system to relase memory!",
											Toast.LENGTH_SHORT).show();
								}

							} else if (DictisExistFlag) {
								TTSInitial_offline();
								OfflinetransButtonClicked();
							} else {
								translatedText = "No internet, please install/turn on offline word definition";
								if (!keyboardPref) {
									ErrorHappendNoKeyboard();
								} else {
									ErrorHappendWithKeyboard();
								}
							}
						}
					}
				});
			}
		}

		new bgStuff().execute();

	}

	/**
	 * Typed-text request; inputText must already hold the text, as translateInput sets it.
	 * onPreExecute only adds the progress layout over the current panels and does not call
	 * updateViewLayout, so the new flags and gravity apply when the show or error method updates
	 * the window.
	 */
	public void transDoneClicked() throws Exception {

		Settingfalg = true;
		inputTextFlag = false;
		TranslateErrorFlag = false;

		class bgStuff extends AsyncTask<Void, Void, Void> {

			@Override
			protected void onPreExecute() {

				transbtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});

				mRootLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				mRootLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
				closeKeyboard();
				mRootLayout.addView(mProcessbarLayout);

			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// An empty input fails at once with its own message and no count change.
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

				if (TranslateErrorFlag) {

					if (!keyboardPref) {

						ErrorHappendNoKeyboard();
					} else {
						ErrorHappendWithKeyboard();

					}
				} else {

					if (!keyboardPref) {

						ShowTranslate();

					} else {
						ShowKeyboardAndTranslate();
					}
				}

				transbtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (TouchDownFlag && TouchUpFlag && TouchMoveFlag) {

							TouchDownFlag = false;
							TouchUpFlag = false;
							TouchMoveFlag = false;

						} else {
							if (Offline_Pref) {
								IsonlineFlag = false;
							} else {
								IsonlineFlag = isOnline();
							}
							if (IsonlineFlag) {
								try {
									TTSInitial();
									transButtonClicked();
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(
											HeadChat.this,
											"Inapp has stopped by the system to relase memory!",
											Toast.LENGTH_SHORT).show();
								}
							} else if (DictisExistFlag) {
								TTSInitial_offline();
								OfflinetransButtonClicked();
							} else {
								translatedText = "No internet, please install/turn on offline word definition";
								if (!keyboardPref) {
									ErrorHappendNoKeyboard();
								} else {
									ErrorHappendWithKeyboard();
								}
							}
						}
					}
				});

			}
		}

		new bgStuff().execute();

	}

	/**
	 * Same typed-text request as transDoneClicked, except that onPreExecute first detaches every
	 * panel and applies the window change at once, so only the button and progress layout show
	 * during the request. The keyboard's Done action starts it through translateInputReplyTweet.
	 */
	public void transDoneClickedReplyTweet() throws Exception {

		Settingfalg = true;
		inputTextFlag = false;

		TranslateErrorFlag = false;

		class bgStuff extends AsyncTask<Void, Void, Void> {

			@Override
			protected void onPreExecute() {

				transbtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});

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
				mWindowManager.updateViewLayout(mRootLayout, mRootLayoutParams);

			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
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

				if (TranslateErrorFlag) {

					if (!keyboardPref) {

						ErrorHappendNoKeyboard();
					} else {
						ErrorHappendWithKeyboard();

					}
				} else {

					if (!keyboardPref) {

						ShowTranslate();

					} else {
						ShowKeyboardAndTranslate();
					}

				}

				transbtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (TouchDownFlag && TouchUpFlag && TouchMoveFlag) {

							TouchDownFlag = false;
							TouchUpFlag = false;
							TouchMoveFlag = false;

						} else {
							if (Offline_Pref) {
								IsonlineFlag = false;
							} else {
								IsonlineFlag = isOnline();
							}
							if (IsonlineFlag) {
								try {
									TTSInitial();
									transButtonClicked();
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(
											HeadChat.this,
											"Inapp has stopped by the system to relase memory!",
											Toast.LENGTH_SHORT).show();
								}
							} else if (DictisExistFlag) {
								TTSInitial_offline();
								OfflinetransButtonClicked();
							} else {
								translatedText = "No internet, please install/trun on offline word definition";
								if (!keyboardPref) {
									ErrorHappendNoKeyboard();
								} else {
									ErrorHappendWithKeyboard();
								}
							}
						}
					}
				});

			}

		}
		new bgStuff().execute();

	}

	/**
	 * Shared-text request started from onCreate: the text comes from MainActivity.sharedText, and
	 * after the worker step MainActivity's share marker is cleared and MainAc finished before the
	 * result is shown.
	 */
	public void transButtonClickedShare() throws Exception {

		Settingfalg = true;

		TranslateErrorFlag = false;

		class bgStuff extends AsyncTask<Void, Void, Void> {

			@Override
			protected void onPreExecute() {

				transbtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});

				if (mClipboardLayout != null) {

					mRootLayout.removeView(mClipboardLayout);

				}
				if (mInputTextLayout != null) {

					mRootLayout.removeView(mInputTextLayout);

				}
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

				mRootLayout.addView(mProcessbarLayout);
			}

			@SuppressLint("NewApi")
			@Override
			protected Void doInBackground(Void... params) {
				try {

					// A null sharedText throws here and ends in the connection message.
					pasteData = MainActivity.sharedText;
					if (pasteData.equals("")) {

						translatedText = "Translation Error: text is empty!";
						TranslateErrorFlag = true;
					} else {

						int WordNoHere = populateData();
						if (MainActivity.mIsPremium && MainActivity.PremKeyFlag) {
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

				// Clearing sharetype and finishing MainAc runs whether the request succeeded or
				// failed.
				MainActivity.sharetype = null;
				MainActivity.MainAc.finish();

				if (TranslateErrorFlag) {

					if (!keyboardPref) {

						ErrorHappendNoKeyboard();
					} else {
						ErrorHappendWithKeyboard();

					}
				} else {

					if (!keyboardPref) {

						ShowTranslate();

					} else {
						ShowKeyboardAndTranslate();
					}

				}

				super.onPostExecute(result);

				transbtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (TouchDownFlag && TouchUpFlag && TouchMoveFlag) {

							TouchDownFlag = false;
							TouchUpFlag = false;
							TouchMoveFlag = false;

						} else {
							if (Offline_Pref) {
								IsonlineFlag = false;
							} else {
								IsonlineFlag = isOnline();
							}
							if (IsonlineFlag) {

								try {
									TTSInitial();
									transButtonClicked();
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(
											HeadChat.this,
											"Inapp has stopped by the system to relase memory!",
											Toast.LENGTH_SHORT).show();
								}
							} else if (DictisExistFlag) {
								TTSInitial_offline();
								OfflinetransButtonClicked();
							} else {
								translatedText = "No internet, please install/turn on offline word definition";
								if (!keyboardPref) {
									ErrorHappendNoKeyboard();
								} else {
									ErrorHappendWithKeyboard();
								}
							}

						}
					}
				});
			}

		}
		new bgStuff().execute();
	}

	public void TranslateSharedText() {

	}

	/**
	 * Result layout without the input row: detaches each panel, then re-adds the clean button,
	 * spinners, result text and close view at margins computed from the stored sizes, and pushes
	 * the window update.
	 */
	public void ShowTranslate() {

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
		// Worked case: spinners 200 wide and 60 high, swap 60 and a 100 by 100 button put the
		// clean button at left 560, top 30; the spinners at left 100, top 50; and the result text
		// at top 100.
		paramsclnbtn.leftMargin = trasspinn_params.width * 2
				+ swithLangbtn_params.width + transbtn_params.width;
		paramsclnbtn.topMargin = (int) Math.floor(trasspinn_params.height * 0.5);

		// RelativeLayout draws children in index order; moving the button layout to the end puts
		// it over the clean layout, while the views added after this draw over the button.
		mRootLayout.bringChildToFront(mTransButtonsLayout);

		mRootLayout.addView(mSettingSpinnersLayout);
		RelativeLayout.LayoutParams paramssetting = (RelativeLayout.LayoutParams) mSettingSpinnersLayout
				.getLayoutParams();
		paramssetting.leftMargin = transbtn_params.width;
		paramssetting.topMargin = (int) Math.floor(transbtn_params.height * 0.5);

		mSettingSpinnersLayout.setVisibility(View.VISIBLE);

		// translatedText is shown as it is, whether result or message.
		mTextTrans.setText(translatedText);
		mTextLayout.setVisibility(View.VISIBLE);
		mRootLayout.addView(mTextLayout);
		RelativeLayout.LayoutParams paramstext = (RelativeLayout.LayoutParams) mTextLayout
				.getLayoutParams();
		paramstext.topMargin = transbtn_params.height;

		mRootLayout.addView(mCloseViewLayout);
		RelativeLayout.LayoutParams paramscloseview = (RelativeLayout.LayoutParams) mCloseViewLayout
				.getLayoutParams();
		paramscloseview.topMargin = transbtn_params.height;
		// The close view shares the clean button's left margin and the result text's top margin.
		paramscloseview.leftMargin = trasspinn_params.width * 2
				+ swithLangbtn_params.width + transbtn_params.width;

		// Window flags go back to not focusable, so key input returns to the app beneath.
		try {
			mRootLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			mWindowManager.updateViewLayout(mRootLayout, mRootLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same rebuild as ShowTranslate, with the input row added under the button and the result text
	 * and close view pushed down by its height.
	 */
	public void ShowKeyboardAndTranslate() {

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
		paramsclnbtn.leftMargin = trasspinn_params.width * 2
				+ swithLangbtn_params.width + transbtn_params.width;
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

		mTextTrans.setText(translatedText);
		mTextLayout.setVisibility(View.VISIBLE);
		mRootLayout.addView(mTextLayout);
		RelativeLayout.LayoutParams paramstext = (RelativeLayout.LayoutParams) mTextLayout
				.getLayoutParams();
		// Worked case: a button 100 high and an input row 80 high give input top 100, text top 180
		// and close view top 185.
		paramstext.topMargin = transbtn_params.height + inputtext_params.height;

		mRootLayout.addView(mCloseViewLayout);
		RelativeLayout.LayoutParams paramscloseview = (RelativeLayout.LayoutParams) mCloseViewLayout
				.getLayoutParams();
		paramscloseview.topMargin = transbtn_params.height
				+ inputtext_params.height + 5;
		paramscloseview.leftMargin = trasspinn_params.width * 2
				+ swithLangbtn_params.width + transbtn_params.width;

		try {
			mRootLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			mWindowManager.updateViewLayout(mRootLayout, mRootLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Error layout with the input row: placed as ShowKeyboardAndTranslate places it, but it also
	 * closes the keyboard and resets the window gravity to top left.
	 */
	public void ErrorHappendWithKeyboard() {

		// Cleared at once; the caller has already read it, and the next request starts without it.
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
		paramsclnbtn.leftMargin = trasspinn_params.width * 2
				+ swithLangbtn_params.width + transbtn_params.width;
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
		paramscloseview.leftMargin = trasspinn_params.width * 2
				+ swithLangbtn_params.width + transbtn_params.width;

		closeKeyboard();

		try {
			mRootLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			mRootLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			mWindowManager.updateViewLayout(mRootLayout, mRootLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Error layout without the input row, placed as ShowTranslate places it, plus closing the
	 * keyboard and top-left gravity.
	 */
	public void ErrorHappendNoKeyboard() {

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
		paramsclnbtn.leftMargin = trasspinn_params.width * 2
				+ swithLangbtn_params.width + transbtn_params.width;
		paramsclnbtn.topMargin = (int) Math.floor(trasspinn_params.height * 0.5);

		mRootLayout.bringChildToFront(mTransButtonsLayout);

		mRootLayout.addView(mSettingSpinnersLayout);
		RelativeLayout.LayoutParams paramssetting = (RelativeLayout.LayoutParams) mSettingSpinnersLayout
				.getLayoutParams();
		paramssetting.leftMargin = transbtn_params.width;
		paramssetting.topMargin = (int) Math.floor(transbtn_params.height * 0.5);

		mSettingSpinnersLayout.setVisibility(View.VISIBLE);

		mTextTrans.setText(translatedText);
		mTextLayout.setVisibility(View.VISIBLE);
		mRootLayout.addView(mTextLayout);
		RelativeLayout.LayoutParams paramstext = (RelativeLayout.LayoutParams) mTextLayout
				.getLayoutParams();
		paramstext.topMargin = transbtn_params.height;

		mRootLayout.addView(mCloseViewLayout);
		RelativeLayout.LayoutParams paramscloseview = (RelativeLayout.LayoutParams) mCloseViewLayout
				.getLayoutParams();
		paramscloseview.topMargin = transbtn_params.height;
		paramscloseview.leftMargin = trasspinn_params.width * 2
		+ swithLangbtn_params.width + transbtn_params.width;

		closeKeyboard();

		try {
			mRootLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			mRootLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			mWindowManager.updateViewLayout(mRootLayout, mRootLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * One enum name per entry of MainActivity.languages in the same order, so a spinner position
	 * maps straight back to languages[position]. GetAllValuesFrom builds the identical array.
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

	/**
	 * Hands translatedText to the messaging app and stops the service.
	 */
	public void SendtoSms(View view) {
		SentTextIntent();
	}

	/**
	 * Marks the overlay as gone and stops the service; onDestroy then removes the window.
	 */
	public void killself() {
		HeadChatisRunningFlag = false;
		closeKeyboard();
		stopSelf();
	}

	/**
	 * Enlarges the button to 150 by 150 pixels and toasts, before the long-press branch calls
	 * killself.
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

		Toast.makeText(this, "Inapp has stopped!", Toast.LENGTH_SHORT).show();

	}

	/**
	 * Ten-second countdown ticking once a second; when it ends, the window alpha returns to the
	 * preference value and the idle flags are set, and a failed window update stops the service.
	 */
	public void timeIdelCount() throws Exception {

		Counter1 = new CountDownTimer(1000 * 10, 1000) {
			public void onTick(long millisUntilFinished) {
				timerflag = false;
			}

			public void onFinish() {
				timerflag = true;
				timeidleFlag = true;
				try {
					mRootLayoutParams.alpha = (float) TransbtnPref / 100;
					mWindowManager.updateViewLayout(mRootLayout,
							mRootLayoutParams);
				} catch (Exception e) {
					e.printStackTrace();
					killself();
				}
			}
		}.start();
	}

	/**
	 * Cancels the running countdown and starts a new ten-second one; Counter1 must be set already.
	 */
	public void timeIdelCountLong() throws Exception {

		Counter1.cancel();
		Counter1 = new CountDownTimer(1000 * 10, 1000) {
			public void onTick(long millisUntilFinished) {
				timerrunningFlag = true;
			}

			public void onFinish() {
				timerflag = true;
				timeidleFlag = true;
				try {
					mRootLayoutParams.alpha = (float) TransbtnPref / 100;
					mWindowManager.updateViewLayout(mRootLayout,
							mRootLayoutParams);
				} catch (Exception e) {
					e.printStackTrace();
					killself();
				}

			}
		}.start();
	}

	/**
	 * Focuses the field and asks for the soft keyboard; SHOW_IMPLICIT is a request the system may
	 * decline.
	 */
	public void openKeyboard() {
		keyboardtext.requestFocus();
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(keyboardtext, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Hides the keyboard for the field's window; while the input row is detached its window token
	 * is null and there is nothing to hide.
	 */
	public void closeKeyboard() {

		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(keyboardtext.getWindowToken(), 0);
	}

	/**
	 * Opens the SMS composer with translatedText as the body; a service must add
	 * FLAG_ACTIVITY_NEW_TASK to start an activity.
	 */
	public void SentTextIntent() {

		Intent smsVIntent = new Intent(Intent.ACTION_VIEW);
		smsVIntent.setType("vnd.android-dir/mms-sms");
		smsVIntent.putExtra("sms_body", translatedText);
		smsVIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(smsVIntent);
		this.stopSelf();
	}

	/**
	 * Collapses the clipboard and input rows, moves the result text up under the button, then
	 * copies translatedText trimmed of surrounding spaces. translatedText must be non-null, so a
	 * request must have run.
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
		paramsclnbtn.leftMargin = trasspinn_params.width * 2
				+ swithLangbtn_params.width + transbtn_params.width;
		paramsclnbtn.topMargin = (int) Math.floor(trasspinn_params.height * 0.5);

		try {
			mWindowManager.updateViewLayout(mRootLayout, mRootLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String CopytoClip = translatedText.trim();

		// Below API 11 the legacy clipboard takes plain text directly.
		if (currentapiVersion < Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(CopytoClip);
			Toast.makeText(this, "Text Copied to Clipboard", Toast.LENGTH_SHORT)
					.show();
		} else {

			// On API 11 and up this uses the static clipboard field, which onCreate assigns.
			ClipData clip = ClipData.newPlainText("simple text", CopytoClip);
			clipboard.setPrimaryClip(clip);
			Toast.makeText(this, "Text Copied to Clipboard!",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Copies the trimmed result without touching the layout, with long toasts.
	 */
	public void CopytoClipboardReplyTweet() {

		String CopytoClip = translatedText.trim();

		if (currentapiVersion < Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(CopytoClip);
			Toast.makeText(this, "Translated Text is Copied to Clipboard",
					Toast.LENGTH_LONG).show();
		} else {

			ClipData clip = ClipData.newPlainText("simple text", CopytoClip);
			clipboard.setPrimaryClip(clip);
			Toast.makeText(this, "Translated Text is Copied to Clipboard!",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Snapshots the field into inputText on the main thread, then starts the typed-text request; a
	 * failure to start it stops the service.
	 */
	public void translateInput() {

		inputText = keyboardtext.getText().toString();

		try {

			transDoneClicked();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this,
					"Inapp has stopped by the system to relase memory!",
					Toast.LENGTH_SHORT).show();
			killself();
		}

	}

	/**
	 * Same as translateInput, but starts transDoneClickedReplyTweet.
	 */
	public void translateInputReplyTweet() {

		inputText = keyboardtext.getText().toString();

		try {

			transDoneClickedReplyTweet();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this,
					"Inapp has stopped by the system to relase memory!",
					Toast.LENGTH_SHORT).show();
			killself();
		}

	}

	/**
	 * Same collapse as CopytoClipboard, then writes an empty plain-text clip; a later clipboard
	 * request reads "" and reports the clipboard as cleared.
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
		paramsclnbtn.leftMargin = trasspinn_params.width * 2
				+ swithLangbtn_params.width + transbtn_params.width;
		paramsclnbtn.topMargin = (int) Math.floor(trasspinn_params.height * 0.5);

		try {
			mWindowManager.updateViewLayout(mRootLayout, mRootLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String CopytoClip = "";

		if (currentapiVersion < Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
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
	 * Writes an empty clip without touching the layout; onCreate calls it when the clear-clipboard
	 * preference is on.
	 */
	@SuppressLint("NewApi")
	public void CleantheClipboardStart() {

		String CopytoClip = "";

		if (currentapiVersion < Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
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
	 * Overwrites WorldCount.dat with the count as text, since MODE_PRIVATE truncates the old
	 * content. The lock is the one MainActivity uses, and failures are only logged.
	 */
	public void writeData(String data) {
		try {
			synchronized (MainActivity.sDataLock) {
				FileOutputStream fOut = openFileOutput("WorldCount.dat",
						MODE_PRIVATE);
				fOut.write(data.getBytes());

				fOut.close();
				// Tells the backup service that the data changed.
				MainActivity.mBackupManager.dataChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Stores the count as a 4-byte big-endian int in MainActivity.mDataFile, the copy populateData
	 * reads.
	 */
	public void writeDataInt(int data) {
		try {
			synchronized (MainActivity.sDataLock) {
				RandomAccessFile file = new RandomAccessFile(
						MainActivity.mDataFile, "rw");
				// Truncated first so no bytes of an older write remain after the int.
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
	 * Returns WorldCount.dat's lines joined with no separators; a missing file gives "" through
	 * the caught IOException.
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
	 * Same read for any private file name.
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
	 * Reads the stored count from MainActivity.mDataFile under the shared lock.
	 */
	int populateData() {
		int WordNoHere = 0;
		synchronized (MainActivity.sDataLock) {
			// Existence is checked before opening, since opening with "rw" creates an empty file;
			// a new file then gives 0 without being read.
			boolean exists = (MainActivity.mDataFile.exists());
			try {
				RandomAccessFile file = new RandomAccessFile(
						MainActivity.mDataFile, "rw");
				try {
					if (exists) {
						// A file shorter than four bytes throws EOFException here, caught below,
						// so the result stays 0.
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
		// Any IOException leaves the result at 0.
		return WordNoHere;
	}

	public void checkForPermission() {

	}

	public void setupNotification() {
		// Notification 1's tap starts the service again, through onStartCommand.
		mNotificationIntent = new Intent(this, HeadChat.class);
		// Request code 1 keeps this PendingIntent apart from the one onStartCommand builds with
		// code 0 for the same intent.
		mContentIntent = PendingIntent.getService(this, MY_NOTIFICATION_ID,
				mNotificationIntent, 0);
		mBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.notifi_logo).setContentTitle("Inapp")
				.setContentText("Click to Show!").setContentIntent(mContentIntent);
		mNotificationManager.notify(MY_NOTIFICATION_ID, mBuilder.build());
		mNotificationFlag = true;
	}

	/**
	 * Starts the typed-text request when MainActivity.twitterFlag is set; otherwise it only shows
	 * a toast.
	 */
	public void tweetFnc(View view) {

		if (!MainActivity.twitterFlag) {
			Toast.makeText(this, "Twitter Client is not Found!",
					Toast.LENGTH_LONG).show();
		} else {
			translateInput();

		}
	}

	/**
	 * Detaches every panel and collapses the window, then offers translatedText to any app that
	 * accepts plain text.
	 */
	public void tweetFncTranslated(View view) {
		if (!MainActivity.twitterFlag) {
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
				mRootLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
				mRootLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				closeKeyboard();
				mWindowManager.updateViewLayout(mRootLayout, mRootLayoutParams);
			} catch (Exception e) {
				e.printStackTrace();
			}

			sendMessageToAll("", translatedText);
		}
	}

	/**
	 * ListPref "1" to "6" each picks one package-name prefix for findTwitterClient, and a chooser
	 * wraps the resulting intent; any other value sends nothing.
	 */
	public void sendWhatsAppMessageTo(String whatsappid, String text) {

		try {

			if (ListPref.equals("1")) {
				Intent shareIntent = findTwitterClient("com.twitter.android");

				// findTwitterClient returns null when no app matches, and this call then throws
				// into the catch, which shows the not-found toast.
				shareIntent.putExtra(Intent.EXTRA_TEXT, text);

				Intent newIntent = Intent.createChooser(shareIntent, "Share");
				// CLEAR_TASK with NEW_TASK starts the chooser in a fresh task, which a service
				// needs in order to start an activity.
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(newIntent);
			} else if (ListPref.equals("2")) {
				Intent shareIntent = findTwitterClient("com.handmark.tweetcaster");

				shareIntent.putExtra(Intent.EXTRA_TEXT, text);

				Intent newIntent = Intent.createChooser(shareIntent, "Share");
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(newIntent);
			} else if (ListPref.equals("3")) {
				Intent shareIntent = findTwitterClient("com.twidroid");

				shareIntent.putExtra(Intent.EXTRA_TEXT, text);

				Intent newIntent = Intent.createChooser(shareIntent, "Share");
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(newIntent);
			} else if (ListPref.equals("4")) {
				Intent shareIntent = findTwitterClient("com.seesmic");

				shareIntent.putExtra(Intent.EXTRA_TEXT, text);

				Intent newIntent = Intent.createChooser(shareIntent, "Share");
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(newIntent);
			} else if (ListPref.equals("5")) {
				Intent shareIntent = findTwitterClient("com.levelup.touiteur");

				shareIntent.putExtra(Intent.EXTRA_TEXT, text);

				Intent newIntent = Intent.createChooser(shareIntent, "Share");
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(newIntent);
			} else if (ListPref.equals("6")) {
				Intent shareIntent = findTwitterClient("jp.r246.twicca");

				shareIntent.putExtra(Intent.EXTRA_TEXT, text);

				Intent newIntent = Intent.createChooser(shareIntent, "Share");
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(newIntent);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Twitter Client is not Found!",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Sends the text straight as an ACTION_SEND of text/plain without a chooser; with no matching
	 * app the exception is caught and a toast shown.
	 */
	public void sendMessageToAll(String whatsappid, String text) {
		try {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, text);
			sendIntent.setType("text/plain");
			sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(sendIntent);

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Client for send is not Found!",
					Toast.LENGTH_LONG).show();
		}

	}

	public Intent findTwitterClient(String Client) { // Loop through the
														// activities that
														// handle a plain-text
														// send and pick the
														// given client

		Intent tweetIntent = new Intent(Intent.ACTION_SEND);
		tweetIntent.setType("text/plain");

		final PackageManager packageManager = getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(
				tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

		// The first match in the package manager's order wins; the test is a prefix, so
		// "com.example" also matches "com.example.app".
		for (final ResolveInfo resolveInfo : list) {
			final String p = resolveInfo.activityInfo.packageName;
			if (p != null && p.startsWith(Client)) {
				tweetIntent.setPackage(p);
				return tweetIntent;
			}
		}
		return null;
	}

	/**
	 * Swaps the two overlay selections; the change on TransLan runs its listener, which rebuilds
	 * the speech engine.
	 */
	public void switchLangonscreen(View view) {

		int TransToTmp = TransLan.getSelectedItemPosition();
		int TransFromTmp = EnterLan.getSelectedItemPosition();
		EnterLan.setSelection(TransToTmp);
		TransLan.setSelection(TransFromTmp);
	}

	/**
	 * setText("") also runs the text watcher, which hides the clear button as well.
	 */
	public void clearTextAll(View view) {
		keyboardtext.setText("");
		textCleanbtn.setVisibility(View.INVISIBLE);
	}

	/**
	 * Stops speech and detaches the result text and close view, leaving the button and spinners.
	 */
	public void clearViewbtn(View view) {

		speakText("");
		mRootLayout.removeView(mTextLayout);
		mRootLayout.removeView(mCloseViewLayout);

	}

	/**
	 * Reads the current result aloud, cutting off speech in progress.
	 */
	public void soundTTSbtn(View view) {
		speakText(translatedText);
	}

	/**
	 * Writes a string to any private file, replacing its content, in the platform's default
	 * charset.
	 */
	public void writeDataALL(String data, String File_Name) {
		try {
			synchronized (MainActivity.sDataLock) {
				FileOutputStream fOut = openFileOutput(File_Name, MODE_PRIVATE);
				OutputStreamWriter osw = new OutputStreamWriter(fOut);

				osw.write(data);
				osw.flush();
				osw.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An exception, from the dictionary or a clip item with no text, is only logged, and no result
	 * view is rebuilt. The other two offline methods do the same with an IOException.
	 */
	public void OfflinetransButtonClicked() {

		try {

			Settingfalg = true;

			TranslateErrorFlag = false;
			clipboard = (ClipboardManager) this
					.getSystemService(Context.CLIPBOARD_SERVICE);

			// Runs synchronously on the calling thread, the dictionary lookup below included.
			clip = clipboard.getPrimaryClip();
			if (clip == null) {

				TranslateErrorFlag = true;
				translatedText = "Translation Error: clipboard is empty!";

			} else {

				ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0); // Gets
																				// the
																				// ClipData.Item
																				// from
																				// the
																				// ClipData
																				// object
				pasteData = item.getText().toString();

				if (pasteData.equals("")) {

					TranslateErrorFlag = true;
					translatedText = "Translation Error: clipboard has been cleared!";
				} else {

					// The result goes into the shared field, and the layout below is picked as in
					// the online onPostExecute.
					translatedText = testDictionary(pasteData);
				}
			}

			if (TranslateErrorFlag) {

				if (!keyboardPref) {

					ErrorHappendNoKeyboard();
				} else {
					ErrorHappendWithKeyboard();

				}
			} else {

				if (!keyboardPref) {

					ShowTranslate();

				} else {
					ShowKeyboardAndTranslate();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Offline form of the typed-text request; it reads the field itself instead of relying on
	 * translateInput.
	 */
	public void OfflinetransDoneClicked() {

		try {

			inputText = keyboardtext.getText().toString();

			Settingfalg = true;
			inputTextFlag = false;

			TranslateErrorFlag = false;

			if (inputText.equals("")) {

				translatedText = "Translation Error: Text is empty!";
				TranslateErrorFlag = true;
			} else {

				translatedText = testDictionary(inputText);

			}

			if (TranslateErrorFlag) {

				if (!keyboardPref) {

					ErrorHappendNoKeyboard();
				} else {
					ErrorHappendWithKeyboard();

				}
			} else {

				if (!keyboardPref) {

					ShowTranslate();

				} else {
					ShowKeyboardAndTranslate();
				}

			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Offline form of the share request; MainActivity is finished before the lookup.
	 */
	public void OfflinetransShareClicked() {

		try {

			Settingfalg = true;

			TranslateErrorFlag = false;

			MainActivity.sharetype = null;
			MainActivity.MainAc.finish();

			pasteData = MainActivity.sharedText;
			if (pasteData.equals("")) {

				translatedText = "Translation Error: text is empty!";
				TranslateErrorFlag = true;
			} else {

				translatedText = testDictionary(pasteData);
			}

			if (TranslateErrorFlag) {

				if (!keyboardPref) {

					ErrorHappendNoKeyboard();
				} else {
					ErrorHappendWithKeyboard();

				}
			} else {

				if (!keyboardPref) {

					ShowTranslate();

				} else {
					ShowKeyboardAndTranslate();
				}

			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Looks up the first word of Text in the dictionary at the external storage dict folder and
	 * returns one entry per part of speech found, after an offline header; a failure to open
	 * throws IOException to the caller.
	 */
	public String testDictionary(String Text) throws IOException {

		String RestulGlos = "";
		String WNHOME = Environment.getExternalStorageDirectory().toString();
		String path = WNHOME + File.separator + "dict";

		// construct the URL to the Wordnet dictionary directory
		URL url = new URL("file", null, path);

		// construct the dictionary object and open it
		IDictionary dict = new Dictionary(url);
		// The dictionary is opened anew on every call, and closed before it returns.
		dict.open();

		String result = "";
		// Only the first space-separated token is used: "  run fast " trims to "run fast" and
		// splits to "run".
		String trimWord = Text.trim();
		if (trimWord.equals("")) {
			result = "Word Not found";
		} else {
			String[] splited = trimWord.split(" ", 2);
			String trimWord1 = splited[0].trim();
			// Noun, verb, adjective and adverb are each tried; finding none gives "Word Not
			// found".
			IIndexWord idxWordNone = dict.getIndexWord(trimWord1, POS.NOUN);
			IIndexWord idxWordVerb = dict.getIndexWord(trimWord1, POS.VERB);
			IIndexWord idxWordAdj = dict.getIndexWord(trimWord1,
					POS.ADJECTIVE);
			IIndexWord idxWordAdv = dict.getIndexWord(trimWord1, POS.ADVERB);
			if (idxWordNone == null && idxWordVerb == null
					&& idxWordAdj == null && idxWordAdv == null) {
				result = "Word Not found";
			} else {

				if (idxWordNone != null) {
					// Only the first word ID of each index entry is used, giving the lemma, its
					// part of speech and that synset's gloss.
					IWordID wordIDNone = idxWordNone.getWordIDs().get(0);
					IWord wordNone = dict.getWord(wordIDNone);
					RestulGlos = wordNone.getLemma() + " ["
							+ wordNone.getPOS().toString() + "]\n"
							+ wordNone.getSynset().getGloss() + "\n\n";
				}

				if (idxWordVerb != null) {
					IWordID wordIDVerb = idxWordVerb.getWordIDs().get(0);
					IWord wordVerb = dict.getWord(wordIDVerb);
					RestulGlos = RestulGlos + wordVerb.getLemma() + " ["
							+ wordVerb.getPOS().toString() + "]\n"
							+ wordVerb.getSynset().getGloss() + "\n\n";
				}

				if (idxWordAdj != null) {
					IWordID wordIDAdj = idxWordAdj.getWordIDs().get(0);
					IWord wordAdj = dict.getWord(wordIDAdj);
					RestulGlos = RestulGlos + wordAdj.getLemma() + " ["
							+ wordAdj.getPOS().toString() + "]\n"
							+ wordAdj.getSynset().getGloss() + "\n\n";
				}

				if (idxWordAdv != null) {
					IWordID wordIDAdv = idxWordAdv.getWordIDs().get(0);
					IWord wordAdv = dict.getWord(wordIDAdv);
					// The adverb block ends with one newline where the others end with two.
					RestulGlos = RestulGlos + wordAdv.getLemma() + " ["
							+ wordAdv.getPOS().toString() + "]\n"
							+ wordAdv.getSynset().getGloss() + "\n";
				}

				result = "                             (Offline mode) \n"
						+ RestulGlos;
			}

		}
		dict.close();

		return result;
	}

	/**
	 * Counts a network as online while it is still connecting, so a request can start before the
	 * link is fully up.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Handles only "en" and "fr"; any other language leaves the engine's language as it was.
	 */
	public void TTXInitialize(final Language Lang) {
		locales = Locale.getAvailableLocales();
		localeList = new ArrayList<Locale>();

		Locale loc = null;
		Locale loc1 = null;
		if (Lang.toString().equals("en")) {
			if (ttobj.isLanguageAvailable(Locale.UK) == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
				loc = new Locale("eng", "ENG");
			}
			ttobj.setLanguage(loc);
		} else if (Lang.toString().equals("fr")) {
			loc1 = new Locale("frn", "FRN");
			ttobj.setLanguage(loc1);
		}
	}

	public void TTSInitial() {

		// The engine that this one replaces is shut down, and so is the last one at onDestroy.
		if (ttobj != null) {
			ttobj.shutdown();
		}
		// The engine initialises asynchronously; TextInitiateTTS runs from the callback unless the
		// status is ERROR, so the voice and sound button are set only once the engine is ready.
		ttobj = new TextToSpeech(getApplicationContext(),
				new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
						if (status != TextToSpeech.ERROR) {
							TextInitiateTTS();
						}
					}
				});
	}

	/**
	 * Collects the available locales the engine supports with an exact country match;
	 * LANG_COUNTRY_VAR_AVAILABLE and LANG_AVAILABLE are left out by the equality test.
	 */
	public void getSupportTTSLanguages() {
		localeList = new ArrayList<Locale>();
		locales = Locale.getAvailableLocales();
		for (Locale locale : locales) {

			int res = ttobj.isLanguageAvailable(locale);
			if (res == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
				localeList.add(locale);
			}
		}
	}

	/**
	 * Maps the target language's code to a locale and sets it only when the engine reports that
	 * language and country available; any other result, or a code not listed here, leaves the
	 * sound button as it was.
	 */
	public void TextInitiateTTS() {

		int res;
		if (ToLangSelected.toString().equals("en")) {
			res = ttobj.isLanguageAvailable(Locale.UK);
			if (res == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
				Soundbtn.setVisibility(View.VISIBLE);
				ttobj.setLanguage(Locale.UK);
			}
		} else if (ToLangSelected.toString().equals("fr")) {
			res = ttobj.isLanguageAvailable(Locale.FRANCE);
			if (res == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
				Soundbtn.setVisibility(View.VISIBLE);
				ttobj.setLanguage(Locale.FRANCE);
			}
		} else if (ToLangSelected.toString().equals("zh-CHS")) {
			res = ttobj.isLanguageAvailable(Locale.SIMPLIFIED_CHINESE);
			if (res == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
				Soundbtn.setVisibility(View.VISIBLE);
				ttobj.setLanguage(Locale.SIMPLIFIED_CHINESE);
			}
		} else if (ToLangSelected.toString().equals("zh-CHT")) {
			res = ttobj.isLanguageAvailable(Locale.TRADITIONAL_CHINESE);
			if (res == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
				Soundbtn.setVisibility(View.VISIBLE);
				ttobj.setLanguage(Locale.TRADITIONAL_CHINESE);
			}
		} else if (ToLangSelected.toString().equals("de")) {
			res = ttobj.isLanguageAvailable(Locale.GERMANY);
			if (res == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
				Soundbtn.setVisibility(View.VISIBLE);
				ttobj.setLanguage(Locale.GERMANY);
			}
		} else if (ToLangSelected.toString().equals("it")) {
			res = ttobj.isLanguageAvailable(Locale.ITALY);
			if (res == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
				Soundbtn.setVisibility(View.VISIBLE);
				ttobj.setLanguage(Locale.ITALY);
			}
		} else if (ToLangSelected.toString().equals("ja")) {
			res = ttobj.isLanguageAvailable(Locale.JAPAN);
			if (res == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
				Soundbtn.setVisibility(View.VISIBLE);
				ttobj.setLanguage(Locale.JAPAN);
			}
		} else if (ToLangSelected.toString().equals("ko")) {
			res = ttobj.isLanguageAvailable(Locale.KOREA);
			if (res == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
				Soundbtn.setVisibility(View.VISIBLE);
				ttobj.setLanguage(Locale.KOREA);
			}
		} else if (ToLangSelected.toString().equals("th")) {
			res = ttobj.isLanguageAvailable(new Locale("th", "TH"));
			if (res == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
				Soundbtn.setVisibility(View.VISIBLE);
				ttobj.setLanguage(new Locale("th", "TH"));
			}
		}
	}

	/**
	 * Offline speech engine, fixed to Locale.UK; ttobj must already exist, as onCreate's
	 * TTSInitial creates it.
	 */
	public void TTSInitial_offline() {

		ttobj.shutdown();
		ttobj = new TextToSpeech(getApplicationContext(),
				new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
						if (status != TextToSpeech.ERROR) {
							TextInitiateTTS_offline();
						}
					}
				});
	}

	public void TextInitiateTTS_offline() {

		int res = ttobj.isLanguageAvailable(Locale.UK);
		if (res == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
			Soundbtn.setVisibility(View.VISIBLE);
			ttobj.setLanguage(Locale.UK);
		}
	}

	/**
	 * QUEUE_FLUSH drops whatever is queued or playing before this text.
	 */
	public void speakText(String toSpeak) {
		ttobj.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
	}

	/**
	 * Teardown: clears the running flag, hides the keyboard, shuts the speech engine down and
	 * removes the overlay window; if the removal throws, killself runs again.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		HeadChatisRunningFlag = false;

		killself();
		ttobj.shutdown();
		try {
			if (mRootLayout != null) {
				mWindowManager.removeView(mRootLayout);
			}
		} catch (Exception e) {
			killself();
		}

	}

}
