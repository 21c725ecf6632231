/*
 * The main screen of a radio-streaming app. onCreate builds the bars, pages, side menu and station
 * list on one layout, opens the local database for parameters, and wires every user action (list
 * taps, play/pause, like, search, back) and every MyPlayer callback through GestionRadio, which
 * holds the current radio and the playback state (ETAT_STOP, ETAT_PLAY, ETAT_ERROR and others).
 * After most state changes the code calls updateLvListRadio to refresh the adapter and then
 * refreshAffichage, which recomputes the play icon, the ad container heights, the buffering bar
 * and the player bar from that state. isBuffering and incrementBuff are shared by the player
 * callbacks, the stop paths and a repeating handler that prints a buffering percentage.
 * Headset-plug and call-answer receivers stop playback; they are registered in onCreate,
 * unregistered in onPause and registered again in onResume, with boolean flags tracking each one.
 */
package com.selridex.ukraine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.haapps.objet.Campagne;
import com.selridex.adapter.ListViewRadio;
import com.selridex.objet.JsonData;
import com.selridex.ukraine.include.PageDownloadApp;
import com.selridex.ukraine.bar.BarCategorie;
import com.selridex.ukraine.bar.BarPlayer;
import com.selridex.ukraine.bar.BarSearch;
import com.selridex.ukraine.bar.BarTrending;
import com.selridex.ukraine.include.MenuSide;
import com.selridex.ukraine.page.PageAlarm;
import com.selridex.ukraine.page.PageCategorie;
import com.selridex.ukraine.page.PageSelector;
import com.selridex.ukraine.page.PageTimer;
import com.selridex.ukraine.popup_new.PopupNewAlarm;
import com.selridex.utils.MyBdd;
import com.selridex.utils.MyBddParam;
import com.selridex.utils.GestionRadio;
import com.selridex.utils.MyGestionApp;
import com.selridex.utils.MyPlayer;
import com.selridex.utils.WsApi;
import com.jalretor.radiolib.objet.Categorie;
import com.jalretor.radiolib.objet.ObjAlarm;
import com.jalretor.radiolib.objet.UneRadio;
import com.jalretor.radiolib.mediation.Mediation;
import com.jalretor.radiolib.utils.MyReceiverAnswer;
import com.jalretor.radiolib.utils.MyReceiverHeadset;
import com.jalretor.radiolib.wrapper.WrapperGetPolicy;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;
import com.stub.billing.InAppBilling;

import java.util.HashMap;

/**
 * Activity hosting the whole radio UI; most collaborators are public fields, assigned once in
 * onCreate in an order the constructors and callbacks depend on.
 */
public class MainActivity extends FragmentActivity {
	public BarPlayer barPlayer;
	public BarSearch barSearch;
	public BarCategorie barCategorie;
	public BarTrending barTrending;
	public MenuSide menuSide;
	public DrawerLayout menuLayout;
	public PageSelector pageSelector;
	public PageAlarm pageAlarm;
	public PageCategorie pageCategorie;
	public PopupNewAlarm popupNewAlarm;
	public MyFonts mf;
	public ObjAlarm objAlarm;
	public WsApi api;
	public InAppBilling myInApp;
	public MyGestionApp gestionApp;
	/**
	 * Receives the buffering percentage text from both the repeating handler and
	 * OnPlayerBufferingListener.
	 */
	private TextView tvBarBufferingValue;
	public GestionRadio mGestionRadio;
	private View includeBarInputSearch;
	private EditText etBarInputSearchText;
	private ImageView ivBarInputSearchEffacer;
	Typeface fontRegular,fontBold;
	private RelativeLayout llMainAdBottom, llMainAdMiddle,llMainAdTop;
	
	private RecyclerView gvListRadio;
	public ListViewRadio myListViewRadio;
	private InputMethodManager imm ;

	public MyPlayer player ;

	private AudioManager mAudio;

	/**
	 * Drives the once-per-120 ms buffering counter posted at the end of onCreate; onDestroy
	 * removes all its callbacks.
	 */
	Handler handlerBuffering = new Handler();
	/**
	 * Displayed buffering percentage, 0 to 100. Every play confirmation, stop, pause and error
	 * resets it to 0.
	 */
	int incrementBuff=0;
	
	/**
	 * Each flag records whether its receiver is currently registered. unregisterReceiver throws
	 * IllegalArgumentException for a receiver that is not registered, so onPause checks the flag
	 * before unregistering.
	 */
	private boolean isReceiverHeadsetRegistered = false;
	private boolean isReceiverAnswerRegistered = false;
	private MyReceiverHeadset mMyReceiverHeadset;
	private MyReceiverAnswer mMyReceiverAnswer;
	
	public static final String MY_FLURRY_APIKEY = "YOUR_FLURRY_API_KEY";
	
	 @Override
	 protected void attachBaseContext(Context base) {
	 super.attachBaseContext(base);
	 // attachBaseContext runs before onCreate, so classes from secondary dex files are loadable by
	 // the time the activity builds its UI.
	 MultiDex.install(this);
	 }
	
