package com.brivira.car3dLine;

/**
 * Splash timer step that counts runs in logo.counter.
 */
final class LaunchTask implements Runnable {
    final CmccLogo logo;

    LaunchTask(CmccLogo logo) {
        this.logo = logo;
    }

    @Override
    public final void run() {
        try {
            // The first run posts jumpTask again after 2000 ms. The second run settles the
            // audio prefs and leaves the screen. Later runs do nothing.
            this.logo.counter++;
            if (this.logo.counter < 2) {
                this.logo.handler.postDelayed(this.logo.jumpTask, 2000);
            } else if (this.logo.counter == 2) {
                // If either flag is on (both default to true when absent), both are stored on;
                // otherwise both are stored off.
                if (this.logo.appPrefs.getBoolean("soundOn", true) || this.logo.appPrefs.getBoolean("musicOn", true)) {
                    this.logo.appPrefs.edit().putBoolean("soundOn", true).commit();
                    this.logo.appPrefs.edit().putBoolean("musicOn", true).commit();
                } else {
                    this.logo.appPrefs.edit().putBoolean("soundOn", false).commit();
                    this.logo.appPrefs.edit().putBoolean("musicOn", false).commit();
                }
                this.logo.jumpToIndex();
                this.logo.finish();
            } else if (this.logo.counter > 2) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
