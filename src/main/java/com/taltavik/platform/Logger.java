/*
 * Prints log lines to standard output, optionally tagged by a one-bit severity level that is
 * filtered through levelMask.
 */
package com.taltavik.platform;

public final class  Logger
{

	/**
	 * All eight bits are set, so every level from 1 to 128 is printed.
	 */
	private static short levelMask = 255;
	
	public static void logWithLevel(String _msg, short level)
	{
		if((levelMask & level) != 0)
		{
			String tag = null;
			// A level with several bits, such as 3, passes the mask but matches no case, so its
			// line starts with the text null.
			switch (level)
			{
				case 1:
					tag = "[INFO] ";
					break;
									
				case 2:
					tag = "[WARNING] ";
					break;
					
				case 4:
					tag = "[ERROR] ";
					break;
					
				case 8:
					tag = "[USER_A] ";
					break;
					
				case 16:
					tag = "[USER_B] ";
					break;
					
				case 32:
					tag = "[USER_C] ";
					break;
					
				case 64:
					tag = "[USER_D] ";
					break;
				
				case 128:
					tag = "[AD_MANAGER] ";
					break;
				
			}
			System.out.println(tag + _msg);
		}
	}
	
	public static void logException( String tag, Exception ex)
	{
		Logger.logWithLevel("=========================Exception==============================",(short) 4);
		Logger.logWithLevel( "TAG:\t"+ tag , (short) 4);
		Logger.logWithLevel( "EXCEPTION:\t" + ex , (short) 4);
		Logger.logWithLevel( "STACK_TRACE:\t" ,    (short) 4);
		ex.printStackTrace();
		Logger.logWithLevel("====================================================================",(short) 4);
	}
	
	/**
	 * logMessage and logObject ignore the mask.
	 */
	public static void logMessage(String _msg)
	{
		System.out.println(_msg);
	}
	
	public static void logObject(Object _msg)
	{
		System.out.println(_msg);
	}

}
