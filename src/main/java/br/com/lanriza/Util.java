/*
 * Static helpers that size font atlases to powers of two, wrap a value in a tag as bytes, and copy
 * an asset into private app storage when it is missing.
 */
package br.com.lanriza;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class Util{

	/**
	 * Doubles from 1 until it reaches pValue, so zero or negative input gives 1. For example, 240
	 * gives 256 and 120 gives 128.
	 */
	public static int getPowerOfTwo(final float pValue){
		int value = 1;
		while(!(value >= pValue)){
			value *= 2;
		}
		return value;
	}

	/**
	 * Font size 12 gives a width of getPowerOfTwo(240) = 256 and a height of getPowerOfTwo(120) =
	 * 128.
	 */
	public static int getFontAtlasWidth(final float pFontSize){
		return Util.getPowerOfTwo(20*pFontSize);
	}

	public static int getFontAtlasHeight(final float pFontSize){
		return Util.getPowerOfTwo(10*pFontSize);
	}

	public static byte[] getEntry(final String pTag, final String pValue){
		return ("<"+pTag+">"+pValue+"</"+pTag+">").getBytes();
	}
	
	/**
	 * Any IOException while opening pOutput is treated as a missing file. readLine strips line
	 * terminators, so the copied lines are joined with no newline between them.
	 */
	public static void setFile(final Context pContext, final String pInput, final String pOutput){
		
		try{	
			// Verifica se o arquivo já existe
			final FileInputStream fis = pContext.openFileInput(pOutput);
			fis.close();			
		}catch(final IOException e){				
			/* se ocorreu exceção então o arquivo não existe, 
			 * então cria a partir do assets local */
			try(BufferedReader in = new BufferedReader(
					new InputStreamReader(pContext.getAssets().open(pInput)));
		        final FileOutputStream out = pContext.openFileOutput(pOutput, Context.MODE_PRIVATE)){
		        String line = in.readLine();
				
				while(line != null){
					out.write(line.getBytes());
					line = in.readLine();
				}
			}catch(final FileNotFoundException ex){
				ex.printStackTrace();
			}catch(final IOException ex){
				ex.printStackTrace();
			}		
		}	
	}
}
