/*
 * Singleton wrapper over SQLiteHelper's database for the rankings, the CONFIG row, the SCORE_STATE
 * queue of scores awaiting submission and the LAST_SENT scores. Each public method opens the
 * writable database, runs its statements and closes the helper again. Failures are printed, and
 * the method falls back to a default (0, an empty list or preset strings). init must run before
 * getInstance returns anything but null.
 */
package br.com.lanriza.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.lanriza.Difficulty;
import br.com.lanriza.Global;
import br.com.lanriza.Player;
import br.com.lanriza.Strings;
import br.com.lanriza.share.playservice.ScoreManager;

import com.google.example.games.basegameutils.ScoreSender;

import java.util.ArrayList;

public class DataBase {
	
	private SQLiteHelper mSQLiteHelper;
	/**
	 * Reassigned by every open() call, and used for the writes.
	 */
	private SQLiteDatabase mSQLiteDatabase;
	private static DataBase sInstance = null;
	
	public static void init(Context context){
		sInstance = new DataBase(context);
	}
	
	public static DataBase getInstance() {
		return sInstance;
	}
	
	private DataBase(Context context){
		mSQLiteHelper = new SQLiteHelper(context);
	}
	
	private void open(){
		// The helper creates or upgrades the schema on its first open.
		mSQLiteDatabase = mSQLiteHelper.getWritableDatabase();
	}
	
	private void close(){
		if(mSQLiteDatabase.isOpen()){
			mSQLiteHelper.close();
		}
	}
	
