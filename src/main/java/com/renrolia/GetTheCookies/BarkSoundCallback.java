/*
 * Task that plays the low bark sound, using GameConfig's sound file extension.
 */
package com.renrolia.GetTheCookies;

import unnamed.SoundPlayer;
import unnamed.Task;

final class BarkSoundCallback implements Task {
    public final void run() {
        SoundPlayer.getInstance().play("ladrido_low." + GameConfig.soundExtension, true);
    }
}
