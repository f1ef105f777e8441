/*
 * Wraps one MMAPI Player for a music track that loops without end. The constructor loads and
 * prefetches the resource, and if no player can be built it throws the original exception. Loading
 * picks a content type from the path suffix or from the formats Manager reports, and adds the
 * matching extension to the path. Playing and stopping are handed to MusicPlayTask and
 * MusicStopTask on new threads. reload rebuilds the player from the stored volume, path and loop
 * count, and a static counter shared by all instances is raised on each successful load and
 * lowered by each unload.
 */
package com.taltavik.platform;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MusicPlayer
{

    public MusicPlayer(int level, String fileName, int loops)
    {
        volume = level;
        try
        {
            path = fileName;
            // Fixed at -1, which MMAPI treats as looping until stopped; reload reuses this value.
            loopCount = -1;
            retrying = false;
            if(!loadMusic(volume, path, loopCount))
                throw new Exception((new StringBuffer("Can't load sound-> ")).append(fileName).toString());
            Logger.logMessage((new StringBuffer(String.valueOf(fileName))).append(" loaded.").toString());
        }
        catch(Exception e)
        {
            // rethrow lets the checked exception escape as it is, so callers see the original
            // cause and not a wrapper.
            throw rethrow(e);
        }
    }

    /**
     * Returns false instead of throwing, and logs any exception. A path ending in "wav" is opened
     * unchanged; otherwise the first supported type among WMA, M4A and AAC, in that order, picks
     * the extension, so "theme" becomes "theme.wma" on a device that supports WMA.
     */
    private boolean loadMusic(int volume, String path, int loop)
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
            // The stream is looked up relative to this class, and the loop count is set before
            // realize, while the player is still unrealized.
            player = Manager.createPlayer(MusicPlayer.class.getResourceAsStream((new StringBuffer(String.valueOf(path))).append(pathExt).toString()), contentType);
            player.setLoopCount(loop);
            player.realize();
            VolumeControl vc;
            // Volume is set only when the device exposes a VolumeControl, and MMAPI takes the
            // level in the range 0 to 100.
            if((vc = (VolumeControl)player.getControl("VolumeControl")) != null)
                vc.setLevel(volume);
            // Prefetch acquires the device resources here, so a later start does not have to.
            player.prefetch();
            activePlayers++;
            return true;
        }
        catch(Exception e)
        {
            Logger.logMessage((new StringBuffer("errorMusicLoad->Music:")).append(e).toString());
        }
        return false;
    }

    public final void playInBackground()
    {
        new Thread(new MusicPlayTask(this)).start();
    }

    public final void stopInBackground()
    {
        new Thread(new MusicStopTask(this)).start();
    }

    /**
     * A running player is stopped before it is released. The reference is then dropped and garbage
     * collection is requested so the next load can reuse the memory.
     */
    private boolean unloadMusic()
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
            Logger.logMessage((new StringBuffer("errorMusicUnload->Music:")).append(e).toString());
        }
        return false;
    }

    /**
     * Compares ignoring case and surrounding spaces against every content type the device reports
     * for any protocol, which is what the null argument asks for.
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
 * Rebuilds the player in place; the result of loadMusic is discarded, so a failed load is only
 * logged.
 */
static void reload(MusicPlayer mp)
{
    mp.unloadMusic();
    mp.loadMusic(mp.volume, mp.path, mp.loopCount);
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
    public Player player;
    private int volume;
    private String path;
    private int loopCount;
    public boolean retrying;

}
