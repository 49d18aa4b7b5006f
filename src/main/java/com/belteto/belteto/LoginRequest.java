package com.belteto.belteto;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import com.belteto.help.BaseHelper;
import com.belteto.help.DeviceUtils;
import com.belteto.help.ErrorLogger;
import com.belteto.help.StatusCode;

/**
 * Builds and sends the login POST. Credentials and device data travel in headers, not in the body.
 */
public class LoginRequest extends BaseHelper
{

    public LoginRequest(boolean flag, String s, String s1, String s2, String s3, String s4, String s5)
    {
        useHttps = flag;
        user = s;
        login = s1;
        // s2 is the password as PasswordEncoder.encode gives it, the form that is also stored.
        password = s2;
        usedCount = s3;
        appCode = s4;
        appVersion = s5;
    }

    /**
     * Belteto.loginHostIndex picks the host: 0 uses the user's loginHost or else the default, 1 and 2
     * use the second and third hosts, and 3 uses the default. For 1, 2 or any other value, an
     * empty host leaves only the scheme.
     */
    public String buildUrl()
    {
        StringBuilder stringbuilder = new StringBuilder();
        if (useHttps)
        {
            stringbuilder.append("https://");
        } else
        {
            stringbuilder.append("http://");
        }
        switch (Belteto.loginHostIndex)
        {
        case 0:
            if (Belteto.currentUser.loginUrl != null && !Belteto.currentUser.loginUrl.equals(""))
            {
                if (Belteto.currentUser.loginUrl != null && !Belteto.currentUser.loginUrl.equals(""))
                {
                    stringbuilder.append(Belteto.currentUser.loginUrl);
                }
                break;
            }
            stringbuilder.append("service.example/tvm/login.php");
            break;

        case 1:
            if (Belteto.currentUser.loginUrl2 != null && !Belteto.currentUser.loginUrl2.equals(""))
            {
                stringbuilder.append(Belteto.currentUser.loginUrl2);
            }
            break;

        case 2:
            if (Belteto.currentUser.loginUrl3 != null && !Belteto.currentUser.loginUrl3.equals(""))
            {
                stringbuilder.append(Belteto.currentUser.loginUrl3);
            }
            break;

        case 3:
            stringbuilder.append("service.example/tvm/login.php");
            break;

        default:
            break;
        }
        return stringbuilder.toString();
    }

    public StatusCode sendLogin()
    {
        int i = 0;
        String s1 = null;
        String s = buildUrl();
        DefaultHttpClient defaulthttpclient = new DefaultHttpClient();
        try
        {
            HttpPost httppost = new HttpPost(s);
            httppost.addHeader("Login", login);
            httppost.addHeader("Pass", password);
            httppost.addHeader("Ver", "2");
            httppost.addHeader("Os", "2");
            httppost.addHeader("Ac", appCode);
            httppost.addHeader("Av", appVersion);
            httppost.addHeader("Hw", DeviceUtils.getDeviceName());
            httppost.addHeader("Sn", DeviceUtils.getSerialNumber());
            httppost.addHeader("St", Belteto.currentUser.getClickStats());
            httppost.addHeader("Td", Integer.toString(Belteto.currentUser.s3TimeDiff));
            // A null usedCount is sent as "0", so the Useds header is always present.
            if (usedCount == null)
            {
                httppost.addHeader("Useds", "0");
            } else
            {
                httppost.addHeader("Useds", usedCount);
            }
            HttpResponse httpresponse;
            try
            {
                httpresponse = defaulthttpclient.execute(httppost);
            }
            catch (ClientProtocolException clientprotocolexception)
            {
                httpresponse = null;
                ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, (new StringBuilder("E_07_001: ")).append(clientprotocolexception.getMessage()).toString());
            }
            catch (IOException ioexception)
            {
                httpresponse = null;
                ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, (new StringBuilder("E_07_002: ")).append(ioexception.getMessage()).toString());
            }
            // Both transport failures end here as STATUS_ERROR_1002.
            if (httpresponse == null)
            {
                return StatusCode.STATUS_ERROR_1002;
            }
            HttpEntity httpentity = httpresponse.getEntity();
            // Without an entity the status stays 0 and the body null, even if the server answered.
            if (httpentity != null)
            {
                i = httpresponse.getStatusLine().getStatusCode();
                s1 = EntityUtils.toString(httpentity);
            }
        }
        catch (Exception exception)
        {
            // Any other failure, including reading the body, is logged and mapped to
            // STATUS_ERROR_1002.
            ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, (new StringBuilder("E_07_003: ")).append(exception.getMessage()).toString());
            return StatusCode.STATUS_ERROR_1002;
        }
        finally
        {
            defaulthttpclient.getConnectionManager().shutdown();
        }
        return new StatusCode(i, s1);
    }

    private final String appCode;
    private final String appVersion;
    private final String login;
    private final String password;
    private final boolean useHttps;
    private final String usedCount;
    private final String user;
}
