/*
 * Bitmap and preference helpers used by the screens. The static methods decode drawable resources
 * as RGB_565 bitmaps at full, half or automatic size or in gray, clear drawables from views, start
 * the background music, and copy item counts into the Moto3DActivity preferences. The one instance
 * method, saveUserRecord, maintains the comma-separated account list "uList" there.
 */
package com.brivira.car3dLine;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.jallatro.data.GameData;
import com.jallatro.data.GameItem;

import java.util.ArrayList;

public class changeAcc extends Activity
  {
  /**
   * Holds the list last built by saveUserRecord, which is what gets written to uList.
   */
  String savedUList="";

  /**
   * Decodes the resource with default options, then draws it through a saturation 0 colour matrix
   * onto a new RGB_565 bitmap of the same size. RGB_565 has no alpha channel, so transparent
   * pixels do not stay transparent.
   */
  public static BitmapDrawable loadGrayBitmap(Context context, int id) {
       Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
      
      int    bitmapWidth = bitmap.getWidth();  
      int    bitmapHeight = bitmap.getHeight();  
       
      //创建灰度图像  
      Bitmap bitmapGray = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);  
      Canvas canvas = new Canvas(bitmapGray);  
                  
      Paint  paint = new Paint();      
      ColorMatrix  colorMatrix = new ColorMatrix();  
        
      //设置饱和度0表示灰色，1表示原图  
      colorMatrix.setSaturation(0);  
      ColorMatrixColorFilter   colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);  
      paint.setColorFilter(colorMatrixFilter);  
       
      canvas.drawBitmap(bitmap, 0, 0, paint);  
      BitmapDrawable bitmapDrawable=new BitmapDrawable(context.getResources(), bitmapGray);

          return bitmapDrawable;
  } 
  
    // Puts the record for this id first in "uList", keeping the other records after it
    public final void saveUserRecord(final String id, final String pass,
			Context context, int savePassword, int autoLogin, int notGuest)
	{
		// Each record is id#pass#savePassword#autoLogin#notGuest followed by a comma. Example:
		// uList "5#a#0#0#1,7#b#1#1#1,", id 7, pass c and flags 0,0,1 give "7#c#0#0#1,5#a#0#0#1,".
		// An id not yet listed is put in front of the old list unchanged.
		SharedPreferences prefs = context.getSharedPreferences(
				"Moto3DActivity", this.MODE_PRIVATE);
		String uList = prefs.getString("uList", "");
		// The leading commas let ",id#" line up only with the start of a record, so id 12 is not
		// matched inside ",112#".
		if (com.brivira.car3dLine.GameData.containsText("," + uList, "," + id + "#"))
		{
			String[] savedUL = uList.split(",");
			String current = id + "#" + pass + "#";
			String others = "";
			for (int i = 0; i < savedUL.length; i++)
			{
				String record = savedUL[i];
				// The trailing # keeps id 12 from matching a record for 123. The matched record's
				// old password and flags are dropped in favour of the new ones.
				if (record.startsWith(id + "#"))
				{
					record.split("#");
					current = current +savePassword+ "#" +autoLogin+ "#"+notGuest+ ",";
				}
				else
					others = others + record +  ",";
			}
			savedUList = current + others;
		}
		else
		{
			savedUList = 	id + "#" + pass+"#"+savePassword+"#"+autoLogin+"#"+notGuest+"," + uList;
		}
		prefs.edit().putString("uList", savedUList).commit();
	}
    
    /**
     * inSampleSize 2 halves each side, so 800x480 becomes 400x240; inScaled false skips density
     * scaling.
     */
    public static BitmapDrawable decodeBitmapHalf(Context ctx,  int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inScaled=false;
        opt.inSampleSize = 2;
        opt.inPurgeable = true;
        opt.inJustDecodeBounds = false;
        opt.inInputShareable = true;
        Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), resId,opt);
        BitmapDrawable bitmapDrawable=new BitmapDrawable(ctx.getResources(), bitmap);
        
      
        return bitmapDrawable;
    }
    
    /**
     * Decodes at full size first, then decodes again with inSampleSize 2 only when the result is
     * at least 400 wide and 200 high. So 480x320 becomes 240x160, while 400x150 stays as it is.
     */
    public static BitmapDrawable decodeBitmap(Context ctx,  int resId) {
    	
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inScaled=false;
        opt.inSampleSize = 1;
        opt.inPurgeable = true;
        opt.inJustDecodeBounds = false;
        opt.inInputShareable = true;
        Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), resId,opt);
        // large images are decoded again at half size
        if (bitmap.getWidth()>=400&&bitmap.getHeight()>=200)
        {
        	opt.inSampleSize =2;
            bitmap = BitmapFactory.decodeResource(ctx.getResources(), resId, opt);
        }
        BitmapDrawable bitmapDrawable=new BitmapDrawable(ctx.getResources(), bitmap);
        
      
        return bitmapDrawable;
    }
    
    /**
     * Starts the shared bgMusicPlayer only when the soundOn preference is true (a missing value
     * counts as false) and the player is not already playing. A failed prepare is printed and
     * start is still called.
     */
    public static void playSoundIfEnabled(Context context) 
    {
        SharedPreferences bgm = context.getSharedPreferences(
    			"Moto3DActivity", MODE_PRIVATE);
        if (bgm.getBoolean("soundOn", false) && !com.brivira.car3dLine.GameData.bgMusicPlayer.isPlaying()) {
        	try {
				com.brivira.car3dLine.GameData.bgMusicPlayer.prepare();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			com.brivira.car3dLine.GameData.bgMusicPlayer.start();
            }
    }
    
    public static BitmapDrawable loadBitmap(Context ctx,  int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inScaled=false;
        opt.inSampleSize = 1;
        opt.inPurgeable = true;
        opt.inJustDecodeBounds = false;
        opt.inInputShareable = true;
        Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), resId,opt);
        BitmapDrawable bitmapDrawable=new BitmapDrawable(ctx.getResources(), bitmap);
        
      
        return bitmapDrawable;
    }
    
    /**
     * The background must be a BitmapDrawable or null, otherwise the cast throws. It is removed
     * from the view first and then detached from its callback.
     */
    public static void recycle(View imageView) {
		BitmapDrawable b = (BitmapDrawable)imageView.getBackground();
		imageView.setBackgroundResource(0);
		 
		if (b != null) {
			b.setCallback(null);
			b.getBitmap();
		}
	}
    
    /**
     * Does the same for both the background and the image drawable; each must be a BitmapDrawable
     * or null.
     */
    public static void recycleImageView(ImageView imageView) {
    	BitmapDrawable b = (BitmapDrawable)imageView.getBackground();
    	BitmapDrawable c=(BitmapDrawable)imageView.getDrawable();
    	imageView.setBackgroundResource(0);
    	imageView.setImageResource(0);
		 
		if (b != null) {
			b.setCallback(null);
			b.getBitmap();
		}
		if (c != null) {
			c.setCallback(null);
			c.getBitmap();
		}
	}
    
    
    /**
     * Copies item states from the jallatro GameData into preferences. Items named productIdsA[0]
     * to [3] of com.brivira.car3dLine.GameData, a different class from the imported one, go to
     * boost_online_num, miss_online_num, miss2_online_num and mines_online_num. Other items are
     * skipped, each match commits separately, and a later item with the same name overwrites an
     * earlier one.
     */
    public static void saveOnlineNums(Context ctx)
    {
    	SharedPreferences prefs = ctx.getSharedPreferences("Moto3DActivity", MODE_PRIVATE);
    	
    	ArrayList<GameItem> values = GameData.getInstance().getItems();
		for (int k = 0; k < values.size(); k++)
		{
			if (values.get(k).name.equals(com.brivira.car3dLine.GameData.productIdsA[0]))
				prefs.edit().putInt("boost_online_num", values.get(k).state).commit();
			if (values.get(k).name.equals(com.brivira.car3dLine.GameData.productIdsA[1]))
				prefs.edit().putInt("miss_online_num", values.get(k).state).commit();
			if (values.get(k).name.equals(com.brivira.car3dLine.GameData.productIdsA[2]))
				prefs.edit().putInt("miss2_online_num", values.get(k).state).commit();
			if (values.get(k).name.equals(com.brivira.car3dLine.GameData.productIdsA[3]))
				prefs.edit().putInt("mines_online_num", values.get(k).state).commit();
		}
    }
  
  }
