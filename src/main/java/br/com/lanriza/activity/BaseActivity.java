/*
 * Reloads the engine's fonts each time the game resumes, before the base class resume logic runs.
 */
package br.com.lanriza.activity;

import org.anddev.andengine.ui.activity.BaseGameActivity;

public abstract class BaseActivity extends BaseGameActivity {
	
	@Override
	public void onResumeGame() 
	{
		mEngine.getFontManager().reloadFonts();
		super.onResumeGame();
	}
}