	/**
	 * Difficulty NORMAL writes to NORMAL_RANKING, and any other value writes to EASY_RANKING. The
	 * name is bound as a parameter, and the integer score is placed straight into the text.
	 */
	public void insereJogador(Player jogador){
		String tabela = "NORMAL";
		if(Global.getInstance().getDifficulty() == Difficulty.NORMAL){
			tabela = "NORMAL";
		}
		else{
			tabela = "EASY";
		}
		String comando = "INSERT INTO " + tabela + "_RANKING VALUES (?," + jogador.getScore() + ")";
		try{
			open();
			mSQLiteDatabase.execSQL(comando, new Object[]{String.valueOf(jogador.getName())});
			close();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores a row under the NO_NAME string only if the score beats at least one of the top three,
	 * or fewer than three rows exist. For example, with the top three at 50, 40 and 30, a score of
	 * 35 beats 30 and is stored, but 20 is not. Ordinal 0 selects EASY_RANKING.
	 */
	public void saveNoNameScore(int pScore, Difficulty pDifficulty){
		String tabela;
		int breakP = 0;
		String name = Strings.NO_NAME.getString();
		
		if (pDifficulty.ordinal() == 0) {
			tabela = "EASY";
		}
		else {
			tabela = "NORMAL";
		}
		
		try {
			open();
			SQLiteDatabase bd = mSQLiteHelper.getReadableDatabase();
			Cursor cursor = bd.rawQuery("SELECT * FROM " + tabela + "_RANKING ORDER BY PONTOS DESC", new String[]{});
			cursor.moveToFirst();
			
			try{
				int i = 0;
				while(!cursor.isAfterLast() && i < 3){
					// Column 1 is pontos, following the table's column order nome, pontos.
					if(pScore > cursor.getInt(1)){
						breakP++;
					}
					
					cursor.moveToNext();
					i++;
				}
				
				if(breakP > 0 || cursor.getCount() < 3){
					mSQLiteDatabase.execSQL("INSERT INTO " + tabela + "_RANKING VALUES ('" + name + "'," + pScore + ")");
				}
			}catch (Exception e){}
			
			cursor.close();
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * tabela is the prefix only, EASY or NORMAL. The result is ordered best first, and an error
	 * gives an empty list.
	 */
	public ArrayList<Player> consultaJogadores(String tabela){
		ArrayList<Player> jogadores = new ArrayList<Player>();
		String comando = "SELECT * FROM " + tabela + "_RANKING ORDER BY PONTOS DESC";
		
		try{
			open();
			SQLiteDatabase bd = mSQLiteHelper.getReadableDatabase();
			Cursor cursor = bd.rawQuery(comando, new String[]{});
			cursor.moveToFirst();
			
			while(!cursor.isAfterLast()){
				Player jogador = new Player();
				jogador.setName(cursor.getString(0));
				jogador.setScore(cursor.getInt(1));
				jogadores.add(jogador);
				
				cursor.moveToNext();
			}
			cursor.close();
			close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return jogadores;
		
	}
	
	public int getBestScore(){
		return getBestScore(null);
	}
	
	/**
	 * With a null table, difficulty EASY reads EASY_RANKING and anything else reads
	 * NORMAL_RANKING. On an empty table, getInt throws, the exception is caught, and 0 is
	 * returned.
	 */
	public int getBestScore(String pTable){
		int bestScore = 0;
		
		if(pTable == null){
			if(Global.getInstance().getDifficulty() == Difficulty.EASY){
				pTable = "EASY";
			}
			else{
				pTable = "NORMAL";
			}
		}
		
		String comando = "SELECT * FROM " + pTable + "_RANKING ORDER BY PONTOS DESC";
		
		try {
			open();
			SQLiteDatabase bd = mSQLiteHelper.getReadableDatabase();
			Cursor cursor = bd.rawQuery(comando, new String[]{});
			cursor.moveToFirst();
			
			try{
				bestScore = cursor.getInt(1);
			}catch (Exception e){}
			
			cursor.close();
			close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return bestScore;
	}
	
	/**
	 * Keeps one row per mode ("EASY" or "NORMAL"): the old one is deleted first.
	 */
	public void saveLastSentScore(int pScore, String pMode){
		try{
			open();
			mSQLiteDatabase.execSQL("DELETE FROM LAST_SENT WHERE modo = ?", new Object[]{pMode});
			mSQLiteDatabase.execSQL("INSERT INTO LAST_SENT VALUES (?, ?)", new Object[]{pMode, pScore});
			close();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 0 when nothing was sent in that mode yet.
	 */
	public int getLastSentScore(String pMode){
		int retorno = 0;
		
		try{
			open();
			SQLiteDatabase bd = mSQLiteHelper.getReadableDatabase();
			Cursor cursor = bd.rawQuery("SELECT pontos FROM LAST_SENT WHERE modo = ?", new String[]{pMode});
			if(cursor.moveToFirst()){
				retorno = cursor.getInt(0);
			}
			cursor.close();
			close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return retorno;
	}
	
	/**
	 * The slots follow the CONFIG columns firstlaunch, sound and music. The values are the texts
	 * "true" or "false", and the preset ones stay if no row exists.
	 */
	public String[] loadConfig(){
	
		String[] retorno = new String[4];
		retorno[0] = "false";
		retorno[1] = "true";
		retorno[2] = "true";
		
		try{
			open();
			SQLiteDatabase bd = mSQLiteHelper.getReadableDatabase();
			Cursor cursor = bd.rawQuery("SELECT * FROM CONFIG", new String[]{});
			if(cursor.moveToFirst()){
				retorno[0] = cursor.getString(0);
				retorno[1] = cursor.getString(1);
				retorno[2] = cursor.getString(2);
			}
			cursor.close();
			close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return retorno;
	}
	
	/**
	 * Deleting before inserting keeps a single CONFIG row.
	 */
	public void saveConfig(boolean firstTime, boolean sound, boolean music){
		String comando = "INSERT INTO CONFIG VALUES ('" + firstTime + "', '" +
				sound + "', '" + music + "')";
		
		try{
			open();
			mSQLiteDatabase.execSQL("DELETE FROM CONFIG");
			mSQLiteDatabase.execSQL(comando);
			close();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addScoreToSubmit(int pScore, int pMode) {
		// The new id is the highest stored id plus 1, which gives 1 on an empty table.
		int id = getLastScoreStateId() + 1;
		// Values are positional, in the table's column order: ID, MODE, SCORE, SUBMITED.
		String comando = "insert into SCORE_STATE values ('" + id + "', '" + pMode + "', '" + pScore + "', 'false')";
		
		try{
			open();
			mSQLiteDatabase.execSQL(comando);
			close();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rows not yet marked submitted, highest score first. The stored integer mode is turned into a
	 * leaderboard id through ScoreManager.
	 */
	public ArrayList<ScoreSender.ScoreDef> getScoresToSubmit() {
		ArrayList<ScoreSender.ScoreDef> retorno = new ArrayList<ScoreSender.ScoreDef>();
		String comando = "select ID, SCORE, MODE from SCORE_STATE where SUBMITED not like 'true' order by SCORE desc";
		
		try{
			open();
			SQLiteDatabase bd = mSQLiteHelper.getReadableDatabase();
			Cursor cursor = bd.rawQuery(comando, new String[]{});
			cursor.moveToFirst();
			
			while(!cursor.isAfterLast()){
				ScoreSender.ScoreDef scoreDef = new ScoreSender.ScoreDef();
				scoreDef.setId(cursor.getInt(0));
				scoreDef.setScore(cursor.getInt(1));
				scoreDef.setMode(ScoreManager.getLeaderboardId(cursor.getInt(2)));
				
				retorno.add(scoreDef);
				
				cursor.moveToNext();
			}
			cursor.close();
			close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return retorno;
	}

	public void updateScoreState(int pId) {
		// An unknown id leaves the table untouched.
		if(existsScoreState(pId)){
			String comando = "update SCORE_STATE set SUBMITED = 'true' where ID = " + pId;
			
			try{
				open();
				mSQLiteDatabase.execSQL(comando);
				close();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private boolean existsScoreState(int pId) {
		boolean retorno = false;
		
		try{
			open();
			String comando = "select ID from SCORE_STATE where ID = " + pId;
			SQLiteDatabase bd = mSQLiteHelper.getReadableDatabase();
			Cursor cursor = bd.rawQuery(comando, new String[]{});
			if(cursor.moveToFirst()){
				retorno = true;
			}
			
			cursor.close();
			close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return retorno;
	}
	
	/**
	 * Returns 0 when SCORE_STATE is empty or the query fails.
	 */
	private int getLastScoreStateId() {
		int retorno = 0;
		
		try{
			open();
			String comando = "select ID from SCORE_STATE order by ID desc limit 1";
			SQLiteDatabase bd = mSQLiteHelper.getReadableDatabase();
			Cursor cursor = bd.rawQuery(comando, new String[]{});
			if(cursor.moveToFirst()){
				retorno = cursor.getInt(0);
			}
			
			cursor.close();
			close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return retorno;
	}
}
