/*
 * Sends one login request: buildUrl joins the scheme with a host chosen from
 * Belteto.loginHostIndex and the current user's URLs, and sendLogin posts to it with credentials,
 * app and device data as headers and no body. sendLogin blocks on network I/O and returns a
 * StatusCode carrying the HTTP status and body, or STATUS_ERROR_1002 when the request or the read
 * fails. The global state (loginHostIndex and currentUser) is read at call time, not at
 * construction.
 */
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

public class LoginRequest extends BaseHelper
{

    public LoginRequest(boolean useHttps, String user, String login, String password, String usedCount, String appCode, String appVersion)
    {
        this.useHttps = useHttps;
        this.user = user;
        this.login = login;
        // password comes encoded by PasswordEncoder.encode, the form that is also stored.
        this.password = password;
        this.usedCount = usedCount;
        this.appCode = appCode;
        this.appVersion = appVersion;
    }

    /**
     * Belteto.loginHostIndex picks the host: 0 uses the user's loginUrl or else the default, 1 and 2
     * use the second and third hosts, and 3 uses the default. For 1, 2 or any other value, an
     * empty host leaves only the scheme.
     */
    public String buildUrl()
    {
        StringBuilder url = new StringBuilder();
        if (useHttps)
        {
            url.append("https://");
        } else
        {
            url.append("http://");
        }
        switch (Belteto.loginHostIndex)
        {
        case 0:
            // Null and empty both fall back to the default host.
            if (Belteto.currentUser.loginUrl != null && !Belteto.currentUser.loginUrl.equals(""))
            {
                url.append(Belteto.currentUser.loginUrl);
                break;
            }
            url.append("service.example/tvm/login.php");
            break;

        case 1:
            if (Belteto.currentUser.loginUrl2 != null && !Belteto.currentUser.loginUrl2.equals(""))
            {
                url.append(Belteto.currentUser.loginUrl2);
            }
            break;

        case 2:
            if (Belteto.currentUser.loginUrl3 != null && !Belteto.currentUser.loginUrl3.equals(""))
            {
                url.append(Belteto.currentUser.loginUrl3);
            }
            break;

        case 3:
            url.append("service.example/tvm/login.php");
            break;

        default:
            break;
        }
        return url.toString();
    }

    public StatusCode sendLogin()
    {
        // These stay 0 and null when the response has no entity, and the caller then gets
        // StatusCode(0, null).
        int code = 0;
        String body = null;
        String loginUrl = buildUrl();
        // A fresh client per call; the finally block shuts its connection manager down on every
        // exit, including the early error returns.
        DefaultHttpClient client = new DefaultHttpClient();
        try
        {
            HttpPost post = new HttpPost(loginUrl);
            post.addHeader("Login", login);
            post.addHeader("Pass", password);
            post.addHeader("Ver", "2");
            post.addHeader("Os", "2");
            post.addHeader("Ac", appCode);
            post.addHeader("Av", appVersion);
            post.addHeader("Hw", DeviceUtils.getDeviceName());
            post.addHeader("Sn", DeviceUtils.getSerialNumber());
            post.addHeader("St", Belteto.currentUser.getClickStats());
            post.addHeader("Td", Integer.toString(Belteto.currentUser.s3TimeDiff));
            // A null count is sent as "0", so the Useds header is always present.
            if (usedCount == null)
            {
                post.addHeader("Useds", "0");
            } else
            {
                post.addHeader("Useds", usedCount);
            }
            HttpResponse response;
            // Transport failures are logged under separate codes and mapped to a null response,
            // which becomes STATUS_ERROR_1002 below.
            try
            {
                response = client.execute(post);
            }
            catch (ClientProtocolException e)
            {
                response = null;
                ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_07_001: " + e.getMessage());
            }
            catch (IOException e)
            {
                response = null;
                ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_07_002: " + e.getMessage());
            }
            if (response == null)
            {
                return StatusCode.STATUS_ERROR_1002;
            }
            HttpEntity entity = response.getEntity();
            if (entity != null)
            {
                code = response.getStatusLine().getStatusCode();
                body = EntityUtils.toString(entity);
            }
        }
        catch (Exception e)
        {
            // Any other failure, such as reading the body, is logged and also returns
            // STATUS_ERROR_1002.
            ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_07_003: " + e.getMessage());
            return StatusCode.STATUS_ERROR_1002;
        }
        finally
        {
            client.getConnectionManager().shutdown();
        }
        // A non-2xx status is not treated as an error here; the caller must inspect the code.
        return new StatusCode(code, body);
    }

    private final String appCode;
    private final String appVersion;
    private final String login;
    private final String password;
    private final boolean useHttps;
    private final String usedCount;
    private final String user;
}
