/*
 * Wraps one MMAPI Player for a sound effect and keeps the caller's volume, path and loop count so
 * reload can rebuild it. Construction loads and prefetches the sound or throws the original
 * exception. Format selection works as in MusicPlayer, and start and stop run on new threads
 * through SoundStartTask and SoundStopTask. unloadSound is public, so callers can release the
 * device player themselves. countPlayers is a separate static probe that reports how many WAV
 * players the device lets exist at the same time.
 */
package com.taltavik.platform;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer
{

    public SoundPlayer(int level, String fileName, int loops)
    {
        try
        {
            volume = level;
            path = fileName;
            // The caller's loop count is kept and reused by reload; MMAPI plays once for 1 and
            // loops endlessly for -1.
            loopCount = loops;
            retrying = false;
            if(!loadSound(volume, path, loopCount))
                throw new Exception((new StringBuffer("Can't load sound-> ")).append(fileName).toString());
            Logger.logMessage((new StringBuffer(String.valueOf(fileName))).append(" loaded.").toString());
        }
        catch(Exception e)
        {
            // rethrow passes the checked exception through unchanged and without a wrapper.
            throw rethrow(e);
        }
    }

    /**
     * Gives false on failure and logs the cause. A "wav" suffix keeps the path as it is; otherwise
     * the first supported type among WMA, M4A and AAC picks the extension added to the path.
     */
    private boolean loadSound(int level, String path, int loops)
    {
        try
        {
            String pathExt = "";
            String contentType = "";
            if(path.endsWith("wav"))
            {
                pathExt = "";
                contentType = "audio/x-wav";
            } else
            if(supportsContentType("audio/x-ms-wma"))
            {
                pathExt = ".wma";
                contentType = "audio/x-ms-wma";
            } else
            if(supportsContentType("audio/m4a"))
            {
                pathExt = ".aac";
                contentType = "audio/m4a";
            } else
            if(supportsContentType("audio/aac"))
            {
                pathExt = ".aac";
                contentType = "audio/aac";
            } else
            {
                return false;
            }
            // The loop count has to be set before the player is started, so it is applied here,
            // before realize.
            player = Manager.createPlayer(SoundPlayer.class.getResourceAsStream((new StringBuffer(String.valueOf(path))).append(pathExt).toString()), contentType);
            player.setLoopCount(loops);
            player.realize();
            VolumeControl vc;
            // Volume is applied only when a VolumeControl exists.
            if((vc = (VolumeControl)player.getControl("VolumeControl")) != null)
                vc.setLevel(level);
            player.prefetch();
            activePlayers++;
            return true;
        }
        catch(Exception e)
        {
            Logger.logMessage((new StringBuffer("errorSoundLoad->Sound:")).append(e).toString());
        }
        return false;
    }


    /**
     * Returns true after a release. It returns false if stop, deallocate or close threw, and then
     * player may still hold the old instance.
     */
    public final boolean unloadSound()
    {
        try
        {
            if(player != null)
            {
                if(player.getState() == Player.STARTED)
                    player.stop();
                player.deallocate();
                player.close();
                player = null;
                System.gc();
            }
            activePlayers--;
            return true;
        }
        catch(Exception e)
        {
            Logger.logMessage((new StringBuffer("errorSoundUnload->Sound:")).append(e).toString());
        }
        return false;
    }

    /**
     * Returns at once; the player changes state later, on the new thread.
     */
    public final void playInBackground()
    {
        new Thread(new SoundStartTask(this)).start();
    }

    public final void stopInBackground()
    {
        new Thread(new SoundStopTask(this)).start();
    }

    /**
     * Compares ignoring case and surrounding spaces against every type the device reports for any
     * protocol.
     */
    private static boolean supportsContentType(String type)
    {
        String supportedTypes[] = Manager.getSupportedContentTypes(null);
        for(int i = 0; i < supportedTypes.length; i++)
            if(type.trim().equalsIgnoreCase(supportedTypes[i].trim()))
                return true;

        return false;
    }

/**
 * Releases the current player and loads a new one from the stored fields; a failure is only
 * logged.
 */
static void reload(SoundPlayer sp)
{
    sp.unloadSound();
    sp.loadSound(sp.volume, sp.path, sp.loopCount);
}

    // Rethrows a checked exception from a constructor that declares none.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

/**
 * Shared by all instances: incremented by each successful load and decremented by each unload.
 */
private static int activePlayers = 0;

        // Counts how many players for the given sound can be prefetched at the same time.
        public static int countPlayers(String fileName)
        {
            int count = 0;
            // The content type is always WAV, whatever the suffix of fileName is.
            String contentType = "audio/x-wav";

            // At most 20 players are tried, which bounds the probe.
            Player players[] = new Player[20];
            for(int i = 0; i < players.length; i++)
            {
                try
                {
                    players[i] = Manager.createPlayer(SoundPlayer.class.getResourceAsStream(fileName), contentType);
                    players[i].realize();
                    players[i].prefetch();
					count++;
                }
                catch(Exception e)
                {
                    // An error whose text contains "maximum" ends the probe. Any other failure
                    // skips that slot, and that slot is not counted. If the fourth prefetch hits
                    // the limit, the result is 3.
                    if(e.toString().toLowerCase().indexOf("maximum") != -1)
                        break;
                }
            }

            // Every player that was created is deallocated and closed, including one whose realize
            // or prefetch failed, so the probe does not hold device resources afterward.
            for(int i = 0; i < players.length; i++)
            {
                if(players[i] == null)
                    continue;
                players[i].deallocate();
                players[i].close();
                players[i] = null;
            }

            return count;
        }
		
    public Player player;
    private int volume;
    private String path;
    private int loopCount;
    public boolean retrying;

}
