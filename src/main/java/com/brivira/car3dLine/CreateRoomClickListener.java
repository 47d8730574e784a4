/*
 * Handles clicks on the room-creation screen by editing selection state that lives on the
 * creat_room activity: a type index, a car index and two change flags. After the switch it clamps
 * both indices and copies the car index into the static selectCar.selectedCar. It then redraws the
 * car images or the type picture, depending on which flag is set. The listener keeps no selection
 * of its own and only reads and writes the activity's fields.
 */
package com.brivira.car3dLine;

import android.content.Intent;
import android.view.View;

import com.brivira.car3dOnline.game.R;

final class CreateRoomClickListener implements View.OnClickListener {
	Intent intent;

	CreateRoomClickListener(creat_room creat_room) {
		this.activity = creat_room;
		this.intent = new Intent();
	}

	@Override
	public final void onClick(View v) {
		// Radio buttons map to checkRadio with indices 0 through 3. Car thumbnails set selectedCar
		// directly to 0 through 4, and the left and right arrows step it by one.
		switch (v.getId()) {
                case R.id.login_back:
			activity.returnToPlaydiy();
			break;
                case R.id.online_creatroom_left1:
			activity.typeIndex--;
			activity.typeChanged = true;
			break;
                case R.id.online_creatroom_right1:
			activity.typeIndex++;
			activity.typeChanged = true;
			break;

                case R.id.radio1:
			activity.checkRadio(0);
			break;
                case R.id.radio2:
			activity.checkRadio(1);
			break;
                case R.id.radio3:
			activity.checkRadio(2);
			break;
                case R.id.radio4:
			activity.checkRadio(3);
			break;
                // move left for car selection
                case R.id.online_creatroom_left2:
			activity.selectedCar--;
			activity.carChanged = true;
			break;
                case R.id.online_creat_room_car1:
			activity.selectedCar = 0;
			activity.carChanged = true;
			break;
                case R.id.online_creat_room_car2:
			activity.selectedCar = 1;
			activity.carChanged = true;
			break;
                case R.id.online_creat_room_car3:
			activity.selectedCar = 2;
			activity.carChanged = true;
			break;
                case R.id.online_creat_room_car4:
			activity.selectedCar = 3;
			activity.carChanged = true;
			break;
                case R.id.online_creat_room_car5:
			activity.selectedCar = 4;
			activity.carChanged = true;
			break;
                // move right for car selection
                case R.id.online_creatroom_right2:
			activity.selectedCar++;
			activity.carChanged = true;
			break;
                default:
			break;
		}

		// Clamping after every click keeps typeIndex in 0..1 and selectedCar in 0..4. For
		// example, pressing left at car 0 gives -1, which is reset to 0.
		if (activity.typeIndex < 0) activity.typeIndex = 0;
		if (activity.typeIndex > 1) activity.typeIndex = 1;
		if (activity.selectedCar < 0) activity.selectedCar = 0;
		if (activity.selectedCar > 4) activity.selectedCar = 4;

		// The static copy is taken after clamping, so it never holds a value outside 0..4.
		selectCar.selectedCar = activity.selectedCar;

		// carChanged requests one redraw of the car images and is cleared after it.
		if (activity.carChanged) {
			activity.updateCarImages();
			activity.carChanged = false;
		}

		// The picture is chosen from the already clamped typeIndex, so only the two values 0 and 1
		// are possible here.
		if (activity.typeChanged) {
			// typeIndex 0 shows the type0_0 picture; 1 shows type0_1.
			if (activity.typeIndex == 0) activity.typeImage.setImageDrawable(changeAcc.decodeBitmap(activity, R.drawable.online_creat_room_type0_0));
			else activity.typeImage.setImageDrawable(changeAcc.decodeBitmap(activity, R.drawable.online_creat_room_type0_1));
			activity.carChanged = false;
		}

	}

	/**
	 * Activity whose fields hold all of the selection state this listener edits.
	 */
	final creat_room activity;
}
