/*
 * Runs one request to the server in the background and hands the raw response text to a
 * CallCompleteCallback on the main thread, tagged with the caller's callCode so that one callback
 * can tell several calls apart. Every call goes to Constants.urlLogIn, with the parameters sent as
 * a URL-encoded POST body, or with no body for a GET. An optional progress dialog is shown before
 * the request and dismissed after it. A JSON response with status "2" clears the local data and
 * opens the login screen; once that finishes the current screen, the callback is not called.
 */
package hello.wobot.ticketing.backgroundServices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import hello.wobot.ticketing.enumClasses.Constants;
import hello.wobot.ticketing.activities.LoginActivity;
import hello.wobot.ticketing.utils.CommonMethods;
import hello.wobot.ticketing.utils.CustomProgressDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class WebCall extends AsyncTask<Void, Void, String> {
    private HashMap<String, String> paramsMap;
    private CustomProgressDialog progressDialog;
    private Context context;
    private CallCompleteCallback callback;
    private int callCode;
    /**
     * The four-argument constructor keeps these defaults: a dialog is shown and the request is a
     * POST.
     */
    private Boolean isShowDialog = true;
    private Boolean isGetCall = false;

    public WebCall(Context context, CallCompleteCallback callback, HashMap<String, String> paramsMap, int callCode) {
        this.context = context;
        this.callback = callback;
        this.paramsMap = paramsMap;
        this.callCode = callCode;
    }

    public WebCall(Context context, CallCompleteCallback callback, HashMap<String, String> paramsMap, int callCode, Boolean isShowDialog, Boolean isGetCall) {
        this.context = context;
        this.callback = callback;
        this.paramsMap = paramsMap;
        this.callCode = callCode;
        this.isShowDialog = isShowDialog;
        this.isGetCall = isGetCall;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isShowDialog) {

            progressDialog = new CustomProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }


    @Override
    protected String doInBackground(Void... voids) {

        HttpsURLConnection connection = null;

        try {
            URL url = new URL(Constants.urlLogIn);
            // The cast needs an https URL. Any other scheme throws, and the exception path returns
            // null.
            connection = (HttpsURLConnection) url.openConnection();
            // Both the connect and the read timeout are 120 s.
            connection.setReadTimeout(1000 * 120);
            connection.setConnectTimeout(1000 * 120);
            if (!isGetCall) {
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.connect();

                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // The bytes go straight to the raw stream. The encoded query is plain ASCII, so
                // the platform charset gives the same bytes as UTF-8.
                os.write(getPostData(paramsMap).getBytes());
                writer.flush();
                writer.close();
                os.close();
            } else {

                connection.setRequestMethod("GET");
                connection.connect();
            }

            //if response code is 200 then it return string data
            int statusCode = connection.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                InputStream stream = connection.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                String line;
                StringBuilder response = new StringBuilder();
                while ((line = rd.readLine()) != null) {
                    // Lines are joined with '\n', so a non-empty result ends with a newline.
                    response.append(line).append('\n');
                }
                stream.close();
                return response.toString();
            } else {
                // This text is not JSON. onPostExecute hands it to the callback as it is, and the
                // same for the null returned after an exception.
                return "Invalid response from the server";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached only after an exception, since the finally block returns nothing.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Starts as an empty object, so when parsing fails has("status") is false and the
            // result still goes to the callback.
            JSONObject responseObj = new JSONObject();
            try {
                responseObj = new JSONObject(result);
            } catch (Exception e) {
                // Not a JSON object, so the request failed. The callback still gets the result,
                // so the caller learns of it.
                e.printStackTrace();
            }
            if (responseObj.has("status")) {

                // Status "2" triggers the logout. When that finishes the screen, the callback is
                // not called.
                if (!statusCodeCheck(responseObj.optString("status"))) {
                    return;
                }
            }
            callback.onCallComplete(result, callCode);
            Log.d("Response", result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getPostData(HashMap<String, String> paramterMap) {

        StringBuilder query = new StringBuilder();
        if (paramterMap != null) {
            Log.d("PARAMS", paramterMap.keySet().toString());
            for (Map.Entry<String, String> param : paramterMap.entrySet()) {
                try {
                    // Every pair is prefixed with "&", so {action=x} becomes "&action=x" and the
                    // body always starts with "&".
                    query.append("&");
                    query.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                    query.append("=");
                    // A null value throws here after "&key=" has already been appended, so that
                    // fragment stays in the body.
                    query.append(URLEncoder.encode(param.getValue(), "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return query.toString();
        }
        return "";
    }

    /**
     * this method handles the status code on the basis of code
     *
     * @param statusCode status value from the server response; "2" logs the user out
     */
    public boolean statusCodeCheck(String statusCode) {
        boolean statusFlag = true;
        try {
            // optString never returns null, so statusCode is never null when called from
            // onPostExecute.
            if (statusCode.equalsIgnoreCase("2")) {

                CommonMethods.deleteAllData(context);

                Intent startLogin = new Intent(context, LoginActivity.class);
                // NEW_TASK is required to start an activity from a context that is not an
                // Activity; CLEAR_TASK drops the existing back stack, so the login screen becomes
                // the only one.
                startLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(startLogin);
                ((Activity) context).finish();
                // Set to false only after finish succeeds. If context is not an Activity, the cast
                // throws first and true is returned, so the caller still calls the callback.
                statusFlag = false;
            }
            return statusFlag;
        } catch (Exception e) {
            e.printStackTrace();
            return statusFlag;
        }
    }
}
