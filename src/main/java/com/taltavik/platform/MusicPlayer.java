package com.taltavik.platform;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MusicPlayer
{

    public MusicPlayer(int v, String fName, int tmpCnt)
    {
        volume = v;
        try
        {
            path = fName;
            loopCount = -1;
            paused = false;
            if(!loadMusic(volume, path, loopCount))
                throw new Exception((new StringBuffer("Can't load sound-> ")).append(fName).toString());
            Logger.logMessage((new StringBuffer(String.valueOf(fName))).append(" loaded.").toString());
        }
        catch(Exception e)
        {
            throw rethrow(e);
        }
    }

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
            player = Manager.createPlayer(MusicPlayer.class.getResourceAsStream((new StringBuffer(String.valueOf(path))).append(pathExt).toString()), contentType);
            player.setLoopCount(loop);
            player.realize();
            VolumeControl vc;
            if((vc = (VolumeControl)player.getControl("VolumeControl")) != null)
                vc.setLevel(volume);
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

    public final void loadInBackground()
    {
        Thread thread;
        (thread = new Thread(new MusicPlayTask(this))).start();
    }

    public final void unloadInBackground()
    {
        Thread thread;
        (thread = new Thread(new MusicStopTask(this))).start();
    }

    private boolean unloadMusic()
    {
        try
        {
            if(player != null)
            {
                if(player.getState() == 400)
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

    private static boolean supportsContentType(String type)
    {
        String supportedTypes[] = Manager.getSupportedContentTypes(null);
        for(int i = 0; i < supportedTypes.length; i++)
            if(type.trim().equalsIgnoreCase(supportedTypes[i].trim()))
                return true;

        return false;
    }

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

    private static int activePlayers = 0;
    public Player player;
    private int volume;
    private String path;
    private int loopCount;
    public boolean paused;

}
