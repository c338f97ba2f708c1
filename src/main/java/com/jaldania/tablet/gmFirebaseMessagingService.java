/*
 * Receives Firebase Cloud Messaging callbacks and passes tokens and message data to the game
 * runner through RunnerJNILib. When no runner activity exists, or it is suspended, a message is
 * instead stored through fcmPush and shown as a system notification.
 */
package com.jaldania.tablet;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.yoyogames.runner.RunnerJNILib;

import org.json.JSONObject;

public class gmFirebaseMessagingService extends FirebaseMessagingService {
	
	@Override
    public void onNewToken( String token )
	{
		// The token goes to the runner only while a runner activity exists; otherwise nothing
		// happens with it.
		if(RunnerActivity.CurrentActivity != null){
		Log.d("yoyo", "New token:" + token);
		
		RunnerJNILib.GCMPushResult(token, 0, true);
		}
	}

	
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage)
	{
		boolean failover = false; 
		Log.d("yoyo", "FCM recive message from: " + remoteMessage.getFrom());
	    Log.d("yoyo", "FCM message data: " + remoteMessage.getData());
	    
	    if(RunnerActivity.CurrentActivity != null){
	    	if(RunnerActivity.CurrentActivity.mbAppSuspended == false){ 	
	    		// Result type 1 marks a message, against 0 for a token, and the payload is the
	    		// data map's toString form.
	    		RunnerJNILib.GCMPushResult(remoteMessage.getData().toString(), 1, true);
	    	}
	    	else
	            failover = true;
	    
	    }else failover = true;
	    
	    if(failover){
	    	 fcmPush.storeMessage(getApplicationContext(), 1, remoteMessage.getData().toString());
	    
	    	 // A missing ntf_title or ntf_message makes getString throw. Fields read before the
	    	 // throw keep their value, so a payload with only a title yields that title and empty
	    	 // text.
	    	 String title = "";
     	   	 String text = "";

	    	try {	
				JSONObject data = new JSONObject(remoteMessage.getData());
				title = data.getString("ntf_title");
	    		text = data.getString("ntf_message");
			} 
	    	catch (Exception e) {
	    		e.printStackTrace();
			}
	    	
	    	fcmPush.sendNotification(getApplicationContext(),title, text);
	    }
	    
	}
	
}
