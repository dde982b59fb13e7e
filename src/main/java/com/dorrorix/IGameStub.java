/*
 * Declares one call that starts a game stub from the application Context.
 */
package com.dorrorix;

import android.content.Context;

public interface IGameStub {
    boolean initGame(Context applicationContext);
}
