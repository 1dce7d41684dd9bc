/*
 * Plays a live stream in a Vitamio VideoView after a chain of background HTTP checks, each run as
 * an AsyncTask that hands its String result to an AsyncResponse callback on the UI thread.
 * onCreate checks connectivity, GetServerUrl resolves serverUrl, CheckVersion must get HTTP 200,
 * then GetStream asks for a stream name if none is known, fetches the play link and credential
 * flag, and verifies credentials when required. TryPlayStreamOrShowMsg asks the server whether to
 * play the video or show a web page instead. Fields such as FileNameOrRTMP, StreamLink,
 * NeedUserPass, VideoQuality and serverUrl are shared by the tasks and dialogs. A 4-second poll
 * repeats the play-or-page check while the activity is started, and a 20-second timer reports a
 * stream that never starts.
 */
package com.ralvivel.binalivestreamplayer;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnInfoListener;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class PlayStream extends AppCompatActivity {
	/**
	 * Assigned only in GetStream, so it stays null until a playback attempt begins;
	 * networkStateReceiver checks for that null before using player state.
	 */
	private VideoView videoView;
	/**
	 * Holds the most recently built blocking dialog; callbacks test isShowing() on it to avoid
	 * stacking a second dialog and dismiss it when playback starts.
	 */
	private AlertDialog OptionDialog;
	/**
	 * progress always refers to the latest ProgressDialog, because each ShowProgressDialog call
	 * replaces it. timer is the 20-second playback timer; it is cancelled when buffering starts
	 * and replaced on each new attempt.
	 */
	ProgressDialog progress; Timer timer;
	
	MediaController mc=null;
	/**
	 * One of "high", "medium", "low" or "audio"; sent with the play-link request and used to pick
	 * the quality label and the audio-only layout.
	 */
	String VideoQuality="high";
	/**
	 * Either a stream name that is sent to the server API, or a full address starting with "rtmp:"
	 * (any case) that is handed straight to the player.
	 */
	String FileNameOrRTMP="";
	/**
	 * Recent stream names offered in the input dropdown. It holds at most three entries and is
	 * saved as a string set under "history".
	 */
	List<String> FileNameOrRTMPHistory = new Vector<String>();
	/**
	 * "y" or "n", taken from the text after the last ';' of the play-link reply; "y" makes
	 * playback require Username and Password.
	 */
	String NeedUserPass="n";
	public String Username="";
	public String Password="";
	/**
	 * Base playback URL from the play-link reply. Empty means it has not been fetched yet; it is
	 * cleared whenever the user enters a new stream name.
	 */
	String StreamLink="";
	/**
	 * Set by the quality picker so that GetStream fetches a new link for the new quality instead
	 * of reusing StreamLink.
	 */
	boolean QualityChanged = false;
	/**
	 * False until the first poll tick has run; IntervalCheckPlayStreamOrShowMsg lets that first
	 * tick through even when no video is valid yet.
	 */
	boolean IntervalStarted=false;
	TimerTask checkTask=null;
	/**
	 * A non-null checkTimer means polling is active; Start and Stop both rely on that null check.
	 */
	Timer checkTimer = null;
	
	/**
	 * Returns false for null and for a zero-length string; a string of spaces counts as non-empty.
	 */
	public static boolean notEmpty(String string){
	    return !(string == null || string.length() == 0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before SetCameraControlsListeners below, which looks up the
		// control views by id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_stream);
		
		// A launching URI can preselect the stream: its first path segment becomes FileNameOrRTMP,
		// so a path "/abc/def" selects "abc".
		Uri intentUri = getIntent().getData();
		if(intentUri != null && intentUri.getPathSegments().isEmpty() == false) {
			FileNameOrRTMP = intentUri.getPathSegments().get(0);
			}
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Gives OptionDialog an unshown placeholder, so the isShowing() and dismiss() calls made
		// elsewhere work before any real dialog has been built.
		OptionDialog = new AlertDialog.Builder(this).create();
		
		OptionDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
        // Volume keys then adjust the music stream, which is the stream the player uses, rather
        // than the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		//*****Action bar Setting*******
		ActionBar actionBar = getSupportActionBar();		
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#60A201")));
		actionBar.setDisplayShowHomeEnabled(true); 
		 //this makes it possible to add an icon to action bar
		Drawable d = getResources().getDrawable(R.mipmap.ic_launcher);
		actionBar.setIcon(d);
		actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#60A201")));
		actionBar.setTitle("Bina Live Player");
		//******************************
		this.SetCameraControlsListeners();
		
		// Without a network the no-internet dialog is shown, and its retry button restarts the
		// chain from GetServerUrl.
		Utilities u= new Utilities(this);
		if (u.CheckNetworkConnection() == false) {
			ShowDialogNoInternet();
		} else {
			GetServerUrl();
		}    
	}
	
	/**
	 * First network step. The task reports "set" once serverUrl has been stored. Any other result,
	 * including "problem" after an exception, opens a dialog that cannot be cancelled; it offers a
	 * retry that calls this method again, or exit.
	 */
	private void GetServerUrl()
	{
		GetServerUrl serverUrlTask = new GetServerUrl(new AsyncResponse() {
				@Override
				public void processFinish(String ReturnedString) {
					progress.dismiss();
						if(ReturnedString.toLowerCase().equals("set")){
							CheckVersion();
						}   
						else{
							// Building and showing a dialog on an activity that is already
							// finishing can fail to attach to its window, so the dialog is skipped
							// then.
							if (isFinishing() == false) {
								OptionDialog = new AlertDialog.Builder(PlayStream.this)
								.setTitle("\u0645\u0634\u06a9\u0644\u06cc \u067e\u06cc\u0634 \u0622\u0645\u062f")
								.setMessage("\u0645\u0634\u06a9\u0644\u06cc \u067e\u06cc\u0634 \u0622\u0645\u062f\u0647 \u0627\u0633\u062a \u0644\u0637\u0641\u0627 \u0628\u0639\u062f\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u0645\u062a\u062d\u0627\u0646 \u06a9\u0646\u06cc\u062f")
								.setPositiveButton("\u0633\u0639\u06cc \u0645\u062c\u062f\u062f", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										GetServerUrl();
									}
								}).setNegativeButton("\u062e\u0631\u0648\u062c", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										finish();
									}
								}).setIconAttribute(android.R.attr.alertDialogIcon)
								.setCancelable(false)
								.show(); }
						}
					}
				
			});
		serverUrlTask.execute();
		// Showing the progress dialog after execute() still works: onPostExecute is posted to the
		// main thread, so it cannot run until this method returns and progress has been assigned.
		ShowProgressDialog("", "\u062f\u0631 \u062d\u0627\u0644 \u0627\u062a\u0635\u0627\u0644 ...", false);
	}
	
	/**
	 * Second network step. "200" continues to GetStream with the current quality. "404" asks the
	 * user to update. Anything else, including the empty string the task returns on an exception,
	 * offers a retry of this step or exit.
	 */
	private void CheckVersion()
	{
		CheckObsoleteVersion obsoleteTask = new CheckObsoleteVersion(new AsyncResponse() {
				@Override
				public void processFinish(String ReturnedString) {
					progress.dismiss();
					if (ReturnedString.toLowerCase().equals("200")) {
						GetStream(VideoQuality);
				    } else if (ReturnedString.toLowerCase().equals("404")) {
						if (isFinishing() == false) {
							OptionDialog = new AlertDialog.Builder(PlayStream.this)
							.setTitle("\u0644\u0637\u0641\u0627 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631  \u062e\u0648\u062f \u0631\u0627 \u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0646\u0645\u0627\u06cc\u06cc\u062f")
							.setMessage("\u0646\u0633\u062e\u0647 \u0645\u0648\u0631\u062f \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0642\u062f\u06cc\u0645\u06cc \u0634\u062f\u0647 \u0627\u0633\u062a \u0644\u0637\u0641\u0627 \u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0646\u0645\u0627\u06cc\u06cc\u062f")
							.setPositiveButton("\u0628\u0632\u0648\u0631\u0631\u0633\u0627\u0646\u06cc", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// finish() only schedules the activity's end, so the market
									// intent below still starts from this activity.
									finish();
									Intent i = new Intent(Intent.ACTION_VIEW);
									i.setData(Uri.parse("market://details?id=com.ralvivel.binalivestreamplayer"));
									startActivity(i);
								      
								}
							}).setNegativeButton("\u062e\u0631\u0648\u062c", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									finish();
								}
							}).setIconAttribute(android.R.attr.alertDialogIcon)
							.setCancelable(false)
							.show(); }
													
					} else{
						OptionDialog = new AlertDialog.Builder(PlayStream.this)
						.setTitle("\u0639\u062f\u0645 \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631")
						.setMessage("\u0647\u0646\u06af\u0627\u0645 \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631 \u0627\u0634\u06a9\u0627\u0644\u06cc \u067e\u06cc\u0634 \u0622\u0645\u062f\u060c \u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f\u0627 \u0633\u0639\u06cc \u0646\u0645\u0627\u06cc\u06cc\u062f")
						.setPositiveButton("\u0633\u0639\u06cc \u0645\u062c\u062f\u062f", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								CheckVersion();}
						}).setNegativeButton("\u062e\u0631\u0648\u062c", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						}).setIconAttribute(android.R.attr.alertDialogIcon)
						.setCancelable(false)
						.show();	}
					}
				
			});
		obsoleteTask.execute();
		ShowProgressDialog("", "\u0644\u0637\u0641\u0627 \u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f ...", false);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_play_stream, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		boolean retValue;
		
		// The settings item reopens the stream-name prompt in cancelable mode, so the user can
		// keep the current stream.
		if (id == R.id.action_settings) {
			GetFileNameOrRTMPFromUser(true);
			retValue = true;
		} else {
			retValue = super.onOptionsItemSelected(item);
		}
		return retValue;
	}
	
	/**
	 * Player height recorded when buffering starts, which is taken in portrait because GetStream
	 * forces portrait first. Returning to portrait restores this height; 0 means nothing was
	 * recorded and the height is left as it is.
	 */
	private int orginalVideoHeightByDeviceScreenWidth=0;
	
	
	/**
	 * Resizes the player instead of rebuilding the activity. Landscape hides the action bar and
	 * fills the screen. Portrait shows the action bar again and sets the container to the full
	 * width and the recorded height.
	 */
	@Override
	  public void  onConfigurationChanged(Configuration newConfig)  {
		
	    super.onConfigurationChanged(newConfig);
	    if  (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)  // альбомная ориентация 
	    {
			ActionBar actionBar = getSupportActionBar();
			actionBar.hide();
			setVideoSizeOnLandscape();
	    }
	    else if  (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) //портретная ориентация
	    {
	      	ActionBar actionBar = getSupportActionBar();
			actionBar.show();
			
			DisplayMetrics metrics = new DisplayMetrics();
	    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    	FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) findViewById(R.id.vitamio_player).getLayoutParams();
	    	videoParams.width=metrics.widthPixels;
	    	if (orginalVideoHeightByDeviceScreenWidth > 0) {
	    		videoParams.height= orginalVideoHeightByDeviceScreenWidth;	    		
	    	}
	    	
	    	FrameLayout fLayout =(FrameLayout) findViewById(R.id.FrameLayout);
			// The player view's LayoutParams object is applied to the container, so the container
			// takes the same width and height.
			fLayout.setLayoutParams(videoParams);
			// Undoes the horizontal centering that setVideoSizeOnLandscapeKeepRatio applies.
			fLayout.setX(0); 
	    }                      
	  }	
	
	@Override 
	public void onBackPressed() {
	    // Exit needs confirmation. The negative button's empty listener only closes this dialog,
	    // and playback goes on.
	    AlertDialog alert = new AlertDialog.Builder(this)
	    .setTitle("\u062e\u0631\u0648\u062c")
	    .setMessage("\u0627\u0632 \u062e\u0631\u0648\u062c \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u061f")
	    .setPositiveButton("\u0628\u0644\u0647", new DialogInterface.OnClickListener() {
	               @Override
	               public void onClick(DialogInterface dialog, int which) {
	                   finish();   
	               }
	         }).setNegativeButton("\u062e\u06cc\u0631", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	            	   
	    	           }
	         }).setIconAttribute(android.R.attr.alertDialogIcon).show();
	    alert.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		// CONNECTIVITY_ACTION is a sticky broadcast, so networkStateReceiver also runs once right
		// after registration.
		registerReceiver(this.networkStateReceiver, intentFilter);
		// Polling resumes only if a link was fetched earlier, for example when the app comes back
		// from the background after onStop stopped it.
		if (StreamLink.isEmpty() == false) {
			StartIntervalCheckTimerTask();
		}
	}
	
	@Override
	protected void onStop() {
		// unregisterReceiver throws IllegalArgumentException if the receiver is not registered;
		// every exception here is swallowed.
		try{
			unregisterReceiver(this.networkStateReceiver);
			this.StopIntervalCheckTimerTask();
		}catch (Exception e) {}
		
		super.onStop();
	}
	
	/**
	 * Chooses the next step from the current state. With no stream name it opens the prompt that
	 * cannot be cancelled. Without a network it shows the no-internet dialog. Once the Vitamio
	 * libraries are ready, an rtmp address plays directly. A known link with unchanged quality is
	 * reused, after a credential check if one is required. Otherwise the link is fetched first.
	 */
	private void GetStream(String Quality){
		
		if (FileNameOrRTMP.equals("")) {
			GetFileNameOrRTMPFromUser(false);
		} else {
			Utilities u=new Utilities(this);
			if (u.CheckNetworkConnection() == false) {
				ShowDialogNoInternet();
			} else {
				if(LibsChecker.checkVitamioLibs(this)) {
					
					// Forces portrait so the height recorded at buffering start is the portrait
					// height that onConfigurationChanged restores.
					if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					
					this.videoView = (VideoView) findViewById(R.id.vitamio_player);
					// Removes the black background that audio mode sets, so the video surface
					// shows again after switching back from audio.
					this.videoView.setBackgroundDrawable(null);
					
					ImageView headphoneIcon = (ImageView)findViewById(R.id.headphoneIcon);
					// Hidden here and shown again only when the audio-only path is taken in
					// TryPlayStreamOrShowMsg.
					headphoneIcon.setVisibility(View.INVISIBLE);
					
					this.videoView.pause();
					
	
					if (FileNameOrRTMP.toLowerCase().startsWith("rtmp:")) {
						this.TryPlayStreamOrShowMsg(Quality);
					} else {
						if (StreamLink.isEmpty() == false && QualityChanged == false) {
							if (NeedUserPass.equals("y")) {
								
								// Credentials are checked again each time the link is reused.
								// CheckUserPass starts from "problem", so any unrecognised server
								// reply also lands in the first branch.
								CheckUserPass userPassTask = new CheckUserPass(new AsyncResponse() {
										@Override
										public void processFinish(String ReturnedString) {
											progress.dismiss();
											if (ReturnedString.equals("problem")) {
												showAlertbox("\u0647\u0646\u06af\u0627\u0645 \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631 \u0645\u0634\u06a9\u0644\u06cc \u067e\u06cc\u0634 \u0622\u0645\u062f \u0644\u0637\u0641\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u0633\u0639\u06cc \u06a9\u0646\u06cc\u062f", false, "GetUserNamePasswordFromUser");
											} else if(ReturnedString.equals("passwordwrong")){
												showAlertbox("\u067e\u0633\u0648\u0631\u062f \u0627\u0634\u062a\u0628\u0627\u0647 \u0627\u0633\u062a", false, "GetUserNamePasswordFromUser");
											} else if(ReturnedString.equals("passworddeactive")){
												showAlertbox("\u067e\u0633\u0648\u0631\u062f \u063a\u06cc\u0631\u0641\u0639\u0627\u0644 \u0634\u062f\u0647 \u0627\u0633\u062a", false, "GetUserNamePasswordFromUser");
											} else if(ReturnedString.equals("yes")) {
												TryPlayStreamOrShowMsg(Quality);
											}
										}
										
									});
								userPassTask.execute();
								
								ShowProgressDialog("\u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631", "\u0644\u0637\u0641\u0627 \u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f ...", false);
							} else if (NeedUserPass.equals("n")){
								TryPlayStreamOrShowMsg(Quality);
							}
							
						}
						else {
							
							// The reply handler receives "set", "wrong", or "problem" when the
							// request threw. On "set" the task has already written StreamLink and
							// NeedUserPass, so they are read here on the UI thread.
							GetStreamLinkNeedUserPass streamLinkTask = new GetStreamLinkNeedUserPass(new AsyncResponse() {
									@Override
									public void processFinish(String ReturnedString) {
										progress.dismiss();
										if (ReturnedString.equals("problem")) {
											showAlertbox("\u0647\u0646\u06af\u0627\u0645 \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631 \u0645\u0634\u06a9\u0644\u06cc \u067e\u06cc\u0634 \u0622\u0645\u062f\u060c \u0644\u0637\u0641\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u0633\u0639\u06cc \u06a9\u0646\u06cc\u062f", false, "GetFileNameOrRTMPFromUser");
										} else if (ReturnedString.equals("wrong")) {
											showAlertbox("\u0646\u0627\u0645 \u067e\u062e\u0634 \u0632\u0646\u062f\u0647 \u0627\u0634\u062a\u0628\u0627\u0647 \u0627\u0633\u062a", false, "GetFileNameOrRTMPFromUser");
										} else {
											if (NeedUserPass.equals("y")) {
												// Password is cleared whenever a new stream name is
												// entered, so a new stream that needs credentials
												// always brings up the credential prompt again.
												if (Password.equals("") || Username.equals("")) {
													GetUserNamePasswordFromUser(false);
												} else {
													TryPlayStreamOrShowMsg(Quality);
												}
											} else {
												TryPlayStreamOrShowMsg(Quality);
											}	
										}
									}
									
								});
							streamLinkTask.execute();
							ShowProgressDialog("\u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a", "\u0644\u0637\u0641\u0627 \u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f ...", false);
						}
						
					} 
				}
			} 
		}
	
	}
	
	/**
	 * Cancelling the Timer stops further ticks, and setting it to null lets
	 * StartIntervalCheckTimerTask create a fresh one later.
	 */
	public void StopIntervalCheckTimerTask() {
		if(checkTimer!=null){
            checkTimer.cancel();
            checkTimer = null;
            IntervalStarted = false;
        }
	}
	
	/**
	 * Does nothing while a timer exists, so repeated calls from onStart and from task callbacks
	 * never start a second poll.
	 */
	public void StartIntervalCheckTimerTask() {
		if(checkTimer==null){
			// The Handler is bound to the calling thread, which is the main thread, so the posted
			// check runs where views may be touched and not on the Timer's own thread.
			final Handler handler = new Handler();
			checkTimer = new Timer();
			checkTask = new TimerTask() {
		    	 @Override
		    	 public void run() {
		    	 handler.post(new Runnable() {
		    		 public void run() {
		    			 IntervalCheckPlayStreamOrShowMsg();
		    			 IntervalStarted = true; 
		    	    	 }
		    	 });
		    	 	 }
		    	 };
		    	 
		    // The first tick runs at once and then every 4000 ms.
		    checkTimer.schedule(checkTask, 0, 4000);  
		}
	}  
	
	/**
	 * rtmp addresses go straight to the player with no server check. For a named stream the server
	 * reply decides. "problem" shows an error whose confirm retries this method. "no" plays
	 * StreamLink in the VideoView. Any other reply hides the player and loads the server's page
	 * for the stream into the WebView.
	 */
	public void TryPlayStreamOrShowMsg(String Quality){
		
		if (FileNameOrRTMP.toLowerCase().startsWith("rtmp:")) {
			videoView.setVideoPath(FileNameOrRTMP); 
		} else {
				
			CheckIsPlayingOrMsg playingTask = new CheckIsPlayingOrMsg(new AsyncResponse() {
				@Override
				public void processFinish(String ReturnedString) {
					progress.dismiss();
					// Polling begins after the first play-or-page answer, whatever it was.
					if(IntervalStarted == false){
						StartIntervalCheckTimerTask();
					} 
					if (ReturnedString.equals("problem")) {
						showAlertbox("\u0647\u0646\u06af\u0627\u0645 \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631 \u0645\u0634\u06a9\u0644\u06cc \u067e\u06cc\u0634 \u0622\u0645\u062f\u060c \u0644\u0637\u0641\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u0633\u0639\u06cc \u06a9\u0646\u06cc\u062f", false, "TryPlayStreamOrShowMsg");
					} else if(ReturnedString.equals("no")){
						
						ImageView headphoneIcon = (ImageView)findViewById(R.id.headphoneIcon);	
						
						FrameLayout frameLayout=(FrameLayout)findViewById(R.id.FrameLayout);
						frameLayout.setVisibility(View.VISIBLE);
						
						WebView webView = (WebView) findViewById(R.id.webView);
						webView.setVisibility(View.GONE);
	
						videoView.setVisibility(View.VISIBLE);
						if(NeedUserPass.equals("y")) {
							// The name is appended as it stands, while the credentials are
							// URL-encoded. For example, StreamLink "S", name "abc" and user "a b"
							// give "S?u1=abc&u2=a%20b&u3=" followed by the encoded password.
							videoView.setVideoPath(StreamLink + "?u1="+FileNameOrRTMP+"&u2=" + Uri.encode(Username) + "&u3=" + Uri.encode(Password));
							if (VideoQuality.equals("audio")) {
								videoView.setVideoPath(StreamLink + "?u1="+FileNameOrRTMP+"&u2=" + Uri.encode(Username) + "&u3=" + Uri.encode(Password)); 
								videoView.setBackgroundColor(Color.rgb(0, 0, 0));
								headphoneIcon.setVisibility(View.VISIBLE);
							}
						}else{
							// Without credentials, u2 and u3 are sent as the literal "o". Audio
							// quality then replaces the path with StreamLink alone.
							videoView.setVideoPath(StreamLink + "?u1="+FileNameOrRTMP+"&u2=o&u3=o");
							if (VideoQuality.equals("audio")) {
								videoView.setVideoPath(StreamLink); 
								videoView.setBackgroundColor(Color.rgb(0, 0, 0));
								headphoneIcon.setVisibility(View.VISIBLE);
							}
						}   
						videoView.requestFocus();
						// The only cancelable progress dialog: cancelling it brings up the exit
						// confirmation set up in ShowProgressDialog.
						ShowProgressDialog("\u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631", "\u062f\u0631 \u062d\u0627\u0644 \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631 \u067e\u062e\u0634 \u0632\u0646\u062f\u0647", true);
	
							// Touching the video brings back hidden controls. Returning false
							// leaves the touch unconsumed, so the VideoView still receives it.
							videoView.setOnTouchListener(new OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									FrameLayout btn = (FrameLayout) findViewById(R.id.btnResizeWrap);
									if (btn.getVisibility() != View.VISIBLE) {
										ShowCameraControls(); 
									}
									return false;
								}
							});
	
						videoView.setOnInfoListener(new OnInfoListener() {
							
							@Override
							public boolean onInfo(MediaPlayer mp, int what, int extra) {
								boolean retValue=false;
								
								// Buffering start counts as a successful start. Playback begins
								// and the portrait height is recorded. Audio mode locks the
								// orientation and the 20-second timer is cancelled. The dialogs
								// close and the controls appear with the pause icon, whose "pause"
								// tag the timer and the network receiver read.
								if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
									videoView.start();
									FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
									orginalVideoHeightByDeviceScreenWidth = videoParams.height;
									if (VideoQuality.equals("audio")) {
										setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
									}
									
									timer.cancel();
									
									progress.dismiss();
									OptionDialog.dismiss();
									
									ShowCameraControls();
									
									ImageButton btnPlayPause = (ImageButton) findViewById(R.id.btnPlayPause);
									btnPlayPause.setImageResource(R.drawable.btn_pause);
									btnPlayPause.setTag("pause");
									
									ImageView headphoneIcon = (ImageView)findViewById(R.id.headphoneIcon);	
									// Centres the headphone icon over the video; for example, a
									// video height of 600 and an icon height of 100 give y = 300 -
									// 50 = 250.
									headphoneIcon.setY((videoView.getHeight()/2)-(headphoneIcon.getHeight()/2));
									headphoneIcon.setX((videoView.getWidth()/2)-(headphoneIcon.getWidth()/2));
									
									retValue = true;
								} else if( what == MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED)  { 
									progress.dismiss();
									OptionDialog.dismiss();
								}
								
								return retValue;
							}
						});
						
						videoView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
						    @Override
						    public void onLayoutChange(View v, int left, int top, int right,
						        int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
						    {
						    }
						});
						
						// Cancels the previous attempt's timer so that only one 20-second check is
						// pending at a time.
						if (timer != null) {
							timer.cancel();
						}
						timer=new Timer();
						timer.schedule(new TimerTask() {  
						    @Override
						    public void run() {
						    	ImageButton btnPlayPause = (ImageButton) findViewById(R.id.btnPlayPause);
						    	// Runs on the Timer thread after 20 s. It fires unless the user
						    	// has paused (tag "play") and the player is buffering, valid and
						    	// playing; a null tag means buffering never started. The dialog
						    	// itself is posted to the main thread.
						    	if ((btnPlayPause.getTag() == null || btnPlayPause.getTag().equals("pause")) && (videoView.isBuffering() == false || videoView.isValid() == false || videoView.isPlaying() == false) ) {
						    		progress.dismiss();
						    		videoView.stopPlayback();  		
									handler.post(new Runnable() {
										public void run() {
											// Skipped when another OptionDialog is already
											// showing, so the user never gets two stacked blocking
											// dialogs.
											if (isFinishing() == false && !OptionDialog.isShowing()) {
												OptionDialog=new AlertDialog.Builder(PlayStream.this)
													.setTitle("\u0639\u062f\u0645 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a")
													.setMessage("\u0644\u0637\u0641\u0627 \u0627\u0632 \u0632\u0645\u0627\u0646 \u067e\u062e\u0634 \u0632\u0646\u062f\u0647 \u0648 \u0627\u062a\u0635\u0627\u0644 \u067e\u0627\u06cc\u062f\u0627\u0631 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062d\u0627\u0635\u0644  \u06a9\u0646\u06cc\u062f")
													.setPositiveButton("\u0633\u0639\u06cc \u0645\u062c\u062f\u062f", new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															// Retry repeats GetStream with the current quality,
															// "Change" reopens the stream prompt that cannot be
															// cancelled, and the neutral button exits.
															GetStream(VideoQuality);
														}
													})
													.setNegativeButton("\u062a\u063a\u06cc\u06cc\u0631", new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															GetFileNameOrRTMPFromUser(false);
														}
													}).setNeutralButton("\u062e\u0631\u0648\u062c", new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int id) {
															finish();
														}
													})
													.setIconAttribute(android.R.attr.alertDialogIcon)
													.setCancelable(false)
													.show();
												}
									    	}
									    });
						    	}
						    }
						}, 20000);
					} else  {
						// The page path hides and stops the player and shows the WebView. It loads
						// the server page for this stream with JavaScript on, and webClient keeps
						// navigation inside the WebView.
						videoView.setVisibility(View.GONE);
						videoView.stopPlayback();
						FrameLayout frameLayout=(FrameLayout)findViewById(R.id.FrameLayout);
						frameLayout.setVisibility(View.GONE);
						WebView webView = (WebView) findViewById(R.id.webView);
						webView.setVisibility(View.VISIBLE);
						webView.getSettings().setJavaScriptEnabled(true);
						webView.setWebViewClient(webClient);
						webView.loadUrl(serverUrl + "/clients/public/player/?event=" + FileNameOrRTMP);
					}
				}
				
			});
			playingTask.execute();
			 
		}
	}
		
	/**
	 * Poll body. It is skipped while a progress or option dialog is open, since another step or a
	 * user choice is pending, and before any link exists. It asks the server again and switches
	 * only on a change. "no" while the web page is showing switches to video. Any other non-error
	 * reply while the page is hidden switches to the page. Errors are ignored until the next tick.
	 */
	private void IntervalCheckPlayStreamOrShowMsg(){
		
		if (progress.isShowing() == false && OptionDialog.isShowing() == false && StreamLink.isEmpty() == false) {
			
			WebView webView = (WebView) findViewById(R.id.webView);
			
			// The check runs while the player holds a valid source, while the page is showing, or
			// on the very first tick.
			if ( (videoView.isValid() || webView.getVisibility() == View.VISIBLE) || (IntervalStarted == false) ) {	
				
				CheckIsPlayingOrMsg playingTask = new CheckIsPlayingOrMsg(new AsyncResponse() {
					@Override
					public void processFinish(String ReturnedString) {
						WebView webView = (WebView) findViewById(R.id.webView);
						if (ReturnedString.equals("problem")) {
							// server errors are ignored here; the next check retries
						} else if(ReturnedString.equals("no")){
							if (webView.getVisibility() == View.VISIBLE) {
								 TryPlayStreamOrShowMsg(VideoQuality);
							}
				    	}else{
				        	if (webView.getVisibility() == View.GONE) {
								// Forces portrait before switching to the page, as GetStream does
								// before playback.
								if (PlayStream.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								}
								TryPlayStreamOrShowMsg(VideoQuality);
				        	}
				    	}
					}
					
				});
				playingTask.execute();
				
			}
			
		}
	}
	
	/**
	 * Fills the screen width and takes 7% off the height using integer percent steps; heightPixels
	 * 1080 gives 1080/100*7 = 70, so the height is 1010.
	 */
	private void setVideoSizeOnLandscape(){
	DisplayMetrics metrics = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(metrics);
	FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) findViewById(R.id.vitamio_player).getLayoutParams();
		
	videoParams.width=metrics.widthPixels;
	videoParams.height =metrics.heightPixels - (metrics.heightPixels/100)*7;

	FrameLayout fLayout =(FrameLayout) findViewById(R.id.FrameLayout);
	fLayout.setLayoutParams(videoParams);
	fLayout.setX(0); 
		
	}
	
	/**
	 * Landscape size that scales the width with the growth from the recorded portrait height.
	 * Example with heightPixels 1080 and a recorded height of 600: the height is 1010 and the
	 * ratio is 410/805*100 ≈ 50.9. The width is 1010 + 10*57 = 1580, and on a 1920 screen x = 960
	 * - 790 = 170. A recorded height of 0 makes the ratio 200.
	 */
	private void setVideoSizeOnLandscapeKeepRatio() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
		
		videoParams.height=metrics.heightPixels - (metrics.heightPixels/100)*7;
		
			double heightChangeRatio = (((double)videoParams.height-(double)orginalVideoHeightByDeviceScreenWidth)/(((videoParams.height+orginalVideoHeightByDeviceScreenWidth)/2))*100);
			videoParams.width = videoParams.height + videoParams.height/100*(int)(7+heightChangeRatio); 
		
		FrameLayout fLayout =(FrameLayout) findViewById(R.id.FrameLayout);
		fLayout.setLayoutParams(videoParams);
		fLayout.setX((metrics.widthPixels/2)-(videoParams.width/2)); 
	}
	
	/**
	 * Error box whose confirm button reopens the step named by backto and passes cancelable on to
	 * reopened prompts; an unknown name only closes the box. The box itself keeps the default
	 * cancelable setting, so the back key closes it without running any follow-up step.
	 */
	public void showAlertbox(String erroMessage, final boolean cancelable, final String backto){           
		AlertDialog alertDialog = new AlertDialog.Builder(
                this).setPositiveButton("\u062a\u0627\u06cc\u06cc\u062f", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(backto.equals("GetFileNameOrRTMPFromUser")){
							GetFileNameOrRTMPFromUser(cancelable);
						} else if(backto.equals("GetUserNamePasswordFromUser")){
							GetUserNamePasswordFromUser(cancelable);
						} else if(backto.equals("TryPlayStreamOrShowMsg")){
							TryPlayStreamOrShowMsg(VideoQuality);
						} else if(backto.equals("CheckVersion")){
							CheckVersion();
						}
						
					}
				}).create();
	           alertDialog.setTitle("\u062e\u0637\u0627");
	           alertDialog.setMessage(erroMessage);
	           alertDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	           alertDialog.show();
	
	}
	
	/**
	 * On a loss of connectivity it shows the no-internet dialog. This happens only after a player
	 * exists, only while the user has not paused (tag null or "pause"), and only if no other
	 * OptionDialog is showing. Regaining the network triggers nothing here.
	 */
	BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
               Utilities u= new Utilities(context);
               if (u.CheckNetworkConnection() == false) {
                     ImageButton btnPlayPause = (ImageButton) findViewById(R.id.btnPlayPause);
                     if (videoView != null && (btnPlayPause.getTag() == null || btnPlayPause.getTag().equals("pause") )) {
                            if (OptionDialog.isShowing() == false ) {     
                                   ShowDialogNoInternet();
                            }
                     }     
               }
        }
	};
	
	/**
	 * The retry and settings listeners are replaced after show(), because getButton returns
	 * buttons only once the dialog is shown. Listeners set this way do not dismiss the dialog
	 * automatically. Retry closes it only when a network is present and then restarts from
	 * GetServerUrl. The settings button leaves it open, and the neutral exit button keeps the
	 * builder's dismiss-and-finish behaviour.
	 */
	private void ShowDialogNoInternet(){
		final Utilities u=new Utilities(this);
		 OptionDialog =new AlertDialog.Builder(PlayStream.this)
		.setTitle("\u0639\u062f\u0645 \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a")
		.setMessage("\u0644\u0637\u0641\u0627 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0648\u0635\u0644 \u0634\u0648\u06cc\u062f")
		.setPositiveButton("\u0633\u0639\u06cc \u0645\u062c\u062f\u062f", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		}
		}).setNegativeButton("\u0645\u0634\u0627\u0647\u062f\u0647 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0627\u062a\u0635\u0627\u0644", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
              }
}).setNeutralButton("\u062e\u0631\u0648\u062c", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
			}
		}).setIconAttribute(android.R.attr.alertDialogIcon)
		.setCancelable(false)
		.show();
		OptionDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			    if (u.CheckNetworkConnection()) {
			          GetServerUrl();
			          OptionDialog.dismiss();
			    }
			}
	   });
	   
		OptionDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View v) {
			   startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
		   }
		});
	}
	
	/**
	 * Stream-name prompt. cancelable selects between an exit button (the prompt cannot be
	 * cancelled, used when no stream exists) and a no-op cancel button.
	 */
	private void GetFileNameOrRTMPFromUser(final boolean cancelable){
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder( this, R.style.AlertDialogCustom);
		final AutoCompleteTextView input = new AutoCompleteTextView(this);
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		    
		SharedPreferences prefs = getSharedPreferences("shared", MODE_PRIVATE);
		// Restores the saved history. A string set keeps no order, so the reloaded list order is
		// arbitrary.
		Set<String> setHistory=prefs.getStringSet("history", null);    
		if (setHistory != null) {
			FileNameOrRTMPHistory = new ArrayList<String>(setHistory);
		}
		
		ArrayAdapter<String> FileNameOrRTMPHistoryAdapter = new ArrayAdapter<String>(this, R.layout.select_dialog_item_material, FileNameOrRTMPHistory);
		input.setAdapter(FileNameOrRTMPHistoryAdapter);
		// Clicking the field opens the whole history list without typing first.
		input.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				input.showDropDown();
				
			}
		});
		    
		builder.setView(input);
		    
		builder.setTitle("\u0645\u0634\u062e\u0635\u0627\u062a \u067e\u062e\u0634 \u0632\u0646\u062f\u0647");
		builder.setMessage("\u0646\u0627\u0645 \u067e\u062e\u0634 \u0632\u0646\u062f\u0647 \u0628\u06cc\u0646\u0627 \u06cc\u0627 \u0622\u062f\u0631\u0633  \u06a9\u0627\u0645\u0644 \u067e\u062e\u0634 \u0632\u0646\u062f\u0647 \u06a9\u0647 \u0628\u0627 RTMP \u0634\u0631\u0648\u0639 \u0645\u06cc\u0634\u0648\u0646\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f");
		builder.setPositiveButton("\u062a\u0627\u06cc\u06cc\u062f", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int whichButton) {
		    	           if (notEmpty(input.getText().toString()))
		    	           {
		    	        	   // Stops polling and clears StreamLink and Password, so GetStream
		    	        	   // fetches a fresh link for the new name and asks for credentials
		    	        	   // again if needed.
		    	        	   StopIntervalCheckTimerTask();
		    	        	   FileNameOrRTMP = input.getText().toString();
		    	        	   StreamLink = "";
		    	        	   Password = "";
		    	        	   if (FileNameOrRTMPHistory != null) {
		    	        		   // Under three entries the new name is appended. At three, index
		    	        		   // 2 is removed and the new name goes to the front, so [a, b, c]
		    	        		   // plus d becomes [d, a, b]. Names already present leave the
		    	        		   // list unchanged.
		    	        		   if (FileNameOrRTMPHistory.size()<3) {
										if (!FileNameOrRTMPHistory.contains(input.getText().toString())) {
											FileNameOrRTMPHistory.add(input.getText().toString());
										}
		    	        		   	} else {
										if (!FileNameOrRTMPHistory.contains(input.getText().toString())) {
											FileNameOrRTMPHistory.remove(2);
											FileNameOrRTMPHistory.add(0, input.getText().toString());
		    	        		   		}
									}
		    	        	   	}
		    	        	   
		    	        	   SharedPreferences sharedpreferences = getSharedPreferences("shared", MODE_PRIVATE);
		    	        	   Editor editor = sharedpreferences.edit();
		    	        	   Set<String> set = new HashSet<String>();
		    	        	   set.addAll(FileNameOrRTMPHistory);
		    	        	   editor.putStringSet("history", set);
		    	        	   // commit() writes synchronously, so the history is on disk before
		    	        	   // playback starts.
		    	        	   editor.commit();
		    	        	   
		    	        	   GetStream("high");
		    	           }
		    	           else
		    	           {
		    	               showAlertbox("\u062e\u0627\u0644\u06cc \u0646\u0645\u06cc\u062a\u0648\u0627\u0646\u062f \u0628\u0627\u0634\u062f", cancelable, "GetFileNameOrRTMPFromUser");
		    	           }
		           }
		       });
		if (cancelable == false) { 
			builder.setNegativeButton("\u062e\u0631\u0648\u062c", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
	               finish();
	           }
	       });
		}
		
		if (cancelable == true) { 
			builder.setNegativeButton("\u0644\u063a\u0648", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int which) {
		               
		           }
		});
		}
		
		builder.setCancelable(cancelable);
		builder.show(); 
	}
	
	
	/**
	 * Credential prompt, prefilled with the values entered earlier. Both fields must be non-empty.
	 * GetStream then verifies them with CheckUserPass when the link is already known.
	 */
	private void GetUserNamePasswordFromUser(final boolean cancelable){
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder( this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText usernameEditbox = new EditText(this);
		usernameEditbox.setInputType(InputType.TYPE_CLASS_TEXT);
		usernameEditbox.setHint("\u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc");
		final EditText passwordEditbox = new EditText(this);
		passwordEditbox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordEditbox.setHint("\u06a9\u0644\u0645\u0647 \u0639\u0628\u0648\u0631");
		if (Username.isEmpty() == false) {
			usernameEditbox.setText(Username);
		}
		
		if (Password.isEmpty() == false) {
			passwordEditbox.setText(Password);
		}
		
		layout.addView(usernameEditbox);
		layout.addView(passwordEditbox);
		
		builder.setView(layout);
		    
		builder.setTitle("\u0634\u0646\u0627\u0633\u0627\u06cc\u06cc");
		builder.setMessage("\u0644\u0637\u0641\u0627 \u06a9\u0644\u0645\u0647 \u0639\u0628\u0648\u0631 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f");
		builder.setPositiveButton("\u062a\u0627\u06cc\u06cc\u062f", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int whichButton) {
		        	   if (notEmpty(passwordEditbox.getText().toString()) && notEmpty(usernameEditbox.getText().toString()) )
		    	           {
		    	        	   Username = usernameEditbox.getText().toString();
		    	        	   Password = passwordEditbox.getText().toString();
		    	        	   GetStream("high");
		    	           }
		    	           else
		    	           {
		    	               showAlertbox("\u062e\u0627\u0644\u06cc \u0646\u0645\u06cc\u062a\u0648\u0627\u0646\u062f \u0628\u0627\u0634\u062f", cancelable, "GetUserNamePasswordFromUser");
		    	           }
		           }
		       });
		if (cancelable == false) { 
			builder.setNegativeButton("\u062e\u0631\u0648\u062c", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
	               finish();
	           }
	       });
		}
		
		if (cancelable == true) { 
			builder.setNegativeButton("\u0644\u063a\u0648", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int which) {
		               
		           }
		});
		}
		
		builder.setCancelable(cancelable);
		builder.show().setVolumeControlStream(AudioManager.STREAM_MUSIC); 
	}
	
	/**
	 * Shows an indeterminate dialog and keeps it in progress. Cancelling it, which is possible
	 * only when cancelable is true, asks whether to exit. "No" closes OptionDialog and, if the
	 * video is still not playing, puts up a new progress dialog with the same message, because the
	 * cancel removed the old one. The confirmation can be cancelled only while the video is
	 * playing.
	 */
	public void ShowProgressDialog(String title, String msg, boolean cancelable){
		progress = ProgressDialog.show(this, title, msg, true, cancelable);
		progress.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				AlertDialog alert = new AlertDialog.Builder(PlayStream.this)
				.setTitle("\u062e\u0631\u0648\u062c")
			    .setMessage("\u0627\u0632 \u062e\u0631\u0648\u062c \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u061f")
			    .setPositiveButton("\u0628\u0644\u0647", new DialogInterface.OnClickListener() {
			               @Override
			               public void onClick(DialogInterface dialog, int which) {
			                   finish();   
			               }
			         }).setNegativeButton("\u062e\u06cc\u0631", new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
			            	   OptionDialog.dismiss();
			            	   if (videoView.isPlaying() == false) {
			            		   ShowProgressDialog("\u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631", msg, true);
			            	   }
			    	           }
			         }).setIconAttribute(android.R.attr.alertDialogIcon)
			         .setCancelable(videoView.isPlaying())
			         .show();
			    alert.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			}
		});
	}
	
	/**
	 * Installs the control listeners once, from onCreate. The controls themselves are shown and
	 * hidden by ShowCameraControls and HideCameraControls.
	 */
	public void SetCameraControlsListeners(){
		
		FrameLayout btnResizeWrap = (FrameLayout) findViewById(R.id.btnResizeWrap);
		btnResizeWrap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requests the opposite orientation; onConfigurationChanged then resizes the
				// player for the new orientation.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					HideCameraControls();
				}
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					HideCameraControls();
				}
			}
		});
		
		Button btnChooseSize = (Button) findViewById(R.id.btnChooseSize);
		btnChooseSize.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String[] Qualities = {"\u0628\u0627\u0644\u0627", "\u0645\u062a\u0648\u0633\u0637", "\u067e\u0627\u06cc\u06cc\u0646", "\u0635\u062f\u0627"};
				AlertDialog alert = new AlertDialog.Builder(PlayStream.this)
				.setTitle("\u06a9\u06cc\u0641\u06cc\u062a")
                .setItems(Qualities, new DialogInterface.OnClickListener() {
                	// Item indexes 0 to 3 map to high, medium, low and audio. Picking a different
                	// quality sets QualityChanged, so GetStream fetches a link for the new
                	// quality.
                	public void onClick(DialogInterface dialog, int which) {
                		videoView.stopPlayback();
                		QualityChanged = true;
                		if (which == 0) {
                			if (!VideoQuality.equals("high")) {
                				VideoQuality = "high";
                				GetStream(VideoQuality);
                			}               			               
                		}
                		if (which == 1) {
                			if (!VideoQuality.equals("medium")) {
                				VideoQuality = "medium";
                				GetStream(VideoQuality);
                			}               			               
                		}
                		if (which == 2) {
                			if (!VideoQuality.equals("low")) {
                				VideoQuality = "low";
                				GetStream(VideoQuality);
                			}               			               
                		}
                		if (which == 3) {
                			if (!VideoQuality.equals("audio")) {
                				VideoQuality = "audio";
                				GetStream(VideoQuality);
                			}               			               
                		}
                	}
                	
                }).show();
			}
		});
		
		final ImageButton btnPlayPause = (ImageButton) findViewById(R.id.btnPlayPause);
		btnPlayPause.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The tag, not the icon, holds the state: "pause" means playing and "play" means
				// paused. A null tag, before buffering has first started, makes the button do
				// nothing.
				if ("pause".equals(btnPlayPause.getTag())) {
					btnPlayPause.setImageResource(R.drawable.btn_play);
					btnPlayPause.setTag("play");
					videoView.pause();
					
				} else if("play".equals(btnPlayPause.getTag())){
					btnPlayPause.setImageResource(R.drawable.btn_pause);
					btnPlayPause.setTag("pause");
					videoView.start();	
				}
				
			}
		});
		
		FrameLayout btnStretchWrap = (FrameLayout) findViewById(R.id.btnStretchWrap);
		btnStretchWrap.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageButton btnStretch = (ImageButton) findViewById(R.id.btnStretch);
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);

				// A video as wide as the screen is in stretched mode, so this switches to the
				// ratio-keeping size; otherwise it switches back to stretched.
				if (videoView.getWidth() == metrics.widthPixels) {
					setVideoSizeOnLandscapeKeepRatio();
					btnStretch.setBackgroundResource(R.drawable.btn_screen_wide);
				} else {
					setVideoSizeOnLandscape();
					btnStretch.setBackgroundResource(R.drawable.btn_screen_small);
				}
				
				
			}
		});
		
		
	}
	
	/**
	 * Places the control strip along the bottom edge of the video; for example, a video height of
	 * 600 and a toolbar height of 80 give y = 520. The stretch button appears only in landscape.
	 * The rotate button is hidden in audio mode, where the orientation is locked, and the quality
	 * picker only for non-rtmp streams.
	 */
	public void ShowCameraControls(){
		View Viewtoolbar=findViewById(R.id.Viewtoolbar);   
		Viewtoolbar.setY(videoView.getHeight() - Viewtoolbar.getHeight());
		Viewtoolbar.getBackground().setAlpha(90);
		Viewtoolbar.setVisibility(View.VISIBLE);
		Viewtoolbar.bringToFront();
		
		ImageButton btnResize = (ImageButton) findViewById(R.id.btnResize);
		Button btnChooseSize = (Button) findViewById(R.id.btnChooseSize);
		
		ImageButton btnStretch = (ImageButton) findViewById(R.id.btnStretch);
		FrameLayout btnStretchWrap = (FrameLayout) findViewById(R.id.btnStretchWrap);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			btnResize.setBackgroundResource(R.drawable.btn_resize_l);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			btnResize.setBackgroundResource(R.drawable.btn_resize_s);
			
			// The icon shows the action a tap will take: a full-width video offers the smaller
			// size, otherwise the wide size.
			if (videoView.getWidth() == metrics.widthPixels) {
				btnStretch.setBackgroundResource(R.drawable.btn_screen_small);
			} else {
				btnStretch.setBackgroundResource(R.drawable.btn_screen_wide);
			}
			
			btnStretchWrap.getBackground().setAlpha(90);
			btnStretchWrap.setVisibility(View.VISIBLE);
			btnStretchWrap.bringToFront();
			
		}
		
		if (VideoQuality.equals("audio") == false) {
			FrameLayout btnResizeWrap = (FrameLayout) findViewById(R.id.btnResizeWrap);
			btnResizeWrap.getBackground().setAlpha(90);
			btnResizeWrap.setVisibility(View.VISIBLE);
			btnResizeWrap.bringToFront();
		}
		
		if (FileNameOrRTMP.toLowerCase().startsWith("rtmp:")==false) {
			btnChooseSize.setVisibility(View.VISIBLE);
		}
		btnChooseSize.getBackground().setAlpha(98);
		btnChooseSize.bringToFront();
		
		// The typeface is loaded from assets again on every call.
		Typeface typeFace=Typeface.createFromAsset(getAssets(),"fonts/segoeui.ttf");
		btnChooseSize.setTypeface(typeFace);
		
		if (VideoQuality.equals("high")) {
			btnChooseSize.setText("\u06a9\u06cc\u0641\u06cc\u062a \u0628\u0627\u0644\u0627");
		} else if(VideoQuality.equals("medium")){
			btnChooseSize.setText("\u06a9\u06cc\u0641\u06cc\u062a \u0645\u062a\u0648\u0633\u0637");
		} else if(VideoQuality.equals("low")){
			btnChooseSize.setText("\u06a9\u06cc\u0641\u06cc\u062a \u067e\u0627\u06cc\u06cc\u0646");
		} else if(VideoQuality.equals("audio")){
			btnChooseSize.setText("\u0641\u0642\u0637 \u0635\u062f\u0627");
		}
		
		ImageButton btnPlayPause = (ImageButton) findViewById(R.id.btnPlayPause);
		btnPlayPause.setVisibility(View.VISIBLE);
		btnPlayPause.bringToFront();
		
		// Hides the controls after 3000 ms, with the hide posted to the main thread. Each call
		// schedules its own hide, and the timer cancels itself after running once.
		final Timer timer=new Timer();
		timer.schedule(new TimerTask() {  
		    @Override
		    public void run() {
		          handler.post(new Runnable() {
		          public void run() {
		                HideCameraControls();
		                timer.cancel();
		          }  
		    });    
		}  
		}, 3000);
		
	}
	
	/**
	 * Hides every control, but the play/pause button stays visible while paused (tag "play") and
	 * before the first start (null tag), so the user can still resume.
	 */
	public void HideCameraControls(){
		View Viewtoolbar=findViewById(R.id.Viewtoolbar);
		Viewtoolbar.setVisibility(View.INVISIBLE);
         
		FrameLayout btnResizeWrap = (FrameLayout) findViewById(R.id.btnResizeWrap);
		btnResizeWrap.setVisibility(View.INVISIBLE);
		
		Button btnChooseSize = (Button) findViewById(R.id.btnChooseSize);
		btnChooseSize.setVisibility(View.INVISIBLE);
		
		FrameLayout btnStretchWrap = (FrameLayout) findViewById(R.id.btnStretchWrap);
		btnStretchWrap.setVisibility(View.INVISIBLE);
		
		ImageButton btnPlayPause = (ImageButton) findViewById(R.id.btnPlayPause);
		if (btnPlayPause.getTag() != null && !btnPlayPause.getTag().equals("play")) {
			btnPlayPause.setVisibility(View.INVISIBLE);
		}
		
	}
	
	/**
	 * Returning false lets the WebView load clicked links itself instead of handing them to
	 * another app.
	 */
	WebViewClient webClient = new WebViewClient() {
	        @Override     
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	             return false;
	        }
	};
	/**
	 * GetServerUrl posts to this address; the first line of its reply becomes serverUrl.
	 */
	private String dispatcherUrl = "http://daemon.streamhost.example/livestream/api/androidserverurl.php";
	
	/**
	 * Posts to an address built from serverUrl, a fixed host path and the stream name plus ".php",
	 * then returns the first reply line. It returns an empty string when there is no line, when
	 * the line contains "not", or on any exception.
	 */
	private class GetUsableServer extends AsyncTask<String, Void, String> {
		 
	    public AsyncResponse delegate = null;
	 
		public GetUsableServer(AsyncResponse delegate){
	        this.delegate = delegate;
	    }
	  
	    @Override
	    protected void onPreExecute() {

	    }
	 
	    @Override
	    protected String doInBackground(String... args) {
	    	 String ReturnedString="";        
			try {
				
	              DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
	              HttpPost httppost = new HttpPost(serverUrl + "http://server32.streamhost.example/servers/" + FileNameOrRTMP + ".php");
	              httppost.setHeader("Content-type", "application/html");
	              HttpResponse response = httpclient.execute(httppost);
	    	      HttpEntity entity = response.getEntity();
	    	      InputStream is = entity.getContent();
	              BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"), 8);
	              String line = null;
	            
	              line = reader.readLine();
	              if (line != null && line.contains("not") == false) {
					ReturnedString = line;
				} else {
					ReturnedString = "";
				}  
	              
	              
	    	} catch (Exception e) {
					
				}
	        return ReturnedString;
	    }
	 
	    @Override
	    protected void onPostExecute(String result) {
	    	delegate.processFinish(result);
	    }
	 
	    @Override
	    protected void onProgressUpdate(Void... values) {
	 
	    }
	}
	
	/**
	 * Play-or-page check for the current stream, with a 4-second connect timeout, returning "no",
	 * "yes" or "problem". It fails on a non-200 status or an exception. The reply is split on ';'.
	 * An empty body or a first field "no" gives "no", so "No;..." gives "no". A first field "yes"
	 * looks at the next field: "0" gives "no", and "-1" or any other value gives "yes". Any other
	 * first field, like "x;", gives "problem".
	 */
	private class CheckIsPlayingOrMsg extends AsyncTask<String, Void, String> {
		 
		public AsyncResponse delegate = null;
	    
	    public CheckIsPlayingOrMsg(AsyncResponse delegate){
	        this.delegate = delegate;
	    }
	  
	    @Override
	    protected void onPreExecute() {

	    }
	 
	    @Override
	    protected String doInBackground(String... args) {
	    	String ReturnedString="";
	          
	       try {
               
               List<NameValuePair> params = new ArrayList<NameValuePair>(2);
    		   params.add(new BasicNameValuePair("filename", FileNameOrRTMP));
    		   HttpParams httpParams = new BasicHttpParams();
    		   HttpConnectionParams.setConnectionTimeout(httpParams, 4000);
               HttpClient httpclient = new DefaultHttpClient(httpParams);
               HttpPost httppost = new HttpPost(serverUrl + "/livestream/api/breaktime.php");
               httppost.setEntity(new UrlEncodedFormEntity(params));
               HttpResponse response = httpclient.execute(httppost);
               InputStream is = response.getEntity().getContent();
               BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"), 8);
               String line = null;
               StringBuilder everything = new StringBuilder();
               while ((line = reader.readLine()) != null) {
            	   // Each line gets a trailing "\n" added back, so only a truly empty body reaches
            	   // the isEmpty() branch.
            	   everything.append(line+"\n");
               }
               
               ReturnedString = everything.toString();	
               httpclient.getConnectionManager().shutdown();
               
               if (response.getStatusLine().getStatusCode() == 200) {
            	   if (ReturnedString.isEmpty()) {
            		   ReturnedString = "no";
            		  
            	   } else {
            		   // A non-empty body with no ';' makes indexOf return -1 and substring throw,
            		   // and the catch below turns that into "problem".
            		   String FirstSection = ReturnedString.substring(0, ReturnedString.indexOf(";",0)).toLowerCase();
                	   if(FirstSection.equals("no")){
                		   ReturnedString = "no"; 
                	   } else if(FirstSection.equals("yes")){
                		   String SecondSection = ReturnedString.substring(Utilities.ordinalIndexOf(ReturnedString, ';', 1)+1, Utilities.ordinalIndexOf(ReturnedString, ';', 2));
                		   if (SecondSection.equals("-1")) {
                			   ReturnedString="yes"; 
                		   } else if(SecondSection.equals("0")){
                			   ReturnedString="no";
                		   } else {
                			   ReturnedString="yes";
                		   }
                	   } else {
                		   ReturnedString="problem";
                	   } 
                   }       
			   } else {
				   ReturnedString="problem";
			   }
	      			      
			} catch(Exception e) {
				ReturnedString="problem";
			}
				
	        return ReturnedString;
	    }
	 
	    @Override
	    protected void onPostExecute(String result) {
	    	delegate.processFinish(result);
	    }
	 
	    @Override
	    protected void onProgressUpdate(Void... values) {
	 
	    }
		
	}
	
	/**
	 * Sends the stream name as u1, the Base64 password as u2 and the username as u3. This order
	 * differs from the playback URL, where u2 is the username and u3 the password. Only the first
	 * reply line is read: "1" gives "yes", "-2" "passworddeactive" and "-3" "passwordwrong". Any
	 * other line keeps "problem", and so does an empty reply, whose null readLine throws.
	 */
	private class CheckUserPass extends AsyncTask<String, Void, String> {
		 
		public AsyncResponse delegate = null;
	    
	    public CheckUserPass(AsyncResponse delegate){
	        this.delegate = delegate;
	    }
	  
	    @Override
	    protected void onPreExecute() {

	    }
	 
	    @Override
	    protected String doInBackground(String... args) {
	    	String ReturnedString="problem";
	          
	       try {
               // Base64.DEFAULT ends the output with a newline, which is removed; for example, a
               // password "abc" is sent as "YWJj".
               String PasswordBase64 =  Base64.encodeToString(Password.getBytes("UTF-8"), Base64.DEFAULT).replace("\n", "");
               List<NameValuePair> params = new ArrayList<NameValuePair>(2);
               params.add(new BasicNameValuePair("u1", FileNameOrRTMP));
               params.add(new BasicNameValuePair("u2", PasswordBase64));
               params.add(new BasicNameValuePair("u3", Username));
               HttpParams httpParams = new BasicHttpParams();
    		   HttpConnectionParams.setConnectionTimeout(httpParams, 4000);
               HttpClient httpclient = new DefaultHttpClient(httpParams);
               HttpPost httppost = new HttpPost(serverUrl + "/livestream/api/secplay.php");
               httppost.setEntity(new UrlEncodedFormEntity(params));
               HttpResponse response = httpclient.execute(httppost);
    	       HttpEntity entity = response.getEntity();
    	       InputStream is = entity.getContent();
               BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"), 8);
               String line = null;
               line=reader.readLine().trim();
               if (response.getStatusLine().getStatusCode() == 200) {
            	   if (line.equals("1")) {
            		   ReturnedString="yes";
            	   } else if(line.equals("-2")){
            		   ReturnedString="passworddeactive";
            	   } else if(line.equals("-3")){
            		   ReturnedString="passwordwrong";
            	   }
			   } else {
				   ReturnedString="problem";
			   }
	      			      
			} catch(Exception e) {
				ReturnedString="problem";
			}
				
	        return ReturnedString;
	    }
	 
	    @Override
	    protected void onPostExecute(String result) {
	    	delegate.processFinish(result);
	    }
	 
	    @Override
	    protected void onProgressUpdate(Void... values) {
	 
	    }
	}
	
	/**
	 * Fetches the play link for the lowercased name and current quality. The first reply line is
	 * split at its last ';': "A;B;n" gives StreamLink "A;B" and NeedUserPass "n". A missing line
	 * or the word "wrong" returns "wrong", and an exception returns "problem".
	 */
	private class GetStreamLinkNeedUserPass extends AsyncTask<String, Void, String> {
		 
	    public AsyncResponse delegate = null;
	 
		public GetStreamLinkNeedUserPass(AsyncResponse delegate){
	        this.delegate = delegate;
	    }
	  
	    @Override
	    protected void onPreExecute() {

	    }
	 
	    @Override
	    protected String doInBackground(String... args) {
	    	String ReturnedString="problem";        
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		    	params.add(new BasicNameValuePair("filename", FileNameOrRTMP.toLowerCase()));
		    	params.add(new BasicNameValuePair("quality", VideoQuality));
		    	HttpParams httpParams = new BasicHttpParams();
 		   		HttpConnectionParams.setConnectionTimeout(httpParams, 4000);
		    	HttpClient httpclient = new DefaultHttpClient(httpParams);
		    	HttpPost httppost = new HttpPost(serverUrl + "/livestream/api/playlink.php");
		    	httppost.setEntity(new UrlEncodedFormEntity(params));
		    	HttpResponse response = httpclient.execute(httppost);
    	        HttpEntity entity = response.getEntity();
    	        InputStream is = entity.getContent();
    	        BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"), 8);
    	        
    	        
    	        String line = reader.readLine();
    	        
    	        if (line != null && line.equals("wrong") == false) {
					ReturnedString= line;
					// Fields written here on the background thread are safe to read in
					// onPostExecute, since AsyncTask makes them visible there. A line with no ';'
					// still sets NeedUserPass to the whole line before the next substring throws.
					NeedUserPass=ReturnedString.substring(ReturnedString.lastIndexOf(";")+1);
					StreamLink = ReturnedString.substring(0, ReturnedString.lastIndexOf(";"));
					ReturnedString="set";
				} else {
					ReturnedString="wrong";
				}
              
	    	} catch (Exception e) {
	    			
	    	}
	        return ReturnedString;
	    }
	 
	    @Override
	    protected void onPostExecute(String result) {
	    	delegate.processFinish(result);
	    }
	 
	    @Override
	    protected void onProgressUpdate(Void... values) {
	 
	    }
	}
	
	/**
	 * Base address for every API call; it stays empty until GetServerUrl stores the first line of
	 * the dispatcher reply.
	 */
	private String serverUrl="";
	private class GetServerUrl extends AsyncTask<String, Void, String> {
		 
	    public AsyncResponse delegate = null;
	 
		public GetServerUrl(AsyncResponse delegate){
	        this.delegate = delegate;
	    }
	  
	    @Override
	    protected void onPreExecute() {

	    }
	 
	    @Override
	    protected String doInBackground(String... args) {
	    	String ReturnedString="problem";        
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		    	params.add(new BasicNameValuePair("filename", FileNameOrRTMP.toLowerCase()));
		    	HttpParams httpParams = new BasicHttpParams();
 		   		HttpConnectionParams.setConnectionTimeout(httpParams, 4000);
		    	HttpClient httpclient = new DefaultHttpClient(httpParams);
		    	HttpPost httppost = new HttpPost(dispatcherUrl);
		    	HttpResponse response = httpclient.execute(httppost);
    	        HttpEntity entity = response.getEntity();
    	        InputStream is = entity.getContent();
    	        BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"), 8);
    	        
    	        
    	        String line = reader.readLine();
    	        
    	        if (line != null && line.toLowerCase().startsWith("http://")) {
    	        	serverUrl= line;
    	        	ReturnedString="set";
				} else {
					ReturnedString="wrong";
				}
              
	    	} catch (Exception e) {
	    			
	    	}
	        return ReturnedString;
	    }
	 
	    @Override
	    protected void onPostExecute(String result) {
	    	delegate.processFinish(result);
	    }
	 
	    @Override
	    protected void onProgressUpdate(Void... values) {
	 
	    }
	}
	
	 
	/**
	 * Posts the form body "androidsec=6", with 4-second connect and read timeouts, and returns the
	 * HTTP status code as text, such as "200" or "404". Any exception returns an empty string,
	 * which CheckVersion treats as a connection failure.
	 */
	private class CheckObsoleteVersion extends AsyncTask<String, Void, String> {
		 
	    public AsyncResponse delegate = null;
	 
		public CheckObsoleteVersion(AsyncResponse delegate){
	        this.delegate = delegate;
	    }
	  
	    @Override
	    protected void onPreExecute() {

	    }
	 
	    @Override
	    protected String doInBackground(String... args) {
	    	int androidVersion = 6;
	    	String status="";
	    	 try {
                 URL url = new URL(serverUrl + "/livestream/api/androidsec.php");
                 HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                 conn.setRequestMethod("POST");
                 conn.setDoOutput(true);
                 conn.setReadTimeout(4000);
                 conn.setConnectTimeout(4000);
                 String urlParameters = "androidsec=" + String.valueOf(androidVersion);
                 DataOutputStream dStream = new DataOutputStream(conn.getOutputStream());
                 dStream.writeBytes(urlParameters);
                 dStream.flush();
                 dStream.close();
                 status = String.valueOf(conn.getResponseCode());
			    } catch(Exception e) {
			    	
			    }
	        return status;
	    }
	 
	    @Override
	    protected void onPostExecute(String result) {
	    	delegate.processFinish(result);
	    }
	 
	    @Override
	    protected void onProgressUpdate(Void... values) {
	 
	    }
	}
	
	/**
	 * Created during activity construction on the main thread, so Runnables that Timer threads
	 * post through it run on the UI thread.
	 */
	private Handler handler = new Handler();
	
}
