/*
 * Activity for creating a room. It shows five car images, four radio buttons and a type image, and
 * sends their clicks and those of the back and arrow buttons to one shared
 * CreateRoomClickListener; the go button gets its own StartWaitClickListener. The selected car is
 * kept in selectedCar and drawn by updateCarImages. Leaving by back button or key finishes this
 * screen and opens playdiy, and onDestroy recycles the images.
 */
package com.brivira.car3dLine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.brivira.car3dOnline.game.MyApplication;
import com.brivira.car3dOnline.game.R;

import dalvik.system.VMRuntime;

public class creat_room  extends Activity
{
	ImageView typeImage,carImage1,carImage2,carImage3,carImage4,carImage5;
	RadioButton radioButton1,radioButton2,radioButton3,radioButton4;
	RadioButton[] radioButtons;
	ImageView[] carImages;
	LinearLayout backgroundLayout;
	
	int typeIndex = 0;
	int selectedCar = 0;
	
	int[] typeImageIds = {
			R.drawable.online_creat_room_type0_0,
			R.drawable.online_creat_room_type0_1};
	/**
	 * carAImageIds holds the highlighted picture for each of the five cars, and carBImageIds holds
	 * the plain one at the same index.
	 */
	int[] carAImageIds = {
			R.drawable.online_car_a_01,
			R.drawable.online_car_a_02,
			R.drawable.online_car_a_03,
			R.drawable.online_car_a_04,
			R.drawable.online_car_a_05};
	
	int[] carBImageIds = {
			R.drawable.online_car_b_01,
			R.drawable.online_car_b_02,
			R.drawable.online_car_b_03,
			R.drawable.online_car_b_04,
			R.drawable.online_car_b_05};
	
	boolean carChanged = false;
	boolean typeChanged = false;
	/**
	 * One listener instance is shared by the back, arrow, car and radio views; it is created with
	 * the field, before onCreate runs.
	 */
	View.OnClickListener clickListener = new CreateRoomClickListener(this);
	
	/**
	 * With selectedCar 2, the third image shows its A picture and the other four show their B
	 * pictures; a value outside 0 to 4 leaves all five plain.
	 */
	public final void updateCarImages(){
		for(int i = 0;i <= 4;i++){
			if(selectedCar == i){
				carImages[i].setImageDrawable(changeAcc.decodeBitmap(creat_room.this, carAImageIds[i]));
			}else{
				carImages[i].setImageDrawable(changeAcc.decodeBitmap(creat_room.this, carBImageIds[i]));
			}
		}
	    
	}
	
	/**
	 * Checks the button at num and unchecks the other three; a num outside 0 to 3 unchecks all
	 * four.
	 */
	protected final void checkRadio(int num){
	    for (int i = 0; i < 4; ++i) {
	        if(i==num){
	            RadioButton radioButton = radioButtons[i];
	            radioButton.setChecked(true);            
	        }else{
	            RadioButton radioButton = radioButtons[i];
	            radioButton.setChecked(false);   
	        }
	    }
		
	}
	
	 
	protected final void returnToPlaydiy(){	        
		finish();
		Intent intent = new Intent();
		intent.setClass(creat_room.this, playdiy.class);	        
		startActivity(intent);
	        
	}
	
	/**
	 * The layout must be set before any findViewById, and carImages must be built before
	 * updateCarImages, which indexes it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.creat_room);
		MyApplication.getInstance().addActivity(this);
		// Asks the runtime to keep heap use near 75 percent before the image decoding below.
		VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);
		
		ImageView goButton = (ImageView) findViewById(R.id.playmod_go);
		ImageView leftButton1 = (ImageView) findViewById(R.id.online_creatroom_left1);
		ImageView leftButton2 = (ImageView) findViewById(R.id.online_creatroom_left2);
		ImageView rightButton1 = (ImageView) findViewById(R.id.online_creatroom_right1);
		ImageView rightButton2 = (ImageView) findViewById(R.id.online_creatroom_right2);
		ImageView backButton = (ImageView) findViewById(R.id.login_back);
		radioButton1 = (RadioButton) findViewById(R.id.radio1);
		radioButton2 = (RadioButton) findViewById(R.id.radio2);
		radioButton3 = (RadioButton) findViewById(R.id.radio3);
		radioButton4 = (RadioButton) findViewById(R.id.radio4);
		carImage1 = (ImageView) findViewById(R.id.online_creat_room_car1);
		carImage2 = (ImageView) findViewById(R.id.online_creat_room_car2);
		carImage3 = (ImageView) findViewById(R.id.online_creat_room_car3);
		carImage4 = (ImageView) findViewById(R.id.online_creat_room_car4);
		carImage5 = (ImageView) findViewById(R.id.online_creat_room_car5);
		typeImage = (ImageView) findViewById(R.id.online_creat_room_type0_0);
		// The arrays keep index order: radio1 is index 0 for checkRadio, and car1 is index 0 for
		// updateCarImages.
		radioButtons = new RadioButton[]{radioButton1,radioButton2,radioButton3,radioButton4};
	    carImages =  new ImageView[]{carImage1,carImage2,carImage3,carImage4,carImage5};
		backButton.setOnClickListener(clickListener);
		leftButton1.setOnClickListener(clickListener);
		leftButton2.setOnClickListener(clickListener);
		rightButton1.setOnClickListener(clickListener);
		rightButton2.setOnClickListener(clickListener);
		carImage1.setOnClickListener(clickListener);
		carImage2.setOnClickListener(clickListener);
		carImage3.setOnClickListener(clickListener);
		carImage4.setOnClickListener(clickListener);
		carImage5.setOnClickListener(clickListener);
		radioButton1.setOnClickListener(clickListener);
		radioButton2.setOnClickListener(clickListener);
		radioButton3.setOnClickListener(clickListener);
		radioButton4.setOnClickListener(clickListener);
		backgroundLayout = (LinearLayout)findViewById(R.id.playmod_bg);
		updateCarImages();
		
	    goButton.setOnClickListener(new StartWaitClickListener(this));

		
		
	}

	@Override
	protected void onDestroy() {	
		super.onDestroy();		
		// Recycles the type image, the five car images and the background layout, then requests
		// garbage collection.
		changeAcc.recycleImageView(typeImage);
		for(int i = 0;i <= 4;i++){
			changeAcc.recycleImageView(carImages[i]);
		}
		changeAcc.recycle(backgroundLayout);
		System.gc();		
	}
	
	/**
	 * Back does what returnToPlaydiy does and consumes the key; other keys get the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean flag;
		switch(keyCode){
				case KeyEvent.KEYCODE_BACK:
				finish();
				Intent intent = new Intent();
				intent.setClass(creat_room.this, playdiy.class);	        
				startActivity(intent);
				flag=true;break;
				
				default:flag=super.onKeyDown(keyCode, event);
				break;
		}
		return flag;
	}

	@Override
	protected void onPause() {		
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	
}