	/**
	 * Keys of mTrackers; APP_TRACKER is the only one, so at most one Google Analytics tracker is
	 * created.
	 */
	public enum TrackerName {
	    APP_TRACKER,  
	}
	
	
	
	private ImageView imageView_policy;
	private View includeBarBuffering;
	public MyBddParam myBddParam;
	PageDownloadApp pageDownloadApp;
	public PageTimer pageTimer;
	/**
	 * Launch count read once in onCreate; refreshAffichage collapses the rating button while it is
	 * below 2.
	 */
	int nbLaunch;
	/**
	 * When true, refreshAffichage shows the buffering bar and the handler advances incrementBuff.
	 */
	private boolean isBuffering = false;
	private ImageView ivBarInputTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Every bar, page and menu below is built on the views of this layout.
		setContentView(R.layout.activity_main);
		
		// mTrackers is a field initializer, so the map already exists when onCreate first asks for
		// a tracker here.
		Tracker t = getTracker(TrackerName.APP_TRACKER);
	    t.setScreenName("Ecran principal");
	    t.send(new HitBuilders.ScreenViewBuilder().build());

		llMainAdBottom = (RelativeLayout)findViewById(R.id.main_ad_bottom);
		llMainAdMiddle = (RelativeLayout)findViewById(R.id.main_ad_middle);
		llMainAdTop = (RelativeLayout)findViewById(R.id.main_ad_top);
		gvListRadio = (RecyclerView)findViewById(R.id.listView_radio);
		
		fontRegular = Typeface.createFromAsset(getAssets(), "fonts/Oswald-Regular.ttf");
		fontBold = Typeface.createFromAsset(getAssets(), "fonts/Oswald-Bold.ttf");
		mf = new MyFonts(fontRegular, fontBold);
		
		// The database link opened here is shared by MyBddParam and, further down, by
		// GestionRadio.
		final MyBdd mBdd = new MyBdd(this);
		mBdd.open();
	    myBddParam = new MyBddParam(mBdd.getLink());
		objAlarm = myBddParam.getAlarm();
		myInApp = new InAppBilling(this, myBddParam);
		gestionApp = new MyGestionApp(this, getPackageName(), false, "", myBddParam, mf, new GestionApp.onEventGestionApp() {}, false, null);
		
		// The category bar comes first: the search bar reads it when the keyboard shows or hides.
		barCategorie = new BarCategorie(findViewById(R.id.include_bar_categorie), this, new BarCategorie.onEvent() {
			@Override
			public void isDisplayed(boolean isDisplayed) {
				// Both null checks skip the work when this fires before barCategorie has been
				// assigned (for example from inside its own constructor) or before barSearch is
				// built.
				if(barCategorie != null && barSearch != null){
					barSearch.refreshBtRemovable();
					barTrending.updateDisplayed();
				}
			}
			@Override
			public void askDisplayPageCategorie() {
				// Switches to the category page first, then asks it to load its content.
				pageSelector.updateDisplayed(PageSelector.Page.CATEGORIE);
				pageCategorie.load();
			}
		});
		barSearch = new BarSearch(findViewById(R.id.include_bar_input_search), this);
		// Once ads have been removed, the remove-ads icon is hidden.
		barSearch.iv_remove_ads.setVisibility(myBddParam.isAdsRemoved() ? View.GONE : View.VISIBLE);
		includeBarInputSearch = findViewById(R.id.include_bar_input_search);
		ivBarInputSearchEffacer = barSearch.iv_effacerSearch;
		etBarInputSearchText = barSearch.etBarInputSearchText;
		ivBarInputTimer = barSearch.ivBarInputTimer;
		imageView_policy = (ImageView)includeBarInputSearch.findViewById(R.id.imageView_policy);
		
		
		includeBarBuffering = findViewById(R.id.include_bar_buffering);
			tvBarBufferingValue = (TextView)includeBarBuffering.findViewById(R.id.textView_valueBuffering);
		
		pageTimer = new PageTimer(findViewById(R.id.include_block_page_timer)
				, mf,
				this);
		pageTimer.setOnEventListener(new PageTimer.OnEvent() {
			@Override
			public void onValidate(int sec_restantes) {
				// Only a positive remaining time starts the service timer; 0 or a negative value
				// is ignored. player is assigned further down in onCreate, and both handlers
				// dereference it when they run.
				if(sec_restantes>0){
					player.mService.ActivateTimer(sec_restantes);
				}
			}
			@Override
			public void onCancel() {
				player.mService.DeactivateTimer();
			}
		});
		
		etBarInputSearchText.setTypeface(fontRegular);
		
		mAudio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The search field is on screen from the start, but the keyboard stays hidden until the
		// loupe is tapped.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
		

	    nbLaunch=myBddParam.getNbLaunch();
	    // Stored parameters used for the podcasts link, the native ad position in the list and
	    // initPubAndMajWs.
	    final JsonData jData = myBddParam.getJsonData();
	    

		
		Drawable ico = null;
		// If the launcher icon cannot be loaded, ico stays null and is passed to GestionRadio as
		// is.
		try{
			ico=ContextCompat.getDrawable(this,  R.mipmap.ic_launcher);
		}catch(Exception e1){e1.printStackTrace();}
	    
