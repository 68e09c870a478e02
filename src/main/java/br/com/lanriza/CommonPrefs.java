package br.com.lanriza;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <p>CommonPrefs</p>
 * <p>Acesso facilitado a objetos do tipo <i>SharedPreferences</i> armazenados no sistema e que estejam relacionados ao jogo como um todo.</p>
 * <p><i>CommonPrefs</i> é uma classe utilitária composta apenas por atributos e métodos estáticos, e que utiliza de <i>SharedPreferences</i>
 * para gerenciar preferencias do usuário associadas ao jogo em um todo. Esses pares <i>chave/valor</i> (do tipo <b>boolean</b>,
 * <b>int</b>, <b>long</b>, <b>float</b> ou <b>String</b>) são armazenados no dispositivo de maneira rápida e eficiente, para que possam ser
 * acessados posteriormente pela chave.</p>
 * 
 * @see android.content.SharedPreferences
 */

public final class CommonPrefs {
	
	/**
	 * Every read and write here uses this one file name, so changing it leaves values saved
	 * earlier unreachable.
	 */
	private static final String PREFS_NAME = "COMMON_PREFS";
	
	/**
	 * Tags the boxed value so the private savePrefs knows which typed editor method to call.
	 */
	private enum Type {
		BOOLEAN,
		INTEGER,
		LONG,
		FLOAT,
		STRING
	}
	
	/**
	 * Only static members, so the class is never instantiated.
	 */
	private CommonPrefs() {
		
	}
	
	/**
	 * Escreve o valor de uma preferencia do tipo <b>boolean</b> com a chave especificada.
	 * 
	 * @param context contexto da aplicação;
	 * @param key o nome da preferencia a ser modificada;
	 * @param value o novo valor para a preferencia.
	 */
	public static void savePrefs(Context context, String key, boolean value) {
		savePrefs(context, key, value, Type.BOOLEAN);
	}

	/**
	 * Escreve o valor de uma preferencia do tipo <b>int</b> com a chave especificada.
	 * 
	 * @param context contexto da aplicação;
	 * @param key o nome da preferencia a ser modificada;
	 * @param value o novo valor para a preferencia.
	 */
	public static void savePrefs(Context context, String key, int value) {
		savePrefs(context, key, value, Type.INTEGER);
	}

	/**
	 * Escreve o valor de uma preferencia do tipo <b>long</b> com a chave especificada.
	 * 
	 * @param context contexto da aplicação;
	 * @param key o nome da preferencia a ser modificada;
	 * @param value o novo valor para a preferencia.
	 */
	public static void savePrefs(Context context, String key, long value) {
		savePrefs(context, key, value, Type.LONG);
	}

	/**
	 * Escreve o valor de uma preferencia do tipo <b>float</b> com a chave especificada.
	 * 
	 * @param context contexto da aplicação;
	 * @param key o nome da preferencia a ser modificada;
	 * @param value o novo valor para a preferencia.
	 */
	public static void savePrefs(Context context, String key, float value) {
		savePrefs(context, key, value, Type.FLOAT);
	}

	/**
	 * Escreve o valor de uma preferencia do tipo <b>String</b> com a chave especificada.
	 * 
	 * @param context contexto da aplicação;
	 * @param key o nome da preferencia a ser modificada;
	 * @param value o novo valor para a preferencia.
	 */
	public static void savePrefs(Context context, String key, String value) {
		savePrefs(context, key, value, Type.STRING);
	}
	
	/**
	 * Each call opens its own editor and commits one key synchronously, so several settings cost
	 * one disk write each. The cast must match type or it throws ClassCastException, and the
	 * public overloads always pair them correctly.
	 */
	private static void savePrefs(Context context, String key, Object value, Type type) {
		// Mode 0 is MODE_PRIVATE, the same mode getPrefs uses.
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();

		switch (type) {
			case BOOLEAN:
				editor.putBoolean(key, (Boolean) value);
				break;
			case INTEGER:
				editor.putInt(key, (Integer) value);
				break;
			case LONG:
				editor.putLong(key, (Long) value);
				break;
			case FLOAT:
				editor.putFloat(key, (Float) value);
				break;
			case STRING:
				// A null value removes the key, so later reads return their default.
				editor.putString(key, (String) value);
				break;
		}

		// enviar o resultado do editor aos objetos SharedPreferences num único processo
		editor.commit();
	}

	/**
	 * Uses the same file name and mode as the writes, so reads see every committed value.
	 */
	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, 0);
	}

	/**
	 * <p>Recupera o valor associado a uma preferencia do tipo <b>boolean</b>.</p>
	 * 
	 * @param context contexto da aplicação;
	 * @param key a chave da preferencia com o valor solicitado;
	 * @param defValue um valor retornado caso a preferencia não exista.
	 * @return valor associado a preferencia, se existente. Senão, retorna o valor <i>defValue</i>.
	 */
	public static boolean getBoolean(Context context, String key, boolean defValue) {
		// A key must be read with the type it was saved with. SharedPreferences throws
		// ClassCastException on a mismatch, for example getInt on a key written through the long
		// overload.
		return getPrefs(context).getBoolean(key, defValue);
	}

	/**
	 * <p>Recupera o valor associado a uma preferencia do tipo <b>int</b>.</p>
	 * 
	 * @param context contexto da aplicação;
	 * @param key a chave da preferencia com o valor solicitado;
	 * @param defValue um valor retornado caso a preferencia não exista.
	 * @return valor associado a preferencia, se existente. Senão, retorna o valor <i>defValue</i>.
	 */
	public static int getInt(Context context, String key, int defValue) {
		return getPrefs(context).getInt(key, defValue);
	}

	/**
	 * <p>Recupera o valor associado a uma preferencia do tipo <b>long</b>.</p>
	 * 
	 * @param context contexto da aplicação;
	 * @param key a chave da preferencia com o valor solicitado;
	 * @param defValue um valor retornado caso a preferencia não exista.
	 * @return valor associado a preferencia, se existente. Senão, retorna o valor <i>defValue</i>.
	 */
	public static long getLong(Context context, String key, long defValue) {
		return getPrefs(context).getLong(key, defValue);
	}

	/**
	 * <p>Recupera o valor associado a uma preferencia do tipo <b>float</b>.</p>
	 * 
	 * @param context contexto da aplicação;
	 * @param key a chave da preferencia com o valor solicitado;
	 * @param defValue um valor retornado caso a preferencia não exista.
	 * @return valor associado a preferencia, se existente. Senão, retorna o valor <i>defValue</i>.
	 */
	public static float getFloat(Context context, String key, float defValue) {
		return getPrefs(context).getFloat(key, defValue);
	}

	/**
	 * <p>Recupera o valor associado a uma preferencia do tipo <b>String</b>.</p>
	 * 
	 * @param context contexto da aplicação;
	 * @param key a chave da preferencia com o valor solicitado;
	 * @param defValue um valor retornado caso a preferencia não exista.
	 * @return valor associado a preferencia, se existente. Senão, retorna o valor <i>defValue</i>.
	 */
	public static String getString(Context context, String key, String defValue) {
		return getPrefs(context).getString(key, defValue);
	}

}
