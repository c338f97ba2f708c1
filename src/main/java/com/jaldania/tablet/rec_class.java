/*
 * Records and plays back audio through one MediaRecorder and one MediaPlayer, with files kept
 * under the app's files directory. startListening records into /dev/null so that getAmlitude can
 * read microphone levels, while startRecording writes 3GPP/AMR-NB audio to a named file. Both
 * share mRecorder and release any earlier recorder first, and stopRecording ends whichever is
 * running and clears isListening. The playback, existence, delete and duration helpers resolve
 * names the same way, and InitREC asks for the RECORD_AUDIO permission.
 */
package com.jaldania.tablet;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class rec_class {
		    private static final String LOG_TAG = "yoyo";

		    private MediaRecorder mRecorder = null;

		    private MediaPlayer   mPlayer = null;

		    /**
		     * This is 1 only between a successful startListening and stopRecording. startRecording
		     * never sets it, so getAmlitude returns 0 during a file recording.
		     */
		    private double isListening = 0;
		    	   
		    
		    
		    public void startListening()
		    {
		    	// The flag is set before setup so that a failing audio source can reset it to 0.
		    	isListening = 1;
		    	 
		    	if (mRecorder != null)
		    		mRecorder.release();
		    	mRecorder = new MediaRecorder();
	            try {
	                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	            } catch (RuntimeException e) {
	                Log.i(LOG_TAG, "exception (( " + e.getMessage());
	                mRecorder.release();
	                mRecorder = null;
	                isListening = 0;
	                return;
	            }
	            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
	            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	            // Writing to /dev/null keeps no audio; only the amplitude readings are used.
	            mRecorder.setOutputFile("/dev/null"); 

	            // Prepare the MediaRecorder
	            try {
	                mRecorder.prepare();
	            } catch (IllegalStateException e) {
	                e.printStackTrace();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }

	           
	            mRecorder.start();



		    }
		    
		    public double getAmlitude()
		    {
		    	    	
		    	if(isListening == 0)
		    	    return 0.0;
		    	
		    	// getMaxAmplitude reports the peak since its previous call, so each poll covers
		    	// the interval since the last one.
		    	int amplitude = mRecorder.getMaxAmplitude();		    	
		    	
		    	// Converts to decibels relative to 2700: an amplitude of 27000 gives 20*log10(10)
		    	// = 20, 2700 gives 0, and 0 gives negative infinity.
		    	return 20 * Math.log10((double)amplitude/2700);
		    	
		    }
		    
		    public  double get_dur( String name ){
	    	  
		     	  String filePath = RunnerActivity.CurrentActivity.getFilesDir().getAbsolutePath() +File.separator+ name;	
		     	    
		     	  Log.e( LOG_TAG, "Strating to play file = " + filePath );  
		     	     
		       MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
		       metaRetriever.setDataSource( filePath );
		 	 
		       String duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		       try {
		           metaRetriever.release();
		       } catch (IOException e) {
		           e.printStackTrace();
		       }

		        Log.i(LOG_TAG, "Returning sound duration = " + duration );
		        
		        double seconds = 0;

		            try {
		                // "4500" milliseconds becomes 4.5 seconds; a null or unparsable value
		                // leaves 0.
		                seconds = Double.parseDouble(duration)/1000;
		            } catch(NumberFormatException | NullPointerException nfe) {
		                Log.i(LOG_TAG, "Could not parse integer " + duration );
		            }

		      Log.i(LOG_TAG, "But final = " + seconds);

		 	  return seconds;  
		   }
		    
		    public void  AskREC()
		    {
		        Log.i(LOG_TAG, "andr ask REC )) doing nothing");
		    
		    }
		    
		    public void InitREC()
		    {
		    	Log.i(LOG_TAG, "andr init REC )) doing nothing");
		         // The permission is requested only when not yet granted, and the request is
		         // asynchronous, so InitREC returns before the user answers.
		         if (ContextCompat.checkSelfPermission(RunnerActivity.CurrentActivity,
				         Manifest.permission.RECORD_AUDIO)
				         != PackageManager.PERMISSION_GRANTED) 
		         {
		
		             ActivityCompat.requestPermissions(RunnerActivity.CurrentActivity,
						new String[]{Manifest.permission.RECORD_AUDIO},
						0);
				 	}	 
		    	 
		    	 
		      	   
		    }
		   

		    public double startPlaying( String fn  ) {
		    	

		    String filePath = RunnerActivity.CurrentActivity.getFilesDir().getAbsolutePath() +File.separator+ fn;	
		     	
		    Log.e( LOG_TAG, "Strating to play file = " + filePath );  
		     	  

		    	
		    	
		    	
		    	
		        // Releasing the old player first keeps a single playback. Prepare errors are only
		        // logged, and the method returns 0 either way.
		        if (mPlayer != null)
		        	mPlayer.release();
		        mPlayer = new MediaPlayer();
		        try {
		            mPlayer.setDataSource(filePath );
		            mPlayer.prepare();
		            mPlayer.start();
		        } catch (IOException e) {
		            Log.e(LOG_TAG, "===================mediaplayer.prepare() failed");
		        }
		        

	          Log.e( LOG_TAG, "Exited play file = " + filePath );		        
		        return(0.);
		    }
		    
		    public double isPlaying() {
		    	
		    	Log.i(LOG_TAG,"IS PLAYING ==");
		    	if( mPlayer != null && mPlayer.isPlaying() )
		    		Log.i(LOG_TAG,"true");
		    	else
		    		Log.i(LOG_TAG,"false");
		    	
		    	 // Returns 1 while the player exists and is playing, else 0. After stopPlaying,
		    	 // mPlayer is null, which gives 0.
		    	 return( mPlayer != null && mPlayer.isPlaying() ? 1. : 0. );
		    }
		    
		    
		   public double  file_Exists( String fn ){
		     
			   
			   String filePath = RunnerActivity.CurrentActivity.getFilesDir().getAbsolutePath() +File.separator+ fn;
			     
			   File file = new File(filePath);
				
			   return (file.exists() ? 1. : 0.);
		   }
		   
		   public double REC_delete( String fn ){
			
			   String filePath = RunnerActivity.CurrentActivity.getFilesDir().getAbsolutePath() +File.separator+ fn;
			   File file = new File(filePath);
				
			   // Deletes only a file that exists, and returns 0 whether or not a delete happened.
			   if(file.exists())
				    file.delete();
			   
			   return 0;
		   }
		    

		    
		    public double stopPlaying() {

		        Log.e(LOG_TAG, "Stop play commane");
		        if (mPlayer != null) {
		        mPlayer.stop();
		        mPlayer.release();
		        mPlayer = null;
		        }
		        // Returns 1 whether or not a player existed.
		        return(1);
		    }

		    public void startRecording(String fn) {
		    	

          Log.e(LOG_TAG, "gopa!!!!!!!!!!!!!!!!!!!!!!!");		    	
		    Log.i(LOG_TAG, "Strating rec to file=" + fn );
		    
		    	
		        if (mRecorder != null)
		        	mRecorder.release();
		        try 
		        {
		        	mRecorder = new MediaRecorder();
		        }
		        catch(Exception e)
		        {
		        	Log.i(LOG_TAG, "exception (( " +e.getMessage());
		        }
		        if( mRecorder == null )
		        	Log.i(LOG_TAG, "didnt create mediarecodre" );	
		        else
		        	Log.i(LOG_TAG, "created mediarecodre" );	
		        
		        try 
		        {
		           // If the source cannot be set, the recorder is released and nulled, so a later
		           // stopRecording skips it.
		           mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		        }
		        catch(Exception e)
		        {
		        	Log.i(LOG_TAG, "exception (( " +e.getMessage());
		        	StringWriter errors = new StringWriter();
		        	e.printStackTrace(new PrintWriter(errors));
		        	Log.i(LOG_TAG, errors.toString());
		        	mRecorder.release();
		        	mRecorder = null;
		        	return;
		        }
		        
		        Log.i(LOG_TAG, "set audio source" );		        
		        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		        Log.i(LOG_TAG, "settingn output" );	
		        
		        // Uses the same path scheme as startPlaying, file_Exists and REC_delete, so a file
		        // recorded as fn can be replayed, checked or deleted by that name.
		        String outputFile = RunnerActivity.CurrentActivity.getFilesDir().getAbsolutePath() +File.separator+ fn;	
		       mRecorder.setOutputFile( outputFile );
		      	Log.i(LOG_TAG, "rec output = " + outputFile );
		        Log.i(LOG_TAG, " path = " + outputFile );
		        try {
		            mRecorder.prepare();
		        } catch (IOException e) {
		            Log.e(LOG_TAG, "++++++++++++++++++++++++mediaRecorder.prepare() failed");
		        }

		        mRecorder.start();
		        Log.i(LOG_TAG, "Exit rec" );	
		    }

		    public double stopRecording() {
		        // The listening flag is cleared first, so getAmlitude returns 0 afterwards even if
		        // no recorder was active.
		        isListening = 0;
		    	Log.e(LOG_TAG, "Stop rec command");
		        if (mRecorder != null) {
		        mRecorder.stop();
		        mRecorder.release();
		        mRecorder = null;
		        }
		        return 1.;
		    }

		
}
