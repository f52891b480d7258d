// Stand-in for the Unity LevelPlay SDK's LevelPlayInitListener (init result).
package com.unity3d.mediation;

public interface LevelPlayInitListener {
    void onInitSuccess(LevelPlayConfiguration configuration);

    void onInitFailed(LevelPlayInitError error);
}
