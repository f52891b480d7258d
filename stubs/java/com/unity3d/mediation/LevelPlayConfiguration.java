// Stand-in for the Unity LevelPlay SDK's LevelPlayConfiguration (what a successful init reports).
package com.unity3d.mediation;

public class LevelPlayConfiguration {
}
