package com.belteto.belteto;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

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
   * Reads Opera's Bookmarks file through a root shell and parses it. part selects 1 for the user root
   * or 2 for speed dial. Any other part is logged but still returns true. Only the three caught
   * exceptions return false.
   */
  public static boolean importBookmarks(Context context, String packageName, int part)
  {
    Process process = null;
    try
    {
      process = Runtime.getRuntime().exec("su");
      InputStream shellOutput = process.getInputStream();
      OutputStream shellInput = process.getOutputStream();
      // The path comes from getAppDataDir. When no package matches, the prefix is empty and cat
      // reads /app_opera/Bookmarks.
      shellInput.write(("cat " + getAppDataDir(context, packageName) + "/app_opera/Bookmarks").getBytes());
      shellInput.flush();
      // Closing stdin ends the su shell's input. The output is read before waitFor, so that a
      // large file cannot block cat on a full pipe.
      shellInput.close();
      String bookmarks = IOUtils.toString(shellOutput);
      process.waitFor();
      switch (part)
      {
      case 1:
        BookmarkParser.parseUserRoot(bookmarks);
        break;

      case 2:
        BookmarkParser.parseSpeedDial(bookmarks);
        break;

      default:
        ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_24_004");
        break;
      }
      return true;
    }
    catch (IOException e)
    {
      ((BeltetoActivity)BeltetoActivity.getActivityContext()).showError(context, e.getMessage(), 5000, "");
      ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_24_001: " + e.getMessage());
      return false;
    }
    catch (InterruptedException e)
    {
      ((BeltetoActivity)BeltetoActivity.getActivityContext()).showError(context, e.getMessage(), 5000, "");
      ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_24_002: " + e.getMessage());
      return false;
    }
    catch (JSONException e)
    {
      ((BeltetoActivity)BeltetoActivity.getActivityContext()).showError(context, e.getMessage(), 5000, "");
      ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_24_002: " + e.getMessage());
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
   * Returns the data dir of the first installed package whose name contains packageName, or an empty string
   * when none does.
   */
  public static String getAppDataDir(Context context, String packageName)
  {
    List<ApplicationInfo> list = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
    for (int i = 0; i < list.size(); i++)
    {
      if (list.get(i).packageName.contains(packageName))
      {
        return list.get(i).dataDir;
      }
    }

    return "";
  }
}
