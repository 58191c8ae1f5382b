/*
 * Bound service that plays audio for the UI. Clients get a NatureBinder from onBind and drive
 * playback through it. The play calls reset the shared MediaPlayer and prepare it asynchronously.
 * The registered prepared listener then seeks to currentPosition, starts playback and sets
 * playing. After that, ServiceHandler calls updateProgress every 100 ms to move the round progress
 * bar until playing clears. The binder also hands in the views that the listeners show and hide,
 * and playUriAt plays through a separate player. Error reports go out through ContentFetchTask on
 * a thread pool.
 */
package com.dormelin.ring.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dormelin.ring.util.Logger;
import com.dormelin.ring.widget.RoundProgressBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class NatureService extends Service{
	
	private static final String TAG = "com.example.nature.NATURE_SERVICE";
	
    /**
     * What codes for the handler; ServiceHandler acts only on these two.
     */
    static final int MSG_UPDATE_PROGRESS = 1;
    static final int MSG_CURRENT_MUSIC = 2;
    /**
     * Play modes, in the order changeMode cycles through them and matching MODE_NAMES by index;
     * only MODE_SEQUENCE has behaviour in CompletionListener.
     */
    public static final int MODE_SINGLE_LOOP = 0;
    public static final int MODE_LIST_LOOP = 1;
    public static final int MODE_RANDOM = 2;
    public static final int MODE_SEQUENCE = 3;
    private static final int MSG_PLAY_MODE = 3;
	MediaPlayer mediaPlayer;
	/**
	 * Set by the prepared listener and cleared by stop(). It gates progress updates and completion
	 * handling, and decides whether seekTo seeks in place or reloads.
	 */
	boolean playing = false;
	private Binder binder = new NatureBinder();
	int playMode = MODE_SEQUENCE;
	private boolean autoPlay = false;
	/**
	 * Track id and name for error reports, which are sent only when both are non-empty. playUrl
	 * leaves them as the last playUrlWithInfo set them.
	 */
	public String rid = "";
	public String rname="";
	Handler handler = new ServiceHandler(this);
	MediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);
	int currentMusic;
    public static final String ACTION_MUSIC_LIST = "com.example.nature.MUSIC_LIST";
	public final static String LOG_TAG_SERVICE = "com.example.nature.NatureService";
    public static final String ACTION_UPDATE_PROGRESS = "com.example.nature.UPDATE_PROGRESS";
    public static final String ACTION_UPDATE_DURATION = "com.example.nature.UPDATE_DURATION";
	public static final String ACTION_UPDATE_CURRENT_MUSIC = "com.example.nature.UPDATE_CURRENT_MUSIC";
	public static final String[] MODE_NAMES = {"Single Loop", "List Loop", "Random", "Sequence"};
	/** Where a track starts, in ms; the prepared listener seeks there before starting. */
	int currentPosition;
	private HttpClient httpClient;
	private HttpGet httpGet;
	private InputStream in;
	private HttpResponse response;
	private HttpEntity entity;
	/**
	 * Views supplied by the binder setters; each stays null until its setter is called.
	 */
	RoundProgressBar roundprogressbar;
	int duration;
	ImageView image,play_telegramimage_id;
	/**
	 * Last source given to a play method; seekTo reloads it when not playing.
	 */
	private String url;
	private Context mcontext;
	/** The player of the last playUriAt, released when the next one starts or the service ends. */
	private MediaPlayer uriPlayer;
	/**
	 * Re-posts MSG_UPDATE_PROGRESS every 100 ms while the player exists and playing is true, so
	 * the loop ends by itself after stop() or onDestroy. Each pass sets the bar's max to the
	 * duration and its progress to the position, both in ms.
	 */
	final void updateProgress() {
		if (mediaPlayer != null && playing) {
			int currentPosition = mediaPlayer.getCurrentPosition();
			int duration = mediaPlayer.getDuration();
			if(roundprogressbar!=null){
			roundprogressbar.setMax(duration);
			roundprogressbar.setProgress(currentPosition);
			}
			handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 100);
		}
	}
	/**
	 * The extra is keyed by the action string itself.
	 */
	final void broadcastCurrentMusic() {
		Intent intent = new Intent();
		intent.setAction(ACTION_UPDATE_CURRENT_MUSIC);
		intent.putExtra(ACTION_UPDATE_CURRENT_MUSIC, currentMusic);
		sendBroadcast(intent);	
	}
	@Override
	public IBinder onBind(Intent intent) {
		return this.binder;
	}

	@Override
	public void onCreate() {
		// Creates the player that every binder play call resets, so it exists before any client
		// can bind.
		initPlayer();
		Log.v(TAG, "OnCreate");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Nulling mediaPlayer also ends the progress loop in updateProgress.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (uriPlayer != null) {
			uriPlayer.release();
			uriPlayer = null;
		}
	}

	private void initPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		mediaPlayer
				.setOnErrorListener(new ErrorReportListener(this));
		// This is the prepared listener that gets registered, and it seeks to currentPosition
		// before starting.
		mediaPlayer
				.setOnPreparedListener(new ErrorLoggingPreparedListener(this));
		mediaPlayer
				.setOnCompletionListener(new CompletionListener(this));
	}

	private void notifyMusicChanged(int musicId) {
		this.currentMusic = musicId;
		handler.sendEmptyMessage(MSG_CURRENT_MUSIC);
	}

	/**
	 * Records the start position first so the prepared callback can seek there, then loads the URL
	 * and prepares asynchronously; playback begins only in that callback. If setDataSource fails,
	 * the error is logged and url keeps its previous value.
	 */
	private void startPlayback(String musicUrl,int position) {
		currentPosition=position;
		// reset() returns the player to idle from any state, which setDataSource requires.
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(musicUrl);
			url = musicUrl;
			mediaPlayer.prepareAsync();
		} catch(Exception e) {
			Logger.e("播放错误");
			e.printStackTrace();
		}
	}
	private void playUriWithContext(int position,String uri,Context context){
		currentPosition=position;
		try {
			// Plays through its own MediaPlayer, outside the service listeners, the playing flag
			// and stop(); the previous one is released first. If create returns null, the
			// resulting exception is swallowed by the catch.
			if (uriPlayer != null) {
				uriPlayer.release();
			}
			MediaPlayer mp= MediaPlayer.create(context, Uri.parse(uri));
			uriPlayer = mp;
        	mp.start();
			url = uri;
			Logger.e("url"+url);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same steps as startPlayback with the position taken first, plus logging of the url.
	 */
	private void startPlaybackAt(int position,String musicUrl) {
		currentPosition=position;
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(musicUrl);
			url = musicUrl;
			Logger.e("url"+url);	
			mediaPlayer.prepareAsync();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the player and clears playing, which ends the progress loop. The image view is hidden
	 * and dropped, so a later play shows no loading image until setImageView is called again.
	 */
	final void stop() {
		mediaPlayer.stop();
		playing = false;
		if(image!=null){
			image.clearAnimation();
			image.setVisibility(View.GONE);
			image =null;
		}
	}


	/**
	 * Clients cast the IBinder from onBind to this class and call its methods directly.
	 */
	public class NatureBinder extends Binder 
	{
		public void playUrl(String url,int position){
			Logger.e("playurl::::"+url);
			startPlayback(url,position);

		}
		/**
		 * Also records the id and name that ErrorReportListener puts in error reports.
		 */
		public void playUrlWithInfo(String url,int position,String rid,String rname){
			Logger.e("playurl::::"+url);
			startPlayback(url,position);
			NatureService.this.rid = rid;
			NatureService.this.rname = rname;
		}
		public void playUrlAt(int position,String url) {
			startPlaybackAt(position,url);
		}
		public void playUriAt(int position,String url,Context context){
			playUriWithContext(position,url,context);
		}
     public void stopPlayback()
		{
			stop();
		}
     public void setProgressBar(RoundProgressBar roundprogressbar){
    	 NatureService.this.roundprogressbar=roundprogressbar;
    	 Logger.e("ddddd"+String.valueOf( NatureService.this.roundprogressbar));
     }
     public void setTelegramImageView(ImageView imageview){
    	 NatureService.this.play_telegramimage_id=imageview;
     }
     public void setImageView(ImageView imageview){
    	 NatureService.this.image = imageview;
     }
		public void changeMode() {
			// Cycles 0, 1, 2, 3, 0: from MODE_SEQUENCE (3), (3+1)%4 gives 0, which is
			// MODE_SINGLE_LOOP.
			playMode = (playMode + 1) % 4;
			Log.v(TAG, "[NatureBinder] changeMode : " + playMode);
			Toast.makeText(NatureService.this, MODE_NAMES[playMode], Toast.LENGTH_SHORT).show();
		}
		public int getPlayMode() {
			return playMode;
		}
		public boolean isPlaying() {
			return playing;
		}
		public void seekTo(int seconds) {
			if (NatureService.this.mediaPlayer != null) {
				// In seconds: 12 becomes 12000 ms.
				currentPosition = seconds * 1000;
				if (playing) {
					mediaPlayer.seekTo(currentPosition);
				} else {
					// Not playing: reload url through startPlayback, which records the position
					// that the prepared listener seeks to.
					startPlayback(url,currentPosition);
				}
			}
		} 
		
	}
	
	/**
	 * Sends a GET on a background thread and logs the body; ErrorReportListener starts it with the
	 * report URL.
	 */
	class ContentFetchTask extends AsyncTask<String, Void, String>{
		
		@Override
		protected String doInBackground(String... params) {
			return fetchContent(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showResult(result);
		}
		
		/**
		 * Uses params[0] only. It joins the response lines without separators and returns null on
		 * a protocol or I/O failure.
		 */
		protected String fetchContent(String[] params) {
			String url = params[0];
			httpGet = new HttpGet(url);
			httpClient = new DefaultHttpClient();
			try {
				response = httpClient.execute(httpGet);
				entity = response.getEntity();
				in = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				StringBuffer sb =new StringBuffer();
				String strRead = null;
				while((strRead=reader.readLine())!=null){
				sb.append(strRead);
				}
				Logger.e(sb.toString());
				return sb.toString();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		/**
		 * Runs on the main thread; a null result from a failed fetch is not logged.
		 */
		protected void showResult (String result) {
			if(result!=null)
			Logger.e("错误结果:"+result);
			super.onPostExecute(result);
		}
	}
}
