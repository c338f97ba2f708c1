/*
 * Works out a subscription status during Init, either from the launching intent's "status" extra
 * or, if that is absent, by starting a check activity and reading the status from its result. Both
 * paths first compare package signature hashes and set -1 on a mismatch. getSubscribeStatus
 * exposes the current value, which stays 0 until one of these paths sets it.
 */
package com.jaldania.tablet;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

public class launcherSlave extends RunnerSocial 
{

	/**
	 * Request code that ties the check activity's result back to onActivityResult.
	 */
	final int SUB_CHECK= 4;
	public int SUB_STATUS = 0;
		
	@Override
	public void Init() 
	{
		
		 int status = (int) RunnerActivity.CurrentActivity.getIntent().getIntExtra("status",-1);
	     // -1 is the default when the intent carries no "status" extra, and it selects the
	     // check-activity path.
	     if(status == -1)
	     {		
            Log.i("yoyo", "Get subsStatus from ");
            
            double mySign = getPackSign(RunnerActivity.CurrentActivity.getPackageName());
            double laSign = getPackSign("");
            
            // A failed lookup gives -1 and skips the comparison, so only a readable hash that
            // differs blocks the check.
            if(laSign != -1)
               if(mySign != laSign)
               {
            	   Log.i("yoyo","LAUNCHER. Signature mismatch!");
            	   SUB_STATUS = -1;
                   return;	   
               }
            
            Intent getr = new Intent(".subscription.CHECK");
            getr.setPackage("");
            Log.i("yoyo", "<<< START CHECK ACTIVITY");
            RunnerActivity.CurrentActivity.startActivityForResult(getr, SUB_CHECK);
         }
         else
         {
            	
             double mySign = getPackSign(RunnerActivity.CurrentActivity.getPackageName());
             double laSign = getPackSign("");
         
             if(laSign != -1)
                if(mySign != laSign)
                {
               	   Log.i("yoyo","LAUNCHER. Signature mismatch!");
               	   SUB_STATUS = -1;
                   return;
               }
            
            SUB_STATUS = status; 
         }
		
		
		
	}

		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch (requestCode) 
    	{
			case SUB_CHECK: 
		
				// RESULT_OK without a "status" extra yields 0. A cancelled check counts as -1, and
				// any other result code leaves SUB_STATUS unchanged.
				if (resultCode == Activity.RESULT_OK) 
				{
					int subStatus = 0;
					subStatus = data.getIntExtra("status", subStatus);		
					SUB_STATUS = subStatus;
					if(SUB_STATUS == 0){
				}
            
					Log.i("yoyo", "Get status ok.");    		        		
				} 
				else if (resultCode == Activity.RESULT_CANCELED) 
				{

					 Log.i("yoyo", "Get status error.");
		        	 SUB_STATUS = -1;
				}
			break;
		}
	}	
	
	
       public double getSubscribeStatus()
       {  
          return SUB_STATUS;
       }
	
	      // Hash of the package's first signature, or -1 if it cannot be read
	      public double getPackSign(String pack)
	      {
        
	    	   double syg =-1;
            
            try 
            {            
            	Signature[] sys = RunnerActivity.CurrentActivity.getPackageManager().getPackageInfo(pack, PackageManager.GET_SIGNATURES).signatures;      	                
            	// Only the first signature's hashCode is used, widened to double. Any exception,
            	// such as an unknown package, leaves -1.
            	syg = sys[0].hashCode();
            	
            	
            }
           catch (Exception ea) 
           {
        	   ea.printStackTrace();
            	         
            }
            return syg;
            
	 }     
}
