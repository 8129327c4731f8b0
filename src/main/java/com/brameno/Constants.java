/*
 * Static keys that MainPlayerApplication passes to GDTAction.init when the process starts.
 */
package com.brameno;

public class Constants
{
    public static String APP_SECRET_KEY = "YOUR_APP_SECRET_KEY"; //您的app_secret_key
    public static String USER_ACTION_SET_ID = "YOUR_USER_ACTION_SET_ID";   //您的action_set_id
}
