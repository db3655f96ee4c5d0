/*
 * Plays the short tock sound from one lazily created, shared MediaPlayer. Each call stops and
 * re-prepares it, so a rapid tap restarts the clip from the beginning. Returns true once playback
 * starts, and false when the player rejects the state or preparation fails.
 */
package com.belriria.huishenghuo.utils;

import android.media.MediaPlayer;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.application.AppCore;

import java.io.IOException;

public class MediaPlayerUtils {
	private static MediaPlayer bgMusic = null;  
	/**
	 * @Description: 播放音乐
	 * @return Boolean 
	 */
	public static Boolean playMusic() {  
		if (bgMusic == null){  
			bgMusic = MediaPlayer.create(AppCore.getInstance().getApplication(), R.raw.tock); 
		}  
		bgMusic.setLooping(false); 
		try {  
			if(bgMusic!=null){
				bgMusic.stop();
			}
			bgMusic.prepare();  
			bgMusic.start();  
			return true;  
		} catch (IllegalStateException e) {  
			e.printStackTrace();  
		} catch (IOException e) {  
			e.printStackTrace();  
		}  
		return false;  
	}  
}
