package com.belteto.belteto;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.amazonaws.util.IOUtils;
import com.belteto.help.ErrorLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.json.JSONException;

public class OperaBookmarkImporter
{
  public OperaBookmarkImporter()
  {
  }

  /**
   * Reads Opera's Bookmarks file through a root shell and parses it. i selects 1 for the user root
   * or 2 for speed dial. Any other i is logged but still returns true. Only the three caught
   * exceptions return false.
   */
  public static boolean importBookmarks(Context context, String s, int i)
  {
    Process process = null;
    try
    {
      process = Runtime.getRuntime().exec("su");
      InputStream inputstream = process.getInputStream();
      OutputStream outputstream = process.getOutputStream();
      // The path comes from getAppDataDir. When no package matches, the prefix is empty and cat
      // reads /app_opera/Bookmarks.
      outputstream.write(("cat " + getAppDataDir(context, s) + "/app_opera/Bookmarks").getBytes());
      outputstream.flush();
      // Closing stdin ends the su shell's input. The output is read before waitFor, so that a
      // large file cannot block cat on a full pipe.
      outputstream.close();
      String s1 = IOUtils.toString(inputstream);
      process.waitFor();
      switch (i)
      {
      case 1:
        BookmarkParser.parseUserRoot(s1);
        break;

      case 2:
        BookmarkParser.parseSpeedDial(s1);
        break;

      default:
        ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_24_004");
        break;
      }
      return true;
    }
    catch (IOException ioexception)
    {
      ((BeltetoActivity)BeltetoActivity.getActivityContext()).showError(context, ioexception.getMessage(), 5000, "");
      ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, (new StringBuilder("E_24_001: ")).append(ioexception.getMessage()).toString());
      return false;
    }
    catch (InterruptedException interruptedexception)
    {
      ((BeltetoActivity)BeltetoActivity.getActivityContext()).showError(context, interruptedexception.getMessage(), 5000, "");
      ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, (new StringBuilder("E_24_002: ")).append(interruptedexception.getMessage()).toString());
      return false;
    }
    catch (JSONException jsonexception)
    {
      ((BeltetoActivity)BeltetoActivity.getActivityContext()).showError(context, jsonexception.getMessage(), 5000, "");
      ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, (new StringBuilder("E_24_002: ")).append(jsonexception.getMessage()).toString());
      return false;
    }
    finally
    {
      // Ends the shell and closes its streams.
      if (process != null)
      {
        process.destroy();
      }
    }
  }

  /**
   * Returns the data dir of the first installed package whose name contains s, or an empty string
   * when none does.
   */
  public static String getAppDataDir(Context context, String s)
  {
    List list = context.getPackageManager().getInstalledApplications(128);
    for (int i = 0; i < list.size(); i++)
    {
      if (((ApplicationInfo)list.get(i)).packageName.contains(s))
      {
        return ((ApplicationInfo)list.get(i)).dataDir;
      }
    }

    return "";
  }
}
