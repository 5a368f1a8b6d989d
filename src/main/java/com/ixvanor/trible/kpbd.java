/*
 * Holds one list record of five strings; Firebase fills instances from a database child by
 * matching its keys to these property names, and kp2 and kp3 read them through the getters.
 */
package com.ixvanor.trible;

public class kpbd {

    private String kod;
    private String mac;
    private String oran;
    private String st;
    private String tahmin;

    public kpbd(String kod, String mac, String oran, String st, String tahmin) {
        this.kod = kod;
        this.mac = mac;
        this.oran = oran;
        this.st = st;
        this.tahmin = tahmin;
    }


    public String getKod() {
        return kod;
    }

    public void setKod(String kod) {
        this.kod = kod;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getOran() {
        return oran;
    }

    public void setOran(String oran) {
        this.oran = oran;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getTahmin() {
        return tahmin;
    }

    public void setTahmin(String tahmin) {
        this.tahmin = tahmin;
    }


    /**
     * Firebase needs this no-argument constructor to create an instance before setting the fields.
     */
    public kpbd() {
    }
}