		pageDownloadApp = new PageDownloadApp(findViewById(R.id.include_block_page_update_app)
				, fontRegular, fontBold,
				this);
		
		GestionRadio.OnGestionRadioListener eventGr = new GestionRadio.OnGestionRadioListener() {
			@Override
			public void OnGestionRadioUpdateFromBddListPlayListener() {
				// Called when GestionRadio has refreshed its list from the database: the filtered
				// list is rebuilt and the podcasts link is taken from the newer JSON data.
				updateLvListRadio(true);
				menuSide.setLienPodcasts(mGestionRadio.getJsonData().PARAMETRES.getLIEN_PODCASTS());
				refreshAffichage();
			}
			
			@Override
			public void OnGestionRadioCampagne(Campagne camp) {
				// Campaigns go into the list only while ads are not removed; the second argument
				// is true when the search field is empty.
				if(!myBddParam.isAdsRemoved()){
						myListViewRadio.setCampagne(camp,etBarInputSearchText.getText().toString().equals(""));
						myListViewRadio.notifyDataSetChanged();
				}
				}

			@Override
			public void OnGestionRadioSplashUpdateApp(String titre, String message,
					String button, String close, String url, boolean blocked) {
				// The update-app page is also suppressed once ads are removed.
				if(!myBddParam.isAdsRemoved()){
					pageDownloadApp.show(titre
							, message
							, button
							, close
							, url
							, blocked);
				}
			}

			@Override
			public void OnGestionRadioCampagneClicked() {
				
			}
			
			@Override
			public void canLoadParam() {
				
			}
		};
		
		mGestionRadio = new GestionRadio(eventGr,mBdd.getLink(),this,savedInstanceState,getString(R.string.code_pays),getString(R.string.type_radio),jData,this,getApplication()
				,(RelativeLayout)findViewById(R.id.include_cookie_message),fontBold,ico,getString(R.string.app_name), (ProgressBar)findViewById(R.id.progressBar_loading_list_radio));
		api = mGestionRadio.api;
		
