/*
 * When the process starts, initializes the database, achievements, customization and global
 * services in that order, then calls the framework's onCreate.
 */
package br.com.lanriza;

import android.app.Application;

import br.com.lanriza.achievement.AchievementsManager;
import br.com.lanriza.custom.CustomManager;
import br.com.lanriza.database.DataBase;

/**
 * Custom application.
 */
public class MyApplication extends Application {
	
	@Override
	public void onCreate() {
		
		// Services.
		DataBase.init(this);
		AchievementsManager.init(this);
		CustomManager.init(this);
		Global.init(this);
		
		super.onCreate();
	}
}
