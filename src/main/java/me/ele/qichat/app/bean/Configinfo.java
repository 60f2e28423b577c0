/*
 * Holds mail-server settings parsed from a JSON document with a version number and an "email"
 * object. The object's keys are mail-address suffixes, and each maps to "imap" and "smtp" blocks.
 * fromJson is the only entry point. It fills the nested Email holder and attaches it through the
 * setters, and returns null when parsing fails.
 */
package me.ele.qichat.app.bean;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Configinfo {

    /**
     * Plain holder for one suffix's IMAP and SMTP host, port and SSL flag, filled field by field
     * in fromJson.
     */
    public static class Email {
        public String postfix;
        public String imap_address;
        public int imap_port;
        public boolean imap_ssl;
        public String smtp_address;
        public int smtp_port;
        public boolean smtp_ssl;
        
    }

    private int    version;
    private Email  email;


    public Configinfo() {
        super();
    }

    /**
     * Any JSONException from a missing or mistyped key is caught and yields null. That covers a
     * missing "email", "imap", "smtp", "address", "port" or "ssl" key.
     */
    public static Configinfo fromJson(String jsonStr) {
        Configinfo configinfo = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            // optInt gives 0 when "version" is absent, so only the email part can make parsing
            // fail.
            int version = json.optInt("version");
            JSONObject emailobj = json.getJSONObject("email");
            Iterator it = emailobj.keys(); 
            while (it.hasNext()) {
                String postfix = (String) it.next();
                // A fresh Configinfo is built for each key, so the returned one holds the last
                // suffix the iterator yields. An empty "email" object leaves it null.
                configinfo = new Configinfo();
                configinfo.setVersion(version);
                Email email = new Email();
                email.postfix = postfix;
                JSONObject mailConfig = emailobj.getJSONObject(postfix);
                JSONObject imap = mailConfig.getJSONObject("imap");
                JSONObject smtp = mailConfig.getJSONObject("smtp");
                email.imap_address = imap.getString("address");
                email.imap_port = imap.getInt("port");
                // Only the exact string "Y" turns SSL on; "y", "N" or any other value gives false.
                email.imap_ssl = "Y".equals(imap.getString("ssl")) ? true : false;
                email.smtp_address = smtp.getString("address");
                email.smtp_port = smtp.getInt("port");
                email.smtp_ssl = "Y".equals(smtp.getString("ssl")) ? true : false;
                configinfo.setEmail(email);
                
            }

        } catch (JSONException e) {
            e.printStackTrace();
            configinfo = null;
        }

        return configinfo;
    }

    public Email getEmail() {
        return email;
    }

    public int getVersion() {
        return version;
    }

    public void setEmail(Email email) {
        this.email = email;
    }

    public void setVersion(int version) {
        this.version = version;
    }

}
