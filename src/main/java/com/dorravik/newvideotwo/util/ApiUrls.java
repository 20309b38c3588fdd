/*
 * Endpoint URLs built once, when the class is first initialized, from the EPG server current at
 * that moment; being static final, they keep that address after a later server switch, unlike
 * ChannelModel, which reads the server per request.
 */
package com.dorravik.newvideotwo.util;

import com.dorravik.newvideotwo.NewDTVApp;

public class ApiUrls {


    public static final String baseUrl =  "http://" + NewDTVApp.getInstance().getEpgServer();


    public static final String categoryUrl =  "http://" + NewDTVApp.getInstance().getEpgServer() + "/category" ;

    public static final String hotMovieUrl =  "http://" + NewDTVApp.getInstance().getEpgServer() + "/hotmovie" ;
    public static final String movieUrl = "http://" + NewDTVApp.getInstance().getEpgServer() + "/movie";

    public static final String liveChannelUrl =  "http://" + NewDTVApp.getInstance().getEpgServer() + "/cache/live/channel";
    public static final String tvodUrl =  "http://" + NewDTVApp.getInstance().getEpgServer() + "/tvod";

}