		// The menu comes before the player bar, whose constructor writes the menu's download count.
		menuSide = new MenuSide(this, findViewById(R.id.include_menu_side));
		menuSide.ll_remove_ads.setVisibility(myBddParam.isAdsRemoved() ? View.GONE : View.VISIBLE);
		menuSide.setLienPodcasts(jData.PARAMETRES.getLIEN_PODCASTS());
		barPlayer = new BarPlayer(findViewById(R.id.include_bar_lecture), this, (RelativeLayout)findViewById(R.id.container_popup_historique), findViewById(R.id.include_bar_titre));
		barTrending = new BarTrending(findViewById(R.id.include_bar_trending), this);
		// A current radio id of -1 means no radio is selected, so the player bar starts hidden in
		// that case.
		barPlayer.setDisplayed(mGestionRadio.getRadioCourante().getId()!=-1);
		barTrending.updateDisplayed();
		pageAlarm = new PageAlarm(findViewById(R.id.include_block_page_alarm), this);
		pageCategorie = new PageCategorie(findViewById(R.id.include_block_page_categorie), this);
		pageCategorie.setOnEvent(new PageCategorie.onEvent() {
			@Override
			public void onCategorieSelected(Categorie cat) {
				barCategorie.setCatSelected(cat);
				myListViewRadio.idCategorie = cat.ID;
				myListViewRadio.reload();
				pageSelector.updateDisplayed(null);
			}
		});
		pageSelector = new PageSelector();
		pageSelector.addPage(PageSelector.Page.TIMER, pageTimer);
		pageSelector.addPage(PageSelector.Page.ALARM, pageAlarm);
		pageSelector.addPage(PageSelector.Page.CATEGORIE, pageCategorie);
		// null is what this class passes to dismiss a page: here at start, after a category is
		// picked, and on back from the timer.
		pageSelector.updateDisplayed(null);
		// The new-alarm popup is created only while its displayed flag is unset; otherwise
		// popupNewAlarm stays null.
		if(!myBddParam.isPopupNewAlarmHasBeenDisplayed()){
			popupNewAlarm = new PopupNewAlarm(this, (RelativeLayout)findViewById(R.id.container_popup_new_alarm));
			popupNewAlarm.setDisplayed(true);
		}
		barSearch.iv_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuSide.open();
			}
		});
		barSearch.iv_loupe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etBarInputSearchText.requestFocus();
				imm.showSoftInput(etBarInputSearchText, 0);
			}
		});
		setTitreEnCoursBlockDetail("");

		// The adapter is built from the list without reloading the filter; POSITION_NATIVE_2 comes
		// from the stored parameters.
		myListViewRadio = new ListViewRadio(this,
				mGestionRadio.getListRadio(false),
				jData.PARAMETRES.POSITION_NATIVE_2);
		
		// The saved search is restored before the TextWatcher below is attached, so this setText
		// does not trigger runSearch.
		etBarInputSearchText.setText(mGestionRadio.getSearch());
		
		etBarInputSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				    @Override
				    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				        // DONE or SEARCH hides the keyboard and runs the search; returning false
				        // leaves the default editor action handling in place.
				        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
				        	imm.hideSoftInputFromWindow(etBarInputSearchText.getWindowToken(), 0);
				            runSearch();
				        }
				        return false;
				    }
				});
		
		ivBarInputTimer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageSelector.updateDisplayed(PageSelector.Page.TIMER);
				Log.i("DEBUG", "click");
			}
		});
		// affiche la layer de la Policy
		imageView_policy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				affichePolicy();		
			}
		});
		etBarInputSearchText.addTextChangedListener(new TextWatcher(){
	        public void onTextChanged(CharSequence s, int start, int before, int count) {}
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	        public void afterTextChanged(Editable s) {
	        	// Each edit re-filters the list, updates the clear icon and tells the category bar
	        	// whether text is present, then refreshes the layout.
	        	runSearch();
	        	redrawCroixSearch();
	        	barCategorie.hasTextInSearch = !s.toString().equals("");
	        	refreshAffichage();
	        	
	        	try{
	        		if(! etBarInputSearchText.getText().toString().equals("")){
						// This runs after refreshAffichage, which may have set the player bar to
						// WRAP_CONTENT, so non-empty search text ends with the player bar
						// collapsed.
						barPlayer.root.getLayoutParams().height=0;
					}
					else{
						barPlayer.root.getLayoutParams().height=ViewGroup.LayoutParams.WRAP_CONTENT;
					}
	        	}catch(Exception e){
        			e.printStackTrace();
	        	}
	        }
	    });
		
		barPlayer.ivBlockDetailLectureBtLike.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LikeRadio();
					// Each play/pause, like and clear-search tap also reports an action to
					// GestionRadio.
					mGestionRadio.addAction();
				}
			});
		
		barPlayer.ivBlockDetailLectureBtPlayPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TogglePlayStop();
				refreshAffichage();
				mGestionRadio.addAction();
			}
		});

		barPlayer.ivBlockDetailLectureBtGooglePlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mGestionRadio.showRating();
			}
		});
		
		ivBarInputSearchEffacer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setText("") already fires the TextWatcher's search; the explicit search("") and
				// list update follow it.
				etBarInputSearchText.setText("");
				mGestionRadio.search("");
				updateLvListRadio(true);
				mGestionRadio.addAction();
			}
		});
		
		// From here on, the timer page handlers and the list click handler can reach player.
		player = new MyPlayer(this);
		player.SetOnPlayerListener(new MyPlayer.OnPlayerListener() {
			@Override
			public void OnPlayerNextAsked() {
				try{
					// A failure to get or play the next radio is logged and otherwise ignored; the
					// previous-radio handler does the same.
					UneRadio r = mGestionRadio.getNextRadio();
					playRadio(r);
					updateLvListRadio(false);
					refreshAffichage();
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void OnPlayerPreviousAsked() {
				try{
					UneRadio r = mGestionRadio.getPreviousRadio();
					playRadio(r);
					updateLvListRadio(false);
					refreshAffichage();
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void OnPlayerPlayListener() {
				// Playback confirmed: the buffering state and counter are cleared.
				mGestionRadio.setPlay();
				isBuffering=false;
				incrementBuff=0;
				refreshAffichage();
			}

			@Override
			public void OnPlayerBufferingListener(int value_buffering) {
				/* Dans les etats stop et lecture on n'affiche plus le buffering */
				if(mGestionRadio.getEtatCourant()==GestionRadio.ETAT_STOP
						|| mGestionRadio.getEtatCourant()==GestionRadio.ETAT_PLAY){
					if(isBuffering){
						isBuffering=false;
						
						refreshAffichage();
					}
				}
				else{
					// A reported value above 70 is treated as playing. For example, 80 calls
					// setPlay and clears the text, while 50 enters buffering (the counter restarts
					// at 0 only on entry) and the bar shows incrementBuff, not the reported 50.
					if(value_buffering>70){
						mGestionRadio.setPlay();
						tvBarBufferingValue.setText("");
						if(isBuffering){
							isBuffering=false;
							incrementBuff=0;
							
							refreshAffichage();
						}
					}
					else{
						if(!isBuffering){
							isBuffering=true;
							incrementBuff=0;
							
							refreshAffichage();
						}
						mGestionRadio.setBuffering(null);
						
						tvBarBufferingValue.setText(String.valueOf(incrementBuff) + "%");
					}
					// In every non-stop, non-play state, each buffering report ends with a
					// refresh.
					refreshAffichage();
				}
			}
			
			@Override
			public void OnPlayerServiceTimerListener(int sec_restantes) {
				// Remaining service-timer seconds are forwarded to the timer page.
				pageTimer.setSecondesRestantes(sec_restantes);
			}

			@Override
			public void OnPlayerErrorListener(String error) {
				mGestionRadio.setError();
				// A freshly built UneRadio is passed as the "nothing playing" radio, clearing the
				// list highlight; pause, service stop and stop do the same.
				myListViewRadio.setRadioEnCours(new UneRadio());
				isBuffering=false;
				incrementBuff=0;
				updateLvListRadio(false);
				refreshAffichage();
				
				// An empty error string changes state but shows no toast.
				if(!error.equals(""))
				Toast.makeText(MainActivity.this, error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void OnPlayerTitleChangeListener(String title) {
				setTitreEnCoursBlockDetail(title);
			}

			@Override
			public void OnPlayerInitNotPlayingListener() {
				// initPubAndMajWs gets false when the player starts without playing, and true
				// (below) when it starts already playing.
				mGestionRadio.initPubAndMajWs(jData, false);
			}

			@Override
			public void OnPlayerInitPlayingListener() {
				// The player reports it is already playing at start, so the playing state is
				// forced and the player bar is shown.
				mGestionRadio.setPlayForce();
				barPlayer.setDisplayed(true);
				barTrending.updateDisplayed();
				refreshAffichage();
				
				mGestionRadio.initPubAndMajWs(jData, true);
				
				//MAJ DE LA RADIO COURANTE
				myListViewRadio.setRadioEnCours(mGestionRadio.getRadioCourante());
			}

			@Override
			public void OnPlayerPauseListener() {
				myListViewRadio.setRadioEnCours(new UneRadio());
				mGestionRadio.setStop();
				isBuffering=false;
				incrementBuff=0;
				updateLvListRadio(false);
				refreshAffichage();
			}

			@Override
			public void OnPlayerServiceStopListener() {
				myListViewRadio.setRadioEnCours(new UneRadio());
				mGestionRadio.setStop();
				isBuffering=false;
				incrementBuff=0;
				updateLvListRadio(false);
				refreshAffichage();
			}
		});
		
		// Unplugging a headset or answering a call both end in stopMusic, which leaves the list
		// highlight unchanged.
		mMyReceiverHeadset = new MyReceiverHeadset();
  		mMyReceiverHeadset.SetOnEventListener(new MyReceiverHeadset.OnEventListener() {
			@Override
			public void OnChangeFocusAudioListener() {
				stopMusic();
			}
		});
  		registerReceiver(mMyReceiverHeadset,new IntentFilter(android.content.Intent.ACTION_HEADSET_PLUG));
		isReceiverHeadsetRegistered = true;
		
		mMyReceiverAnswer = new MyReceiverAnswer();
		mMyReceiverAnswer.SetOnEventListenerAnswer(new MyReceiverAnswer.OnEventListenerAnswer() {
			@Override
			public void OnAnswerListener() {
				stopMusic();
			}
		});
  		registerReceiver(mMyReceiverAnswer, new IntentFilter(Intent.ACTION_ANSWER));
		isReceiverAnswerRegistered = true;
  		
		// The list is wired after the adapter and the player exist, because its tap handler uses
		// both.
		InitListRadio();
		
		refreshAffichage();
		
		redrawCroixSearch();

		// This runnable reposts itself every 120 ms until onDestroy removes it. While
		// isBuffering is set, it advances a displayed percentage by 1 per tick, capped at 100.
		// That is 100 × 120 ms = 12 s to reach 100%. It is a timed counter, not the player's real
		// buffer level.
		handlerBuffering.postDelayed(new Runnable() {
            	@Override
            	public void run() {
            		if(isBuffering){
                    	if(incrementBuff<100){
                    		incrementBuff++;
                    	}
                    	
            			tvBarBufferingValue.setText(String.valueOf(incrementBuff) + "%");
                    }
            		handlerBuffering.postDelayed(this, 120);
                }
        }, 120);
	}
	
	/**
	 * Does nothing until mGestionRadio has been assigned, since refreshAffichage reads it.
	 */
	public void checkDisplayBanner(){
		if(mGestionRadio != null){
			refreshAffichage();
		}
	}
	
	public void hideKeyboard(){
		imm.hideSoftInputFromWindow(etBarInputSearchText.getWindowToken(), 0);
	}
	
	public void openRating(){
		mGestionRadio.showRating();
	}
	
	//DEBUT CGU
	public void affichePolicy(){
		// The dialog is shown at once; the policy text is fetched by WrapperGetPolicy and set as
		// parsed HTML when OnGetHtml runs.
		final Dialog dialog = new Dialog(MainActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layer_policy);
		try{
			// A failure to make the background transparent is logged and the dialog still opens.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		}catch(Exception e){e.printStackTrace();}
		final TextView tv_text_privacy = (TextView) dialog.findViewById(R.id.tv_text_privacy);
		tv_text_privacy.setTypeface(fontRegular);
		tv_text_privacy.setMovementMethod(new ScrollingMovementMethod());
		Button btYes = (Button) dialog.findViewById(R.id.rating_button_ok);

		btYes.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();				
			}});

		
		WrapperGetPolicy wgh = new WrapperGetPolicy(mGestionRadio.api);
		wgh.setOnEvent(new WrapperGetPolicy.OnEvent() {
			@Override
			public void OnGetHtml(String html) {
				tv_text_privacy.setText(Html.fromHtml(html));
			}
		});
		// The policy address comes from the radio.policy.url system property, with a built-in
		// default when it is unset.
		wgh.execute(System.getProperty("radio.policy.url", "http://privacy.radio-app.example/"));
		
		
		dialog.show();
	}
	//FIN CGU
	
	public void redrawCroixSearch(){
		// The clear icon is visible only while the search field has text.
		if(etBarInputSearchText.getText().toString().equals("")){
			ivBarInputSearchEffacer.setVisibility(View.GONE);
		}else{
			ivBarInputSearchEffacer.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Sends the current text to GestionRadio, then rebuilds the list with the filter reloaded.
	 */
	private void runSearch(){
		mGestionRadio.search(etBarInputSearchText.getText().toString());
		updateLvListRadio(true);
	}
	
	private void clearRecherche(){
		// Clearing the text fires the TextWatcher, which searches and refreshes; the search is
		// then reset again and the keyboard hidden.
		etBarInputSearchText.setText("");
		mGestionRadio.search("");
		imm.hideSoftInputFromWindow(etBarInputSearchText.getWindowToken(), 0);
	}
	
	public void InitListRadio(){
		// The list starts with a vertical linear layout; onConfigurationChanged replaces it with a
		// grid.
		gvListRadio.setAdapter(myListViewRadio);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		gvListRadio.setLayoutManager(mLayoutManager);
		
		myListViewRadio.setOnEventListener(new ListViewRadio.OnEventRecycleView() {
			@Override
			public void onClickRadio(UneRadio r) {
					mGestionRadio.addAction();
					imm.hideSoftInputFromWindow(etBarInputSearchText.getWindowToken(), 0);
					//Ad
					if(r.getCampagne() == null){
						int etat = mGestionRadio.getEtatCourant();
						// A tap on the radio that is already current, while neither stopped nor in
						// error, stops it. reInitRadioCourante then lets the next tap start it again
						// instead of matching the current id.
						if( (etat!=GestionRadio.ETAT_STOP && etat!=GestionRadio.ETAT_ERROR )
								&& r.getId()==mGestionRadio.getRadioCourante().getId()){
							myListViewRadio.setRadioEnCours(new UneRadio());
							mGestionRadio.setStop();
							player.stop();
							isBuffering=false;
							incrementBuff=0;
							updateLvListRadio(false);
							
							//PERMET DE RELANCER
							mGestionRadio.reInitRadioCourante();
							
							refreshAffichage();
							try{
							// After this stop, the player bar is collapsed.
							barPlayer.root.getLayoutParams().height=0;}catch(Exception e){e.printStackTrace();}
						}
						else{
							// A different radio, or any radio while stopped or in error: the
							// current stream is stopped first, then the new one enters buffering
							// and plays. If play throws, the state becomes error.
							incrementBuff=0;
							mGestionRadio.setStop();
							player.stop();
							
							mGestionRadio.setBuffering(r);
							try{
							myListViewRadio.setRadioEnCours(r);
							barPlayer.setDisplayed(true);
							barTrending.updateDisplayed();
							player.play(r,R.mipmap.ic_launcher,R.mipmap.pause,R.mipmap.picto_notification,MainActivity.class);
							}catch(Exception e){
								
								mGestionRadio.setError();
								
								e.printStackTrace();
							}
							updateLvListRadio(false);
							refreshAffichage();
						}
					}
			}

			@Override
			public void onLongClickRadio(UneRadio r) {
				// A long press toggles the like flag of the pressed radio.
				mGestionRadio.setLikeRevert(r);
				updateLvListRadio(false);
				refreshAffichage();
			}
		});
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	  super.onConfigurationChanged(newConfig);
	  
	  // The column count is parsed from a string resource with Integer.valueOf, so a non-numeric
	  // value throws NumberFormatException. The recycled view pool is cleared so views laid out
	  // for the previous manager are not reused.
	  gvListRadio.setLayoutManager(new GridLayoutManager(this, Integer.valueOf(getString(R.string.gridview_nb_case))));
	  
	  gvListRadio.computeScroll();
	  gvListRadio.getRecycledViewPool().clear();
	  pageCategorie.onConfigurationChanged(newConfig);
	}
	
	private void TogglePlayStop(){
		UneRadio r = mGestionRadio.getRadioCourante();
		int etat = mGestionRadio.getEtatCourant();
		// Stopped and error are the states where the button starts playback. Any other state stops
		// it. refreshAffichage shows the play icon for the same two states.
		if(etat==GestionRadio.ETAT_STOP || etat==GestionRadio.ETAT_ERROR){
			playRadio(r);
		}
		else{
			stopRadio();
		}
		updateLvListRadio(false);
	}
	
	public void stopRadio(){
		// Unlike stopMusic, this also clears the list highlight.
		myListViewRadio.setRadioEnCours(new UneRadio());
		mGestionRadio.setStop();
		player.stop();
		isBuffering=false;
		incrementBuff=0;
	}
	
	private void stopMusic(){
		mGestionRadio.setStop();
		player.stop();
		isBuffering=false;
		incrementBuff=0;
	}
	
	private void playRadio(UneRadio r){
		// Same steps as a list tap on a new radio, but without stopping the current stream first.
		mGestionRadio.setBuffering(r);
		myListViewRadio.setRadioEnCours(r);
		barPlayer.setDisplayed(true);
		barTrending.updateDisplayed();
		try{
			player.play(r,R.mipmap.ic_launcher,R.mipmap.pause,R.mipmap.picto_notification,MainActivity.class);
		}catch(Exception e){
			mGestionRadio.setError();
			e.printStackTrace();
		}
	}
	
	private void LikeRadio(){
		// Toggles the like flag of the current radio and refreshes the like icon and the list.
		mGestionRadio.setLikeRevert(mGestionRadio.getRadioCourante());
		refreshAffichage();
		updateLvListRadio(false);
	}
	
	private void setTitreEnCoursBlockDetail(String titre){
		// The last argument is true in the stop and error states, the same two states that show
		// the play icon.
		barPlayer.setTitreEnCours(mGestionRadio.getRadioCourante(), titre, mGestionRadio.getEtatCourant()==GestionRadio.ETAT_STOP || mGestionRadio.getEtatCourant()==GestionRadio.ETAT_ERROR);
	}
	
	private void refreshAffichage(){
		// Recomputes the whole visible layout from GestionRadio's state, the search text and the
		// stored parameters; layout params are changed in place.
		UneRadio r = mGestionRadio.getRadioCourante();
		
		int etat = mGestionRadio.getEtatCourant();
		if(etat!=GestionRadio.ETAT_STOP && etat!=GestionRadio.ETAT_ERROR){
			barPlayer.ivBlockDetailLectureBtPlayPause.setImageResource(R.mipmap.pause);
		}
		else{
			barPlayer.ivBlockDetailLectureBtPlayPause.setImageResource(R.mipmap.play);
		}	

		// CETTE PARTIE avec les hauteurs des pubs 
		if(!etBarInputSearchText.getText().toString().equals("")){
			llMainAdBottom.getLayoutParams().height=0;
			llMainAdMiddle.getLayoutParams().height=0;
			llMainAdTop.getLayoutParams().height=0;
		}
		else{
			// With the "MMEDIA" banner value, one container gets Mediation.calculHeightBan: TOP if
			// that position is set and the top container has a child, then MIDDLE the same way,
			// otherwise the bottom one if it has a child. For example, position "MIDDLE" with an
			// empty middle container falls through to the bottom. Any other value sets all three
			// to WRAP_CONTENT.
			if(mGestionRadio.getJsonData().PARAMETRES.getREGIE_BANNER().equals("MMEDIA")){
				if(mGestionRadio.getJsonData().PARAMETRES.getBANNIERE_POSITION().equals("TOP") 
						&& llMainAdTop.getChildCount()>0){
					llMainAdTop.getLayoutParams().height=Mediation.calculHeightBan(this);
				}else if(mGestionRadio.getJsonData().PARAMETRES.getBANNIERE_POSITION().equals("MIDDLE")
						&& llMainAdMiddle.getChildCount()>0){
					llMainAdMiddle.getLayoutParams().height=Mediation.calculHeightBan(this);
				}else if(llMainAdBottom.getChildCount()>0){
					llMainAdBottom.getLayoutParams().height=Mediation.calculHeightBan(this);
				}
			}else{
				llMainAdTop.getLayoutParams().height=ViewGroup.LayoutParams.WRAP_CONTENT;
				llMainAdMiddle.getLayoutParams().height=ViewGroup.LayoutParams.WRAP_CONTENT;
				llMainAdBottom.getLayoutParams().height=ViewGroup.LayoutParams.WRAP_CONTENT;
			}
		}
		// CETTE PARTIE avec les hauteurs de buffering
		if(isBuffering){
			// The buffering bar takes space only while isBuffering is set.
			includeBarBuffering.getLayoutParams().height=ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		else{
			includeBarBuffering.getLayoutParams().height=0;
		}
		if (barPlayer != null) {
			if(barPlayer.root != null){
				// With no current radio, the player bar is collapsed, and the ads too unless
				// BANNER_SOUS_LIST_ENABLED is set.
				if(mGestionRadio.getRadioCourante().getId()==-1){
					barPlayer.root.getLayoutParams().height=0;
					
					if(!mGestionRadio.getJsonData().PARAMETRES.isBANNER_SOUS_LIST_ENABLED()){
						llMainAdBottom.getLayoutParams().height=0;
						llMainAdMiddle.getLayoutParams().height=0;
						llMainAdTop.getLayoutParams().height=0;
					}
				}else{
					// This runs whatever the search text, so with a current radio it replaces the
					// zero ad heights set above for a search.
					barPlayer.root.getLayoutParams().height=ViewGroup.LayoutParams.WRAP_CONTENT;
					/* CETTE PARTIE avec les hauteurs des pubs en échappatoire */
					if(mGestionRadio.getJsonData().PARAMETRES.getREGIE_BANNER().equals("MMEDIA")){
						if(mGestionRadio.getJsonData().PARAMETRES.getBANNIERE_POSITION().equals("TOP") 
								&& llMainAdTop.getChildCount()>0){
							llMainAdTop.getLayoutParams().height=Mediation.calculHeightBan(this);
						}else if(mGestionRadio.getJsonData().PARAMETRES.getBANNIERE_POSITION().equals("MIDDLE")
								&& llMainAdMiddle.getChildCount()>0){
							llMainAdMiddle.getLayoutParams().height=Mediation.calculHeightBan(this);
						}else if(llMainAdBottom.getChildCount()>0){
							llMainAdBottom.getLayoutParams().height=Mediation.calculHeightBan(this);
						}
					}else{
						llMainAdTop.getLayoutParams().height=ViewGroup.LayoutParams.WRAP_CONTENT;
						llMainAdMiddle.getLayoutParams().height=ViewGroup.LayoutParams.WRAP_CONTENT;
						llMainAdBottom.getLayoutParams().height=ViewGroup.LayoutParams.WRAP_CONTENT;
					}
				}
				llMainAdBottom.invalidate();
				llMainAdMiddle.invalidate();
				llMainAdTop.invalidate();
				
				barPlayer.barTitre.tv_nom_radio.setText(r.getNom());
				if(r.isLiked()){
					barPlayer.ivBlockDetailLectureBtLike.setImageResource(R.mipmap.like);
				}
				else{
					barPlayer.ivBlockDetailLectureBtLike.setImageResource(R.mipmap.unlike);
				}
				
				// While the launch count is below 2, the rating button gets 0×0 LinearLayout
				// params, so its parent is expected to be a LinearLayout.
				if(nbLaunch<2){
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,0);
				    lp.setMargins(0, 0, 0, 0);
				    barPlayer.ivBlockDetailLectureBtGooglePlus.setLayoutParams(lp);
				    barPlayer.ivBlockDetailLectureBtGooglePlus.invalidate();
				}
			}
		}
	    
	}
	
	public void updateLvListRadio(boolean reloadFiltreList){
		// true re-applies the search filter in GestionRadio; the second argument tells the adapter
		// whether the search field is empty.
		myListViewRadio.updateData(mGestionRadio.getListRadio(reloadFiltreList),etBarInputSearchText.getText().toString().equals(""));
		myListViewRadio.notifyDataSetChanged();
		
	}
	
	@Override
	protected void onDestroy() {

		// The player and the buffering counter are released before the activity is torn down by super.onDestroy.
		player.destroy();
		// Removing all callbacks stops the self-reposting buffering runnable.
		handlerBuffering.removeCallbacksAndMessages(null);
		
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		// GestionRadio is paused first; each receiver is unregistered only if its flag says it is
		// registered, and both flags end false.
		if(mGestionRadio != null){
		 mGestionRadio.onPause();
		}
		
		if(isReceiverHeadsetRegistered){
			unregisterReceiver(mMyReceiverHeadset);
		}
		isReceiverHeadsetRegistered = false;
		
		if(isReceiverAnswerRegistered){
			unregisterReceiver(mMyReceiverAnswer);
		}
		isReceiverAnswerRegistered = false;
		
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if(mGestionRadio != null){
		 mGestionRadio.onResume();
		}
		
		// After onCreate both flags are true, so the first onResume registers nothing twice.
		if(!isReceiverHeadsetRegistered){
			registerReceiver(mMyReceiverHeadset,new IntentFilter(android.content.Intent.ACTION_HEADSET_PLUG));
			isReceiverHeadsetRegistered = true;
		}
		
		if(!isReceiverAnswerRegistered){
			registerReceiver(mMyReceiverAnswer, new IntentFilter(Intent.ACTION_ANSWER));
			isReceiverAnswerRegistered = true;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first clears a non-empty search, then closes the timer page if it is shown; only
		// otherwise does it leave the activity. Other pages are not checked here.
		if(!etBarInputSearchText.getText().toString().equals("")){
			clearRecherche();
		}
		else if(pageTimer.isDisplayed()){
			pageSelector.updateDisplayed(null);
		}
		else{
			super.onBackPressed();
		}
		refreshAffichage();
	}
	
	/**
	 * Synchronized lazy creation: the first call for a key builds a tracker from the ga_trackingId
	 * string and stores it; later calls return the same instance.
	 */
	synchronized Tracker getTracker(TrackerName trackerId) {
		  if (!mTrackers.containsKey(trackerId)) {
		    GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		    Tracker t = analytics.newTracker(getString(R.string.ga_trackingId));
		    mTrackers.put(trackerId, t);
		  }
		  return mTrackers.get(trackerId);
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved and restored state is delegated to GestionRadio once it exists.
        if (mGestionRadio != null) {
			mGestionRadio.onSaveInstanceState(outState);
		}
    }
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (mGestionRadio != null) {
			mGestionRadio.onRestoreInstanceState(savedInstanceState);
		}
    }
	
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	
	
	@Override
	protected void onStop(){
		super.onStop();
		try{
			// The Flurry session is closed on stop only if one is active; any exception is logged.
			if (FlurryAgent.isSessionActive()) {
				FlurryAgent.onEndSession(this);
			}
		}catch(Exception e){e.printStackTrace();}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results are only logged.
		Log.i("DEBUG", "requestCode : " + requestCode);
		Log.i("DEBUG", "resultCode : " + resultCode);
	}
	
}
