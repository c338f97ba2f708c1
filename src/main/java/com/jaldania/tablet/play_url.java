/*
 * Plays audio through a single MediaPlayer, from either a file under the app's files directory or
 * a URL stream. It reports a status code (0 stopped, 1 local file playing, 2 stream started) and
 * the current path or URL. Each play call first tears down the previous player via Init and stop,
 * so only one source plays at a time. get_dur reads a file's duration from metadata without
 * touching the player.
 */
package com.jaldania.tablet;

import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

public class play_url {
	
	private MediaPlayer mPlayer;
	private double status = 0;
	private String current = "";
	
	public String get_current( ){
		
		return current;
		
	}
	
	public double get_status( )
	{
		return status;
	}
	
	/**
	 * Any earlier player is released and status reset to 0 before a fresh player is created.
	 */
	public void Init( )
	{	
		stop();
		mPlayer = new MediaPlayer();
	}
	
	public void stop( ){
		
	if (mPlayer != null)
    {
		mPlayer.stop();
		mPlayer.release();
		mPlayer = null;
    
    }
	
	status = 0;
}
	

	public double play_mp3_file( String name )
	{
		Init();
		String filePath = RunnerActivity.CurrentActivity.getFilesDir().getAbsolutePath() + "/" + name;
		// current is set before preparing, so it still names the file when prepare fails and 0 is
		// returned.
		current = filePath;
		Uri myUri = Uri.parse("file://" + filePath );
		
		Log.i("yoyo", "trying to play file: file://" + filePath ) ;
	
		
		
		   mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	    try {
		   mPlayer.setDataSource(RunnerActivity.CurrentActivity.getApplicationContext(), myUri);
	       mPlayer.prepare();
	    } catch (IOException e) {
	       e.printStackTrace();
	       return 0;
	    }

	    mPlayer.start();
	    
	   
	    status = 1;
	     
		// This duration is in milliseconds, unlike get_dur, which returns seconds.
		return mPlayer.getDuration();
		}

	 public double get_dur( String name ){
	  	  
	 	  String filePath = RunnerActivity.CurrentActivity.getFilesDir().getAbsolutePath() + "/" + name;
	 	     
	 	  Log.i( "yoyo", filePath );  
	 	     
	       MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
	       metaRetriever.setDataSource( filePath );
	 	 
	       String duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
	       try {
	           metaRetriever.release();
	       } catch (IOException e) {
	           e.printStackTrace();
	       }

	        Log.i("yoyo", "Returning mp3 duration = " + duration );
	        
	        double seconds = 0;

	            try {
	                // Metadata gives milliseconds as text, so "183000" becomes 183.0; a null or
	                // non-numeric value leaves 0.
	                seconds = Double.parseDouble(duration)/1000;
	            } catch(NumberFormatException | NullPointerException nfe) {
	                Log.i("yoyo", "Could not parse integer " + duration );
	            }

	      Log.i("yoyo", "But final = " + seconds);

	 	  return seconds;  
	   }
	 
	 public void play_mp(String url )
	 {	
		Init(); 
		 
	    current = url;
		Log.i("yoyo", "start_stream");	
         mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
         Log.i("yoyo", "after set type");	
         mPlayer.setOnErrorListener( new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.i("yoyo", "media streaming error");	
				return false;
			}
		});
         
         Log.i("yoyo", "after set on Error");	
		 
         // Status turns 2 only once asynchronous preparation finishes and playback starts; until
         // then it stays 0 from Init.
         mPlayer.setOnPreparedListener( new MediaPlayer.OnPreparedListener() {
			
			public void onPrepared(MediaPlayer mediaPlayer) {
				Log.i("yoyo", "pre_start");
				mediaPlayer.start();
		        status = 2; 
		         Log.i("yoyo", "post_start");
			}
		});
		 
         Log.i("yoyo", "after set onPrepare");         
		 
 
	    
	    try {
	    	  Log.i("yoyo", "start try url=" + url );	
	        mPlayer.setDataSource( url );
	        Log.i("yoyo", "end try" );	
	    } catch (IOException e) {
	    	Log.i("yoyo", "Cought error");	
	    	// On a URL that cannot be set, the fresh player is left unprepared and status stays 0.
	    	return;
	    }
	    Log.i("yoyo", "after set url");	
	    mPlayer.prepareAsync();
	
	    Log.i("yoyo", "finish");	
	 }
	
	 

}
