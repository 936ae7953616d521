/*
 * Plays one sound per instance. Names ending in .mp3 go through a private MediaPlayer, and
 * resource IDs and other asset files go through one SoundPool shared by every instance. play loads
 * the sound on first use, and theState together with succeeded decides what pause, stop, setVolume
 * and setLooping may touch. Timing uses whatever currentTime values the caller passes in: play,
 * pause and setPosition store playStartTime and pauseTime, and the time methods derive their
 * results from those, capped by playDuration. disposeClass releases the shared pool, and SoundPool
 * sounds then load again on their next play.
 */
package app.platform.tools;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

public class mySound {
	//	Class Methods
	private static SoundPool audioPool = null;
	/**
	 * Passed to SoundPool as the most streams it plays at once.
	 */
	private static final int MAX_SOUNDS = 5;
	/** SoundPool loads in the background: a sound played before its sample was ready starts when the load completes. */
	private static final ConcurrentHashMap<Integer, mySound> waitingSounds = new ConcurrentHashMap<Integer, mySound>();
	public static void appSuspend() {
	}
	/**
	 * Instances keep attemptedToLoad and succeeded, so load's guard sees audioPool null and
	 * reloads SoundPool samples. MediaPlayer sounds are not affected.
	 */
	public static void disposeClass() {
		if(audioPool != null)
			audioPool.release();
		audioPool = null;
		waitingSounds.clear();
	}
	//-----
	//	Constants
	private static final int STATE_NIL = 0;
	private static final int STATE_FAILED = 1;
	private static final int STATE_LOADED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_STOPPED = 4;
	private static final int STATE_PAUSED = 5;
	//-----
	//	Object Variables
	private Context context;
	private int resourceID;
	private String fileName;
	private boolean useMediaPlayer;
	/**
	 * Writing these public fields directly changes nothing on a stream that is already playing.
	 * setVolume and setLooping push the value to it.
	 */
	public float volumeLevel;
	public boolean loopingOn;
	private MediaPlayer thePlayer;
	private int audioID;
	private int streamID;
	private int theState;
	private boolean attemptedToLoad;
	private boolean succeeded;
	/**
	 * 0 means not yet known and is filled in lazily. playStartTime -1 means never played, and
	 * pauseTime is the offset reached when pausing.
	 */
	private int playDuration;
	private int playStartTime;
	private int pauseTime;
	//-----
	//	Constructors
	public mySound(Context context, int resourceID) {
		volumeLevel = 1.0f;
		loopingOn = false;
		thePlayer = null;
		theState = STATE_NIL;
		attemptedToLoad = false;
		succeeded = false;
		this.context = context;
		this.resourceID = resourceID;
		fileName = null;
		useMediaPlayer = false;
		playDuration = 0;
		playStartTime = -1;
	}
	public mySound(Context context, String fileName) {
		volumeLevel = 1.0f;
		loopingOn = false;
		thePlayer = null;
		theState = STATE_NIL;
		attemptedToLoad = false;
		succeeded = false;
		this.context = context;
		resourceID = 0;
		this.fileName = fileName;
		// The suffix check ignores case, so "A.MP3" also uses MediaPlayer.
		useMediaPlayer = (fileName != null) && fileName.toLowerCase().endsWith(".mp3");
		playDuration = 0;
		playStartTime = -1;
	}
	//-----
	//	Utility Methods
	public void dispose() {
		if(useMediaPlayer) {
			if(thePlayer != null)
				thePlayer.release();
			thePlayer = null;
		}
		succeeded = false;
	}
	public boolean isPaused() {
		return succeeded && (theState == STATE_PAUSED);
	}
	public boolean isPlaying() {
		return succeeded && (theState == STATE_PLAYING);
	}
	/**
	 * Loads only once, except that a SoundPool sound loads again after disposeClass. Later calls
	 * return the first result, so a failed load is never retried.
	 */
	public boolean load() {
		// Example: a SoundPool sound that loaded, after disposeClass, has succeeded true and
		// audioPool null, so the guard fails and it loads again.
		if(attemptedToLoad && (useMediaPlayer || !succeeded || (audioPool != null)))
			return succeeded;
		theState = STATE_FAILED;
		attemptedToLoad = true;
		succeeded = false;
		if((resourceID == 0) && (fileName == null))
			return succeeded;
		if(useMediaPlayer) {
			AssetFileDescriptor theAFD = null;
			try {
				theAFD = context.getAssets().openFd(fileName);
			} catch(IOException e) {
				e.printStackTrace();
			}
			if(theAFD == null)
				return succeeded;
			thePlayer = new MediaPlayer();
			try {
				thePlayer.setDataSource(theAFD.getFileDescriptor(), theAFD.getStartOffset(), theAFD.getLength());
			} catch(IllegalArgumentException e) {
				e.printStackTrace();
				return succeeded;
			} catch(IllegalStateException e) {
				e.printStackTrace();
				return succeeded;
			} catch(IOException e) {
				e.printStackTrace();
				return succeeded;
			} finally {
				try {
					theAFD.close();
				} catch(IOException e) {
				}
			}
			try {
				thePlayer.prepare();
			} catch(IllegalStateException e) {
				e.printStackTrace();
				return succeeded;
			} catch(IOException e) {
				e.printStackTrace();
				return succeeded;
			}
			theState = STATE_LOADED;
			succeeded = true;
			if(volumeLevel != 1.0f) {
				float lclVolumeLevel = volumeLevel;
				volumeLevel = 1.0f;
				setVolume(lclVolumeLevel);
			}
			return true;
		}
		else {
			if(audioPool == null) {
				// Created on the first SoundPool load. The listener is registered once for each
				// pool.
				audioPool = new SoundPool(MAX_SOUNDS, AudioManager.STREAM_MUSIC, 0);
				audioPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					@Override
					public void onLoadComplete(SoundPool pool, int sampleId, int status) {
						// Removing the entry plays a waiting sample at most once. It plays only on
						// status 0 and if the sound is still marked playing, so a stop before
						// loading ends cancels it.
						mySound theSound = waitingSounds.remove(sampleId);
						if((theSound != null) && (status == 0) && (theSound.theState == STATE_PLAYING))
							theSound.streamID = pool.play(sampleId, theSound.volumeLevel, theSound.volumeLevel, 1, theSound.loopingOn ? -1 : 0, 1.0f);
					}
				});
			}
			if(resourceID != 0) {
				// Loading is asynchronous, and audioID is the sample ID that play and the listener
				// use.
				audioID = audioPool.load(context, resourceID, 1);
			} else {
				AssetFileDescriptor fd = null;
				try {
					fd = context.getAssets().openFd(fileName);
				} catch(IOException e) {
				}
				if(fd == null)
					return succeeded;
				audioID = audioPool.load(fd, 1);
				try {
					fd.close();
				} catch(IOException e) {
				}
			}
			theState = STATE_LOADED;
			succeeded = true;
			if(volumeLevel != 1.0f) {
				float lclVolumeLevel = volumeLevel;
				volumeLevel = 1.0f;
				setVolume(lclVolumeLevel);
			}
			return true;
		}
	}
	/**
	 * Example: started at 100 and paused at 250 gives a pauseTime of 150.
	 */
	public void pause(int currentTime) {
		if(!succeeded || (theState != STATE_PLAYING))
			return;
		if(useMediaPlayer) {
			thePlayer.pause();
		} else {
			audioPool.pause(streamID);
		}
		theState = STATE_PAUSED;
		pauseTime = currentTime - playStartTime;
	}
	public void play() {
		play(0, 0);
	}
	/**
	 * Resuming re-anchors the start. With pauseTime 150 and play at 400, playStartTime becomes
	 * 250, so the time played carries on at 150. A duration of 0 keeps the earlier one.
	 */
	public void play(int currentTime, int duration) {
		if(theState == STATE_PAUSED)
			playStartTime = currentTime - pauseTime;
		else
			playStartTime = currentTime;
		if(duration != 0)
			playDuration = duration;
		if(load()) {
			if(useMediaPlayer) {
				// A stopped MediaPlayer must be prepared again before start.
				if(theState == STATE_STOPPED) {
					try {
						thePlayer.prepare();
					} catch(IOException e) {
						e.printStackTrace();
						return;
					}
				}
				// A fresh start rewinds to 0. A paused player keeps its place.
				if(theState != STATE_PAUSED)
					setPosition(0, currentTime);
				thePlayer.setVolume(volumeLevel, volumeLevel);
				thePlayer.setLooping(loopingOn);
				thePlayer.start();
			} else {
				if(theState == STATE_PAUSED) {
					audioPool.resume(streamID);
				} else {
					// A loop count of -1 repeats forever and 0 plays once.
					if(loopingOn)
						streamID = audioPool.play(audioID, volumeLevel, volumeLevel, 1, -1, 1.0f);
					else
						streamID = audioPool.play(audioID, volumeLevel, volumeLevel, 1, 0, 1.0f);
					// A sample still loading gives no stream (0): the listener above plays it then.
					if(streamID == 0)
						waitingSounds.put(audioID, this);
				}
			}
			// This is set even while a SoundPool sample is still loading, so the load listener
			// will start it.
			theState = STATE_PLAYING;
		}
	}
	public void setLooping(boolean makeLoop) {
		if(makeLoop == loopingOn)
			return;
		if(succeeded && (theState == STATE_PLAYING)) {
			if(useMediaPlayer) {
				thePlayer.setLooping(makeLoop);
			} else {
				if(makeLoop)
					audioPool.setLoop(streamID, -1);
				else
					audioPool.setLoop(streamID, 0);
			}
		}
		loopingOn = makeLoop;
	}
	/**
	 * SoundPool has no seek, so there only the timing bookkeeping moves. Example: interval 90 with
	 * playDuration 60 is clamped to 60, and seekTo gets 60*100/6 = 1000 ms.
	 */
	public void setPosition(int interval, int currentTime) {
		if(!succeeded || (playStartTime == -1))
			return;
		if(playDuration == 0) {
			if(useMediaPlayer)
				playDuration = (thePlayer.getDuration() * 6) / 100;
			else
				playDuration = 60;
		}
		if(interval < 0)
			interval = 0;
		else if(interval > playDuration)
			interval = playDuration;
		if(useMediaPlayer)
			thePlayer.seekTo((interval * 100) / 6);
		playStartTime = currentTime - interval;
		if(theState == STATE_PAUSED)
			pauseTime = interval;
	}
	/**
	 * Returns early on an equal value, so an unchanged volume is never pushed again.
	 */
	public void setVolume(float newVolume) {
		if(newVolume == volumeLevel)
			return;
		if(succeeded && (theState == STATE_PLAYING)) {
			if(useMediaPlayer) {
				thePlayer.setVolume(newVolume, newVolume);
			} else {
				audioPool.setVolume(streamID, newVolume, newVolume);
			}
		}
		volumeLevel = newVolume;
	}
	public void stop() {
		if(!succeeded || (theState == STATE_STOPPED))
			return;
		if(useMediaPlayer) {
			thePlayer.stop();
		} else {
			audioPool.stop(streamID);
		}
		theState = STATE_STOPPED;
		// Moving the start back by the full duration makes timePlayed report playDuration and
		// timeRemaining report 0 after a stop.
		if(playStartTime != -1)
			playStartTime = playStartTime - timeTotal();
	}
	public int timePlayed(int currentTime) {
		if(!succeeded || (playStartTime == -1))
			return 0;
		if(playDuration == 0) {
			if(useMediaPlayer)
				playDuration = (thePlayer.getDuration() * 6) / 100;
			else
				playDuration = 60;
		}
		// While paused, the start is re-anchored so the result stays at pauseTime however far
		// currentTime moves.
		if(theState == STATE_PAUSED)
			playStartTime = currentTime - pauseTime;
		int lclPlayedSoFar = currentTime - playStartTime;
		// Example: start 100, currentTime 200 and duration 60 give 100, which is capped to 60.
		if(lclPlayedSoFar > playDuration)
			lclPlayedSoFar = playDuration;
		return lclPlayedSoFar;
	}
	public int timeRemaining(int currentTime) {
		if(!succeeded)
			return 0;
		if(playDuration == 0) {
			if(useMediaPlayer)
				playDuration = (thePlayer.getDuration() * 6) / 100;
			else
				playDuration = 60;
		}
		// A sound that was never played reports its whole duration as remaining.
		if(playStartTime == -1)
			return playDuration;
		if(theState == STATE_PAUSED)
			playStartTime = currentTime - pauseTime;
		int lclPlayedSoFar = currentTime - playStartTime;
		// Example: start 100, currentTime 130 and duration 60 leave 30.
		if(lclPlayedSoFar >= playDuration)
			return 0;
		return playDuration - lclPlayedSoFar;
	}
	/**
	 * Returns 0 until a load succeeds, and otherwise fills in the same default duration as the
	 * other time methods.
	 */
	public int timeTotal() {
		if(!succeeded)
			return 0;
		if(playDuration == 0) {
			if(useMediaPlayer)
				playDuration = (thePlayer.getDuration() * 6) / 100;
			else
				playDuration = 60;
		}
		return playDuration;
	}
}
