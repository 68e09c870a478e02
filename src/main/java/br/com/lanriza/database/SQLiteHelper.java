package br.com.lanriza.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Schema version 3. onCreate builds every table and seeds one CONFIG row, so loadConfig finds a
 * row from the first launch.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

	private static final String nomeBD = "ball.db";
	private static final int versaoBD = 3;
	
	private static final String scriptCriacaoEasyRanking = "CREATE TABLE EASY_RANKING (nome Text NOT NULL,pontos Int NOT NULL)";
	private static final String scriptCriacaoNormalRanking = "CREATE TABLE NORMAL_RANKING (nome Text NOT NULL,pontos Int NOT NULL)";
	private static final String scriptCriacaoConfig = "CREATE TABLE CONFIG (firstlaunch Text NOT NULL,sound Text NOT NULL,music Text NOT NULL)";
	/**
	 * Column order matters because DataBase inserts into this table without naming columns.
	 */
	private static final String scriptCriacaoScoreState = "CREATE TABLE SCORE_STATE (ID Int NOT NULL,MODE Int NOT NULL,SCORE Int NOT NULL,SUBMITED Text NOT NULL)";
	/**
	 * The last score sent to Scoreloop per mode ("EASY" or "NORMAL"), one row each at most.
	 */
	private static final String scriptCriacaoLastSent = "CREATE TABLE LAST_SENT (modo Text NOT NULL,pontos Int NOT NULL)";
	private static final String scriptInsercaoConfig = "INSERT INTO CONFIG VALUES ('true', 'true', 'true')";
	
	public SQLiteHelper(Context context) {
		super(context, nomeBD, null, versaoBD);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(scriptCriacaoEasyRanking);
		db.execSQL(scriptCriacaoNormalRanking);
		db.execSQL(scriptCriacaoConfig);
		db.execSQL(scriptCriacaoScoreState);
		db.execSQL(scriptCriacaoLastSent);
		db.execSQL(scriptInsercaoConfig);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 lacked SCORE_STATE. Upgrading from it adds only that table and keeps the
		// existing rows.
		if(oldVersion == 1){
			db.execSQL(scriptCriacaoScoreState);
		}
		// Versions 1 and 2 lacked LAST_SENT.
		if(oldVersion < 3){
			db.execSQL(scriptCriacaoLastSent);
		}
	}
}
