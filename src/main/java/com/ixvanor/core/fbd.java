/*
 * Holds one row's five text fields, set once in the constructor and read through getters; gmaclar
 * builds these from server JSON and gmacdb shows them.
 */
package com.ixvanor.core;

public class fbd {
private String code, mac, oran, status, prediction;

        /**
         * Arguments map by position: kod to code, st to status, th to prediction; null values are
         * stored as given.
         */
        public fbd(String kod, String mac, String oran, String st, String th) {
                this.code = kod;
                this.mac = mac;
                this.oran = oran;
                this.status = st;
                this.prediction = th;
        }

        public String getKod() {
                return code;
        }

        public String getMac() {
                return mac;
        }

        public String getOran() {
                return oran;
        }

        public String getSt() {
                return status;
        }

        public String getTh() {
                return prediction;
        }
}
