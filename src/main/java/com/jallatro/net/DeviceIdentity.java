/*
 * Picks a device identifier from the first usable source: the telephony device id if longer than
 * five characters, else a non-empty subscriber id, else a non-empty ANDROID_ID, else a random UUID
 * kept in a file named INSTALLATION. The phone and settings values are read through the
 * GameContext context; the context argument only supplies the fallback files directory. The file
 * value is read once and cached in sID for later calls. The method is synchronized, so two threads
 * cannot both create the file at once.
 */
package com.jallatro.net;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

public final class DeviceIdentity {
	private static String sID = null;
	private static final String INSTALLATION = "INSTALLATION";

	public synchronized static String resolveDeviceId(Context context) {
		TelephonyManager phoneManager = (TelephonyManager) GameContext.getInstance().getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String androidDeviceId = phoneManager.getDeviceId();
		String androidSubscriberId = phoneManager.getSubscriberId();
		String androidId = Settings.Secure.getString(GameContext.getInstance()
				.getContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);

		String externalDir = "";
		File installationFile;
		String deviceID = "";
		if (androidDeviceId != null && androidDeviceId.length() > 5) {
			deviceID = androidDeviceId;
		} else if (androidSubscriberId != null
				&& !androidSubscriberId.equals("")) {
			deviceID = androidSubscriberId;
		} else if (androidId != null && !androidId.equals("")) {
			deviceID = androidId;
		} else {
			if (sID == null) {
				externalDir = new StorageUtils().getSdCardPath() + "xogame/cache/";
				StorageUtils.createDir(externalDir);
				installationFile = null;
				try {
					installationFile = new File(externalDir, INSTALLATION);

				} catch (Exception e) {
				}
				// The SD card copy is used only if it already exists; otherwise the file in the
				// app's files directory is used, so a new UUID is always written there.
				if ((installationFile == null) || (!installationFile.exists())) {
					installationFile = new File(context.getFilesDir(), INSTALLATION);
				}

				try {
					if (!installationFile.exists()) {
						FileOutputStream fos;
						fos = new FileOutputStream(installationFile);
						byte[] bytes = UUID.randomUUID().toString().getBytes();
						fos.write(bytes);
						fos.close();
					}
					RandomAccessFile fileHandle;
					fileHandle = new RandomAccessFile(installationFile, "r");
					byte[] readBytes = new byte[(int) fileHandle.length()];
					fileHandle.readFully(readBytes);
					fileHandle.close();
					sID = new String(readBytes);
				} catch (Exception e) {
					// Any write or read failure surfaces as an unchecked RuntimeException.
					throw new RuntimeException(e);
				}
			}
			deviceID = sID;
		}

		return deviceID;
	}
}
