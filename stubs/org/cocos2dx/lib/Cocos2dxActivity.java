// Stand-in for the game engine's activity (cocos2d-x), which is not rebuilt here:
// a plain Activity that the game's activity extends.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity
{
}
