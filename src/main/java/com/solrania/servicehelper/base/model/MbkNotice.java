/*
 * Builds a notice record from one JSON object, copying each known key into a public field, with a
 * default when the key is absent or JSON null.
 */
package com.solrania.servicehelper.base.model;

import org.json.JSONObject;

public class MbkNotice {
    public int board_idx;
    public String sDate;
    public String eDate;
    public String title;
    public String content;
    public String img_url;
    public String url;
    public String fld_insert_date;

    public MbkNotice(JSONObject json){
        // A null object leaves every string field null and board_idx 0, unlike a missing key,
        // which gives "" or 0.
        if(json != null){
            // optInt converts numeric strings, so "7" becomes 7, and falls back to 0 for text it
            // can't parse.
            this.board_idx = 	json.isNull("board_idx") 	? 0 : json.optInt("board_idx");
            this.sDate = 		json.isNull("eventSDate") 	? "" : json.optString("eventSDate");
            this.eDate = 		json.isNull("eventEDate") 	? "" : json.optString("eventEDate");
            this.title = 		json.isNull("eventTitle") 	? "" : json.optString("eventTitle");
            this.content = 		json.isNull("eventContent") ? "" : json.optString("eventContent");
            this.img_url = 		json.isNull("eventImg") 	? "" : json.optString("eventImg");
            this.url = 			json.isNull("eventUrl") 	? "" : json.optString("eventUrl");
            this.fld_insert_date = 	json.isNull("fldInsertDate") ? "" : json.optString("fldInsertDate");
        }
    }
}
