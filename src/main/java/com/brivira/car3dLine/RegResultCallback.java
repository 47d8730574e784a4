/*
 * Handles the server's answer to a registration started by RegFaceClickListener, reaching the reg
 * activity through parent.owner. Result 0 saves the new account and moves on to selectChangci, and
 * result 1 shows the server message. Other results change nothing and leave the progress dialog
 * open.
 */
package com.brivira.car3dLine;

import android.util.Log;
import android.widget.Toast;

import com.jallatro.handler.ResultListener;
import com.jallatro.net.GameContext;

final class RegResultCallback 
 	implements ResultListener{
		 		 
 final RegFaceClickListener parent;
		       
    RegResultCallback(RegFaceClickListener paramListener) {
  			parent = paramListener;
  		
  		}


  		@Override
		public void onResult(int result, String msg) {
  			 if(result==0){
            	 Log.v("reg", "success");
            	 
            	 // firstReg is written only when it is absent, so it stays 0 after the first
            	 // registration.
            	 if(parent.owner.prefs.getInt("firstReg", -1)==-1){
            		 parent.owner.prefs.edit().putInt("firstReg", 0).commit();
            	 }
            	 int id = GameContext.getInstance().getUserInfo().uid; 
				String password= GameContext.getInstance().getUserInfo().upwd;
				new changeAcc().saveUserRecord(String.valueOf(id), password, parent.owner.context,1,0,1);
				
            	 parent.owner.popup.dismissAll();
            	 
            	//登录次数小于4时加一并保存
            	 	int i=parent.owner.prefs.getInt("loginum", -1);
            	 	// With no stored loginum the count is -1 and becomes 0; a stored 3 becomes 4.
            	 	// A stored 4 or more is left alone, and currentLevel is then not set.
            	 	if (i<4)
            	 	{
            	 		i=i+1;
            	 		GameData.currentLevel=i;
            	 		parent.owner.prefs.edit().putInt("loginum", GameData.currentLevel).commit();
            	 	}
            	 
            	 parent.owner.finish();
    			 parent.intent.setClass(parent.owner, selectChangci.class);
  		   		parent.owner.startActivity(parent.intent);
             }else if(result==1){
            	 Log.v("reg", "fail");
            	 Toast.makeText(parent.owner,msg, Toast.LENGTH_SHORT).show();
            	parent.owner.popup.dismissAll();
             }			
			
				
		}	 			
	}
