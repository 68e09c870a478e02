// Stand-in for AndEngine's MusicFactory: opens the music asset (a missing one throws IOException, as
// on a device) and reads the track's length from the Ogg file; decodes nothing.
package org.anddev.andengine.audio.music;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MusicFactory {

	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext, final String pAssetPath) throws IOException {
		final String path = sAssetBasePath + pAssetPath;
		final byte[] data;
		final InputStream in = pContext.getAssets().open(path);
		try {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[8192];
			int read;
			while((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			data = out.toByteArray();
		} finally {
			in.close();
		}
		final Music music = new Music(path, getOggDurationMilliseconds(data));
		pMusicManager.add(music);
		return music;
	}

	/**
	 * Length of a Vorbis stream: the granule position (samples) of the last Ogg page divided by the
	 * sample rate of the Vorbis identification header in the first page. 0 when it cannot be read.
	 */
	static int getOggDurationMilliseconds(final byte[] pData) {
		if(pData.length < 27 || !isPageStart(pData, 0)) {
			return 0;
		}
		/* First page: 27 byte header, segment table, then the identification packet:
		 * type 1, "vorbis", version (4), channels (1), sample rate (4, little endian). */
		final int segments = pData[26] & 0xFF;
		final int packet = 27 + segments;
		if(packet + 16 > pData.length || pData[packet] != 1 || pData[packet + 1] != 'v') {
			return 0;
		}
		final long sampleRate = readLittleEndian(pData, packet + 12, 4);
		if(sampleRate <= 0) {
			return 0;
		}
		for(int i = pData.length - 27; i >= 0; i--) {
			if(isPageStart(pData, i)) {
				final long granule = readLittleEndian(pData, i + 6, 8);
				return granule <= 0 ? 0 : (int) (granule * 1000 / sampleRate);
			}
		}
		return 0;
	}

	private static boolean isPageStart(final byte[] pData, final int pOffset) {
		return pData[pOffset] == 'O' && pData[pOffset + 1] == 'g' && pData[pOffset + 2] == 'g' && pData[pOffset + 3] == 'S';
	}

	private static long readLittleEndian(final byte[] pData, final int pOffset, final int pBytes) {
		long value = 0;
		for(int i = pBytes - 1; i >= 0; i--) {
			value = (value << 8) | (pData[pOffset + i] & 0xFF);
		}
		return value;
	}
}
