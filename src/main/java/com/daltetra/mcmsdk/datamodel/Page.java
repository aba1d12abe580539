package com.daltetra.mcmsdk.datamodel;

import java.io.Serializable;

/**
 * Page view sent as the json of a mobile metrics request.
 */
public class Page implements Serializable {

    /*
        {
            "pagename": "com.example.MainActivity",
            "userIdGA": "12345"
        }
    */

    private String pagename;
    private String userIdGA;

    public void setPagename(String pagename) {
        this.pagename = pagename;
    }

    public void setUserIdGA(String userIdGA) {
        this.userIdGA = userIdGA;
    }
}
