/*
 * Bridges two game calls to the runner: trun fires a reward callback on a background thread, and
 * game_end asks the runner to exit.
 */
package com.jaldania.tablet;

import com.yoyogames.runner.RunnerJNILib;

import java.util.concurrent.locks.ReentrantLock;

public class gm_android {

	
	
	private final ReentrantLock lock = new ReentrantLock();
	public void trun(double sc_id){
		// The double id is truncated, so 3.9 becomes 3.
		final int scId = (int)sc_id;
		
		Thread thread = new Thread(){
	         public void run(){
	        	 
	      		// This instance's lock makes overlapping trun threads call callreward one at a
	      		// time.
	      		lock.lock();
	      		try
	      		{
	      			RunnerJNILib.callreward(scId, 1, "a"); 
	      		}
	      		finally
	      		{
	      			lock.unlock();  
	      		}
	        	 
	         }  
	      };  
	      thread.start();
		
		
	}
	
	
	public void game_end(){
		
    	RunnerJNILib.ExitApplication();
    	
	}
}
