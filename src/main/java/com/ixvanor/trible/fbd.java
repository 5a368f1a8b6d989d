/*
 * Holds one row of the gmaclar JSON response as five strings (kod, mac, oran, st, th), set once in
 * the constructor with no setters and read through getters by the gmacdb adapter.
 */
package com.ixvanor.trible;

public class fbd {

private String kod;
    private String mac;
    private String oran;
    private String st;
    private String th;

    public fbd(String kod, String mac, String oran, String st, String th) {
        this.kod = kod;
        this.mac = mac;
        this.oran = oran;
        this.st=st;
        this.th=th;
    }

    public String getKod() {
        return kod;
    }

    public String getMac() {
        return mac;
    }

    public String getOran() {
        return oran;
    }

    public String getSt() {
        return st;
    }

    public String getTh() {
        return th;
    }



}
