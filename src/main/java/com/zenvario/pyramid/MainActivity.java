/*
 * Hosts the game view and links it to Google Play Games and an interstitial ad. onCreate builds
 * the GoogleApiClient and the static ad; onStart and onResume connect only when the MainView
 * reports isPlayConnect; onStop disconnects; and onConnected tells the MainView through
 * connectPlay. Score submission, the running total with its threshold achievements, best-score
 * loading and the leaderboard and achievement screens all check for a connected client and
 * otherwise do nothing. The MainView is looked up by id in the window's decor view each time it is
 * needed.
 */
package com.zenvario.pyramid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;

/**
 * Play services client callbacks route here: onConnectionSuspended, onConnected and
 * onConnectionFailed.
 */
public class MainActivity
    extends FragmentActivity
    implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Built in onCreate and left null if canSignIn returns false, which is why every caller checks
	 * for null.
	 */
	private GoogleApiClient apiClient;
	/**
	 * Uses the static interstitialAd, so onCreate must have assigned it before this runs.
	 */
	private static void requestAd() {
		AdRequest adRequest = new AdRequest.Builder()
			.build();
		// Load the interstitial ad.
		interstitialAd.loadAd(adRequest);
	}
	/**
	 * Shows the ad only if one has finished loading and returns whether it did; either way it
	 * starts another load, so the next call has a fresh ad to show.
	 */
	static boolean showInterstitial() {
		boolean showed = false;
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
			showed = true;
		}
		requestAd();
		return showed;
	}

	public void submitScore(long score) {
		if ((apiClient != null) && (apiClient.isConnected())) {
			Games.Leaderboards.submitScore(apiClient, getResources().getString(R.string.leaderboard),
			              score); 
		}
	}

    public boolean canSignIn(Activity activity) {
        return true;
    }
	@Override
	public void onConnectionSuspended(int cause) {
		try {
            if(apiClient != null) apiClient.connect();
		} catch(Throwable t) {
			t.printStackTrace();
		}
	}
	
	/**
	 * Reads the player's stored total asynchronously and submits previousTotal + score from the
	 * callback, so nothing is submitted if the load fails or returns a status other than SUCCESS.
	 */
	public void submitTotalScore(final long score) {
		try {
			if ((apiClient != null) && (apiClient.isConnected())) {
				// all-time span (2), public collection (0)
				Games.Leaderboards.loadCurrentPlayerLeaderboardScore(
						apiClient, getResources().getString(R.string.leaderboard_total), 
														2,
														0).setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {

					@Override
					public void onResult(Leaderboards.LoadPlayerScoreResult result) {
						try {
							// With no existing entry the previous total stays 0 and the first submission
							// is just score.
							if((result!=null) && (result.getStatus().getStatusCode()==CommonStatusCodes.SUCCESS)) {
								long previousTotal = 0;
								if(result.getScore()!=null) previousTotal = result.getScore().getRawScore();
								Games.Leaderboards.submitScore(apiClient, getResources().getString(R.string.leaderboard_total), previousTotal+score);
								
								// Each achievement unlocks only on the submission that crosses its
								// threshold: a previous total of 9,500 plus a score of 700 gives
								// 10,200, which unlocks the 10k one alone, and a later submission
								// starting from 10,200 does not trigger it again.
								if((previousTotal<10000) && ((previousTotal+score)>=10000)) unlockAchievement(getResources().getString(R.string.ach_total10k));
								if((previousTotal<100000) && ((previousTotal+score)>=100000)) unlockAchievement(getResources().getString(R.string.ach_total100k));
								if((previousTotal<1000000) && ((previousTotal+score)>=1000000)) unlockAchievement(getResources().getString(R.string.ach_total1M));
							}
						} catch(Throwable t) {
							t.printStackTrace();
						}
					}
				});
			}
		} catch(Throwable t) {
			t.printStackTrace();
		}
	}

	public void unlockAchievement(String id) {
		if ((apiClient != null) && (apiClient.isConnected())) {
			Games.Achievements.unlock(apiClient, id);
		}
	}
	public void showToast(String s) {
		Toast.makeText(this, s, Toast.LENGTH_LONG).show();
	}
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		showToast(connectionResult.toString());	
	}
	public void showLeaderboard(int id) {
		try {
	        if (apiClient != null && apiClient.isConnected()) {
	            // all-time span (2), public collection (0)
	            Intent intent = Games.Leaderboards.getLeaderboardIntent(apiClient,
	                    getResources().getString(id), 2, 0);
	            // Whatever this screen returns is ignored, because onActivityResult below is
	            // empty.
	            startActivityForResult(intent, 666);
	        }
		} catch(Throwable t) {
			t.printStackTrace();
		}
	}
	
	@Override
	public void onConnected(Bundle connectionHint) {
		// If the view is not found, the cast yields null and connectPlay throws; the catch only
		// logs it.
		try {
			View decor = getWindow().getDecorView();
			MainView mainView = (MainView)decor.findViewById(R.id.mainview);
			mainView.connectPlay();
		} catch(Throwable t) {
			t.printStackTrace();
		}
	};
	
	/**
	 * Does nothing while the client is already connected or mid-connection, so repeated calls do
	 * not start a second attempt.
	 */
	public void connect() {
		try {
			if ((apiClient != null) && !apiClient.isConnected() && !apiClient.isConnecting()) {
				apiClient.connect();			
			}
		} catch(Throwable t) {
			t.printStackTrace();
		}
	}
	public void disconnect() {
		try {
			if ((apiClient != null) && apiClient.isConnected()) {
				apiClient.disconnect();
			}
		} catch(Throwable t) {
			t.printStackTrace();
		}
	}
	
	public boolean isConnected() {
		return (apiClient != null) && apiClient.isConnected();
	}
	public void loadBestScore() {
		try {
			if ((apiClient != null) && apiClient.isConnected()) {
				// all-time span (2), public collection (0)
				Games.Leaderboards.loadCurrentPlayerLeaderboardScore(
						apiClient, getResources().getString(R.string.leaderboard), 
														2,
														0).setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {

					@Override
					public void onResult(Leaderboards.LoadPlayerScoreResult result) {
						try {
							// Only a successful load that carries a score reaches
							// MainView.recordBestScore; every other outcome, and any error inside
							// this callback, is dropped without logging.
							if((result!=null) && (result.getStatus().getStatusCode()==CommonStatusCodes.SUCCESS)) {
								if(result.getScore()!=null) {
									View decor = getWindow().getDecorView();
									MainView mainView = (MainView)decor.findViewById(R.id.mainview);
									if(mainView!=null) {
										mainView.recordBestScore(result.getScore().getRawScore());
									}
								}								
							}
						} catch(Throwable t) {
						}
					}
				});
			}
		} catch(Throwable t) {
			t.printStackTrace();
		}
	}
	public void showAchievements() {
		if ((apiClient != null) && apiClient.isConnected()) {
			startActivityForResult(Games.Achievements.getAchievementsIntent(apiClient), 666);			
		}
	}
	static InterstitialAd interstitialAd;
	@Override
    protected void onActivityResult(int requestCode, int resultCode,
        Intent data) {
    }
    @Override
	public void onBackPressed() {
		// Does not call super, so Back never finishes the activity; it asks MainView to show the
		// game instead.
		try {
			View decor = getWindow().getDecorView();
			MainView mainView = (MainView)decor.findViewById(R.id.mainview);
			mainView.showGame();
		} catch(Throwable t) {
			t.printStackTrace();
		}
    }
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// FLAG_KEEP_SCREEN_ON keeps the display on while this window is visible. The client
    	// registers only connection callbacks for the Games API and scope, and the ad object is
    	// created once here, with its first load started immediately.
    	try {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_main);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			GoogleApiClient.Builder builder = null;
	        if(canSignIn(this)) {
		        builder = new GoogleApiClient.Builder(this);
				builder.addApi(Games.API);
				builder.addScope(Games.SCOPE_GAMES);
				builder.addConnectionCallbacks(this);
		        apiClient = builder.build();
	        }
	        
			interstitialAd  = new InterstitialAd(this);
			interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	
			MainActivity.requestAd();        
		} catch(Throwable t) {
			t.printStackTrace();
		}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
	    super.onPause();
	}

	@Override
    protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		View decor = getWindow().getDecorView();
		MainView mainView = (MainView)decor.findViewById(R.id.mainview);
	    // Connects on resume only when the client exists, the view has Play connection turned on
	    // and the client is not yet connected.
	    if((apiClient != null) && (mainView!=null) && (mainView.isPlayConnect()) && (!apiClient.isConnected()))
			try {
				apiClient.connect();
			} catch(Throwable t) {
				t.printStackTrace();
			}
    }

	@Override
	protected void onStart() {
		try {
			super.onStart();
			View decor = getWindow().getDecorView();
			MainView mainView = (MainView)decor.findViewById(R.id.mainview);
		    // Same condition as in onResume.
		    if((apiClient != null) && (mainView!=null) && (mainView.isPlayConnect()) &&(!apiClient.isConnected()))
				try {
				apiClient.connect();
				} catch(Throwable t) {
					t.printStackTrace();
				}
		} catch(Throwable t) {
			t.printStackTrace();
		}
    }

	@Override
	protected void onStop() {
	    // Disconnects on every stop, so returning to the activity goes through the reconnect
	    // checks in onStart and onResume.
	    if((apiClient != null) && (apiClient.isConnected()))
		    apiClient.disconnect();
	    super.onStop();
    }

}
